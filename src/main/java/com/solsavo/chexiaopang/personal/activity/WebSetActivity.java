/*
 * Shows the user's web-set options as a checkable list and saves the checked ones. onCreate first
 * draws the list cached in share for the user, then LoadWebSetTask replaces it with the server's
 * copy and caches it again. Each BrandIndex's state drives both its row and its check icon, kept
 * in imageViews at the same position, and tapping a row flips that state. The save action sends
 * the whole list through SaveWebSetTask and at once stores the checked indexes locally as a
 * '#'-joined string.
 */
package com.solsavo.chexiaopang.personal.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solsavo.chexiaopang.data.ApiResult;
import com.solsavo.chexiaopang.data.BrandIndex;
import com.solsavo.chexiaopang.data.UserInfoData;
import com.solsavo.chexiaopang.personal.R;

import java.util.ArrayList;
import java.util.List;

public class WebSetActivity extends BaseActivity {
	/**
	 * Row model: state 0 is unchecked and 1 is checked. Any other value hides the icon, and a
	 * negative one also makes the row grey and untappable.
	 */
	List<BrandIndex> items = new ArrayList<BrandIndex>();
	LinearLayout listContainer;
	/**
	 * One icon per item at the same index; rebuilt by updateCheckIcons and read by createItemView
	 * and ItemToggleListener.
	 */
	ImageView[] imageViews;
	int uncheckedResId = R.drawable.btn_uncheck, checkedResId = R.drawable.btn_check;
	UserInfoData userInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		userInfo = share.getUserInfo();
		setContentView(R.layout.web_set);
		initViews();

		// The cached list is drawn at once so the screen is not empty while LoadWebSetTask fetches
		// the fresh one.
		items = share.getWebSetList(userInfo.id);
		refreshList();

