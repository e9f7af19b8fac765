/*
 * Shows a full-screen popup that lists price options. Tapping a row records its index, moves the
 * highlight, posts 819 and dismisses the popup. Tapping the surrounding view dismisses it without
 * a pick. Every dismissal, however it is caused, reaches onDismiss and posts 818, so a pick always
 * gives 819 followed by 818. The owner creates the popup once and opens or closes it with toggle.
 */
package com.solsavo.chexiaopang.personal.activity;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solsavo.chexiaopang.personal.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Price picker under the price tab of CarListActivity / MarketActivity. Handler messages: 817 on
 * open, 818 on every dismiss, 819 with the picked index (Integer in msg.obj). Index 0 is "no limit".
 */
public class PriceFilterPopup implements View.OnClickListener, AdapterView.OnItemClickListener,
		PopupWindow.OnDismissListener {
	Context context;
	Handler handler;
	ArrayList<String> priceTexts;
	/**
	 * The index of the highlighted row, kept in step with the adapter's selection.
	 */
	int selectedIndex;

	View contentView;
	View dismissView;
	ListView listView;
	OptionAdapter adapter;
	PopupWindow popupWindow;

	/**
	 * priceTexts may be null, in which case the adapter shows no rows.
	 */
	public PriceFilterPopup(Context context, Handler handler, ArrayList<String> priceTexts, int selectedIndex) {
		this.context = context;
		this.handler = handler;
		this.priceTexts = priceTexts;
		this.selectedIndex = selectedIndex;

		adapter = new OptionAdapter(context, priceTexts, selectedIndex);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The view is inflated with a null parent because the PopupWindow provides the container.
		contentView = inflater.inflate(R.layout.filter_price_popwindow, null);
		// This view is the area around the list, and onClick dismisses the popup when it is
		// tapped.
		dismissView = contentView.findViewById(R.id.view);
		dismissView.setOnClickListener(this);
		listView = (ListView) contentView.findViewById(R.id.listview);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		// Shows the picked row when the list is longer than the screen.
		if (selectedIndex > 0 && priceTexts != null && selectedIndex < priceTexts.size()) {
			listView.setSelection(selectedIndex);
		}

		// The popup is full-screen and focusable, so the back key and touches outside the list
		// reach the popup instead of the activity.
		popupWindow = new PopupWindow(contentView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		// A non-null background lets outside touches dismiss the popup.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setAnimationStyle(R.style.PopupWindowAnimation);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.update();
		popupWindow.setOnDismissListener(this);
	}

	/**
	 * obtainMessage ties the message to this handler. It is delivered later on the handler's
	 * thread, not during this call.
	 */
	void sendMessage(int what, Object obj) {
		Message msg = handler.obtainMessage();
		msg.what = what;
		msg.obj = obj;
		handler.sendMessage(msg);
	}

	/**
	 * Sends the picked index (819) and closes the popup.
	 */
	void selectPrice(int index) {
		selectedIndex = index;
		adapter.setSelected(index);
		// 819 is posted before dismiss, so the owner receives it ahead of the 818 that the
		// dismissal posts.
		sendMessage(819, Integer.valueOf(index));
		popupWindow.dismiss();
		popupWindow.setFocusable(false);
	}

	/**
	 * This does nothing when the popup is already closed, so no extra 818 is sent.
	 */
	public void dismissIfShowing() {
		if (popupWindow.isShowing()) {
			popupWindow.dismiss();
			popupWindow.setFocusable(false);
		}
	}

	public void toggle(View view) {
		if (!popupWindow.isShowing()) {
			// The popup is anchored below view and shifted right by the width in the anchor's
			// layout params. 817 is posted after it is shown and carries no object.
			popupWindow.showAsDropDown(view, view.getLayoutParams().width, 0);
			popupWindow.setFocusable(true);
			sendMessage(817, null);
		} else {
			popupWindow.dismiss();
			popupWindow.setFocusable(false);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The list adds no header rows, so position maps directly to an index in priceTexts.
		selectPrice(position);
	}

	@Override
	public void onDismiss() {
		sendMessage(818, null);
	}

	@Override
	public void onClick(View v) {
		// Only the surrounding view registers this listener.
		switch (v.getId()) {
		case R.id.view:
			popupWindow.dismiss();
			popupWindow.setFocusable(false);
			break;
		}
	}

	/**
	 * Text rows of the filter popups; the selected row is drawn in the link colour.
	 */
	static class OptionAdapter extends BaseAdapter {
		final Context context;
		List<String> items;
		int selected;

		OptionAdapter(Context context, List<String> items, int selected) {
			this.context = context;
			this.items = items;
			this.selected = selected;
		}

		/**
		 * This replaces the rows and the highlight with a single redraw.
		 */
		void setItems(List<String> items, int selected) {
			this.items = items;
			this.selected = selected;
			notifyDataSetChanged();
		}

		void setSelected(int selected) {
			this.selected = selected;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			// A null list counts as empty.
			return items == null ? 0 : items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled, so the text and colour are set on every call. Otherwise a reused
			// row would keep its previous highlight.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.filter_option_item, parent, false);
			}
			TextView title = (TextView) convertView.findViewById(R.id.title);
			title.setText(items.get(position));
			title.setTextColor(context.getResources().getColor(
					position == selected ? R.color.link : R.color.text_main));
			return convertView;
		}
	}
}
