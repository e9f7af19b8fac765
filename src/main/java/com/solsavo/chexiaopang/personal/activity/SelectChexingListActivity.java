/*
 * Lets the user drill down from car brand to series to model. Brands are loaded through
 * BrandManager and sorted with BrandComparator before the brand list is shown, and SideBar is
 * attached to that list. SeriesLoadTask and ModelLoadTask each fetch the next level off the main
 * thread, show a loading dialog while they run and open the matching panel when rows arrive. The
 * click and scroll listeners receive this activity, and finishWithCity() returns a CityInfo to the
 * caller under "__extra_city" with RESULT_OK.
 */
package com.solsavo.chexiaopang.personal.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.solsavo.chexiaopang.data.BrandInfo;
import com.solsavo.chexiaopang.data.CarModel;
import com.solsavo.chexiaopang.data.ChexiItem;
import com.solsavo.chexiaopang.data.CityInfo;
import com.solsavo.chexiaopang.personal.R;
import com.solsavo.chexiaopang.personal.adapter.ChexingBrandListAdapter;
import com.solsavo.chexiaopang.personal.adapter.ModelAdapter;
import com.solsavo.chexiaopang.personal.adapter.ChexiAdapter;
import com.solsavo.chexiaopang.personal.util.BrandManager;
import com.solsavo.chexiaopang.personal.widget.SideBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 选择车型列表的界面
 */
public class SelectChexingListActivity extends BaseActivity {

	ListView brandList, seriesList, modelList;
	View seriesPanel, modelPanel;

	ChexiAdapter seriesAdapter;
	ModelAdapter modelAdapter;
	ChexingBrandListAdapter brandAdapter;
	List<BrandInfo> brands;

