/*
 * Builds a full-screen PopupWindow holding two lists, both driven by
 * PriceFilterPopup.OptionAdapter: the left list switches which category's options the right list
 * shows, and a tap on the right list records the option and reports it to the caller's handler.
 * Selected indexes are written in place into the list the caller passed in, so a popup built later
 * from the same list starts on them. Every way of closing goes through dismiss and so onDismiss,
 * which means a picked option sends 822 then 821, and a reset sends 823 then 821.
 */
package com.solsavo.chexiaopang.personal.activity;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solsavo.chexiaopang.personal.R;

import java.util.ArrayList;

/**
 * "More" picker of CarListActivity / MarketActivity: categories (source, year, emission) on the left,
 * the options of the chosen category on the right. Handler messages: 820 on open, 821 on every
 * dismiss, 822 with "__extra_left_position" (category) and "__extra_right_position" (option index),
 * 823 for reset.
 */
public class MoreFilterPopup implements View.OnClickListener, PopupWindow.OnDismissListener {
	Context context;
	Handler handler;
	ArrayList<String> categoryTexts;
	ArrayList<ArrayList<String>> optionTexts;
	ArrayList<Integer> selectedIndexes;
	/**
	 * The category whose options are on the right; changing it alone sends nothing.
	 */
	int categoryIndex;

	View contentView;
	View dismissView;
	TextView closeText;
	TextView clearText;
	ListView categoryList;
	ListView optionList;
	PriceFilterPopup.OptionAdapter categoryAdapter;
	PriceFilterPopup.OptionAdapter optionAdapter;
	PopupWindow popupWindow;

	public MoreFilterPopup(Context context, Handler handler, ArrayList<String> categoryTexts,
			ArrayList<ArrayList<String>> optionTexts, int categoryIndex, ArrayList<Integer> selectedIndexes) {
		this.context = context;
		this.handler = handler;
		this.categoryTexts = categoryTexts;
		this.optionTexts = optionTexts;
		this.selectedIndexes = selectedIndexes;
		// An index outside the category list falls back to the first category.
		if (categoryIndex < 0 || optionTexts == null || categoryIndex >= optionTexts.size()) {
			categoryIndex = 0;
		}
		this.categoryIndex = categoryIndex;

		categoryAdapter = new PriceFilterPopup.OptionAdapter(context, categoryTexts, categoryIndex);
		// The right list starts on the stored choice for the starting category.
		optionAdapter = new PriceFilterPopup.OptionAdapter(context, optionsOf(categoryIndex), selectedOf(categoryIndex));

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		contentView = inflater.inflate(R.layout.filter_more_popwindow, null);
		dismissView = contentView.findViewById(R.id.view);
		dismissView.setOnClickListener(this);
		closeText = (TextView) contentView.findViewById(R.id.txt_close);
		closeText.setOnClickListener(this);
		clearText = (TextView) contentView.findViewById(R.id.txt_clear);
		clearText.setOnClickListener(this);
		categoryList = (ListView) contentView.findViewById(R.id.leftlist);
		categoryList.setAdapter(categoryAdapter);
		categoryList.setOnItemClickListener(new CategoryClickListener());
		optionList = (ListView) contentView.findViewById(R.id.rightlist);
		optionList.setAdapter(optionAdapter);
		optionList.setOnItemClickListener(new OptionClickListener());

		popupWindow = new PopupWindow(contentView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		// A non-null background lets outside touches dismiss the popup.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setAnimationStyle(R.style.PopupWindowAnimation);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.update();
		popupWindow.setOnDismissListener(this);
	}

	ArrayList<String> optionsOf(int category) {
		// Null for a missing list or an out-of-range category; the adapter receives that null as
		// its items.
		if (optionTexts == null || category < 0 || category >= optionTexts.size()) {
			return null;
		}
		return optionTexts.get(category);
	}

	/** The selected option of a category; 0 ("no limit") when none was given. */
	int selectedOf(int category) {
		// For example, with [2, null], category 0 gives 2, and category 1 or 3 gives 0.
		if (selectedIndexes == null || category < 0 || category >= selectedIndexes.size()
				|| selectedIndexes.get(category) == null) {
			return 0;
		}
		return selectedIndexes.get(category).intValue();
	}

	void sendMessage(int what) {
		// obtainMessage ties the message to the caller's handler; the what code is all the caller
		// receives.
		Message msg = handler.obtainMessage();
		msg.what = what;
		handler.sendMessage(msg);
	}

	/** Shows the options of another category; nothing is sent until an option is picked. */
	void selectCategory(int category) {
		categoryIndex = category;
		categoryAdapter.setSelected(category);
		optionAdapter.setItems(optionsOf(category), selectedOf(category));
	}

	/** Sends the category and the picked option (822) and closes the popup. */
	void selectOption(int position) {
		// When the category has no slot in selectedIndexes the choice is not stored, though it is
		// still sent.
		if (selectedIndexes != null && categoryIndex < selectedIndexes.size()) {
			selectedIndexes.set(categoryIndex, Integer.valueOf(position));
		}
		optionAdapter.setSelected(position);
		Message msg = handler.obtainMessage();
		msg.what = 822;
		Bundle bundle = new Bundle();
		bundle.putInt("__extra_left_position", categoryIndex);
		bundle.putInt("__extra_right_position", position);
		msg.setData(bundle);
		handler.sendMessage(msg);
		popupWindow.dismiss();
		// Each close path clears focusability after dismissing; toggle sets it again when it shows
		// the popup.
		popupWindow.setFocusable(false);
	}

	/** Asks the screen to reset its filters (823) and closes the popup. */
	void clearFilters() {
		sendMessage(823);
		popupWindow.dismiss();
		popupWindow.setFocusable(false);
	}

	public void dismissIfShowing() {
		if (popupWindow.isShowing()) {
			popupWindow.dismiss();
			popupWindow.setFocusable(false);
		}
	}

	public void toggle(View view) {
		if (!popupWindow.isShowing()) {
			// The x offset is the anchor's layout width value and y is 0; 820 is sent only after
			// the popup is shown.
			popupWindow.showAsDropDown(view, view.getLayoutParams().width, 0);
			popupWindow.setFocusable(true);
			sendMessage(820);
		} else {
			popupWindow.dismiss();
			popupWindow.setFocusable(false);
		}
	}

	@Override
	public void onDismiss() {
		sendMessage(821);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// A tap on the background view closes the popup like the close text, so only 821 is sent.
		case R.id.view:
		case R.id.txt_close:
			popupWindow.dismiss();
			popupWindow.setFocusable(false);
			break;
		case R.id.txt_clear:
			clearFilters();
			break;
		}
	}

	class CategoryClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			selectCategory(position);
		}
	}

	class OptionClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			selectOption(position);
		}
	}
}
