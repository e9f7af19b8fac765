/*
 * Lets the user pick series of one brand, or the brand as a whole, from a grid and hands the
 * choice back to the caller. onCreate reads the brand, a maximum count and earlier brand and
 * series ID lists from the intent. showBrand fills the grid with an "all" item of id 0 followed by
 * the brand's series. onItemToggled treats an id above 0 as a series and any other id as the whole
 * brand, checking the combined count of selected brands and series against maxBrands. The OK
 * button returns both ID lists under the same extra keys that were read in.
 */
package com.solsavo.chexiaopang.personal.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.GridView;
import android.widget.TextView;

import com.solsavo.chexiaopang.data.BrandInfo;
import com.solsavo.chexiaopang.data.ChexiItem;
import com.solsavo.chexiaopang.personal.R;
import com.solsavo.chexiaopang.personal.adapter.BrandGridAdapter;
import com.solsavo.chexiaopang.personal.util.BrandManager;

import java.util.ArrayList;
import java.util.List;

public class ChexiActivity extends BaseActivity {
	TextView provinceText;
	TextView okButton;
	GridView gridView;
	BrandGridAdapter adapter;
	ArrayList<Integer> selectedBrandIds = new ArrayList<Integer>();
	ArrayList<Integer> selectedSeriesIds = new ArrayList<Integer>();
	BrandInfo brand;
	/**
	 * Upper bound for selected brands plus selected series together; the value 1 switches
	 * onItemToggled to single choice.
	 */
	int maxBrands = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.chexi);
		brand = (BrandInfo) this.getIntent().getSerializableExtra(
				"__extra_pinpai");
		maxBrands = this.getIntent().getIntExtra("__extra_pinpaimax",
				1);
		if (this.getIntent().hasExtra("__extra_pinpaiids")) {
			selectedBrandIds = this.getIntent().getIntegerArrayListExtra(
					"__extra_pinpaiids");
		}
		if (this.getIntent().hasExtra("__extra_chexiids")) {
			selectedSeriesIds = this.getIntent().getIntegerArrayListExtra(
					"__extra_chexiids");
		}
		initViews();
		// brand must be non-null here, since showBrand reads brand.name and brand.id.
		showBrand();
	}

	void initViews() {

		gridView = (GridView) this.findViewById(R.id.gridview_chexi);
		adapter = new BrandGridAdapter(ChexiActivity.this);
		adapter.setSelectedSeriesIds(selectedSeriesIds);
		adapter.setSelectedBrandIds(selectedBrandIds);
		gridView.setAdapter(adapter);
		provinceText = (TextView) this.findViewById(R.id.txt_province);
		okButton = (TextView) this.findViewById(R.id.txt_ok);
		okButton.setOnClickListener(this);
		gridView.setOnItemClickListener(new ChexiItemClick(this));
	}

	/**
	 * Picking a series clears the whole-brand choice of this brand: the series id is added and
	 * brand.id is removed from the adapter's brand selection.
	 */
	void selectBrand(int id) {
		adapter.addSeries(id);
		adapter.removeBrand(brand.id);
	}

	/**
	 * Whole-brand choice: brand.id is added and every selected series that appears in this brand's
	 * grid is dropped, so the brand replaces its own series.
	 */
	void deselectBrand(int id) {

		ArrayList<Integer> seriesids = adapter.getSelectedSeriesIds();
		adapter.addBrand(brand.id);
		List<ChexiItem> seriesList = adapter.getItems();
		if (seriesList != null && seriesList.size() > 0) {
			for (ChexiItem series : seriesList) {
				if (seriesids != null && seriesids.contains(series.id)) {
					seriesids.remove(Integer.valueOf(series.id));
				}
			}
		}
		adapter.setSelectedSeriesIds(seriesids);
	}

	/**
	 * Example with maxBrands 3, two series selected and no brands: tapping series 7 gives 0 + 2 <
	 * 3, so it is added; a further new series then meets 0 + 3 and shows the limit toast. A new
	 * series is still accepted at the limit when this brand itself is selected, since adding it
	 * removes the brand.
	 */
	void onItemToggled(int id) {

		ArrayList<Integer> seriesids = adapter.getSelectedSeriesIds();
		ArrayList<Integer> brandids = adapter.getSelectedBrandIds();
		int seriesCount = 0;
		int brandCount = 0;
		if (seriesids != null) {
			seriesCount = seriesids.size();
		}
		if (brandids != null) {
			brandCount = brandids.size();
		}
		if (maxBrands == 1) {
			// Single choice: a series replaces all brand and series picks, and the "all" item
			// replaces all series picks.
			if (id > 0) {
				adapter.setSelectedBrandIds((ArrayList<Integer>) null);
				adapter.selectSingleSeries(id);
			} else {
				adapter.selectSingleBrand(id);
				adapter.setSelectedSeriesIds((ArrayList<Integer>) null);
			}

		} else {
			if (id > 0) {
				if (seriesids != null && !seriesids.contains(id)) {
					if (brandids.contains(brand.id)
							|| (brandCount + seriesCount) < maxBrands) {
						selectBrand(id);
					} else {
						this.showToastInfo(String.format(
								getString(R.string.pinpai_select_max),
								maxBrands));
					}
				} else {
					if (brandCount + seriesCount < maxBrands) {
						selectBrand(id);
					} else {
						this.showToastInfo(String.format(
								getString(R.string.pinpai_select_max),
								maxBrands));
					}
				}
			} else {
				if (brandids != null && !brandids.contains(id)) {
					// The whole brand is likewise accepted at the limit when one of its series is
					// selected, because deselectBrand removes those series.
					if (hasSelectedSeries()
							|| (brandCount + seriesCount) < maxBrands) {
						deselectBrand(id);
					} else {
						this.showToastInfo(String.format(
								getString(R.string.pinpai_select_max),
								maxBrands));
					}

				} else {
					if (brandCount + seriesCount < maxBrands) {
						deselectBrand(id);
					} else {
						this.showToastInfo(String.format(
								getString(R.string.pinpai_select_max),
								maxBrands));
					}
				}
			}
		}
	}

	/**
	 * True as soon as one selected series ID equals the id of any grid item, meaning a series of
	 * the current brand or the "all" item; false for null or empty lists.
	 */
	boolean hasSelectedSeries() {
		boolean has = false;
		List<ChexiItem> seriesList = adapter.getItems();
		ArrayList<Integer> selectedids = adapter.getSelectedSeriesIds();
		if (selectedids != null && selectedids.size() > 0) {
			if (seriesList != null && seriesList.size() > 0) {
				for (ChexiItem series : seriesList) {
					for (Integer id : selectedids) {
						if (Integer.valueOf(series.id).equals(id)) {
							has = true;
							break;
						}
					}
					if (has) {
						break;
					}
				}
			}

		}
		return has;
	}

	void delete(int id) {
		// Positive ids remove a series; any other id removes the current brand's id, whatever id
		// was passed.
		if (id > 0) {
			adapter.removeSeries(id);
		} else {
			adapter.removeBrand(brand.id);
		}

	}

	void showBrand() {
		provinceText.setText(brand.name);
		adapter.setSelectedSeriesIds(selectedSeriesIds);
		List<ChexiItem> seriesList = BrandManager.getSeriesList(brand.id, this);
		// The "all" item gets id 0 and this brand's id as pinpaiId, and goes to index 0 of
		// BrandManager's list (or of a new list when it returns null), so it takes the brand
		// branch in onItemToggled and delete.
		ChexiItem item = new ChexiItem();
		item.id = 0;
		item.pinpaiId = brand.id;
		item.name = getString(R.string.all);
		if (seriesList == null) {
			seriesList = new ArrayList<ChexiItem>();
		}
		seriesList.add(0, item);
		adapter.setItems(seriesList);
	}

	void returnResult() {
		Intent it = new Intent();
		ArrayList<Integer> urlIds = this.adapter.getSelectedSeriesIds();
		ArrayList<Integer> allIds = this.adapter.getSelectedBrandIds();
		// Keys match those read in onCreate, so a result can be passed straight back in on a later
		// launch.
		it.putIntegerArrayListExtra("__extra_chexiids",
				urlIds);
		it.putIntegerArrayListExtra("__extra_pinpaiids",
				allIds);
		this.setResult(Activity.RESULT_OK, it);

		this.finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.txt_ok:
			returnResult();
			break;
		default:
			break;
		}
	}
}
