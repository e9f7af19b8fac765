/*
 * Lets the logged-in user search for other users and add them as friends. onCreate reads the
 * current user from share, builds a FriendSearchAdapter over that user's existing friends and the
 * activity's handler, and initViews binds the search box, result list and two entry rows.
 * SearchFriendTask and AddFriendTask make the client calls off the main thread; each opens a load
 * dialog in onPreExecute and closes it when the result arrives. Search results go to showResults,
 * and a successful add reloads the friend list into the adapter through refreshFriends. Both tasks
 * read currentUser, so onCreate must have set it before either runs.
 */
package com.solsavo.chexiaopang.personal.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.solsavo.chexiaopang.data.ApiResult;
import com.solsavo.chexiaopang.data.UserInfoData;
import com.solsavo.chexiaopang.db.FriendManager;
import com.solsavo.chexiaopang.personal.R;
import com.solsavo.chexiaopang.personal.adapter.FriendSearchAdapter;
import com.solsavo.chexiaopang.personal.widget.BadgeView;

import java.util.List;

public class AddFriendActivity extends BaseActivity {
	EditText searchInput;
	ListView resultList;

	LinearLayout emptyView;
	LinearLayout addressListEntry;
	LinearLayout groupListEntry;

	FriendSearchAdapter adapter;

	UserInfoData currentUser;

	// UI处理
	Handler handler = new Handler(new AddFriendCallback(this));

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must come before the adapter is built, because its id selects whose friends
		// FriendManager returns.
		currentUser = share.getUserInfo();
		// The adapter exists before setContentView so that initViews can attach it to the list.
		adapter = new FriendSearchAdapter(this, FriendManager.getInstance(this).getFriends(currentUser.id), handler);