	SideBar sideBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.chexinglist);

		brands = BrandManager.getBrands(this);
		BrandComparator comp = new BrandComparator();

		// Sorts in place before the adapter is built, so the adapter and the side bar see the
		// ordered list.
		Collections.sort(brands, comp);

		brandAdapter = new ChexingBrandListAdapter(this, R.layout.pinpai_item, brands);
		seriesAdapter = new ChexiAdapter(this);
		modelAdapter = new ModelAdapter(this);

		initViews();
	}

	void initViews() {

		super.initTopBar();

		top_title.setVisibility(View.VISIBLE);
		top_btn_left.setVisibility(View.VISIBLE);
		top_title.setText("选择车型");

		// Overlay panels that the load tasks show and hide around their lists.
		seriesPanel = findViewById(R.id.foreground1);
		modelPanel = findViewById(R.id.foreground2);

		brandList = (ListView) findViewById(R.id.pinpailist);
		brandList.setAdapter(brandAdapter);
		brandList.setOnItemClickListener(new SelectBrandItemClickListener(this));
		brandList.setOnScrollListener(new SelectChexingScrollListener(this));

		seriesList = (ListView)findViewById(R.id.chexilist);
		seriesList.setAdapter(seriesAdapter);	
		seriesList.setOnItemClickListener(new SelectSeriesItemClickListener(this));
		seriesList.setOnScrollListener(new SelectChexingListScrollListener(this));
		
		modelList = (ListView)findViewById(R.id.chexinglist);
		modelList.setAdapter(modelAdapter);
		modelList.setOnItemClickListener(new SelectChexingResultListener(this));

		sideBar = (SideBar) findViewById(R.id.sidrbar);
		// Lets the side index scroll the brand list.
		sideBar.setListView(brandList);

	}

	/**
	 * 将选择的结果返回给调用方
	 * 
	 * @param model
	 */
	void finishWithCity(CityInfo model) {
		Intent data = new Intent();
		data.putExtra("__extra_city", model);
		setResult(RESULT_OK, data);
		finish();
	}

	@Override
	public void onClick(View v) {
	}

	class BrandComparator implements Comparator<BrandInfo> {

		@Override
		public int compare(BrandInfo lhs, BrandInfo rhs) {
			return this.compareBrands(lhs, rhs);
		}

		/**
		 * Orders brands by their index string, putting "@" first, "#" last and everything else in
		 * natural string order. For example, "@" vs "A" gives -1, "A" vs "#" gives -1, "#" vs "B"
		 * gives 1 and "B" vs "C" gives the compareTo result. Equal indexes are tested first, so
		 * two "#" entries compare as 0 rather than -1. A null index fails here.
		 */
		public int compareBrands(BrandInfo lhs, BrandInfo rhs) {
			if (lhs.index.equals(rhs.index)) {
				return 0;
			} else if (lhs.index.equals("@") || rhs.index.equals("#")) {
				return -1;
			} else if (lhs.index.equals("#") || rhs.index.equals("@")) {
				return 1;
			} else {
				return lhs.index.compareTo(rhs.index);
			}
		}

	}

	/**
	 * 加载车系的异步任务
	 */
	class SeriesLoadTask extends AsyncTask<BrandInfo, Void, List<ChexiItem>> {

		/**
		 * Set in the background step and read in onPostExecute to label the series list.
		 */
		BrandInfo brand; // 品牌

		@Override
		protected List<ChexiItem> doInBackground(BrandInfo... params) {
			return loadSeries(params);
		}

		@Override
		protected void onPostExecute(List<ChexiItem> series) {
			showSeries(series);
		}

		@Override
		protected void onPreExecute() {
			// 先隐藏车系和车型列表
			seriesPanel.setVisibility(View.GONE);
			seriesList.setVisibility(View.GONE);
			modelList.setVisibility(View.GONE);

			openLoadDialog("加载车系...");

			super.onPreExecute();
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		protected List<ChexiItem> loadSeries(BrandInfo... params) {
			brand = params[0];
			return BrandManager.getSeriesList(brand.id, SelectChexingListActivity.this);
		}

		protected void showSeries(List<ChexiItem> series) {
			closeLoadDialogMsg();
			// The adapter receives the result even when it is null or empty. Only the visibility
			// and the toast depend on whether rows exist.
			seriesAdapter.setData(series, brand, null);
			if (series != null && series.size() > 0) {
				seriesPanel.setVisibility(View.VISIBLE);
				seriesList.setVisibility(View.VISIBLE);
			} else {
				showToastInfo("该品牌没有车系");
			}
		}

	}

	/**
	 * 加载车型的异步任务
	 */
	class ModelLoadTask extends AsyncTask<ChexiItem, Void, List<CarModel>> {

		ChexiItem series;

		@Override
		protected List<CarModel> doInBackground(ChexiItem... params) {
			return loadModels(params);
		}

		@Override
		protected void onPostExecute(List<CarModel> models) {
			showModels(models);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			modelPanel.setVisibility(View.GONE);
			modelList.setVisibility(View.GONE);

			openLoadDialog("加载车型...");
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		protected List<CarModel> loadModels(ChexiItem... params) {
			series = params[0];

			return BrandManager.getModels(series.id, SelectChexingListActivity.this);
		}

		protected void showModels(List<CarModel> models) {
			closeLoadDialogMsg();
			
			if (models == null)
				models = new ArrayList<CarModel>();

			// 最后一个就是其他车型
			CarModel otherModel = new CarModel();
			
			// An id of 0 and a series id of 0 mark the catch-all model appended after the real
			// ones.
			otherModel.id = 0;
			otherModel.chexiId = 0;
			otherModel.name = "其他车型" ;
			models.add(otherModel);
			
			// The brand comes from the brand adapter's current selection, and the series comes
			// from this task's input.
			modelAdapter.setData(models, brandAdapter.getSelected(), series);
			if (models != null && models.size() > 0) {
				modelPanel.setVisibility(View.VISIBLE);
				modelList.setVisibility(View.VISIBLE);
			} else {
				showToastInfo("该车系没有车型");
			}
		}

	}

}
