/*
 * Shows a full-screen single-choice list built in code from the title, the options and the
 * initially checked index passed in the Intent. One check icon is created per option before the
 * rows are built, because each row embeds the icon at its own position. Tapping a row moves the
 * check mark to that row and returns its index to the caller under "__extra_radio_checkedindex"
 * with RESULT_OK.
 */
package com.solsavo.chexiaopang.personal.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solsavo.chexiaopang.personal.R;

/**
 * 选择选项的界面
 */
public class SelectLineRadioActivity extends BaseActivity {

	String title; // 标题
	String[] options; // 选项的内容

	int checkedIndex = 0;
	int uncheckedDrawable = R.drawable.btn_uncheck;
	int checkedDrawable = R.drawable.btn_check;

	LinearLayout optionContainer;
	ImageView[] checkIcons;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The title extra is required. A full-width colon is stripped from it, so a label such as
		// "颜色：" becomes "颜色".
		title = this.getIntent().getStringExtra("__extra_radio_title")
				.replace("：", "");
		options = this.getIntent().getStringArrayExtra(
				"__extra_radio_datas");
		checkedIndex = this.getIntent().getIntExtra(
				"__extra_radio_checkedindex", 0);

		setContentView(R.layout.select_line_radio);

		// The order matters: the icons must exist before buildOptionRows(), and initViews() sets
		// optionContainer, which buildOptionRows() fills.
		createCheckIcons();
		initViews();
		buildOptionRows();

		// An index of -1 means no option starts checked.
		if (checkedIndex > -1) {
			checkIcons[checkedIndex].setImageResource(checkedDrawable);
		}
	}

	void createCheckIcons() {
		// With no options the array stays null and no rows are built.
		if (options != null && options.length > 0) {
			checkIcons = new ImageView[options.length];
		}

		// One layout-params object is shared by every icon.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		if (checkIcons != null && checkIcons.length > 0) {
			for (int i = 0; i < checkIcons.length; i++) {
				checkIcons[i] = new ImageView(this);
				checkIcons[i].setLayoutParams(lp);
				checkIcons[i].setImageResource(uncheckedDrawable);
			}
		}
	}

	void initViews() {
		super.initTopBar();
		top_btn_left.setVisibility(View.VISIBLE);
		top_title.setVisibility(View.VISIBLE);
		top_title.setText(title);
		optionContainer = ((LinearLayout) findViewById(R.id.ll_list));
	}

	void buildOptionRows() {
		// Clears the container first so that a rebuild does not duplicate rows. n options produce
		// 2n children, because each row is followed by a divider.
		optionContainer.removeAllViews();

		if (options != null && options.length > 0) {
			for (int i = 0; i < options.length; i++) {
				View optionItemView = createOptionRow(options[i], i);
				optionItemView.setOnClickListener(new OptionClickListener(i));

				optionContainer.addView(optionItemView);
				optionContainer.addView(createDivider());
			}
		}
	}

	/**
	 * 创建选择项
	 */
	@SuppressWarnings("deprecation")
	View createOptionRow(String option, int index) {
		LinearLayout view = new LinearLayout(this);
		view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		view.setGravity(Gravity.CENTER);
		view.setClickable(true);
		view.setPadding((int) getResources().getDimension(R.dimen.list_padding_left),
				(int) getResources().getDimension(R.dimen.list_padding_top),
				(int) getResources().getDimension(R.dimen.list_padding_right),
				(int) getResources().getDimension(R.dimen.list_padding_bottom));
		view.setBackgroundResource(R.drawable.list_item_selector);

		TextView lblView = new TextView(this);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1f);

		lp.setMargins(0, (int) getResources().getDimension(R.dimen.select_line_padding), 0,
				(int) getResources().getDimension(R.dimen.select_line_padding));
		lblView.setLayoutParams(lp);
		lblView.setTextAppearance(this, R.style.font_black_16);
		lblView.setText(option);

		view.addView(lblView);
		// Adds the prebuilt icon for this index, so a row's icon and checkIcons[index] are the
		// same view.
		view.addView(checkIcons[index]);

		return view;
	}

	/**
	 * 创建分割线
	 */
	View createDivider() {
		View div = new View(this);
		div.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				getResources().getDimensionPixelSize(
						R.dimen.list_divider_height)));
		div.setBackgroundResource(R.color.list_divider_color);

		return div;
	}

	void finishWithIndex(int index) {
		Intent data = new Intent();
		data.putExtra("__extra_radio_checkedindex", index);

		setResult(RESULT_OK, data);
		finish();
	}

	@Override
	public void onClick(View v) {
	}

	/**
	 * 选择事件监听
	 */
	class OptionClickListener implements View.OnClickListener {

		int index;

		public OptionClickListener(int index) {
			this.index = index;
		}

		@Override
		public void onClick(View v) {
			// Unchecks every icon before checking the tapped one, so exactly one appears checked
			// before the screen closes.
			for (int i = 0; i < checkIcons.length; i++) {
				checkIcons[i].setImageResource(uncheckedDrawable);
			}

			checkIcons[index].setImageResource(checkedDrawable);
			finishWithIndex(index);
		}

	}

}
