/*
 * Shows the chat contact list and sends the user on to chats, friend deletion or adding a friend.
 * loadContacts builds a single list out of several sources: local friends sorted by header, joined
 * groups, an optional service account row and two synthetic rows. onCreate hands that list to
 * ContactsAdapter. Context menu choices either start DeleteFriendTask or open ChatActivity with
 * the chosen TalkUser as an extra. Both AsyncTasks call refreshList on success, and a broadcast
 * receiver for five chat actions stays registered from onCreate until onDestroy.
 */
package com.solsavo.chexiaopang.personal.activity;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.solsavo.chexiaopang.AccountSession;
import com.solsavo.chexiaopang.data.ApiResult;
import com.solsavo.chexiaopang.data.ChatGroupData;
import com.solsavo.chexiaopang.data.TalkUser;
import com.solsavo.chexiaopang.data.UserInfoData;
import com.solsavo.chexiaopang.db.ChatGroupDao;
import com.solsavo.chexiaopang.db.ChatHelper;
import com.solsavo.chexiaopang.db.FriendManager;
import com.solsavo.chexiaopang.personal.App;
import com.solsavo.chexiaopang.personal.R;
import com.solsavo.chexiaopang.personal.adapter.ContactsAdapter;
import com.solsavo.chexiaopang.personal.widget.SideBar;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ChatMainActivity extends BaseActivity {
	UserInfoData userInfo;
	ContactsAdapter adapter;
	ListView listView;
	SideBar sideBar;
	View placeholderView;
	List<TalkUser> contacts;
	/**
	 * Set true for the span of loadContacts and put back to false on both the normal and the
	 * exception path.
	 */
	boolean loading = false;

	/**
	 * Passed to ContactsAdapter, and messages sent to it are handled by ChatMainMessageHandler
	 * bound to this activity.
	 */
	Handler handler = new Handler(new ChatMainMessageHandler(this));

	private BroadcastReceiver actionReceiver = new ChatMainBroadcastReceiver(
			this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		userInfo = share.getUserInfo();
		setContentView(R.layout.main_talk);
		// loadContacts must run before the adapter is built, because the adapter is constructed
		// with the contacts list it fills; initViews then attaches that adapter to the ListView.
		loadContacts();
		adapter = new ContactsAdapter(this, R.layout.contacts_item, contacts,
				handler);

		initViews();
		// The receiver registered here is unregistered in onDestroy; the two calls must stay
		// paired, since unregisterReceiver throws for a receiver that is not registered.
		registerActions();
	}

	void initViews() {
		super.initTopBar();
		super.initErrorView();
		top_title.setVisibility(View.VISIBLE);
		top_btn_right.setVisibility(View.VISIBLE);
		top_right_title.setVisibility(View.VISIBLE);
		top_title.setText(R.string.foot_talk);
		top_btn_right.setBackgroundResource(R.drawable.addfriend_selector);
		top_btn_right.setOnClickListener(this);

		listView = (ListView) findViewById(R.id.listview);
		listView.setAdapter(adapter);

		listView.setOnCreateContextMenuListener(new ChatMainContextMenu(this));

		listView.setOnItemClickListener(new ChatMainItemClick(this));

		sideBar = (SideBar) findViewById(R.id.sidrbar);
		sideBar.setListView(listView);
	}

	void openChat(TalkUser user) {
		Intent it = new Intent(this, ChatActivity.class);
		it.putExtra("__extra_chat_user", user);
		startActivity(it);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item
				.getMenuInfo();
		// menuInfo.position is the adapter index of the long-pressed row, which counts the
		// synthetic rows too.
		TalkUser talkUser = adapter.getTalkUser(menuInfo.position);
		switch (item.getItemId()) {
		case R.id.menu_delete:
			// The delete request runs off the UI thread; the one-element TalkUser array becomes
			// the varargs of doInBackground.
			new DeleteFriendTask().execute(new TalkUser[] { talkUser });
			break;
		case R.id.menu_chat:
			openChat(talkUser);
			break;
		default:
			break;
		}
		return super.onContextItemSelected(item);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_btn_right:
			Intent it = new Intent(this, AddFriendActivity.class);
			startActivity(it);
			break;
		default:
			break;
		}
	}

	/**
	 * Final order is: the new-contacts row, the service account row when shown, joined groups,
	 * friends sorted by header, then the refresh row last. An exception stops the build and leaves
	 * contacts as far as it got.
	 */
	void loadContacts() {
		try {
			loading = true;
			if (contacts != null) {
				contacts.clear();
			}
			// getFriends may return null; sorting is skipped for null or empty and a null list is
			// replaced by an empty one below.
			contacts = FriendManager.getInstance(this).getFriends(userInfo.id);
			if (contacts != null && contacts.size() > 0) {
				HeaderComparator headerComparator = new HeaderComparator();
				Collections.sort(contacts, headerComparator);
			}
			if (contacts == null) {
				contacts = new ArrayList<TalkUser>();
			}
			/**
			 * 添加群聊
			 */
			List<EMGroup> groups = EMGroupManager.getInstance().getAllGroups();
			// Only joined groups that ChatGroupDao returns data for are listed.
			ArrayList<String> groupIds = new ArrayList<String>();
			if (groups != null && groups.size() > 0) {
				for (EMGroup group : groups) {
					groupIds.add(group.getGroupId());
				}
				List<ChatGroupData> chatGroups = ChatGroupDao.getInstance(this)
						.getGroups(groupIds);
				if (chatGroups != null && chatGroups.size() > 0) {
					// Groups are inserted at index 0 walking backward, so they keep the order
					// getGroups returned: for A, B, C, C goes in first, then B before it, then A,
					// giving A, B, C ahead of the friends.
					for (int i = chatGroups.size() - 1; i >= 0; i--) {
						contacts.add(0, App.getInstance()
								.toTalkUser(chatGroups.get(i)));
					}
				}

			}
			/**
			 * 如果当前登录用户不是主程序账户，则需要显示主程序账户
			 */
			if (!App.getInstance().getChatUserName(userInfo.id).equals(
					AccountSession.getInstance().serviceUserName)) {
				// The service row goes in front of the groups, and only when the logged-in user's
				// chat name differs from the session's serviceUserName.
				contacts.add(0, App.getInstance().getServiceChatUser());
			}

			TalkUser newTalkUser = new TalkUser();
			newTalkUser.setNick(this.getString(R.string.contacts_top_new));
			newTalkUser.setType(1);
			newTalkUser.setLogoResuorce(R.drawable.talk_icon_new);
			// Added last at index 0 so it is always the first row; its type is 1.
			contacts.add(0, newTalkUser);
			int refreshIndex = 0;
			// contacts is never null here and holds at least the new row, so refreshIndex is
			// always the size and the refresh row (type -2) is appended last: 3 friends, 1 group,
			// the service row and the new row give size 6, so it goes to index 6.
			if (contacts != null && contacts.size() > 0) {
				refreshIndex = contacts.size();
			}
			TalkUser refreshTalkUser = new TalkUser();
			refreshTalkUser.setNick(this.getString(R.string.refresh));
			refreshTalkUser.setType(-2);

			refreshTalkUser.setLogoResuorce(R.drawable.talk_icon_new);
			contacts.add(refreshIndex, refreshTalkUser);
			loading = false;
		} catch (Exception e) {
			loading = false;
		}
	}

	public void refreshList() {
		try {
			// Posting through runOnUiThread lets task callbacks and other threads call this; any
			// exception is only printed.
			runOnUiThread(new ChatMainRefreshRunnable(this));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void registerActions() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("chexiaopang.broadcast_command_chat_netconnection");
		filter.addAction("chexiaopang.broadcast_command_chat_contacts");
		filter.addAction("chexiaopang.broadcast_command_chat_message");
		filter.addAction("chexiaopang.broadcast_command_chat_group_destroy");
		filter.addAction("chexiaopang.broadcast_command_chat_group_userremoved");
		// The receiver gets only broadcasts whose action is one of these five strings.
		registerReceiver(actionReceiver, filter);
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(actionReceiver);
		super.onDestroy();
	}

	/**
	 * 好友用户按 header 排序
	 */
	class HeaderComparator implements Comparator {
		/**
		 * Raw Comparator, so every item must be a TalkUser; headers are compared with
		 * String.compareTo, which orders by UTF-16 code units, so "B" sorts before "a". A null
		 * header throws, and that lands in the catch of loadContacts.
		 */
		public int compare(Object o1, Object o2) {

			return compareHeaders((TalkUser) o1, (TalkUser) o2);
		}

		public int compareHeaders(TalkUser item1, TalkUser item2) {
			return item1.getHeader().compareTo(item2.getHeader());
		}
	}

	class DeleteFriendTask extends AsyncTask {
		/**
		 * Set in doInBackground and read in onPostExecute; AsyncTask makes writes from the
		 * background step visible in onPostExecute.
		 */
		TalkUser friend;

		@Override
		protected Object doInBackground(Object... params) {
			return deleteFriend((TalkUser[]) params);
		}

		@Override
		protected void onPostExecute(Object result) {
			onDeleteFinished((ApiResult) result);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			openLoadDialog(getString(R.string.load_delete_friend));

		}

		protected ApiResult deleteFriend(TalkUser... params) {
			friend = params[0];
			// Sends the current user's id and session id with the friend's user id; the ApiResult
			// is handed on to onPostExecute.
			return client.cancelFlag(userInfo.id, friend.getUser().id,
					userInfo.sessionid, ChatMainActivity.this);
		}

		protected void onDeleteFinished(ApiResult result) {
			closeLoadDialogMsg();
			// A null result only closes the dialog. Code 0 with data true deletes the local friend
			// record and refreshes, code 0 with false shows the failure toast, and any other code
			// shows the server's head.text.
			if (result != null) {
				if (result.head.code == 0) {
					Boolean success = (Boolean) result.data;
					if (success) {
						/**
						 * 删除本地保存的好友
						 */
						FriendManager.getInstance(ChatMainActivity.this).deleteFriend(
								userInfo.id, friend.getUser().id);
						showToastInfo(getString(R.string.delete_friend_success));
						refreshList();
					} else {
						showToastInfo(getString(R.string.delete_friend_failure));
					}
				} else {
					showToastInfo(result.head.text);
				}
			}
		}
	}

	/**
	 * 刷新好友列表任务
	 */
	class RefreshContactsTask extends AsyncTask {
		TalkUser target;

		@Override
		protected Object doInBackground(Object... params) {
			return refreshFriends((TalkUser[]) params);
		}

		@Override
		protected void onPostExecute(Object result) {
			onRefreshFinished((ApiResult) result);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			openLoadDialog(getString(R.string.load_refresh_friend));

		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		/**
		 * Loads all chat SDK groups and conversations, then fetches the friend list; on code 0 the
		 * list is saved by ChatHelper and as this user's friends in FriendManager, all on the
		 * worker thread before onPostExecute runs.
		 */
		protected ApiResult refreshFriends(TalkUser... params) {

			EMGroupManager.getInstance().loadAllGroups();
			EMChatManager.getInstance().loadAllConversations();
			ApiResult result = client
					.getFriendList(userInfo.id, ChatMainActivity.this);
			if (result != null && result.head != null) {
				if (result.head.code == 0) {
					List receivers = (List) result.data;
					ChatHelper.getInstance(ChatMainActivity.this).saveUsers(
							receivers);
					FriendManager.getInstance(ChatMainActivity.this).saveFriends(
							userInfo.id, receivers);
				}

			}
			return result;
		}

		protected void onRefreshFinished(ApiResult result) {
			closeLoadDialogMsg();
			if (result != null) {
				// Only code 0 refreshes the list; other codes show head.text and a null result
				// shows nothing.
				if (result.head.code == 0) {
					refreshList();
				} else {
					showToastInfo(result.head.text);
				}
			}
		}
	}
}
