/*
 * Grid screen for picking provinces, optionally with a national entry first, that returns the
 * picked area ids as an Integer list under "__extra_provinceids". Intent extras set whether a pick
 * is required, whether the national entry appears, which ids to preselect and the maximum count.
 * selectedCities holds the selection, and every change rebuilds the adapter's selected ids from
 * it. Picking the national entry, or any province when only one may be chosen, returns at once.
 */
package com.solsavo.chexiaopang.personal.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;

import com.solsavo.chexiaopang.carbrand.RegionData;
import com.solsavo.chexiaopang.data.CityInfo;
import com.solsavo.chexiaopang.personal.R;
import com.solsavo.chexiaopang.personal.adapter.CityGridAdapter;

import java.util.ArrayList;
import java.util.List;

/** 大城市Activity */
public class BigCityActivity extends BaseActivity {
	
	GridView gridView;
	CityGridAdapter cityAdapter;
	List<CityInfo> allCities;
	ArrayList<Integer> provinceIds;
	boolean required = true;//是否必填
	boolean hasCountry = false;
	int maxSelect = 1;//最大允许选择
	
	List<CityInfo> selectedCities = new ArrayList<CityInfo>();
	CityInfo countryItem = RegionData.findProvinceById(RegionData.NATIONAL_ID);//全国
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		required = getIntent().getBooleanExtra("__extra_required", true);
		hasCountry = getIntent().getBooleanExtra("__extra_has_country", false);//是否包括”全国“
		provinceIds = getIntent().getIntegerArrayListExtra("__extra_provinceids");
		setContentView(R.layout.bigcity);
	
		allCities = RegionData.getProvinces();
		if(hasCountry){
			allCities.add(0, countryItem);
		}
		// Each incoming id preselects the first province with that areaId; ids with no match are
		// dropped.
		if (provinceIds != null && provinceIds.size() > 0) {
			for (int provinceId : provinceIds) {
				for (CityInfo province : allCities) {
					if (provinceId == province.areaId) {
						selectedCities.add(province);
						break;
					}
				}
			}
		}
		initViews();
		// Read after initViews, but before any tap can reach toggleCity, which is the code that
		// uses it.
		maxSelect = getIntent().getIntExtra("__extra_citymax", 1);
	}
	
	void initViews(){
		super.initTopBar();
		top_btn_left.setVisibility(View.VISIBLE);
		top_title.setVisibility(View.VISIBLE);
		top_right_title.setVisibility(View.VISIBLE);
		top_title.setText(R.string.bigcity);
		top_right_title.setText(R.string.btn_ok_txt);
		top_right_title.setOnClickListener(this);
		gridView = (GridView) findViewById(R.id.gridview_city);
		cityAdapter = new CityGridAdapter(this);
		cityAdapter.setItems(allCities);
		// The first highlighting uses the incoming ids as given; later updates come from
		// refreshAdapter.
		cityAdapter.setSelectedIds(provinceIds);
		gridView.setAdapter(cityAdapter);
		gridView.setOnItemClickListener(new CityItemClickListener(this));
	}
	
	void refreshAdapter(){
		ArrayList<Integer> provinceIds = new ArrayList<Integer>();
		if ( selectedCities != null && selectedCities.size() > 0) {
			for(int i=0;i<selectedCities.size();i++){
				provinceIds.add(selectedCities.get(i).areaId);
			}
		}
		cityAdapter.setSelectedIds(provinceIds);
	}
	
	/** 选择或者反选 */
	void toggleCity(CityInfo city){
		// Picking the national entry replaces any selection and returns at once; tapping it while
		// it is selected only deselects it.
		if(city.areaId == RegionData.NATIONAL_ID){//选择全国
			if (selectedCities != null && selectedCities.contains(city)) {
				selectedCities.remove(city);
				refreshAdapter();
			} else {
				selectedCities.clear();
				selectedCities.add(city);
				refreshAdapter();
				returnResult();
			}
		}else{
			// A province tap first drops the national entry, so the national entry and provinces
			// are never kept together. Example with maxSelect 3 and A, B, C picked: tapping B
			// deselects it, and tapping D shows the limit toast. With maxSelect 1, a tap replaces
			// the pick and returns.
			if (countryItem != null && selectedCities.contains(countryItem)) {
				selectedCities.remove(countryItem);
			}
			if (selectedCities != null && selectedCities.contains(city)) {
				selectedCities.remove(city);
				refreshAdapter();
			} else if(maxSelect==1){
				selectedCities.clear();
				selectedCities.add(city);
				refreshAdapter();
				returnResult();
			}else if(selectedCities != null && selectedCities.size()>=maxSelect){
				showToastInfo(String.format(getString(R.string.bigcity_select_max), maxSelect));
			}else {
				selectedCities.add(city);
				refreshAdapter();
			}
		}
	}
	
	/** 返回结果 */
	void returnResult(){
		ArrayList<Integer> provinceIds = new ArrayList<Integer>();
		if ( selectedCities != null && selectedCities.size() > 0) {
			for(int i=0;i<selectedCities.size();i++){
				provinceIds.add(selectedCities.get(i).areaId);
			}
		}
		Intent intent = new Intent();
		intent.putIntegerArrayListExtra("__extra_provinceids",provinceIds);
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.top_right_title:
			// When no pick is required, the OK button returns even an empty list.
			if(!required){//非必须，可以有一条数据或者无数据
				returnResult();
			}else{
				if(selectedCities!=null && selectedCities.size()>0){
					returnResult();
				}else{
					showToastInfo(getString(R.string.bigcity_select_isnull));
				}
			}
			break;
		}
	}
}
