/*
 * Reads the phone's contacts, keeps those whose cleaned number passes AppUtils.isMobile, asks the
 * server which numbers belong to users, and shows them sorted by a letter header with a SideBar
 * index. onCreate builds the views and starts LoadContactsTask, whose background step fills the
 * shared contacts list through readContacts, merges the server's user records into matching
 * entries and sorts the list; onPostExecute then calls showContacts. AddContactFriendTask and
 * onActivityResult each change the state of one matching entry and redraw. contacts is filled on a
 * background thread and read on the UI thread, so it is complete only after LoadContactsTask's
 * background step returns.
 */
package com.solsavo.chexiaopang.personal.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.solsavo.chexiaopang.data.ApiResult;
import com.solsavo.chexiaopang.data.TalkUser;
import com.solsavo.chexiaopang.data.UserInfoData;
import com.solsavo.chexiaopang.personal.App;
import com.solsavo.chexiaopang.personal.R;
import com.solsavo.chexiaopang.personal.adapter.ContactListAdapter;
import com.solsavo.chexiaopang.personal.util.AppUtils;
import com.solsavo.chexiaopang.personal.widget.SideBar;
import com.easemob.util.HanziToPinyin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AddressListActivity extends BaseActivity {
	/**
	 * Column order sets the indices readContacts uses: 0 is the name and 1 the number; PHOTO_ID
	 * and CONTACT_ID are requested but not read there.
	 */
	private static final String[] CONTACT_PROJECTION = new String[] { ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER,
			ContactsContract.CommonDataKinds.Phone.PHOTO_ID, ContactsContract.CommonDataKinds.Phone.CONTACT_ID };

	// 未发送好友申请
	private static final int STATE_NONE = 0;
	// 已发送好友申请
	private static final int STATE_ONE = 1;

	ListView listView;
	SideBar sideBar; // 索引条

	/**
	 * The one list shared by both tasks, the adapter and onActivityResult; entries are updated in
	 * place by index.
	 */
	List<TalkUser> contacts;

	ContactListAdapter contactAdapter;
	UserInfoData currentUser;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		currentUser = share.getUserInfo();

		setContentView(R.layout.address_list);
		initViews();

		// Passes a real String[] so the cast in doInBackground succeeds.
		new LoadContactsTask().execute(new String[0]);
	}

	void initViews() {
		super.initTopBar();
		this.top_btn_left.setVisibility(View.VISIBLE);

		this.top_title.setVisibility(View.VISIBLE);
		top_title.setText("手机通讯录");

		listView = (ListView) findViewById(R.id.listview);
		listView.setOnItemClickListener(new ContactItemClickListener(this));

		sideBar = (SideBar) findViewById(R.id.sidrbar);
		// The SideBar scrolls the same ListView that shows the contacts.
		sideBar.setListView(listView);
	}

	/**
	 * Each phone row of the provider becomes at most one entry, so a contact with two mobile
	 * numbers yields two entries. It runs on the background thread from loadContacts.
	 */
	List<TalkUser> readContacts() {
		List<TalkUser> users = new ArrayList<TalkUser>();

		Cursor cursor = this.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, CONTACT_PROJECTION, null, null, null);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				String name = cursor.getString(0);
				String number = cursor.getString(1);

				// An empty name becomes the text "null"; the second check catches names that
				// become empty only after trimming, such as "  ".
				if (TextUtils.isEmpty(name)) {
					name = "null";
				} else {
					name = name.trim();
				}

				if (TextUtils.isEmpty(name)) {
					name = "null";
				}

				if (number == null) {
					number = "";
				}

				// Removes dashes, spaces and every "+86", so "+86 138-0000-0000" becomes
				// "13800000000" before the isMobile check.
				if (TextUtils.isEmpty(number) == false) {
					// 清除空格、+86等
					number = number.replace("-", "").replace(" ", "").replace("+86", "");
				}

				if (AppUtils.isMobile(number)) {
					UserInfoData user = new UserInfoData();
					// id 0 and state -1 remain only on entries that loadContacts does not match to
					// a server record by mobile number.
					user.id = 0;
					user.state = -1;
					user.realname = name;
					user.mobile = number;

					// 转换成聚合
					TalkUser talkUser = App.getInstance().toTalkUser(user);

					// The header is the uppercased first letter of the pinyin of the name's first
					// character; a first letter outside a–z gives an empty header, and a name
					// starting with a digit, or any exception during the lookup, gives "#".
					if (!TextUtils.isEmpty(name) && !Character.isDigit(name.charAt(0))) {
						try {
							talkUser.setHeader(HanziToPinyin.getInstance().get(name.substring(0, 1)).get(0).target.substring(0, 1).toUpperCase());
							char header = talkUser.getHeader().toLowerCase().charAt(0);
							if (header < 'a' || header > 'z') {
								talkUser.setHeader("");
							}
						} catch (Exception e) {
							e.printStackTrace();
							talkUser.setHeader("#");
						}
					} else {
						talkUser.setHeader("#");
					}

					users.add(talkUser);
				}
			}
			cursor.close();
		}

		return users;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Only top_right_title is handled here; it opens AddFriendActivity.
		case R.id.top_right_title:
			Intent addIntent = new Intent(this, AddFriendActivity.class);
			startActivity(addIntent);
			break;

		}
	}

	/**
	 * Must be executed with a String[] because of the cast in doInBackground; the params are not
	 * read.
	 */
	class LoadContactsTask extends AsyncTask<Object, Integer, Object> {

		@Override
		protected Object doInBackground(Object... params) {
			return loadContacts((String[]) params);
		}

		@Override
		protected void onPostExecute(Object result) {
			handleLoadResult((ApiResult) result);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			openLoadDialog(getString(R.string.load_addresslist));
		}

		@SuppressWarnings("unchecked")
		protected ApiResult loadContacts(String... param) {
			ApiResult result = null;

			contacts = readContacts();

			if (contacts != null && contacts.size() > 0) {
				// mobiles is parallel to contacts by index; a slot stays null when an entry has no
				// user.
				String[] mobiles = new String[contacts.size()];
				for (int i = 0; i < contacts.size(); i++) {
					TalkUser talkUser = contacts.get(i);
					UserInfoData user = talkUser.getUser();

					if (user != null) {
						mobiles[i] = user.mobile;
					}
				}

				// 加载状态
				result = client.getUsersByIds(currentUser.id, mobiles, AddressListActivity.this);

				// On success, the first server record with the same mobile replaces the entry's
				// user, but keeps the name from the device contact as realname.
				if (result != null && result.head != null && result.head.code == 0) {
					List<UserInfoData> states = (List<UserInfoData>) result.data;

					if (states != null && states.size() > 0) {
						for (int i = 0; i < contacts.size(); i++) {
							UserInfoData user = contacts.get(i).getUser();

							if (user != null) {
								for (UserInfoData user2 : states) {
									if (user2.mobile.equals(user.mobile)) {
										TalkUser talkUser = contacts.get(i);
										user2.realname = talkUser.getUser().realname;

										talkUser.setUser(user2);
										contacts.set(i, talkUser);
										break;
									}
								}
							}
						}
					}

					// Runs only on success and orders by header alone. Because String.compareTo
					// compares characters, empty headers come first, then "#", then A–Z;
					// Collections.sort is stable, so entries with the same header keep the
					// provider's order.
					ContactNameComparator cmp = new ContactNameComparator();
					Collections.sort(contacts, cmp);
				}
			}

			// Null when no mobile contacts were found, so handleLoadResult then only closes the
			// dialog.
			return result;
		}

		protected void handleLoadResult(ApiResult result) {
			closeLoadDialogMsg();

			if (result != null) {
				if (result.head.code == 0) {
					showContacts();
				} else {
					showToastInfo(result.head.text);
				}
			}
		}
	}

	/**
	 * Must be executed with a real TalkUser[]; contact is the tapped entry, and the server call
	 * sends its user's id.
	 */
	class AddContactFriendTask extends AsyncTask<Object, Integer, Object> {
		UserInfoData user;
		TalkUser contact;

		@Override
		protected Object doInBackground(Object... params) {
			return addContact((TalkUser[]) params);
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

		protected ApiResult addContact(TalkUser... param) {
			contact = param[0];
			user = contact.getUser();

			ApiResult result = client.addFriend(currentUser.id, user.id, currentUser.sessionid, AddressListActivity.this);

			// On success, the background step sets state 1 (the value of STATE_ONE) on the first
			// entry with the same id, realname and mobile, before onPostExecute redraws the list.
			if (result != null && result.head != null && result.head.code == 0) {
				boolean isSuccess = (Boolean) result.data;
				if (isSuccess) {
					for (int i = 0; i < contacts.size(); i++) {
						TalkUser t = contacts.get(i);

						if (contact.getUser().id == t.getUser().id && contact.getUser().realname.equals(t.getUser().realname) && contact.getUser().mobile.equals(t.getUser().mobile)) {
							UserInfoData u = t.getUser();
							u.state = 1;

							t.setUser(u);

							contacts.set(i, t);
							break;
						}
					}
				}
			}

			return result;
		}

		protected void handleAddResult(ApiResult result) {
			closeLoadDialogMsg();

			if (result != null) {
				if (result.head.code == 0) {
					// As in the background step, data must be a non-null Boolean when the code is
					// 0.
					boolean isSuccess = (Boolean) result.data;
					if (isSuccess) {
						showContacts();

						showToastInfo(getString(R.string.add_friend_success));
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
	 * Each call builds a new ContactListAdapter over contacts; a null or empty list leaves the
	 * ListView's current adapter in place.
	 */
	void showContacts() {
		if (contacts != null && contacts.size() > 0) {
			contactAdapter = new ContactListAdapter(this, R.layout.addresslist_item, contacts);
			listView.setAdapter(contactAdapter);
		}
	}

	/**
	 * Only the header string decides the order; names inside a header group are not compared.
	 */
	class ContactNameComparator implements Comparator<Object> {
		@Override
		public int compare(Object o1, Object o2) {
			TalkUser first = (TalkUser) o1;
			TalkUser second = (TalkUser) o2;

			int ret = this.compareByHeader(first, second);
			return ret;
		}

		public int compareByHeader(TalkUser first, TalkUser second) {
			return first.getHeader().compareTo(second.getHeader());
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// For request code 10027, the TalkUser returned under "__extra_user" is matched against
		// contacts by id, realname and mobile; the first match gets state 2 and the list is
		// rebuilt.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 10027:
				TalkUser resultUser = (TalkUser) data.getParcelableExtra("__extra_user");
				for (int i = 0; i < contacts.size(); i++) {
					TalkUser talkUser = contacts.get(i);
					if (resultUser.getUser().id == talkUser.getUser().id && resultUser.getUser().realname.equals(talkUser.getUser().realname)
							&& resultUser.getUser().mobile.equals(talkUser.getUser().mobile)) {
						UserInfoData userInfoData = talkUser.getUser();
						userInfoData.state = 2;
						talkUser.setUser(userInfoData);
						contacts.set(i, talkUser);
						break;
					}
				}

				showContacts();
				break;
			}
		}
	}
}
