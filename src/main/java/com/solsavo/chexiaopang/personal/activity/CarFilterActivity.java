/*
 * Lets the user pick one option in each of four filter groups, starting from the indices passed in
 * the intent, and returns the chosen indices under the same extra keys when OK is tapped.
 * initViews fills each RadioGroup from a string-array resource through populateGroup, and onClick
 * reads each group's checked index before returnResult sends them back.
 */
package com.solsavo.chexiaopang.personal.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.solsavo.chexiaopang.personal.R;
import com.solsavo.chexiaopang.personal.widget.RadioGroup;

public class CarFilterActivity extends BaseActivity {
	TextView okButton;
	
	RadioGroup nianxianGroup;
	RadioGroup paifangGroup;
	RadioGroup sourceGroup;
	RadioGroup priceGroup;
	
	/**
	 * Indices into each group's option array; 0 is used when the caller passes no extra.
	 */
	int selectedNianxian = 0;	//年限选择
	int selectedPaifang = 0;	//排放选择
	int selectedSource = 0;		//来源选择
	int selectedPrice = 0;		//价格选择
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, or the request fails.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
			
		//读取上次保存的用户选择
		selectedNianxian = getIntent().getIntExtra("__extra_filter_nianxian", 0);
		selectedPaifang = getIntent().getIntExtra("__extra_filter_paifang", 0);
		selectedSource = getIntent().getIntExtra("__extra_filter_source", 0);
		selectedPrice = getIntent().getIntExtra("__extra_filter_price", 0);
		
		setContentView(R.layout.filter);
		initViews();
	}
	
	void initViews(){
		//确定按钮
		okButton = (TextView)findViewById(R.id.txt_ok);
		okButton.setOnClickListener(this);
	
		nianxianGroup = (RadioGroup)findViewById(R.id.col_nianxian);
		// The third argument is passed through to createButtons unchanged.
		populateGroup(nianxianGroup, 
				getResources().getStringArray(R.array.filter_nianxian_text),
				4,
				selectedNianxian);
		
		paifangGroup = (RadioGroup)findViewById(R.id.col_paifang);
		populateGroup(paifangGroup,
				getResources().getStringArray(R.array.filter_paifang_text),
				3,
				selectedPaifang);
		
		sourceGroup = (RadioGroup)findViewById(R.id.col_source);
		populateGroup(sourceGroup,
				getResources().getStringArray(R.array.filter_source_text),
				3,
				selectedSource);
		
		priceGroup = (RadioGroup)findViewById(R.id.col_price);
		populateGroup(priceGroup,
				getResources().getStringArray(R.array.filter_price_text),
				4,
				selectedPrice);
	}
	
	//根据选项列表，加载相应的数据
	void populateGroup(RadioGroup group, String[] texts, int maxItemCount, int current){
		// Clearing first means a repeat call replaces the buttons instead of appending duplicates.
		group.removeAllViews();
		// The current index goes along with the texts; a null or empty result leaves the group
		// empty.
		View[] items = group.createButtons(texts, maxItemCount, current, this);
		
		if (items != null && items.length > 0){
			for (View w : items)
				group.addView(w);
		}
	}

	//选择完成，结果返回
	void returnResult(){
		Intent i = new Intent();
		// The keys match the ones read in onCreate, so the caller can pass this result back in
		// next time.
		i.putExtra("__extra_filter_nianxian", selectedNianxian);
		i.putExtra("__extra_filter_paifang", selectedPaifang);
		i.putExtra("__extra_filter_source", selectedSource);
		i.putExtra("__extra_filter_price", selectedPrice);
		
		setResult(RESULT_OK, i);
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.txt_ok:
			// The selections are read only on OK; leaving any other way sets no result.
			selectedNianxian = nianxianGroup.getCheckedIndex();
			selectedPaifang = paifangGroup.getCheckedIndex();
			selectedSource = sourceGroup.getCheckedIndex();
			selectedPrice = priceGroup.getCheckedIndex();
			returnResult();
			break;
		default:
			break;
		}
	}
}
