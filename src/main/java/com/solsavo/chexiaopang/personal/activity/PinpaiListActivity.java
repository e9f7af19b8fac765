/*
 * Lets the user pick car brands from a side-bar indexed list and shows the chosen brands and car
 * series as removable chips above it, then returns both id lists to the caller. The chosen ids, a
 * maximum count and a required flag arrive as intent extras. addBrand, removeBrand and removeCar
 * change the id lists and rebuild the chip row through refreshSelected. A result for request code
 * 10016 replaces both lists, and confirming returns them with RESULT_OK, refusing an empty choice
 * when a choice is required.
 */
package com.solsavo.chexiaopang.personal.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.solsavo.chexiaopang.data.BrandInfo;
import com.solsavo.chexiaopang.data.ChexiItem;
import com.solsavo.chexiaopang.personal.R;
import com.solsavo.chexiaopang.personal.adapter.BrandListAdapter;
import com.solsavo.chexiaopang.personal.util.BrandManager;
import com.solsavo.chexiaopang.personal.widget.BadgeView;
import com.solsavo.chexiaopang.personal.widget.SideBar;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("DefaultLocale")
public class PinpaiListActivity extends BaseActivity {

	ListView listView;
	BrandListAdapter adapter;
	List<BrandInfo> brands;
	LinearLayout selectedLayout;
	LinearLayout selectedBrandsLayout;
	private SideBar sideBar;

	/**
	 * Brand ids are given to the adapter at construction and pushed again through setSelectedIds
	 * whenever refreshSelected runs with true.
	 */
	ArrayList<Integer> brandIds = new ArrayList<Integer>();
	ArrayList<Integer> carIds = new ArrayList<Integer>();

	int maxBrands = 1;
	//是否选到选项
	boolean required = true;

	Handler handler = new Handler(new PinpaiListMessageHandler(this));

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Required defaults to true, and the max defaults to 1 when the extra is absent.
		required = getIntent().getBooleanExtra("__extra_required", true);
		maxBrands = getIntent()
				.getIntExtra("__extra_pinpaimax", 1);
		if (getIntent().hasExtra("__extra_pinpaiids")) {
			brandIds = getIntent().getIntegerArrayListExtra("__extra_pinpaiids");
		}
		if (getIntent().hasExtra("__extra_chexiids")) {
			carIds = getIntent().getIntegerArrayListExtra("__extra_chexiids");
		}

		setContentView(R.layout.pinpailist);
		brands = BrandManager.getBrands(PinpaiListActivity.this);
		adapter = new BrandListAdapter(this, R.layout.pinpailist_item, brands,
				handler, brandIds);

