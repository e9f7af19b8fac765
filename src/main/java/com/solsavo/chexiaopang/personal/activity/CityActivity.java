/*
 * Lets the user choose cities and provinces, optionally with a national entry, and returns the
 * choice to the caller. hotCityAdapter shows recent cities and marks selectedCityIds. cityAdapter
 * shows provinces and marks selectedProvinceIds, which also holds RegionData.NATIONAL_ID when the
 * national entry is chosen. Changes to the two lists are followed by renderSelected, which
 * rebuilds a row of tags with delete badges from them. submitSelection starts SyncCarListTask with
 * the city IDs, sets the result extras and finishes. It runs from the OK title, when the national
 * entry is picked, and after a single-choice result arrives in onActivityResult.
 */
package com.solsavo.chexiaopang.personal.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solsavo.chexiaopang.carbrand.RegionData;
import com.solsavo.chexiaopang.data.CityInfo;
import com.solsavo.chexiaopang.personal.R;
import com.solsavo.chexiaopang.personal.adapter.CityGridAdapter;
import com.solsavo.chexiaopang.personal.service.SyncCarListTask;
import com.solsavo.chexiaopang.personal.widget.BadgeView;

import java.util.ArrayList;
import java.util.List;

public class CityActivity extends BaseActivity {
	LinearLayout selectedLayout;
	LinearLayout selectedCityLayout;
	GridView hotCityGrid;
	GridView cityGrid;
	CityGridAdapter hotCityAdapter;
	CityGridAdapter cityAdapter;

