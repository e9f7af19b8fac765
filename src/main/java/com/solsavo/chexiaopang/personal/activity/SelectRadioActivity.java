/*
 * Shows a compact single-choice picker that closes on an outside touch. The title, the options,
 * the column count (default 3) and the initially checked index are read from the Intent and passed
 * to the custom RadioGroup, whose createButtons() builds the views that are added back into it.
 * Tapping the confirm text returns the group's current checked index under
 * "__extra_radio_checkedindex" with RESULT_OK.
 */
package com.solsavo.chexiaopang.personal.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.solsavo.chexiaopang.personal.R;
import com.solsavo.chexiaopang.personal.widget.RadioGroup;

/**
 * 选择选项的界面
 */
public class SelectRadioActivity extends BaseActivity {

	RadioGroup radioGroup;
	TextView okView;
	TextView titleView;

	String title; // 标题
	String[] options; // 选项的内容

	int columnCount = 3; // 列可用数目
	int checkedIndex = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setFinishOnTouchOutside(true);
		// Window features must be requested before setContentView(), or Android throws an
		// exception.
		requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);

		this.title = this.getIntent().getStringExtra(
				"__extra_radio_title");
		this.options = this.getIntent().getStringArrayExtra(
				"__extra_radio_datas");
		this.columnCount = this.getIntent().getIntExtra(
				"__extra_radio_colnum", 3);
		this.checkedIndex = this.getIntent().getIntExtra(
				"__extra_radio_checkedindex", 0);

		setContentView(R.layout.select_radio);

		initViews();
	}

	/**
	 * 初始化页面控件
	 */
	void initViews() {
		okView = (TextView) findViewById(R.id.txt_ok);
		// The activity is the click handler, and onClick() reacts only to this view's id.
		okView.setOnClickListener(this);

		titleView = (TextView) findViewById(R.id.txt_title);
		titleView.setText(title);
		radioGroup = (RadioGroup) findViewById(R.id.cols);
		populateRadios(radioGroup, options, columnCount, checkedIndex);
	}

	/**
	 * 往RadioGroup填充RadioButton
	 */
	void populateRadios(RadioGroup radioGroup, String[] data, int cols,
			int checkedPos) {
		// Removes the existing children first so that a repeated call does not add a second set of
		// buttons.
		radioGroup.removeAllViews();

		View[] boxes = radioGroup.createButtons(data, cols, checkedPos, this);

		if (boxes != null && boxes.length > 0) {
			for (View v : boxes) {
				radioGroup.addView(v);
			}
		}
	}

	/**
	 * 点击确认按钮后，返回结果
	 */
	void returnResult() {

		Intent data = new Intent();
		// The index is read from the group when OK is tapped, so it reflects the user's changes
		// rather than the initial extra.
		data.putExtra("__extra_radio_checkedindex",
				radioGroup.getCheckedIndex());
		

		setResult(RESULT_OK, data);
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.txt_ok:
			returnResult();
			break;
		}

	}

}