		new LoadWebSetTask().execute();
	}

	void initViews() {
		super.initTopBar();
		top_btn_left.setVisibility(View.VISIBLE);
		top_title.setVisibility(View.VISIBLE);
		top_title.setText(R.string.find_webset);
		top_right_title.setVisibility(View.VISIBLE);
		top_right_title.setText(R.string.save);
		top_right_title.setOnClickListener(this);

		listContainer = (LinearLayout) this.findViewById(R.id.ll_list);
	}

	void updateCheckIcons() {
		LinearLayout.LayoutParams llp;
		if (items != null && items.size() > 0) {
			imageViews = new ImageView[items.size()];
		}
		// One LayoutParams object is shared by every icon.
		llp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		if (imageViews != null && imageViews.length > 0) {
			BrandIndex ap;
			for (int i = 0; i < imageViews.length; i++) {
				ap = items.get(i);
				imageViews[i] = new ImageView(this);
				imageViews[i].setLayoutParams(llp);
				switch (ap.state) {
				case 0:// normal
					imageViews[i].setImageResource(uncheckedResId);
					imageViews[i].setEnabled(true);
					break;
				case 1:// selected
					imageViews[i].setImageResource(checkedResId);
					imageViews[i].setEnabled(true);
					break;
				default:
					imageViews[i].setImageResource(uncheckedResId);
					imageViews[i].setEnabled(false);
					// Invisible rather than gone, so the row keeps the icon's space.
					imageViews[i].setVisibility(View.INVISIBLE);
					break;
				}
			}
		}
	}

	/**
	 * Rebuilds the whole list; icons must be made first because createItemView adds
	 * imageViews[position] to each row. Each row is followed by a divider, and the save button is
	 * enabled only when there is at least one item.
	 */
	void refreshList() {
		updateCheckIcons();

		listContainer.removeAllViews();
		if (items != null && items.size() > 0) {
			BrandIndex ap;
			View view;
			for (int i = 0; i < items.size(); i++) {
				ap = items.get(i);
				view = createItemView(ap.name, i, ap.state);
				if (ap.state >= 0) {
					view.setOnClickListener(new ItemToggleListener(i));
				}
				listContainer.addView(view);
				listContainer.addView(createDividerView());
			}
			top_right_title.setEnabled(true);
		} else {
			top_right_title.setEnabled(false);
		}
	}

	View createItemView(String text, int position, int itemType) {
		LinearLayout container = new LinearLayout(this);
		container.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		container.setGravity(Gravity.CENTER);
		container.setClickable(true);
		container.setPadding((int) getResources().getDimension(R.dimen.list_padding_left), (int) getResources().getDimension(R.dimen.list_padding_top),
				(int) getResources().getDimension(R.dimen.list_padding_right), (int) getResources().getDimension(R.dimen.list_padding_bottom));

		if (itemType >= 0) {
			container.setBackgroundResource(R.drawable.list_item_selector);
		} else {
			container.setBackgroundResource(R.color.bgcolor);
		}

		TextView txtInfo = new TextView(this);
		// Width 0 with weight 1 lets the text take the spare width, pushing the icon to the row's
		// right end.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
		lp.setMargins(0, (int) getResources().getDimension(R.dimen.select_line_padding), 0, (int) getResources().getDimension(R.dimen.select_line_padding));
		txtInfo.setLayoutParams(lp);
		if (itemType >= 0) {
			txtInfo.setTextAppearance(this, R.style.font_black_16);
		} else {
			txtInfo.setTextAppearance(this, R.style.font_light_gray_16);
		}
		txtInfo.setText(text);
		container.addView(txtInfo);
		container.addView(imageViews[position]);
		return container;
	}

	View createDividerView() {
		View vDivider = new View(this);
		vDivider.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1));
		vDivider.setBackgroundResource(R.color.list_divider_color);
		return vDivider;
	}

	/**
	 * Gives selectedIndex back to the caller under __extra_radio_checkedindex with RESULT_OK and
	 * closes the screen.
	 */
	void returnSelectedIndex(int selectedIndex) {
		Intent data = new Intent();
		data.putExtra("__extra_radio_checkedindex", selectedIndex);
		this.setResult(RESULT_OK, data);
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_right_title:// save
			// The task runs in the background, so the local string below is stored before the
			// server answers and whatever the answer is.
			new SaveWebSetTask().execute();
			
			String strWebset = "";
			// Joins the index of every checked item with '#': indexes 3 (checked), 5 (unchecked)
			// and 7 (checked) give "3#7".
			if (items != null && items.size() > 0) {
				for (BrandIndex priceItem : items) {
					if (priceItem.state == 1) {
						strWebset += (TextUtils.isEmpty(strWebset) ? priceItem.index : "#" + priceItem.index);
					}
				}
			}
			share.setWebSet(strWebset);
			break;
		}
	}

	/**
	 * Flips one item in place without rebuilding the list. State 0 becomes 1, any other state
	 * becomes 0, and the icon changes to match.
	 */
	class ItemToggleListener implements View.OnClickListener {
		int position;

		public ItemToggleListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			BrandIndex priceItem = items.get(position);
			if (priceItem.state == 0) {// normal ---> checked
				imageViews[position].setImageResource(checkedResId);
				priceItem.state = 1;
			} else {// checked ---> normal
				imageViews[position].setImageResource(uncheckedResId);
				priceItem.state = 0;
			}
			items.set(position, priceItem);
		}

	}

	/**
	 * Fetches the options on a background thread behind a loading dialog.
	 */
	class LoadWebSetTask extends AsyncTask<String, Object, Object> {

		@Override
		protected Object doInBackground(String... params) {
			return fetchWebSet(params);
		}

		@Override
		protected void onPostExecute(Object result) {
			handleLoadResult((ApiResult) result);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			openLoadDialog(getString(R.string.loading_data));
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		protected ApiResult fetchWebSet(String... params) {
			return client.getBrandIndexes(userInfo.id, userInfo.sessionid, WebSetActivity.this);
		}

		/**
		 * A null result only closes the dialog. Code 0 replaces items, caches them for the user
		 * and redraws; any other code shows the server's text.
		 */
		protected void handleLoadResult(ApiResult result) {
			closeLoadDialogMsg();
			if (result != null) {
				if (result.head.code == 0) {// success
					items = (List<BrandIndex>) result.data;
					share.saveWebSetList(userInfo.id, items);
					refreshList();
				} else {
					showToastInfo(result.head.text);
				}
			}
		}
	}

	/**
	 * Uploads the current items, including their states, behind a saving dialog.
	 */
	class SaveWebSetTask extends AsyncTask<String, Object, Object> {

		@Override
		protected Object doInBackground(String... params) {
			return saveWebSet(params);
		}

		@Override
		protected void onPostExecute(Object result) {
			handleSaveResult((ApiResult) result);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			openLoadDialog(getString(R.string.loading_web_set_save));
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		protected ApiResult saveWebSet(String... params) {
			return client.saveBrandIndexes(userInfo.id, userInfo.sessionid, items, WebSetActivity.this);
		}

		/**
		 * Code 0 with data true caches the list and closes the screen, while data false shows a
		 * save-failure toast. Other codes show the server's text, and a null result only closes
		 * the dialog.
		 */
		protected void handleSaveResult(ApiResult result) {
			closeLoadDialogMsg();
			if (result != null) {
				if (result.head.code == 0) {// success
					if ((Boolean) result.data) {
						share.saveWebSetList(userInfo.id, items);
						showToastInfo(getString(R.string.save) + getString(R.string.success));
						finish();
					} else {
						showToastInfo(getString(R.string.save) + getString(R.string.failure));
					}
				} else {
					showToastInfo(result.head.text);
				}
			}
		}
	}
}
