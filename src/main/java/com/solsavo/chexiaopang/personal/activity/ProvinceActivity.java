/*
 * Lets the user pick cities inside one province, optionally with a whole-province entry, and
 * returns the choice split into city ids and province ids. onCreate reads the intent extras and
 * folds any preselected province ids into cityIds, then initViews builds the grid and loadCities
 * fills it, so initViews must come first. Grid clicks reach onCityItemClick through
 * ProvinceItemClickListener, which reads and edits the adapter's selection. The OK button runs
 * submitSelection, which sorts the selected ids by whether RegionData resolves them as provinces.
 */
package com.solsavo.chexiaopang.personal.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.GridView;
import android.widget.TextView;

import com.solsavo.chexiaopang.carbrand.RegionData;
import com.solsavo.chexiaopang.data.CityInfo;
import com.solsavo.chexiaopang.personal.R;
import com.solsavo.chexiaopang.personal.adapter.CityGridAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 省级城市选择页面
 */
public class ProvinceActivity extends BaseActivity{
	// 整个省级城市网格
	GridView cityGrid;
	// 适配器
	CityGridAdapter cityAdapter;
	// 省份名称控件
	TextView provinceText;
	// 确定按钮
	TextView okText;
	// 是否包含全省
	boolean includeAllProvince = false;
	// 城市选择限制
	int cityLimit = 1;
	// 该省份下所有市
	List<CityInfo> provinces = new ArrayList<CityInfo>();
	// 用来出入单个省
	CityInfo province = null;
	// 需要选中的城市
	ArrayList<Integer> cityIds;
	// 需要选中的全省的省id
	ArrayList<Integer> provinceIds;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);// 去除标题栏 
        setContentView(R.layout.province);
        includeAllProvince = getIntent().getBooleanExtra("__extra_has_province", false);
		cityLimit = getIntent().getIntExtra("__extra_citymax", 1);
		if(getIntent().hasExtra("__extra_cityids")){
			cityIds = getIntent().getIntegerArrayListExtra("__extra_cityids");
		}
		if(getIntent().hasExtra("__extra_provinceids")){
			provinceIds = getIntent().getIntegerArrayListExtra("__extra_provinceids");
			// The grid keeps the province entry and its cities in one selection list, so
			// preselected province ids are appended to cityIds after the national id is dropped.
			if(provinceIds != null && provinceIds.size() > 0){
				// 去除-100
				if(provinceIds.contains(RegionData.NATIONAL_ID)){
					provinceIds.remove(Integer.valueOf(RegionData.NATIONAL_ID));
				}
				if(cityIds == null){
					cityIds = new ArrayList<Integer>();
				}
				cityIds.addAll(provinceIds);
			}
			
		}
		int provinceId = getIntent().getIntExtra("__extra_provinceid", 19);
        // The result of findProvinceById is dereferenced directly, so the id must match a known
        // province.
        province = RegionData.findProvinceById(provinceId);
    	provinces = RegionData.getCitiesByParentId(province.areaId);
		initViews();
		loadCities();
	}
	
	/**
	 * 初始化布局
	 */
	void initViews(){
		cityGrid = (GridView) findViewById(R.id.gridview_city);
		cityAdapter = new CityGridAdapter(this);
		cityGrid.setAdapter(cityAdapter);
		provinceText = (TextView) findViewById(R.id.txt_province);
		okText = (TextView) findViewById(R.id.txt_ok);
		okText.setOnClickListener(this);
		cityGrid.setOnItemClickListener(new ProvinceItemClickListener(ProvinceActivity.this));
	}
	
	/**
	 * 城市点击
	 */
	void onCityItemClick(CityInfo info){
		int itemId = info.areaId;
		ArrayList<Integer> cityids = cityAdapter.getSelectedIds();
		// With a limit of 1 the click goes straight to selectSingle, and none of the limit or
		// province checks run.
		if(cityLimit == 1){
			cityAdapter.selectSingle(itemId);
			return;
		}
		else{
			// An item with parentId 0 is treated as the whole-province entry, and it may be chosen
			// when the province already has a selected city.
			if(info.parentId == 0){
				if((!hasCitySelectedInProvince()) && (cityids == null || cityids.contains(itemId) || cityids.size() >= cityLimit)){
					showToastInfo(String.format(getString(R.string.city_select_max), cityLimit));
					return;
				}else{
					// Choosing the whole province first strips each of its cities from the list
					// returned by getSelectedIds, so the province and its cities are never
					// selected together.
					if(provinces != null && provinces.size() > 0){
						for(CityInfo ci: provinces){
							if(ci != null && cityids.contains(ci.areaId)){
								cityids.remove(Integer.valueOf(ci.areaId));
							}
						}
					}
					cityAdapter.addSelected(itemId);
				}
			}else{
				if((!isProvinceSelected()) && (cityids == null || cityids.contains(itemId) || cityids.size() >= cityLimit)){
					showToastInfo(String.format(getString(R.string.city_select_max), cityLimit));
					return;
				}else{
					// The reverse case: picking a city while the province is selected removes the
					// province id before the city is added.
					if(isProvinceSelected()){
						cityids.remove(Integer.valueOf(province.areaId));
					}
					cityAdapter.addSelected(itemId);
				}
			}
		}
	}
	
	/**
	 * 判断所选城市下面是否已有城市选择
	 */
	boolean hasCitySelectedInProvince(){
		// The nested loops stop at the first province city found in the selection, and a null or
		// empty list gives false.
		boolean isSelectedInProvince = false;
		ArrayList<Integer> cityids = cityAdapter.getSelectedIds();
		if(cityids != null && cityids.size() > 0 && provinces != null && provinces.size() > 0){
			for (CityInfo ci : provinces) {
				for (Integer id : cityids) {
					if(Integer.valueOf(ci.areaId).equals(id)){
						isSelectedInProvince = true;
						break;
					}
				}
				if(isSelectedInProvince) break;
			}
		}
		return isSelectedInProvince;
	}
	
	/**
	 * 目前是否已选中全省
	 */
	boolean isProvinceSelected(){
		ArrayList<Integer> cityids = cityAdapter.getSelectedIds();
		if(cityids != null && cityids.size() > 0){
			for (Integer id : cityids) {
				if(Integer.valueOf(province.areaId).equals(id)) return true;
			}
		}
		return false;
	}
	
	void unselectCity(int city){
		cityAdapter.removeSelected(city);
	}
	
	/** 加载城市 */
	void loadCities(){
		List<CityInfo> cities = new ArrayList<CityInfo>();
    	ArrayList<Integer> cityIdList = new ArrayList<Integer>();
    	// The header is set before the entry is renamed below, so it shows the real province name.
    	provinceText.setText(province.areaName);
    	// The whole-province entry is the province object itself, renamed and placed first, and
    	// municipalities never get it.
    	if(includeAllProvince && !RegionData.isMunicipality(province.areaId)){
    		province.areaName = "全省";
    		cities.add(province);
    		cities.addAll(provinces);
    	}
    	else{
    		cities = RegionData.getCitiesByParentId(province.areaId);
    	}
    	
    	if(cityIds != null){
    		// The adapter gets a fresh copy, not the cityIds list.
    		cityIdList.addAll(cityIds);
    	}
    	
    	cityAdapter.setItems(cities);
    	cityAdapter.setSelectedIds(cityIdList);
	}
	
	/** 提交选择 */
	void submitSelection(){
		ArrayList<Integer> cityIdList = null;
		ArrayList<Integer> cProvinceIdList = null;
		ArrayList<Integer> cityIds = cityAdapter.getSelectedIds();
		if(cityIds != null && cityIds.size() > 0){
			for (Integer cId : cityIds) {
				// An id that findProvinceById resolves counts as a province and any other id
				// counts as a city. A list stays null when nothing of its kind is selected, so the
				// extra is then null.
				if (RegionData.findProvinceById(cId) == null) {
					if (cityIdList == null)
						cityIdList = new ArrayList<Integer>();
					cityIdList.add(cId);
				} else {
					if (cProvinceIdList == null)
						cProvinceIdList = new ArrayList<Integer>();
					cProvinceIdList.add(cId);
				}
			}
		}
		
    	Intent data = new Intent();
		data.putIntegerArrayListExtra("__extra_cityids", cityIdList);
		data.putIntegerArrayListExtra("__extra_provinceids", cProvinceIdList);
		setResult(RESULT_OK, data);
		finish();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.txt_ok:
			submitSelection();
			break;
		default:
			break;
		}
	}
}
