/*
 * Shows the management screen for one of the user's listed cars, which arrives as a serialized
 * CarInfo extra, and routes each action by the car's state, tradeState and isRecommend codes.
 * onCreate must load the car and the user before initViews and the two state painters run, because
 * they read carInfo fields. It then starts TradeHistoryTask, whose rows fill the pull-to-refresh
 * list through showTradeHistory and updateEmptyView. Clicks show a toast, open a confirm dialog,
 * or launch another activity for a result. onActivityResult and the background tasks change
 * carInfo, repaint the rows and set this activity's result to the changed car; request code 10020
 * ties the edit screen to its handler and 10033 the web pages.
 */
package com.solsavo.chexiaopang.personal.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.solsavo.chexiaopang.data.AdInfo;
import com.solsavo.chexiaopang.data.ApiResult;
import com.solsavo.chexiaopang.data.CarInfo;
import com.solsavo.chexiaopang.db.CarTaskDb;
import com.solsavo.chexiaopang.data.UserInfoData;
import com.solsavo.chexiaopang.personal.R;
import com.solsavo.chexiaopang.personal.adapter.MycarHistoryAdapter;
import com.solsavo.chexiaopang.personal.util.AdManager;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ManageMyCarActivity extends BaseActivity {
	/**
	 * The car being managed; an edit result replaces it, web and refund results change it in
	 * place, and it is sent back as this activity's result.
	 */
	CarInfo carInfo;
	UserInfoData userInfo;

	PullToRefreshListView refreshListView;
	View tradeHistoryHeader;
	View emptyFooter;

	TextView deleteText;
	TextView updateText;
	TextView previewText;
	TextView emptyText;
	TextView tgTitle;
	TextView tradeTitle;
	TextView refundText;
	TextView tradeAdText;
	TextView tradeNoneText;

	ImageView tradeArrow;
	ImageView tgArrow;

	LinearLayout tgLayout;
	LinearLayout tradeLayout;

	/**
	 * Reset to false each time a trade history response arrives.
	 */
	boolean loadingMore = false;
	MycarHistoryAdapter tradeAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The adapter is created before setContentView and initViews because initViews hands it to
		// the list.
		tradeAdapter = new MycarHistoryAdapter(this);
		carInfo = (CarInfo) getIntent().getSerializableExtra(
				"__extra_carinfo");
		// userInfo supplies the id and session id sent with the server calls and web pages below.
		userInfo = share.getUserInfo();
		setContentView(R.layout.manage_mycar);
		initViews();
		// Both state painters need carInfo and the views that initViews finds, so they must run
		// after it.
		updateTgState();
		updateTradeState();
		// Loads the trade history once when the screen opens.
		new TradeHistoryTask().execute();
	}

	void initViews() {
		super.initTopBar();
		top_btn_left.setVisibility(View.VISIBLE);
		top_title.setVisibility(View.VISIBLE);
		// This needs the car extra to be present; without it carInfo is null at this line.
		top_title.setText(carInfo.title);

		deleteText = (TextView) findViewById(R.id.txt_delete);
		deleteText.setOnClickListener(this);
		updateText = (TextView) findViewById(R.id.txt_update);
		updateText.setOnClickListener(this);
		previewText = (TextView) findViewById(R.id.txt_preview);
		previewText.setOnClickListener(this);

		tgLayout = (LinearLayout) findViewById(R.id.ll_tg);
		tgLayout.setOnClickListener(this);
		tradeLayout = (LinearLayout) findViewById(R.id.ll_trade);
		tradeLayout.setOnClickListener(this);

		tradeArrow = (ImageView) findViewById(R.id.img_trade_arrow);
		tgArrow = (ImageView) findViewById(R.id.img_tg_arrow);
		tgTitle = (TextView) findViewById(R.id.txt_tg_title);
		tradeTitle = (TextView) findViewById(R.id.txt_trade_title);
		refundText = (TextView) findViewById(R.id.txt_refund);
		// Wraps the refund label in an underline tag so it reads as a link.
		refundText.setText(Html.fromHtml("<u>"
				+ getString(R.string.manage_trade_refund) + "</u>"));
		refundText.setOnClickListener(this);
		tradeAdText = (TextView) findViewById(R.id.txt_trade_ad);
		tradeNoneText = (TextView) findViewById(R.id.txt_trade_none);

		// The ad text is only replaced when an ad exists; otherwise the layout's own text stays.
		AdInfo ad = AdManager.getTradeAd(this, share);
		if (ad != null) {
			tradeAdText.setText(ad.content);
		}
		refreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		// The header goes in before setAdapter, since older Android versions throw if a ListView
		// header is added after the adapter is set.
		addHeaderView();
		refreshListView.setAdapter(tradeAdapter);
		// Only a pull down from the top triggers a refresh; there is no loading of more rows at
		// the bottom.
		refreshListView.setMode(com.handmark.pulltorefresh.library.PullToRefreshBase.Mode.PULL_FROM_START);
		refreshListView.setOnRefreshListener(new CarListRefreshListener(this));
	}

	/**
	 * Clearing first means a null or empty response leaves no stale rows and the empty footer
	 * appears.
	 */
	void showTradeHistory(List<Map<String, String>> data) {
		tradeAdapter.clearItems();
		if (data != null && data.size() > 0) {
			tradeAdapter.setItems(data);
		}
		updateEmptyView();
	}

	void addHeaderView() {
		ListView lv = refreshListView.getRefreshableView();
		LayoutInflater flater = LayoutInflater.from(this);
		tradeHistoryHeader = flater.inflate(
				R.layout.mycar_trade_history_header, null);
		lv.addHeaderView(tradeHistoryHeader);
	}

	/**
	 * Drops any earlier empty-state footer, then inflates a new one only if the adapter holds no
	 * rows; for example, after a refresh that returns three rows the old footer is removed and
	 * none is added.
	 */
	void updateEmptyView() {
		ListView lv = refreshListView.getRefreshableView();
		LayoutInflater flater = LayoutInflater.from(this);
		if (emptyFooter != null && lv.getFooterViewsCount() >= 0) {
			lv.removeFooterView(emptyFooter);
		}
		if (tradeAdapter != null && tradeAdapter.getCount() == 0) {
			emptyFooter = flater.inflate(R.layout.listview_isnull, null);
			emptyText = (TextView) emptyFooter.findViewById(R.id.txt_isnull);
			emptyText.setText(R.string.trade_history_list_null);
			lv.addFooterView(emptyFooter);
		}
	}

	/**
	 * isRecommend 1 shows the alternate orange title with the arrow hidden; any other value gets
	 * the black default title with the arrow shown.
	 */
	void updateTgState() {
		if (carInfo.isRecommend == 1) {
			tgArrow.setVisibility(View.INVISIBLE);
			tgTitle.setText(R.string.manage_tg_title1);
			tgTitle.setTextColor(Color.parseColor("#f08300"));
		} else {
			tgArrow.setVisibility(View.VISIBLE);
			tgTitle.setText(R.string.manage_tg_title);
			tgTitle.setTextColor(Color.parseColor("#000000"));
		}
	}

	/**
	 * Maps the trade state to a title, its color and which of arrow, refund link and notice are
	 * shown. States 1 and 2 show the refund link and hide the arrow, and only 2 shows the notice.
	 * State 4 counts only when the listing state is also 4; a tradeState of 4 with another listing
	 * state falls to the default black title.
	 */
	void updateTradeState() {
		if (carInfo.tradeState == 1) {
			tradeTitle
					.setText(getString(R.string.manage_trade_state1));
			tradeTitle.setTextColor(Color.parseColor("#f08300"));
			tradeArrow.setVisibility(View.INVISIBLE);
			refundText.setVisibility(View.VISIBLE);
			tradeNoneText.setVisibility(View.GONE);
		} else if (carInfo.tradeState == 2) {
			tradeTitle
					.setText(getString(R.string.manage_trade_state2));
			tradeTitle.setTextColor(Color.parseColor("#f08300"));
			tradeArrow.setVisibility(View.INVISIBLE);
			refundText.setVisibility(View.VISIBLE);
			tradeNoneText.setVisibility(View.VISIBLE);
		} else if (carInfo.tradeState == 3) {
			tradeTitle
					.setText(getString(R.string.manage_trade_state3));
			tradeTitle.setTextColor(Color.parseColor("#f08300"));
			tradeArrow.setVisibility(View.VISIBLE);
			refundText.setVisibility(View.GONE);
			tradeNoneText.setVisibility(View.GONE);
		} else if (carInfo.state == 4 && carInfo.tradeState == 4) {
			tradeTitle
					.setText(getString(R.string.manage_trade_state4));
			tradeTitle.setTextColor(Color.parseColor("#f08300"));
			tradeArrow.setVisibility(View.VISIBLE);
			refundText.setVisibility(View.GONE);
			tradeNoneText.setVisibility(View.GONE);
		} else {
			tradeTitle
					.setText(getString(R.string.manage_trade_state0));
			tradeTitle.setTextColor(Color.parseColor("#000000"));
			tradeArrow.setVisibility(View.VISIBLE);
			refundText.setVisibility(View.GONE);
			tradeNoneText.setVisibility(View.GONE);
		}
	}

	/**
	 * The OK button hands off to ConfirmCarLoadListener, and Cancel to NoopDialogListener.
	 */
	void showRefundDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.prompt)
				.setMessage(getString(R.string.manage_trade_refund_confirm))
				.setPositiveButton(R.string.btn_ok_txt,
						new ConfirmCarLoadListener(this))
				.setNegativeButton(R.string.btn_cancel_txt,
						new NoopDialogListener(this));
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	void delete() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.prompt)
				.setMessage(R.string.delete_confirm)
				.setPositiveButton(R.string.btn_ok_txt,
						new ConfirmDeleteCarListener(this))
				.setNegativeButton(R.string.btn_cancel_txt,
						new CancelDialogListener(this));

		AlertDialog dialog = builder.create();
		dialog.show();
	}

	/**
	 * API level 11 and above gets ReleaseCarActivity and older devices ReleaseCar2xActivity; both
	 * receive the car and source code 2, and the result comes back under 10020.
	 */
	void openReleaseCar() {
		// Records an analytics event for opening the edit page.
		com.umeng.analytics.MobclickAgent.onEvent(this, "android_Release_Modify");
		Intent intent;
		if (Build.VERSION.SDK_INT >= 11) {
			intent = new Intent(this, ReleaseCarActivity.class);
		} else {
			intent = new Intent(this, ReleaseCar2xActivity.class);
		}
		intent.putExtra("__extra_carinfo", carInfo);
		intent.putExtra("__extra_source", 2);
		startActivityForResult(intent, 10020);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.txt_update:
			// Editing is refused when the listing state is 4 or the trade state is 1, 3 or 4; only
			// trade states 0, 2 or other codes reach the editor.
			if (carInfo.state == 4) {
				showToastInfo(getString(R.string.manage_car_update_err_byover));
			} else if (carInfo.tradeState == 3 || carInfo.tradeState == 4 || carInfo.tradeState == 1) {
				showToastInfo(getString(R.string.manage_car_update_err_bytrade));
			} else {
				openReleaseCar();
			}
			break;
		case R.id.txt_delete:
			// Deleting is allowed only with trade state 0 or 4; any other trade state shows the
			// refusal toast.
			if (carInfo.tradeState == 0 || carInfo.tradeState == 4) {
				delete();
			} else {
				showToastInfo(getString(R.string.manage_car_delete_err_bytrade));
			}
			break;
		case R.id.txt_preview:
			Intent previewIntent = new Intent(this, CarInfoActivity.class);
			previewIntent.putExtra("__extra_carinfo", carInfo);
			startActivity(previewIntent);
			break;
		case R.id.ll_tg:
			// Promotion needs listing state 2. Within that, a car with isRecommend 0 and no trade
			// opens the promotion page tagged 1, any trade state above 0 gives a toast, and a car
			// with isRecommend 1 and no trade does nothing.
			if (carInfo.state == 2) {
				if (carInfo.isRecommend == 0 && carInfo.tradeState == 0) {
					Intent intent = new Intent(this, WebAppActivity.class);
					// The query string carries the user id, session id and car id so the page acts
					// for this user and car.
					intent.putExtra(
							"__extra_web_url",
							String.format("https://oo.autotrade.example/tg/?mid=%d&sessionid=%s&carid=%d",
									this.userInfo.id, this.userInfo.sessionid, this.carInfo.id));
					intent.putExtra("__extra_web_title",
							getString(R.string.recommend));
					intent.putExtra("__extra_callback_tag", 1);
					startActivityForResult(intent, 10033);
				} else if (carInfo.tradeState > 0) {
					showToastInfo(getString(R.string.manage_comm_other_err));
				}
			} else {
				showToastInfo(String.format(
						getString(R.string.manage_comm_err),
						getString(R.string.recommend)));
			}
			break;
		case R.id.ll_trade:
			// With listing state 2, trade state 0 opens the payment page (tag 2) and trade state 3
			// the trade details (tag 3); other trade states do nothing. A listing in state 4 with
			// trade state 4 also opens the details, and every other case gets the generic error
			// toast.
			if (carInfo.state == 2) {
				if (carInfo.tradeState == 0) {
					Intent intent = new Intent(this, WebAppActivity.class);
					intent.putExtra(
							"__extra_web_url",
							String.format("https://oo.autotrade.example/trade/sellpay.php?mid=%d&sessionid=%s&carid=%d",
									this.userInfo.id, this.userInfo.sessionid, this.carInfo.id));
					intent.putExtra("__extra_web_title",
							getString(R.string.trade));
					intent.putExtra("__extra_callback_tag", 2);
					startActivityForResult(intent, 10033);
				} else if (carInfo.tradeState == 3) {
					Intent intent = new Intent(this, WebAppActivity.class);
					intent.putExtra(
							"__extra_web_url",
							String.format("https://oo.autotrade.example/trade/tradeinfo.php?mid=%d&sessionid=%s&carid=%d",
									this.userInfo.id, this.userInfo.sessionid,
									this.carInfo.id));
					intent.putExtra("__extra_web_title",
							getString(R.string.trade));
					intent.putExtra("__extra_callback_tag", 3);
					startActivityForResult(intent, 10033);
				}
			} else if (carInfo.state == 4 && carInfo.tradeState == 4) {
				Intent intent = new Intent(this, WebAppActivity.class);
				intent.putExtra(
						"__extra_web_url",
						String.format("https://oo.autotrade.example/trade/tradeinfo.php?mid=%d&sessionid=%s&carid=%d",
								this.userInfo.id, this.userInfo.sessionid, this.carInfo.id));
				intent.putExtra("__extra_web_title",
						getString(R.string.trade));
				intent.putExtra("__extra_callback_tag", 3);
				startActivityForResult(intent, 10033);
			} else {
				showToastInfo(String.format(
						getString(R.string.manage_comm_err),
						getString(R.string.trade)));
			}
			break;
		case R.id.txt_refund:
			showRefundDialog();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A launch that does not end with RESULT_OK changes nothing here.
		if (resultCode == RESULT_OK) {
			if (requestCode == 10020) {
				// The editor returns the edited car; with RESULT_OK, data must not be null here.
				carInfo = (CarInfo) data
						.getSerializableExtra("__extra_carinfo");
				top_title.setText(carInfo.title);
				// After an edit of a car with no trade, the listing state is set to 0.
				if (carInfo.tradeState == 0) {
					carInfo.state = 0;
					carInfo.tradeState = 0;
				}
				// The returned car's owner fields are refilled from the logged-in user before it
				// is passed back to the caller.
				carInfo.userIcon = this.userInfo.pic;
				carInfo.linkName = this.userInfo.realname;
				carInfo.company = this.userInfo.company;
				carInfo.certificationCompany = this.userInfo.certification_company;
				carInfo.certificationPerson = this.userInfo.certification_person;
				Intent intent = new Intent();
				intent.putExtra("__extra_carinfo", carInfo);
				setResult(RESULT_OK, intent);
			} else if (requestCode == 10033) {
				// The tag echoed back is the one placed in the launching intent: tag 1 marks the
				// car promoted, tag 2 sets tradeState to 1, and tag 3 or a missing tag (read as 0)
				// changes nothing.
				int actionType = data.getIntExtra(
						"__extra_callback_tag", 0);
				if (actionType == 1) {
					carInfo.isRecommend = 1;
					updateTgState();
					Intent intent = new Intent();
					intent.putExtra("__extra_carinfo", carInfo);
					setResult(RESULT_OK, intent);
				} else if (actionType == 2) {
					carInfo.tradeState = 1;
					updateTradeState();
					Intent intent = new Intent();
					intent.putExtra("__extra_carinfo", carInfo);
					setResult(RESULT_OK, intent);
				}
			}
		}
	}

	/**
	 * Sends the delete on a background thread behind a loading dialog; the car given to execute is
	 * kept in the task's own carInfo field, which hides the activity's field inside this class.
	 */
	class DeleteCarTask extends AsyncTask<CarInfo, Void, ApiResult> {
		CarInfo carInfo;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			openLoadDialog(getString(R.string.load_action));
		}

		@Override
		protected ApiResult doInBackground(CarInfo... params) {
			carInfo = params[0];
			// deletion is sent as an update flagged with isdel
			Map<String, String> optionalParams = new HashMap<String, String>();
			optionalParams.put("isdel", "1");
			ApiResult result = client.updateCar(carInfo.id,
					optionalParams, userInfo.id, userInfo.sessionid,
					ManageMyCarActivity.this);
			return result;
		}

		@Override
		protected void onPostExecute(ApiResult result) {
			onDeleteResult(result);
		}

		void onDeleteResult(ApiResult result) {
			closeLoadDialogMsg();
			if (result != null) {
				// Code 0 means the server handled the call, and data then holds a Boolean that
				// says whether the delete took effect; other codes show the server's text, and a
				// null result only closes the dialog.
				if (result.head.code == 0) {
					if (Boolean.valueOf((Boolean) result.data)) {
						// On success the local task record for this server id is removed, and the
						// result carries the delete flag with the car so the caller can act on it
						// before this screen finishes.
						CarTaskDb.getInstance(ManageMyCarActivity.this).deleteByServerId(userInfo.id, carInfo.id);
						Intent intent = new Intent();
						intent.putExtra("__extra_carinfo", ManageMyCarActivity.this.carInfo);
						intent.putExtra("__extra_delete", true);
						setResult(RESULT_OK, intent);
						showToastInfo(getString(R.string.delete_success));
						ManageMyCarActivity.this.finish();
					} else {
						showToastInfo(getString(R.string.action_fail));
					}
				} else {
					showToastInfo(result.head.text);
				}
			}
		}
	}

	/**
	 * Fetches the trade history rows for this car; the params passed to execute are not read.
	 */
	class TradeHistoryTask extends AsyncTask<String, Void, ApiResult> {

		@Override
		protected ApiResult doInBackground(String... params) {
			ApiResult result = client.getKeyValueList(userInfo.id, userInfo.sessionid,
					carInfo.id, ManageMyCarActivity.this);
			return result;
		}

		@Override
		protected void onPostExecute(ApiResult result) {
			handleHistoryResult(result);
		}

		@SuppressWarnings("unchecked")
		void handleHistoryResult(ApiResult result) {
			loadingMore = false;
			// Stops the pull-to-refresh spinner whether or not the call succeeded.
			refreshListView.onRefreshComplete();
			if (result != null) {
				if (result.head.code == 0) {
					// The cast is unchecked and cannot fail by itself; any exception thrown while
					// showing the rows is only printed.
					try {
						List<Map<String, String>> rows = (List<Map<String, String>>) result.data;
						showTradeHistory(rows);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * Asks the server to act on the activity's car behind a loading dialog, taking the car id from
	 * the activity's carInfo rather than from params.
	 */
	class RefundTask extends AsyncTask<String, Void, ApiResult> {
		CarInfo carInfo;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			openLoadDialog(getString(R.string.load_action));
		}

		@Override
		protected ApiResult doInBackground(String... params) {
			ApiResult result = client.checkFlagInt(userInfo.id,
					userInfo.sessionid, ManageMyCarActivity.this.carInfo.id,
					ManageMyCarActivity.this);
			return result;
		}

		@Override
		protected void onPostExecute(ApiResult result) {
			handleRefundResult(result);
		}

		void handleRefundResult(ApiResult result) {
			closeLoadDialogMsg();
			if (result != null) {
				if (result.head.code == 0) {
					// On success the car's trade money and trade state go to zero, the caller's
					// result is updated and the trade row is repainted in its default state.
					if (Boolean.valueOf((Boolean) result.data)) {
						Intent intent = new Intent();
						ManageMyCarActivity.this.carInfo.tradeMoney = 0.0;
						ManageMyCarActivity.this.carInfo.tradeState = 0;
						intent.putExtra("__extra_carinfo", ManageMyCarActivity.this.carInfo);
						setResult(RESULT_OK, intent);
						updateTradeState();
						showToastInfo(getString(R.string.manage_trade_refund_success));
					} else {
						showToastInfo(getString(R.string.action_fail));
					}
				} else {
					showToastInfo(result.head.text);
				}
			}
		}
	}
}