		setContentView(R.layout.add_friend);
		initViews();
	}

	void initViews() {
		super.initTopBar();
		top_btn_left.setVisibility(View.VISIBLE);
		top_right_title.setVisibility(View.VISIBLE);
		top_title.setVisibility(View.VISIBLE);
		top_title.setText(R.string.add_friend);

		// 搜索输入框
		searchInput = (EditText) findViewById(R.id.search);
		// 添加文本监听
		searchInput.addTextChangedListener(new SearchTextWatcher(searchInput, getEditTextBadgeView(searchInput)));
		// 添加输入动作监听
		searchInput.setOnEditorActionListener(new AddFriendEditorActionListener(this));
		// 清除焦点
		searchInput.clearFocus();

		resultList = (ListView) findViewById(R.id.listview);
		resultList.setAdapter(adapter);

		emptyView = (LinearLayout) findViewById(R.id.ll_none);

		// 搜索功能跳转区
		addressListEntry = (LinearLayout) findViewById(R.id.ll_addresslist);
		// Both entry rows send clicks to onClick below, which switches on the view id.
		addressListEntry.setOnClickListener(this);
		addressListEntry.setFocusable(true);

		groupListEntry = (LinearLayout) findViewById(R.id.ll_grouplist);
		groupListEntry.setOnClickListener(this);
		groupListEntry.setFocusable(true);
	}

	/**
	 * Shows the clear badge while the trimmed text is non-empty; when it becomes empty it hides
	 * the badge and empties the adapter's users.
	 */
	public class SearchTextWatcher implements TextWatcher {
		final EditText input;
		BadgeView badge;

		public SearchTextWatcher(EditText input, BadgeView badge) {
			this.input = input;

			if (badge != null) {
				this.badge = badge;

				// 设置点击清空动作监听
				this.badge.setOnClickListener(new ClearTextClickListener(input));
			}
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Reads the whole field rather than s and trims it, so input of only spaces, e.g. "
			// ", counts as empty and clears the results.
			String text = input.getText().toString().trim();
			if (badge != null) {
				// 添加焦点
				input.requestFocus();

				if (!TextUtils.isEmpty(text)) {
					badge.show();
				} else {
					adapter.clearUsers();
					badge.hide();
				}
			}

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}

		class ClearTextClickListener implements View.OnClickListener {
			EditText input;

			/**
			 * Clearing the field with setText("") fires onTextChanged again, which then hides the
			 * badge and clears the results.
			 */
			public ClearTextClickListener(EditText input) {
				this.input = input;
			}

			@Override
			public void onClick(View v) {
				input.setText("");
			}
		}
	}

	/**
	 * doInBackground casts the varargs array to String[], so the task works only when execute
	 * receives a real String[], e.g. new String[] { query }; a plain string argument would arrive
	 * in an Object[] and fail the cast.
	 */
	class SearchFriendTask extends AsyncTask<Object, Integer, Object> {

		@Override
		protected Object doInBackground(Object... params) {
			return searchFriend((String[]) params);
		}

		@Override
		protected void onPostExecute(Object result) {
			handleSearchResult((ApiResult) result);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			openLoadDialog(getString(R.string.load_search_friend));
		}

		protected ApiResult searchFriend(String... param) {
			ApiResult result = client.getUserList(currentUser.id, param[0], AddFriendActivity.this);
			return result;
		}

		protected void handleSearchResult(ApiResult result) {
			closeLoadDialogMsg();

			// A null result only closes the dialog; code 0 carries a List<UserInfoData> in data,
			// and any other code shows head.text as a toast.
			if (result != null) {
				if (result.head.code == 0) {
					@SuppressWarnings("unchecked")
					List<UserInfoData> results = (List<UserInfoData>) result.data;
					showResults(results);
				} else {
					showToastInfo(result.head.text);
				}
			}
		}
	}

	/**
	 * Like the search task, it must be executed with a real UserInfoData[] because of the cast;
	 * user keeps the chosen target for the background call.
	 */
	class AddFriendTask extends AsyncTask<Object, Integer, Object> {
		UserInfoData user;

		@Override
		protected Object doInBackground(Object... params) {
			return addFriend((UserInfoData[]) params);
		}

		@Override
		protected void onPostExecute(Object result) {
			handleAddResult((ApiResult) result);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			openLoadDialog(getString(R.string.load_add_friend));
		}

		protected ApiResult addFriend(UserInfoData... param) {
			user = param[0];
			// Sends the current user's id and sessionid together with the target user's id.
			ApiResult result = client.addFriend(currentUser.id, user.id, currentUser.sessionid, AddFriendActivity.this);
			return result;
		}

		protected void handleAddResult(ApiResult result) {
			closeLoadDialogMsg();

			if (result != null) {
				if (result.head.code == 0) {
					// data is unboxed as a Boolean, so code 0 must come with a non-null Boolean;
					// true re-reads the friend list so the adapter sees the new friend.
					boolean isSuccess = (Boolean) result.data;
					if (isSuccess) {
						showToastInfo(getString(R.string.add_friend_success));

						refreshFriends();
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
	 * A non-empty list shows the list, hides the empty view and passes the users to addUsers; a
	 * null or empty list shows the empty view instead and leaves the adapter's contents as they
	 * are.
	 */
	void showResults(List<UserInfoData> results) {
		if (results != null && results.size() > 0) {
			resultList.setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.GONE);

			adapter.addUsers(results);
		} else {
			resultList.setVisibility(View.GONE);
			emptyView.setVisibility(View.VISIBLE);
		}
	}

	void finishWithResult() {
		// 返回数据
		Intent data = new Intent();

		// Sets RESULT_OK with an empty Intent; the activity itself stays open.
		setResult(RESULT_OK, data);
	}

	void refreshFriends() {
		adapter.setFriends(FriendManager.getInstance(this).getFriends(currentUser.id));
	}

	@Override
	public void onClick(View v) {
		// Only the two entry rows are handled; clicks on other views are ignored.
		switch (v.getId()) {
		case R.id.ll_addresslist:
			Intent addrListIntent = new Intent(this, AddressListActivity.class);
			startActivity(addrListIntent);
			break;
		case R.id.ll_grouplist:
			Intent groupListIntent = new Intent(this, GroupListActivity.class);
			startActivity(groupListIntent);
			break;

		}
	}
}
