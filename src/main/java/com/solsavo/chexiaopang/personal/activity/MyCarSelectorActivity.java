/*
 * Same list, loading and result handling as MyCarListActivity; only the title and the refresh,
 * item and footer listeners differ.
 */
package com.solsavo.chexiaopang.personal.activity;

import android.view.View;

import com.solsavo.chexiaopang.personal.R;

/**
 * 选择自己的一辆车（聊天中发送车源）：与“我的车源”同一列表（不带状态、时间条件），点击返回 "__extra_carinfo"。
 */
public class MyCarSelectorActivity extends MyCarListActivity {

	@Override
	void initViews() {
		// super runs first so listView exists and its listeners can be replaced.
		super.initViews();
		top_title.setText(R.string.mycar_select_title);
		listView.setOnRefreshListener(new MyCarSelectorRefreshListener(this));
		listView.setOnItemClickListener(new MyCarSelectorItemClickListener(this));
	}

	@Override
	View.OnClickListener newFooterClickListener() {
		return new MyCarSelectorFooterClickListener(this);
	}
}
