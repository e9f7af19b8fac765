/*
 * Shared base for the app's screens: onCreate prepares the input-method service, the account
 * session, preferences (share) and an API client (client) for subclasses, and the pause and resume
 * hooks report to the analytics agent. Subclasses call initTopBar and initErrorView after setting
 * their layout, since both look views up by id. The class also offers toast, dialog and
 * loading-dialog helpers, plus two AsyncTasks that check for an app update and for car-library
 * updates. A further routine rebuilds the followed regions from saved filters when the preferences
 * hold none. One loading dialog, kept in the field dialog, is shared by both tasks and the dialog
 * helpers.
 */
package com.solsavo.chexiaopang.personal.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solsavo.chexiaopang.AccountSession;
import com.solsavo.chexiaopang.ActivityCallback;
import com.solsavo.chexiaopang.carbrand.AppPrefs;
import com.solsavo.chexiaopang.carbrand.RegionData;
import com.solsavo.chexiaopang.data.ApiResult;
import com.solsavo.chexiaopang.data.CityInfo;
import com.solsavo.chexiaopang.data.CustomFilter;
import com.solsavo.chexiaopang.data.UserInfoData;
import com.solsavo.chexiaopang.data.VersionInfo;
import com.solsavo.chexiaopang.personal.util.BrandManager;
import com.solsavo.chexiaopang.db.CarModelManager;
import com.solsavo.chexiaopang.db.CarSeriesManager;
import com.solsavo.chexiaopang.db.CustomDao;
import com.solsavo.chexiaopang.api.ApiClient;
import com.solsavo.chexiaopang.personal.R;
import com.solsavo.chexiaopang.personal.service.SaveFilterTask;
import com.solsavo.chexiaopang.personal.util.AppUtils;
import com.solsavo.chexiaopang.personal.widget.BadgeView;
import com.solsavo.chexiaopang.personal.widget.LoadingDialog;
import com.easemob.applib.controller.HXSDKHelper;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class BaseActivity extends Activity implements View.OnClickListener,
		ActivityCallback {

	// 网络请求对象
	public ApiClient client;
	public AppPrefs share;
	public RelativeLayout errorItem;
	public TextView errorText;

	private InputMethodManager inputMethodManager;

	public LoadingDialog dialog;

	DecimalFormat decimalFormat = new DecimalFormat("0.00");// 构造方法的字符格式这里如果小数不足2位,会以0补足.

	public ImageView top_btn_left;
	public ImageView top_btn_right;
	public ImageView top_btn_share;
	public TextView top_title;
	public TextView top_right_title;

	private Toast toast;
	public boolean isShowProgress = false;
	public boolean isShowUpdateChexingProgress = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppUtils.onActivityCreated(BaseActivity.this);
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// The session is loaded from storage only when serviceUserName is empty, so a singleton
		// that is already filled is not reloaded on every screen.
		if (TextUtils.isEmpty(AccountSession.getInstance().serviceUserName)) {
			AccountSession.getInstance().load(this);
		}
		// share and client exist only after this point, so subclasses may use them only after
		// calling super.onCreate.
		share = new AppPrefs(this);
		client = new ApiClient();
	}

	/**
	 * Must run after setContentView, because it looks up the error bar by id; it only ever shows
	 * the bar when the network is down and never hides it.
	 */
	protected void initErrorView() {
		errorItem = (RelativeLayout) findViewById(R.id.rl_error_item);
		errorText = (TextView) findViewById(R.id.tv_errormsg);
		if (!AppUtils.isNetworkAvailable(BaseActivity.this)) {
			errorItem.setVisibility(View.VISIBLE);
			errorText.setText(R.string.chat_net_err);
		}
	}

	protected void initTopBar() {
		// Only the left button gets a listener here; the other bars are just looked up, and their
		// visibility and listeners are left to the subclass.
		top_btn_left = (ImageView) findViewById(R.id.top_btn_left);
		top_btn_left.setOnClickListener(new FinishClickListener(this));
		top_btn_share = (ImageView) findViewById(R.id.top_btn_share);
		top_btn_right = (ImageView) findViewById(R.id.top_btn_right);
		top_title = (TextView) findViewById(R.id.top_title);
		top_right_title = (TextView) findViewById(R.id.top_right_title);
	}

	/** 获取我的关注地区名称 */
	public String getMyProvinceNames(UserInfoData userInfo) {
		return share.getProvinceNames(userInfo.id);
	}
	
	/** 获取我的关注地区ID */
	public String getMyProvinceIds(UserInfoData userInfo) {
		// Stored values are returned as they are unless both the province ids and the city ids are
		// empty; only then is the selection rebuilt from the user's saved CustomDao filters.
		String provinceIds = share.getProvinceIds(userInfo.id);
		String cityIdStr = share.getCityIds(userInfo.id);
		if(TextUtils.isEmpty(provinceIds)&&TextUtils.isEmpty(cityIdStr)){
			List<CustomFilter> result = CustomDao.getInstance(this).getCustoms(userInfo.id);
			HashMap<String, String> provinceMaps = new HashMap<String, String>();
			HashMap<String, String> cityMaps = new HashMap<String, String>();
			String provinceIDs = "";
			String provinceNames = "";
			String cityoids = "";
			String cityames = "";
			CityInfo city = null;
			// A failed lookup of the user's own city is logged and ignored, leaving city null.
			try {
				city = RegionData.findCityById(userInfo.cid);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			// The user's own city goes into cityMaps before any filter, so when found it counts
			// toward the limit of three regions below.
			if(city!=null){
				cityMaps.put(String.valueOf(city.areaId), city.areaName);
			}
			if(result!=null&&result.size()>0){
				// For each filter with a non-empty pid, its pidName is appended to provinceIDs and
				// its pid to provinceNames, '#'-separated; cities work the same way with cidName
				// and cid. The loops below therefore use pid (or cid) as the map key and pidName
				// (or cidName) as the value.
				for(CustomFilter u:result){
					if(!TextUtils.isEmpty(u.pid)){
						if(TextUtils.isEmpty(provinceIDs)){
							provinceIDs = u.pidName;
						}else{
							provinceIDs += "#"+ u.pidName;
						}
						if(TextUtils.isEmpty(provinceNames)){
							provinceNames = u.pid;
						}else{
							provinceNames += "#" + u.pid;
						}
					}
					if(!TextUtils.isEmpty(u.cid)){
						if(TextUtils.isEmpty(cityoids)){
							cityoids = u.cidName;
						}else{
							cityoids += "#" +u.cidName;
						}
						if(TextUtils.isEmpty(cityames)){
							cityames = u.cid;
						}else{
							cityames += "#" +u.cid;
						}
					}
				}
			}
			try{
				//key=id,value=name
				String[] pids = provinceIDs.split("#");
				String[] pnames = provinceNames.split("#");
				
				String[] cityids = cityoids.split("#");
				String[] citynames = cityames.split("#");
				
				// Provinces are taken before cities, duplicate keys are skipped, and both loops
				// stop once provinces plus cities reach three. An empty joined string splits to
				// one empty element, which the isEmpty check skips. Example: own city found plus
				// filters with provinces P1, P2, P3 gives cityMaps one entry and provinceMaps P1
				// and P2, and no filter city is added.
				if(pnames!=null&&pnames.length>0){
					for(int i=0;i<pnames.length;i++){
						if(TextUtils.isEmpty(pnames[i])){
							continue;
						}
						if((cityMaps.size()+provinceMaps.size())>=3)
							break;
						if(!provinceMaps.containsKey(pnames[i])){
							provinceMaps.put(pnames[i], pids[i]);
						}
					}
				}
				
				if(citynames!=null&&citynames.length>0){
					for(int i=0;i<citynames.length;i++){
						if(TextUtils.isEmpty(citynames[i])){
							continue;
						}
						if((cityMaps.size()+provinceMaps.size())>=3)
							break;
						if(!cityMaps.containsKey(citynames[i])){
							cityMaps.put(citynames[i], cityids[i]);
						}
					}
				}

				// Each map becomes a '#'-joined key string and value string, ordered by HashMap
				// iteration rather than by filter order.
				HashMap<String, String> pvn = joinMapEntries(provinceMaps);
				HashMap<String, String> cityResult = joinMapEntries(cityMaps);
				
				String newProvinceIds = pvn.get("key");
				String pnames2 = pvn.get("value");
				
				String cids = cityResult.get("key");
				String cnames = cityResult.get("value");
				// When nothing was found at all, falls back to the national entry's parentId and
				// province name, leaving both city strings empty.
				if(TextUtils.isEmpty(newProvinceIds)&&TextUtils.isEmpty(pnames2)&&TextUtils.isEmpty(cids)&&TextUtils.isEmpty(cnames)){
					CityInfo zg = RegionData.createNationalCity();
					newProvinceIds = String.valueOf(zg.parentId);
					pnames2 = zg.province;
				}
				//保存至本地
				share.saveProvinces(userInfo.id, newProvinceIds, pnames2);//省id
				share.saveCities(userInfo.id, cids, cnames);//城市id
				new SaveFilterTask(this)
					.execute((Integer)userInfo.id,userInfo.sessionid,cids,cnames,newProvinceIds,pnames2);
				return newProvinceIds;
			}catch(Exception ex){
				ex.printStackTrace();
			}
		}
		return provinceIds;
	}
	
	

	/** 获取我的关注城市名称 */
	public String getMyCityNames(UserInfoData userInfo) {
		return share.getCityNames(userInfo.id);
	}

	/** 获取我的关注城市ID */
	public String getMyCityIds(UserInfoData userInfo) {
		return share.getCityIds(userInfo.id);
	}

	/**
	 * Joins a map into two '#'-separated strings under "key" and "value", skipping entries whose
	 * key or value is empty. Keys and values stay aligned because both grow on the same entries.
	 * Example: {a=x, b=y} in that iteration order gives key "a#b" and value "x#y"; an empty map
	 * gives two empty strings.
	 */
	private HashMap<String, String> joinMapEntries(HashMap<String, String> maps) {
		HashMap<String, String> resultMaps = new HashMap<String, String>();
		String keys = "";
		String values = "";
		for(Map.Entry<String, String> m:maps.entrySet()){
			String key = m.getKey();
			String value = m.getValue();
			if(TextUtils.isEmpty(key)||TextUtils.isEmpty(value))
				continue ;
			if(!TextUtils.isEmpty(keys)){
				key = keys + "#" + key;
			}
			if(TextUtils.isEmpty(values)){
				keys = key;
				values = value ;
			}else{
				keys = key;
				values += "#" + value	;
			}
		}
		resultMaps.put("key", keys);
		resultMaps.put("value", values);
		return resultMaps;
	}

	public BadgeView getEditTextBadgeView(View view) {
		BadgeView badge = new BadgeView(this, view);
		badge.setBackgroundResource(R.drawable.edit_del_selector);
		badge.setBadgePosition(7);

		return badge;
	}

	public BadgeView getEditTextBadgeView(View view, int drawableId) {
		BadgeView badge = new BadgeView(this, view);
		badge.setBackgroundResource(drawableId);
		badge.setBadgePosition(2);
		return badge;
	}

	public void hideKeyboard() {
		// Does nothing when the window's soft-input state is SOFT_INPUT_STATE_HIDDEN or when no
		// view has focus.
		if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
				&& getCurrentFocus() != null)
			inputMethodManager.hideSoftInputFromWindow(getCurrentFocus()
					.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		int keyCode = 0;
		try {
			keyCode = event.getKeyCode();
			// Enter and D-pad center are consumed here, both press and release, after hiding the
			// keyboard, so neither focused views nor super ever see them; all other keys pass
			// through unchanged.
			switch (keyCode) {
			case KeyEvent.KEYCODE_DPAD_CENTER:
			case KeyEvent.KEYCODE_ENTER:
				hideKeyboard();
				return true;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs each time any screen comes to the front, before the resume is reported to the
		// analytics agent, which is paired with the onPause report above.
		HXSDKHelper.getInstance().getNotifier().reset();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	// Toast Info
	public void showToastInfo(String content) {
		showToastInfo(content, false);
	}

	public void showToastInfo(String content, boolean isLong) {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.toast, null, true);
		TextView text = (TextView) layout.findViewById(R.id.toast_txt);

		// content is parsed as HTML, so markup in it is rendered and characters such as '<' and
		// '&' are treated as markup.
		text.setText(Html.fromHtml(content));
		// One Toast is reused per activity, so a new message replaces the one on screen. Each call
		// sets its own duration.
		if (toast != null) {
			toast.setView(layout);
		} else {
			toast = new Toast(this);
			toast.setView(layout);
		}
		toast.setDuration(isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
		toast.show();
	}

	public void startNewActivity(Intent intent) {
		// Calls super directly to bypass the override below, so the intent starts without
		// FLAG_ACTIVITY_CLEAR_TOP.
		super.startActivity(intent);
	}

	@Override
	public void startActivity(Intent intent) {
		// Every startActivity call from a subclass gets FLAG_ACTIVITY_CLEAR_TOP, which closes the
		// activities above an existing instance of the target in the task; the caller's intent
		// object is changed in place.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		super.startActivity(intent);
	}

	public void openNetErrDialog() {
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setTitle(R.string.prompt).setMessage(R.string.dialog_net_error)
				.setPositiveButton(R.string.btn_ok_txt,
						new BaseNoOpClickListener(this));
		dialog.create().show();
	}

	public void openSDCardErrDialog() {
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setTitle(R.string.prompt).setMessage(R.string.dialog_sdcard_error)
				.setPositiveButton(R.string.btn_ok_txt,
						new BaseDialogClickListener(this));
		dialog.create().show();
	}

	public void showMessageBox(String title,String message) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setTitle(title).setMessage(message)
				.setPositiveButton(R.string.btn_ok_txt,
						new BaseDialogListener(this));
		dialog.create().show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = super.onKeyDown(keyCode, event);
		return result;
	}

	/** 打开加载窗口 */
	public void openLoadDialog(String msg) {
		try {
			// Any dialog already showing is dismissed first, so only one loading dialog is on
			// screen; any exception is logged and swallowed.
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}

			dialog = LoadingDialog.createDialog(this);
			dialog.setLoadingText(msg);
			dialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 刷新加载窗口内容 */
	public void setLoadDialogMsg(String msg) {
		try {
			// Updates the text in place when a dialog is showing and otherwise opens a new one, so
			// this call can also start the loading dialog.
			if (dialog != null && dialog.isShowing()) {
				dialog.setLoadingText(msg);
			} else {
				dialog = LoadingDialog.createDialog(this);
				dialog.setLoadingText(msg);
				dialog.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 关闭加载窗口 */
	public void closeLoadDialogMsg() {
		try {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 检查程序更新
	public void checkUpdate(Boolean isShowProgress) {
		// The flag is kept in a field rather than passed as a task param. The task reads it in
		// onPreExecute and again when handling the result, so a later call made before the task
		// ends changes what the earlier task shows.
		this.isShowProgress = isShowProgress;
		new UpdateCheckTask().execute();
	}

	/**
	 * Calls client.checkUpdate off the main thread and handles the result on it; execute() is
	 * called with no arguments, so params is always empty.
	 */
	class UpdateCheckTask extends AsyncTask<Boolean, Integer, ApiResult> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (isShowProgress) {
				openLoadDialog("检测更新...");
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected ApiResult doInBackground(Boolean... params) {
			ApiResult result = fetchUpdateInfo(params);
			return result;
		}

		@Override
		protected void onPostExecute(ApiResult result) {
			handleUpdateResult(result);
		}

		protected ApiResult fetchUpdateInfo(Boolean... params) {

			return client.checkUpdate(BaseActivity.this, isShowProgress);

		}

		protected void handleUpdateResult(ApiResult result) {
			// Closes the loading dialog whether or not one was opened; a null result is ignored
			// without any message.
			closeLoadDialogMsg();
			if (result != null) {
				if (result.head.code == 0) {
					VersionInfo ui = (VersionInfo) result.data;
					// flag 0 shows the server's text only for a check with progress shown; flags 1
					// and 2 save the new version and open the update dialog, 2 without a cancel
					// button; any other flag does nothing.
					if (ui.flag == 0) {// 不需要更新
						if (isShowProgress && !TextUtils.isEmpty(ui.text)) {
							showToastInfo(ui.text);
						}
					} else if (ui.flag == 1) {// 可升级
						share.saveVersion(ui.version);
						showUpdateDialog(ui.url, ui.text, isShowProgress, ui.flag);
					} else if (ui.flag == 2) {// 强制升级
						share.saveVersion(ui.version);
						showUpdateDialog(ui.url, ui.text, isShowProgress, ui.flag);
					}

				} else if (isShowProgress) {
					showToastInfo(result.head.text);
				}
			}
		}

	}

	public void showUpdateDialog(String urlStr, String message,
			boolean isShowToast, int type) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		// Type 2 gets only an OK button plus a key listener from BackKeyListener; every other type
		// also gets a cancel button.
		if (type == 2) {// 强制升级
			dialog.setTitle(R.string.update)
					.setMessage(message)
					.setOnKeyListener(new BackKeyListener(BaseActivity.this))
					.setPositiveButton(
							R.string.btn_ok_txt,
							new BaseActivityDownloadClickListener(this, urlStr));
		} else {
			dialog.setTitle(R.string.update)
					.setMessage(message)
					.setPositiveButton(R.string.btn_ok_txt,
							new BaseActivityDownloadListener(this, urlStr))
					.setNegativeButton(R.string.btn_cancel_txt,
							new BaseActivityNoOpListener(this));
		}

		dialog.create().show();
	}

	/** 检查车型库信息更新 */
	public void checkChexingUpdate(Boolean isShowProgress) {
		this.isShowUpdateChexingProgress = isShowProgress;
		new CarLibraryUpdateTask().execute();
	}

	class CarLibraryUpdateTask extends
			AsyncTask<Boolean, Integer, ApiResult> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (isShowUpdateChexingProgress) {
				openLoadDialog("车型库更新...");
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected ApiResult doInBackground(Boolean... params) {
			ApiResult result = fetchChexingLibrary(params);
			return result;
		}

		@Override
		protected void onPostExecute(ApiResult result) {
			handleChexingResult(result);
		}

		protected ApiResult fetchChexingLibrary(Boolean... params) {
			// 取三个本地库版本中最大的一个
			String bv1 = BrandManager.getInstance(BaseActivity.this).getLatestVersion();
			String bv2 = CarSeriesManager.getInstance(BaseActivity.this).getLatestVersion();
			String bv3 = CarModelManager.getInstance(BaseActivity.this).getLatestVersion();
			bv1 = bv1.compareTo(bv2) > 0 ? bv1 : bv2;
			bv1 = bv3.compareTo(bv1) > 0 ? bv3 : bv1;

			return client.getBrands(bv1,BaseActivity.this);
		}

		@SuppressWarnings({ "unchecked", "rawtypes" })
		protected void handleChexingResult(ApiResult result) {
			closeLoadDialogMsg();
			if (result != null) {
				if (result.head.code == 0) {
					// data is cast to a list of three lists: brands, series and models, in that
					// order, each saved to its own manager.
					List rm = (List) result.data;
					List bs = (List) rm.get(0);
					List ss = (List) rm.get(1);
					List ms = (List) rm.get(2);
					// The library counts as current only when all three lists are null, and that
					// toast appears only when progress is shown; the success toast appears either
					// way.
					if (bs == null && ss == null && ms == null) {
						if (isShowUpdateChexingProgress) {
							showToastInfo("您的车型库已是最新");
						}
					} else {
						BrandManager.getInstance(BaseActivity.this).saveAll(bs);
						CarSeriesManager.getInstance(BaseActivity.this).saveAll(ss);
						CarModelManager.getInstance(BaseActivity.this).saveAll(ms);
						showToastInfo("车型库更新成功");
					}
				} else if (isShowUpdateChexingProgress) {
					showToastInfo(result.head.text);
				}
			}
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Shows the badge while the trimmed text is non-empty and hides it otherwise; clicking the
	 * badge clears the field, and that change hides the badge again. With a null badge the watcher
	 * does nothing.
	 */
	public class BadgeTextWatcher implements TextWatcher {

		final EditText editText;
		BadgeView badgeView;

		public BadgeTextWatcher(EditText editText, BadgeView badgeView) {
			this.editText = editText;
			if (badgeView != null) {
				this.badgeView = badgeView;
				this.badgeView.setOnClickListener(new ClearOnClickListener(
						this.editText));
			}
		}

		class ClearOnClickListener implements View.OnClickListener {

			EditText editText;

			public ClearOnClickListener(EditText editText) {
				this.editText = editText;
			}

			@Override
			public void onClick(View v) {
				editText.setText("");
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			String text = editText.getText().toString().trim();
			if (badgeView != null) {
				// Focus is pulled back to the field on every text change.
				editText.requestFocus();
				if (!TextUtils.isEmpty(text)) {
					badgeView.show();
				} else {
					badgeView.hide();
				}
			}
		}

	}

	/**
	 * A paged list's new footer, after the old one is taken off: the empty notice (emptyText) when
	 * the list is empty with no page left, the "more" footer (its ll_more calls onMore) while pages
	 * are left, else none (null).
	 */
	View replaceListFooter(PullToRefreshListView listView, View oldFooter,
			boolean empty, boolean hasMore, int emptyText, View.OnClickListener onMore) {
		ListView list = listView.getRefreshableView();
		// The old footer is removed first; otherwise repeated calls would stack footers under the
		// list.
		if (oldFooter != null) {
			list.removeFooterView(oldFooter);
		}
		View footer = null;
		// Example: empty with no more pages gives the empty notice; empty with more pages gives
		// the more footer; items with no more pages gives null.
		if (!hasMore && empty) {
			footer = LayoutInflater.from(this).inflate(R.layout.listview_isnull, null);
			((TextView) footer.findViewById(R.id.txt_isnull)).setText(emptyText);
		} else if (hasMore) {
			footer = LayoutInflater.from(this).inflate(R.layout.listview_footer, null);
			footer.findViewById(R.id.ll_more).setOnClickListener(onMore);
		}
		if (footer != null) {
			// Added as not selectable, so tapping the footer row is not treated as an item click
			// and the more button acts only through its own listener. Callers keep the returned
			// view to pass back as oldFooter on the next call.
			list.addFooterView(footer, null, false);
		}
		return footer;
	}
}