	List<CityInfo> cities;
	List<CityInfo> provinceList = null;
	/**
	 * When true, OK refuses an empty choice; defaults to true.
	 */
	boolean required = true;
	boolean hasProvince = false;
	/**
	 * When true, the national entry is put first in the province grid.
	 */
	boolean hasCountry = false;
	ArrayList<Integer> selectedCityIds = new ArrayList<Integer>();
	ArrayList<Integer> selectedProvinceIds = new ArrayList<Integer>();
	/**
	 * Limit on cities plus provinces together; 1 means single choice.
	 */
	int maxSelect = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		required = this.getIntent().getBooleanExtra(
				"__extra_required", true);
		hasCountry = this.getIntent().getBooleanExtra(
				"__extra_has_country", false);
		setContentView(R.layout.city);
		cities = RegionData.getProvinces();
		if (hasCountry) {
			// -100 表示全国
			CityInfo city = RegionData.findProvinceById(RegionData.NATIONAL_ID);
			// Inserted at index 0 of the list from RegionData.getProvinces, before initViews hands
			// that list to cityAdapter.
			cities.add(0, city);
		}
		// initViews must run before applySelection, which uses both adapters and the tag layouts
		// it looks up.
		initViews();
		hasProvince = this.getIntent().getBooleanExtra(
				"__extra_has_province", false);
		maxSelect = this.getIntent().getIntExtra("__extra_citymax", 1);
		ArrayList<Integer> cityids = this.getIntent().getIntegerArrayListExtra(
				"__extra_cityids");
		ArrayList<Integer> provinceids = this.getIntent()
				.getIntegerArrayListExtra("__extra_provinceids");
		applySelection(cityids, provinceids);
	}

	void initViews() {
		super.initTopBar();
		top_btn_left.setVisibility(View.VISIBLE);
		top_title.setVisibility(View.VISIBLE);
		top_right_title.setVisibility(View.VISIBLE);
		top_title.setText(R.string.city);
		top_right_title.setText(R.string.btn_ok_txt);
		top_right_title.setOnClickListener(this);
		selectedLayout = (LinearLayout) this.findViewById(R.id.ll_selected);
		selectedCityLayout = (LinearLayout) this
				.findViewById(R.id.ll_selected_city);
		hotCityGrid = (GridView) this.findViewById(R.id.gridview_hotcity);
		hotCityAdapter = new CityGridAdapter(this);
		hotCityAdapter.setItems(RegionData
				.getRecentCities(this));
		hotCityGrid.setAdapter(hotCityAdapter);
		hotCityGrid.setOnItemClickListener(new CityItemClick(this));

		cityGrid = (GridView) this.findViewById(R.id.gridview_city);
		cityAdapter = new CityGridAdapter(this);
		cityAdapter.setItems(cities);
		cityGrid.setAdapter(cityAdapter);
		cityGrid.setOnItemClickListener(new CityProvinceItemClick(this));

	}

	/**
	 * Rebuilds the tag row from scratch, provinces first and then cities, each a TextView tagged
	 * with its areaId and carrying a BadgeView at position 2. Province tags get CityTagClick and
	 * city tags CityTagClickAlt. Padding and margins are in raw pixels. The row is hidden when
	 * both lists are empty.
	 */
	void renderSelected() {
		selectedLayout.setVisibility(View.VISIBLE);
		selectedCityLayout.removeAllViews();
		boolean hasSelected = false;
		if (selectedProvinceIds != null && selectedProvinceIds.size() > 0) {
			for (Integer cityId : selectedProvinceIds) {
				// Province IDs, including the national ID, are looked up with findProvinceById.
				CityInfo city = RegionData.findProvinceById(cityId);
				TextView textView = new TextView(this);
				textView.setText(city.areaName);
				textView.setTextAppearance(this, R.style.font_black_14);

				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				layoutParams.setMargins(0, 0, 5, 0);
				textView.setLayoutParams(layoutParams);
				textView.setGravity(Gravity.CENTER);
				textView.setClickable(true);
				textView.setTag(city.areaId);
				textView.setBackgroundResource(R.drawable.grid_item_bg_selector);
				textView.setPadding(20, 10, 20, 10);
				textView.setOnClickListener(new CityTagClick(CityActivity.this));
				selectedCityLayout.addView(textView);
				BadgeView badgeView = new BadgeView(this, textView);
				badgeView.setBackgroundResource(R.drawable.icon_delete_selector);

				badgeView.setBadgePosition(2);
				badgeView.show();
			}
			hasSelected = true;
		}
		if (selectedCityIds != null && selectedCityIds.size() > 0) {
			for (Integer cityId : selectedCityIds) {
				CityInfo city = RegionData.findCityById(cityId);
				TextView textView = new TextView(this);
				textView.setText(city.areaName);
				textView.setTextAppearance(this, R.style.font_black_14);

				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				layoutParams.setMargins(0, 0, 5, 0);
				textView.setLayoutParams(layoutParams);
				textView.setGravity(Gravity.CENTER);
				textView.setClickable(true);
				textView.setTag(city.areaId);
				textView.setBackgroundResource(R.drawable.grid_item_bg_selector);
				textView.setPadding(20, 10, 20, 10);
				textView.setOnClickListener(new CityTagClickAlt(CityActivity.this));
				selectedCityLayout.addView(textView);
				BadgeView badgeView = new BadgeView(this, textView);
				badgeView.setBackgroundResource(R.drawable.icon_delete_selector);
				badgeView.setBadgePosition(2);
				badgeView.show();
			}
			hasSelected = true;
		}
		if (hasSelected) {
			selectedLayout.setVisibility(View.VISIBLE);
		} else {
			selectedLayout.setVisibility(View.GONE);
		}
	}

	void applySelection(ArrayList<Integer> cityids,
			ArrayList<Integer> provinceids) {
		// Copies non-empty input into both fields, or clears both when each list is null or empty.
		// The hot grid receives the caller's city list itself, while the province grid receives
		// the copy citys. For example, cityids [5] with provinceids null gives selectedCityIds
		// [5], an empty selectedProvinceIds and no marked province.
		if ((cityids != null && cityids.size() > 0)
				|| (provinceids != null && provinceids.size() > 0)) {
			if (selectedCityIds == null) {
				selectedCityIds = new ArrayList<Integer>();
			} else {
				selectedCityIds.clear();
			}
			if (selectedProvinceIds == null) {
				selectedProvinceIds = new ArrayList<Integer>();
			} else {
				selectedProvinceIds.clear();
			}
			ArrayList<Integer> citys = new ArrayList<Integer>();
			if (cityids != null && cityids.size() > 0) {
				for (Integer id : cityids) {
					selectedCityIds.add(id);
				}
			}
			if (provinceids != null && provinceids.size() > 0) {
				for (Integer id : provinceids) {
					selectedProvinceIds.add(id);
					citys.add(id);
				}
			}
			hotCityAdapter.setSelectedIds(cityids);
			cityAdapter.setSelectedIds(citys);
			renderSelected();
		} else {
			selectedCityIds.clear();
			selectedProvinceIds.clear();
			hotCityAdapter.setSelectedIds((ArrayList<Integer>) null);
			cityAdapter.setSelectedIds((ArrayList<Integer>) null);
			renderSelected();
		}

	}

	void toggleCity(int cityid) {
		if (selectedCityIds == null) {
			selectedCityIds = new ArrayList<Integer>();
		}
		if (selectedProvinceIds == null) {
			selectedProvinceIds = new ArrayList<Integer>();
		}
		// The national entry excludes everything else: picking it clears both lists, selects it
		// and submits at once, and picking it again removes it.
		if (cityid == RegionData.NATIONAL_ID) {
			if (!selectedProvinceIds.contains(cityid)) {
				this.selectedCityIds.clear();
				this.selectedProvinceIds.clear();
				selectedProvinceIds.add(cityid);
				renderSelected();
				submitSelection();
			} else {
				removeCity(cityid);
			}
		} else {
			// Any other city first drops the national entry.
			if (selectedProvinceIds.contains(RegionData.NATIONAL_ID)) {
				this.selectedProvinceIds
						.remove(Integer.valueOf(RegionData.NATIONAL_ID));
			}
			// Single choice: the city replaces earlier cities, and the province grid marks only
			// the city's parent province; selectedProvinceIds is left as it is.
			if (maxSelect == 1) {
				selectedCityIds.clear();
				selectedCityIds.add(cityid);
				hotCityAdapter.selectSingle(cityid);
				CityInfo city = RegionData.findCityById(
						cityid);
				cityAdapter.selectSingle(city.parentId);
				renderSelected();
			} else {
				// Multi choice: a city is added only when it is not yet chosen and cities plus
				// provinces stay below maxSelect. With maxSelect 3, one city and one province, 2 <
				// 3 lets it in; the next new city meets 3 and gets the toast. Tapping an already
				// chosen city changes nothing here.
				cityAdapter.setSelectedIds(selectedProvinceIds);
				if (!selectedCityIds.contains(cityid)) {
					if (selectedCityIds == null
							|| (selectedCityIds.size() + selectedProvinceIds
									.size()) < maxSelect) {
						selectedCityIds.add(cityid);
						hotCityAdapter.addSelected(cityid);
						renderSelected();
					} else {
						this.showToastInfo(String.format(
								getString(R.string.city_select_max), maxSelect));
					}

				}
			}
		}

	}

	void removeCity(int cityid) {
		// Removes the id from whichever list holds it, from both if both do; an id in neither list
		// changes nothing and skips the re-render.
		if ((selectedCityIds != null && selectedCityIds.size() > 0 && selectedCityIds
				.contains(cityid))
				|| (selectedProvinceIds != null
						&& selectedProvinceIds.size() > 0 && selectedProvinceIds
						.contains(cityid))) {
			if (selectedCityIds != null && selectedCityIds.size() > 0
					&& selectedCityIds.contains(cityid)) {
				selectedCityIds.remove(Integer.valueOf(cityid));
				hotCityAdapter.removeSelected(cityid);
			}
			if (selectedProvinceIds != null && selectedProvinceIds.size() > 0
					&& selectedProvinceIds.contains(cityid)) {
				selectedProvinceIds.remove(Integer.valueOf(cityid));
				cityAdapter.removeSelected(cityid);
			}
			renderSelected();
		}
	}

	void submitSelection() {
		// The sync task receives city IDs only; provinces go into the result alone.
		new SyncCarListTask(this).execute(new ArrayList[] { selectedCityIds });
		Intent it = new Intent();
		it.putIntegerArrayListExtra("__extra_cityids",
				selectedCityIds);
		it.putIntegerArrayListExtra("__extra_provinceids",
				selectedProvinceIds);
		this.setResult(RESULT_OK, it);
		this.finish();
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_right_title:
			// With required set, an empty choice shows a toast instead of submitting; otherwise
			// even an empty choice is submitted.
			if (required) {
				if ((selectedCityIds != null && selectedCityIds.size() > 0)
						|| (selectedProvinceIds != null && selectedProvinceIds
								.size() > 0)) {
					submitSelection();
				} else {
					this.showToastInfo(this
							.getString(R.string.city_select_isnull));
				}
			} else {
				submitSelection();
			}
			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only request 10007 with RESULT_OK is handled: the returned lists replace the current
		// selection, and with maxSelect 1 a non-empty selection is submitted at once.
		if (resultCode == RESULT_OK && requestCode == 10007) {
			ArrayList<Integer> cityids = data
					.getIntegerArrayListExtra("__extra_cityids");
			ArrayList<Integer> provinceids = data
					.getIntegerArrayListExtra("__extra_provinceids");
			applySelection(cityids, provinceids);

			if (maxSelect == 1
					&& ((selectedCityIds != null && selectedCityIds.size() > 0) || (selectedProvinceIds != null && selectedProvinceIds
							.size() > 0)))
				submitSelection();
		}
	}

}
