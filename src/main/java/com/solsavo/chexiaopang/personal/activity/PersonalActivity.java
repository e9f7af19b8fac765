/*
 * Shows one member's profile page: a list header with avatar, name, company, sex, city, level and
 * certification badges sits above a pull-to-refresh list of that member's cars, loaded page by
 * page. The member comes from the chat-user extra, and initHeader binds whatever profile it
 * carries; LoadUserTask then fetches a fresh copy and binds the header again. LoadListTask
 * requests car pages with the member id as the "mid" parameter, and handleListResult stores the
 * page counters, works out hasMore and passes the rows to showItems, which replaces or appends
 * them and adds or removes the load-more footer. The bottom bar offers chat and phone actions and
 * is hidden when the member is the logged-in user.
 */
package com.solsavo.chexiaopang.personal.activity;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.solsavo.chexiaopang.ActivityCallback;
import com.solsavo.chexiaopang.carbrand.RegionData;
import com.solsavo.chexiaopang.data.ApiResult;
import com.solsavo.chexiaopang.data.CarInfo;
import com.solsavo.chexiaopang.data.CarListResult;
import com.solsavo.chexiaopang.data.ChatGroupData;
import com.solsavo.chexiaopang.data.CityInfo;
import com.solsavo.chexiaopang.data.TalkUser;
import com.solsavo.chexiaopang.data.UserInfoData;
import com.solsavo.chexiaopang.db.ChatGroupDao;
import com.solsavo.chexiaopang.db.ChatHelper;
import com.solsavo.chexiaopang.db.FriendManager;
import com.solsavo.chexiaopang.personal.App;
import com.solsavo.chexiaopang.personal.R;
import com.solsavo.chexiaopang.personal.adapter.MarketCarListAdapter;
import com.solsavo.chexiaopang.personal.util.AppUtils;
import com.solsavo.chexiaopang.personal.util.ImageLoaderHelper;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PersonalActivity extends BaseActivity {

	PullToRefreshListView listView;
	View footerView;
	View headerView;
	MarketCarListAdapter adapter;

	ImageLoader imageLoader;
	DisplayImageOptions displayOptions;
	/**
	 * 聊天用户信息
	 */
	TalkUser talkUser;
	/**
	 * 登录用户信息
	 */
	UserInfoData myInfo;

	/**
	 * 展示用户信息
	 */
	UserInfoData userInfo;
	CityInfo cityInfo;

	/**
	 * 用户聊天组信息
	 */
	ChatGroupData chatGroup;

	LinearLayout talkLayout;
	LinearLayout telLayout;
	LinearLayout addFriendLayout;
	ImageView addFriendImage;
	TextView addFriendText;
	LinearLayout bottomLayout;

	// header
	TextView realNameText;
	TextView areaText;
	TextView levelText;
	TextView companyText;
	ImageView bgImage;
	ImageView logoImage;
	ImageView sexImage;
	ImageView personCertImage;// 用户认证
	ImageView companyCertImage;// 公司认证

	/**
	 * Page counters are copied from each successful list response; hasMore is true only when the
	 * response had a list and currentPage is below totalPages.
	 */
	int currentPage = 1;
	int totalPages = 1;
	boolean hasMore = false;
	/**
	 * Set by loadPage and cleared in handleListResult once any response, failed or not, comes
	 * back.
	 */
	boolean loading = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		myInfo = share.getUserInfo();

		talkUser = getIntent().getParcelableExtra(
				"__extra_chat_user");
		String groupid = getIntent().getStringExtra(
				"__extra_groupid");
		if (!TextUtils.isEmpty(groupid)) {
			chatGroup = ChatGroupDao.getInstance(this)
					.getGroup(groupid);
		}
		if (talkUser != null) {

			// When the chat user's name maps to the logged-in id, the locally stored profile
			// replaces the one carried in the extra, so the user's own page shows current data.
			if (App.getInstance().getUserId(talkUser.getUsername()) == myInfo.id) {
				talkUser.setUser(myInfo);
			}

			userInfo = talkUser.getUser();
			cityInfo = RegionData.findCityById(userInfo.cid);
			// The task starts before setContentView, but onPostExecute is delivered on the main
			// thread after onCreate returns, so bindUserInfo sees initialized views.
			new LoadUserTask().execute(userInfo.id);
		}

		setContentView(R.layout.personal_page);

		displayOptions = new DisplayImageOptions.Builder().showStubImage(R.drawable.user_logo)
				.showImageForEmptyUri(R.drawable.user_logo).showImageOnFail(R.drawable.user_logo).cacheInMemory().cacheOnDisc()
				.displayer(new RoundedBitmapDisplayer(5)).build();
		imageLoader = ImageLoaderHelper.getImageLoader(this);
		adapter = new MarketCarListAdapter(this, false);

		initViews();
		checkFriendship();
		loadPage(1);
	}

	void initViews() {
		super.initTopBar();
		top_btn_left.setVisibility(View.VISIBLE);
		top_title.setVisibility(View.VISIBLE);
		top_title.setText(R.string.personal_detail);
		if (chatGroup != null) {
			this.top_right_title.setVisibility(View.VISIBLE);
			this.top_right_title.setText(R.string.complain);
			this.top_right_title.setOnClickListener(this);
		}
		bottomLayout = (LinearLayout) this.findViewById(R.id.ll_bottom);

		talkLayout = (LinearLayout) this.findViewById(R.id.ll_foot_talk);
		telLayout = (LinearLayout) this.findViewById(R.id.ll_foot_tel);
		addFriendLayout = (LinearLayout) this.findViewById(R.id.ll_add_friend);
		addFriendLayout.setVisibility(View.GONE);

		talkLayout.setOnClickListener(this);
		telLayout.setOnClickListener(this);

		addFriendImage = (ImageView) this.findViewById(R.id.img_addfriend);
		addFriendText = (TextView) this.findViewById(R.id.txt_addfriend);

		listView = (PullToRefreshListView) this
				.findViewById(R.id.pull_refresh_list);

		// The header is added before setAdapter because older ListView versions reject
		// addHeaderView once an adapter is set.
		initHeader();

		listView.setAdapter(adapter);
		listView.setMode(com.handmark.pulltorefresh.library.PullToRefreshBase.Mode.PULL_FROM_START);
		listView.setOnRefreshListener(new PersonalRefreshListener(this));

		listView.setClickable(true);
		listView.setFocusable(true);

		listView.setOnItemClickListener(new PersonalItemClickListener(this));
	}

	/**
	 * Marks a load in progress and shows the pull-to-refresh spinner; requestPage starts the same
	 * task without touching loading or the spinner.
	 */
	void loadPage(int layer) {
		loading = true;
		listView.setRefreshing(true);
		new LoadListTask().execute(layer);
	}

	void requestPage(int layer) {
		new LoadListTask().execute(layer);
	}

	/**
	 * Page 1 replaces the adapter rows and any other page appends them. Example: page 1 of 3 sets
	 * hasMore, so the footer is shown; page 3 of 3 clears it, so the footer is removed.
	 */
	void showItems(List<CarInfo> list, int layer) {
		if (layer == 1) {
			adapter.setItems(list);
		} else {
			adapter.addAllItems(list);
		}
		ListView carListView = listView.getRefreshableView();
		if (hasMore == false) {
			if (footerView != null) {
				carListView.removeFooterView(footerView);
			}
			// Nulling the reference lets showFooter inflate and attach a fresh footer if later
			// pages appear again.
			footerView = null;
		} else {
			showFooter();
		}
	}

	void initHeader() {
		ListView carListView = listView.getRefreshableView();

		headerView = LayoutInflater.from(this).inflate(
				R.layout.personal_listview_header, null);
		bgImage = (ImageView) headerView.findViewById(R.id.bgimg);
		bgImage.setImageBitmap(AppUtils.readBitmap(this,
				R.drawable.me_bgimg));

		realNameText = (TextView) headerView.findViewById(R.id.txt_realname);
		companyText = (TextView) headerView.findViewById(R.id.txt_company);
		areaText = (TextView) headerView.findViewById(R.id.txt_area);
		sexImage = (ImageView) headerView.findViewById(R.id.img_sex);
		logoImage = (ImageView) headerView.findViewById(R.id.img_logo);
		logoImage.setOnClickListener(this);

		levelText = (TextView) headerView.findViewById(R.id.txt_level);
		personCertImage = (ImageView) headerView
				.findViewById(R.id.certification_person);
		companyCertImage = (ImageView) headerView
				.findViewById(R.id.certification_company);
		personCertImage.setOnClickListener(this);
		companyCertImage.setOnClickListener(this);
		
		bindUserInfo();
		carListView.addHeaderView(headerView);
	}

	/**
	 * Does nothing when no chat-user extra was given, because userInfo stays null; otherwise it
	 * runs at header creation and again after LoadUserTask refreshes the profile.
	 */
	void bindUserInfo() {
		if (userInfo != null) {
			if (userInfo.id == myInfo.id) {
				bottomLayout.setVisibility(View.GONE);
			} else {
				bottomLayout.setVisibility(View.VISIBLE);
			}
			imageLoader.displayImage(userInfo.pic, logoImage, displayOptions);
			realNameText.setText(userInfo.realname);

			if (TextUtils.isEmpty(userInfo.company)) {
				companyText.setVisibility(View.GONE);
			} else {
				companyText.setVisibility(View.VISIBLE);
				companyText.setText(userInfo.company);
			}

			// Sex -1 hides the icon, 0 shows the woman icon, and any other value shows the man
			// icon.
			if (userInfo.sex == -1) {
				sexImage.setVisibility(View.GONE);
			} else {
				sexImage.setVisibility(View.VISIBLE);
				sexImage.setImageResource(userInfo.sex == 0 ? R.drawable.woman
						: R.drawable.man);
			}

			if (cityInfo != null) {
				String area = getString(R.string.city) + "：";
				String city;
				// For a municipality only the area name follows the "city：" label; otherwise the
				// province is prefixed, e.g. province P and area A give the label followed by
				// "PA".
				if (RegionData.isMunicipality(cityInfo.parentId)) {
					city = cityInfo.areaName;
				} else {
					city = cityInfo.province + cityInfo.areaName;
				}
				String areaCode = area + city;
				areaText.setText(areaCode);

			}

			levelText.setText(String.format(
					getString(R.string.chexiaopang_level), userInfo.level));
			// Only the value 2 shows a certification badge; every other value hides it.
			if (userInfo.certification_person == 2) {
				personCertImage.setVisibility(View.VISIBLE);
			} else {
				personCertImage.setVisibility(View.GONE);
			}

			if (userInfo.certification_company == 2) {
				companyCertImage.setVisibility(View.VISIBLE);
			} else {
				companyCertImage.setVisibility(View.GONE);
			}
		}
	}

	/***
	 * 显示底部
	 */
	void showFooter() {
		ListView carListView = listView.getRefreshableView();
		// The null check makes this idempotent, so repeated pages never stack duplicate footers.
		if (footerView == null) {
			footerView = LayoutInflater.from(this).inflate(
					R.layout.listview_footer, null);
			footerView.findViewById(R.id.ll_more).setOnClickListener(
					new PersonalLoadMoreClickListener(this));
			TextView title = (TextView) footerView
					.findViewById(R.id.txt_list_footer_title);
			title.setText(R.string.loading_more);
			carListView.addFooterView(footerView);
		}
	}

	/**
	 * Queries the local friend store by the logged-in id and the shown member's id, so userInfo
	 * must already be set from the extra.
	 */
	void checkFriendship() {
		if (FriendManager.getInstance(this)
				.findFriend(myInfo.id, userInfo.id) != null) {
			updateFriendState(true);
		} else {
			updateFriendState(false);
		}

	}

	/**
	 * True disables the add-friend row and greys its text; false enables it and attaches this
	 * activity as its click listener.
	 */
	void updateFriendState(boolean bo) {
		if (bo) {
			addFriendLayout.setEnabled(false);
			addFriendImage.setImageResource(R.drawable.chat_icon_unaddfriend);
			addFriendText.setTextAppearance(this,
					R.style.disabled_txt);
		} else {
			addFriendLayout.setEnabled(true);
			addFriendLayout.setOnClickListener(this);
			addFriendImage.setImageResource(R.drawable.chat_icon_addfriend);
			addFriendText.setTextAppearance(this,
					R.style.carinfo_bottom_txt);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_foot_talk:
			// A true return from saveContact triggers the contacts broadcast; the chat screen then
			// opens with an automatic first message and the same chat user.
			if (ChatHelper.getInstance(this).saveContact(userInfo)) {
				Intent contact = new Intent(
						"chexiaopang.broadcast_command_chat_contacts");
				sendBroadcast(contact);
			}
			ChatHelper.getInstance(this).saveContact(userInfo);
			Intent intent = new Intent(this, ChatActivity.class);
			intent.putExtra("__extra_autosendmsg", getString(R.string.auto_send_chat));
			intent.putExtra("__extra_chat_user", talkUser);
			this.startActivity(intent);
			break;
		case R.id.ll_foot_tel:
			AppUtils.callPhone(this, userInfo.mobile, 0);
			break;
		case R.id.certification_person:
		case R.id.certification_company:
			Intent webIntent = new Intent(this, WebActivity.class);
			webIntent
					.putExtra("__extra_web_url",
							"http://m.autotrade.example/verification/verification.html");
			startActivity(webIntent);
			break;
		// The complaint screen receives the chat group converted to a talk user plus the shown
		// member; this button is only made visible when a group id resolved to a group.
		case R.id.top_right_title:
			Intent tousuIntent = new Intent(this, TousuActivity.class);
			tousuIntent.putExtra("__extra_group", App.getInstance().toTalkUser(
					chatGroup));
			tousuIntent.putExtra("__extra_user", talkUser);
			startActivity(tousuIntent);
			break;
		case R.id.img_logo:
			// Opens the avatar as a one-image pager at position 0, using the default logo as the
			// fallback image.
			Intent imagePagerIntent = new Intent(this, ImagePagerActivity.class);
			imagePagerIntent.putExtra("__extra_images",
					new String[] { userInfo.pic });
			imagePagerIntent.putExtra("__extra_image_position", 0);
			imagePagerIntent.putExtra("__extra_image_default",
					R.drawable.user_logo);
			startActivity(imagePagerIntent);
			break;
		case R.id.ll_add_friend:
			new AddFriendTask().execute();

			break;
		}
	}

	/**
	 * Builds a single-entry parameter list, e.g. member id 42 gives [{"mid":"42"}], which
	 * fetchPage sends with the member car list action.
	 */
	List<Map<String, String>> buildRequestParams() {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		Map<String, String> param = new HashMap<String, String>();
		param.put("mid", String.valueOf(userInfo.id));
		list.add(param);
		return list;
	}

	/**
	 * Shows a loading dialog, calls the add-friend API off the main thread, then closes the dialog
	 * and reports the outcome.
	 */
	class AddFriendTask extends AsyncTask<String, Void, ApiResult> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			openLoadDialog(getString(R.string.load_add_friend));
		}

		@Override
		protected ApiResult doInBackground(String... params) {
			return addFriend(params);
		}

		@Override
		protected void onPostExecute(ApiResult result) {
			handleAddResult(result);
		}

		protected ApiResult addFriend(String... params) {
			return client.addFriend(myInfo.id, userInfo.id,
					myInfo.sessionid, PersonalActivity.this);
		}

		/**
		 * Code 0 with true data shows success and switches the row to its added state; code 0 with
		 * false data shows the failure toast; any other code shows the server text; a null result
		 * only closes the dialog.
		 */
		protected void handleAddResult(ApiResult result) {
			closeLoadDialogMsg();
			if (result != null) {
				if (result.head.code == 0) {
					// The payload is cast and unboxed to a Boolean, so a code-0 response must
					// carry a Boolean in data.
					boolean addSuc = (Boolean) result.data;
					if (addSuc) {
						showToastInfo(getString(R.string.add_friend_success));
						updateFriendState(true);
					} else {
						showToastInfo(getString(R.string.add_friend_failure));
					}
				} else {
					showToastInfo(result.head.text);
				}
			}
		}

	}

	/**
	 * params[0] is the member id; on code 0 the fetched profile replaces both talkUser's user and
	 * userInfo, the city is looked up again and the header is rebound, while failures keep the
	 * profile from the extra.
	 */
	class LoadUserTask extends
			AsyncTask<Integer, Void, ApiResult> {

		@Override
		protected ApiResult doInBackground(Integer... params) {
			return fetchUser(params);
		}

		@Override
		protected void onPostExecute(ApiResult result) {
			handleUserResult(result);
		}

		protected ApiResult fetchUser(Integer... params) {
			return client.getUserById(params[0], PersonalActivity.this);
		}

		protected void handleUserResult(ApiResult result) {
			if (result != null) {
				if (result.head.code == 0) {
					UserInfoData userData = ((UserInfoData) result.data);
					talkUser.setUser(userData);
					userInfo = userData;
					cityInfo = RegionData.findCityById(userInfo.cid);
					bindUserInfo();
				}
			}
		}

	}

	class LoadListTask extends AsyncTask<Integer, Void, CarListResult> {

		@Override
		protected void onPreExecute() {
			openLoadDialog("加载数据...");
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(CarListResult result) {
			handleListResult(result);
		}

		@Override
		protected CarListResult doInBackground(Integer... params) {
			return fetchPage(params);
		}

		/**
		 * layer[0] is the page number sent to the member car list action.
		 */
		protected CarListResult fetchPage(Integer... layer) {
			return client.getCarList(ActivityCallback.ApiAction.MEMBER_CAR_LIST,
					layer[0], buildRequestParams(), PersonalActivity.this);
		}

		/**
		 * The footer text is reset and its progress view hidden first, and the loading flag,
		 * refresh spinner and dialog are cleared before the result is checked, so a failed or null
		 * response still ends the loading state.
		 */
		protected void handleListResult(CarListResult result) {
			if (footerView != null) {
				TextView footerTitle = (TextView) footerView
						.findViewById(R.id.txt_list_footer_title);
				// 更新footer的显示信息
				footerTitle.setText(R.string.loading_more);
				footerView.findViewById(R.id.progress_more).setVisibility(
						View.GONE);
			}
			loading = false;
			listView.onRefreshComplete();
			closeLoadDialogMsg();
			if (result != null) {
				if (result.head.code == 0) {
					currentPage = result.currPage;
					totalPages = result.totalPage;
					List<CarInfo> list = result.list;
					// Example: currPage 2 with totalPage 3 sets hasMore; currPage 3 with totalPage
					// 3, or a null list, clears it.
					if (list != null && currentPage < totalPages) {
						hasMore = true;
					} else {
						hasMore = false;
					}

					// The server's currPage, not the requested page, decides whether rows replace
					// or append.
					showItems(list, result.currPage);
				} else {
					showToastInfo(result.head.text);
				}
			}

		}
	}

}
