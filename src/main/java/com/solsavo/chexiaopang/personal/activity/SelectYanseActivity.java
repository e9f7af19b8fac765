/*
 * Builds one tappable row per colour name with a divider below it, and a check icon marks the
 * incoming index. Tapping any row but the last returns that row at once. The last row opens a
 * dialog for free text, and returns the typed name, or the row's own label when left blank. Both
 * paths end in finishWith, which sets RESULT_OK with the index and the name and closes the page.
 */
package com.solsavo.chexiaopang.personal.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solsavo.chexiaopang.personal.R;

/**
 * 选择车身颜色（yanse_text）。"__extra_radio_checkedindex" 为当前选中项；
 * 返回 "__extra_radio_checkedindex" 与颜色名 "__extra_yanse"，最后一项（其他）可填写颜色名。
 */
public class SelectYanseActivity extends BaseActivity {

	String[] colors;
	/**
	 * The default of -1, like any index outside the array, leaves every row unchecked.
	 */
	int checkedIndex = -1;
	LinearLayout optionContainer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		colors = getResources().getStringArray(R.array.yanse_text);
		checkedIndex = getIntent().getIntExtra("__extra_radio_checkedindex", -1);
		setContentView(R.layout.select_line_radio);

		initTopBar();
		top_btn_left.setVisibility(View.VISIBLE);
		top_title.setVisibility(View.VISIBLE);
		top_title.setText("颜色");
		optionContainer = (LinearLayout) findViewById(R.id.ll_list);
		buildOptionRows();
	}

	void buildOptionRows() {
		// The container is cleared first so that a rebuild does not duplicate rows.
		optionContainer.removeAllViews();
		// getDimension returns a float, which is truncated to whole pixels here.
		int padding = (int) getResources().getDimension(R.dimen.list_padding_left);
		for (int i = 0; i < colors.length; i++) {
			LinearLayout row = new LinearLayout(this);
			row.setGravity(Gravity.CENTER_VERTICAL);
			row.setPadding(padding, padding, padding, padding);
			row.setBackgroundResource(R.drawable.list_item_selector);
			TextView label = new TextView(this);
			label.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
			label.setTextSize(16);
			label.setTextColor(getResources().getColor(R.color.black));
			label.setText(colors[i]);
			ImageView check = new ImageView(this);
			// The icons are set only when the rows are built. A tap closes the page instead of
			// redrawing them.
			check.setImageResource(i == checkedIndex ? R.drawable.btn_check : R.drawable.btn_uncheck);
			row.addView(label);
			row.addView(check);
			// This final copy lets each listener keep its own row index.
			final int index = i;
			row.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					select(index);
				}
			});
			optionContainer.addView(row);
			View divider = new View(this);
			divider.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					getResources().getDimensionPixelSize(R.dimen.list_divider_height)));
			divider.setBackgroundResource(R.color.list_divider_color);
			optionContainer.addView(divider);
		}
	}

	void select(final int index) {
		// For example, with 10 colours, indexes 0 to 8 return at once and index 9 opens the text
		// dialog.
		if (index < colors.length - 1) {
			finishWith(index, colors[index]);
			return;
		}
		// 其他：填写颜色名
		final EditText input = new EditText(this);
		input.setSingleLine(true);
		new AlertDialog.Builder(this).setTitle(colors[index]).setView(input)
				.setPositiveButton(R.string.btn_ok_txt, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String name = input.getText().toString().trim();
						// The input is trimmed, so blank or whitespace-only text falls back to the
						// last option's label.
						finishWith(index, TextUtils.isEmpty(name) ? colors[index] : name);
					}
				}).setNegativeButton(R.string.btn_cancel_txt, null).create().show();
	}

	void finishWith(int index, String name) {
		Intent data = new Intent();
		// The index is returned even with a custom name, so the caller can check the last row
		// again next time.
		data.putExtra("__extra_radio_checkedindex", index);
		data.putExtra("__extra_yanse", name);
		setResult(RESULT_OK, data);
		finish();
	}

	/**
	 * Rows have their own listeners, so this method has nothing to handle.
	 */
	@Override
	public void onClick(View v) {
	}
}