		initViews();
		// False skips pushing ids to the adapter, since the constructor already received brandIds.
		refreshSelected(false);
	}

	void initViews() {
		super.initTopBar();
		top_title.setVisibility(View.VISIBLE);
		top_btn_left.setVisibility(View.VISIBLE);
		top_right_title.setVisibility(View.VISIBLE);

		top_title.setText(R.string.pinpailist);
		top_right_title.setText(R.string.btn_ok_txt);

		top_right_title.setOnClickListener(this);

		selectedLayout = (LinearLayout) this.findViewById(R.id.ll_selected);
		selectedBrandsLayout = (LinearLayout) this
				.findViewById(R.id.ll_selected_pinpai);

		listView = (ListView) this.findViewById(R.id.listview);
		listView.setAdapter(adapter);

		sideBar = (SideBar) findViewById(R.id.sidrbar);
		sideBar.setListView(listView);
	}

	void addBrand(Integer brandId) {
		// Duplicate ids are ignored, so the chip row is only rebuilt on a real change.
		if (!brandIds.contains(brandId)) {
			brandIds.add(brandId);
			refreshSelected(true);
		}
	}

	void removeBrand(Integer brandId) {
		if (brandIds == null) {
			return;
		}
		if (brandIds.contains(brandId)) {
			// Passing an Integer object selects remove(Object), so id 3 is removed by value rather
			// than the element at index 3.
			brandIds.remove(brandId);
			refreshSelected(true);
		}
	}

	void removeCar(Integer carId) {
		if (carIds == null) {
			return;
		}
		if (carIds.contains(carId)) {
			carIds.remove(carId);
			refreshSelected(true);
		}
	}

	/**
	 * Clears the chip row and rebuilds one chip per brand id and per series id, each tagged with
	 * its id, given its own click listener and a delete badge at position 2; the row is shown only
	 * if either list is non-empty.
	 */
	void refreshSelected(boolean ref) {
		selectedBrandsLayout.removeAllViews();
		boolean showselects = false;
		if (brandIds != null && brandIds.size() > 0) {
			showselects = true;
			for (Integer id : brandIds) {
				BrandInfo brandInfo = BrandManager.getBrand(id, this);

				TextView itemView = new TextView(this);
				itemView.setText(brandInfo.name);
				itemView.setTextAppearance(this, R.style.font_black_14);
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				layoutParams.setMargins(0, 0, 5, 0);
				itemView.setLayoutParams(layoutParams);
				itemView.setGravity(Gravity.CENTER);
				itemView.setClickable(true);
				itemView.setTag(brandInfo.id);
				itemView.setBackgroundResource(R.drawable.grid_item_bg_selector);
				itemView.setPadding(20, 10, 20, 10);

				itemView.setOnClickListener(new PinpaiBrandClickListener(this));
				selectedBrandsLayout.addView(itemView);

				BadgeView badge = new BadgeView(this, itemView);
				badge.setBackgroundResource(R.drawable.icon_delete_selector);
				badge.setBadgePosition(2);
				badge.show();
			}
		}
		if (carIds != null && carIds.size() > 0) {
			showselects = true;
			for (Integer id : carIds) {
				ChexiItem chExi = BrandManager.getChexi(id, this);
				BrandInfo brandInfo = BrandManager.getBrand(chExi.pinpaiId, this);

				TextView itemView = new TextView(this);

				String chestr = chExi.name;
				// A series name that does not already contain its brand name gets it as a prefix,
				// e.g. brand B and series X give "BX".
				if (chestr.indexOf(brandInfo.name) < 0) {
					chestr = brandInfo.name + chestr;
				}
				itemView.setText(chestr);
				itemView.setTextAppearance(this, R.style.font_black_14);
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				layoutParams.setMargins(0, 0, 5, 0);
				itemView.setLayoutParams(layoutParams);
				itemView.setGravity(Gravity.CENTER);
				itemView.setClickable(true);
				itemView.setTag(chExi.id);
				itemView.setBackgroundResource(R.drawable.grid_item_bg_selector);
				itemView.setPadding(20, 10, 20, 10);

				itemView.setOnClickListener(new PinpaiSeriesClickListener(this));
				selectedBrandsLayout.addView(itemView);

				BadgeView badge = new BadgeView(this, itemView);
				badge.setBackgroundResource(R.drawable.icon_delete_selector);
				badge.setBadgePosition(2);
				badge.show();
			}
		}

		if (showselects) {
			selectedLayout.setVisibility(View.VISIBLE);
		} else {
			selectedLayout.setVisibility(View.GONE);
		}

		// True pushes the current brand ids to the adapter so the list's selection marks follow
		// the chips.
		if (ref) {
			adapter.setSelectedIds(brandIds);

		}
	}

	void finishWithResult() {
		Intent retData = new Intent();
		retData.putExtra("__extra_pinpaiids", brandIds);
		retData.putExtra("__extra_chexiids", carIds);
		setResult(Activity.RESULT_OK, retData);
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			// A result for request code 10016 replaces both lists wholesale rather than merging
			// them.
			if (requestCode == 10016) {
				brandIds = data
						.getIntegerArrayListExtra("__extra_pinpaiids");
				carIds = data
						.getIntegerArrayListExtra("__extra_chexiids");
				refreshSelected(true);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_right_title:
			// When a choice is required, at least one brand or series must be chosen before
			// finishing; otherwise a toast is shown and the screen stays open, while an optional
			// choice finishes even when both lists are empty.
			if (required == true) {
				if ((brandIds != null && brandIds.size() > 0)
						|| (carIds != null && carIds.size() > 0)) {
					finishWithResult();
				} else {
					showToastInfo(getString(R.string.city_select_isnull));
				}
			} else {
				finishWithResult();
			}

			break;
		}
	}

}
