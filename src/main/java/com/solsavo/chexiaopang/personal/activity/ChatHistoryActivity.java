/*
 * Lists recent one-to-one chats for the logged-in chat user and lets them be opened or deleted. If
 * no chat user name is set, the screen finishes at once and does nothing more. Otherwise it
 * registers a receiver for five chat broadcast actions and runs LoadContactsTask. That task builds
 * the contact list off the UI thread from the SDK's conversations, stores it in contacts and wraps
 * it in a new adapter. Deleting one conversation or all of them removes both the SDK conversation
 * and the local message rows, then sends the chat-message broadcast.
 */
package com.solsavo.chexiaopang.personal.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.solsavo.chexiaopang.AccountSession;
import com.solsavo.chexiaopang.db.ChatDbHelper;
import com.solsavo.chexiaopang.db.ChatHelper;
import com.solsavo.chexiaopang.data.CarInfo;
import com.solsavo.chexiaopang.data.TalkUser;
import com.solsavo.chexiaopang.data.UserInfoData;
import com.solsavo.chexiaopang.personal.App;
import com.solsavo.chexiaopang.personal.R;
import com.solsavo.chexiaopang.personal.adapter.ChatHistoryAdapter;
import com.solsavo.chexiaopang.personal.service.FetchUserTask;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContact;
import com.easemob.chat.EMConversation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ChatHistoryActivity extends BaseActivity{
	ListView listView;
	UserInfoData userInfo;
	ChatHistoryAdapter adapter;	
	
	/**
	 * True from the load task's onPreExecute until it finishes or is cancelled.
	 */
	boolean isLoading = false;		// 是否正在加载数据？
	/**
	 * Stays false until the first loadContacts pass, so only that pass starts user fetches for
	 * unknown names.
	 */
	boolean contactsLoaded = false;
	List<EMContact> contacts = null;
	
	/**
	 * Passed to each new adapter.
	 */
	Handler handler = new Handler(new ChatHistoryMessageHandler(this));
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// When no one is logged in, the activity finishes without a layout or receivers. onDestroy
		// unregisters only if the receiver was registered.
		if (TextUtils.isEmpty(App.getInstance().getChatUserName())) {
			showToastInfo(getString(R.string.chat_not_login));
			finish();
		} else {
			userInfo = share.getUserInfo();
			setContentView(R.layout.chat_history);
			initViews();
			registerReceivers();
			new LoadContactsTask().execute(new String[0]);
		}
	}
	
	void initViews() {
		super.initTopBar();
		super.initErrorView();
		top_title.setVisibility(View.VISIBLE);
		top_btn_left.setVisibility(View.VISIBLE);
		
		top_right_title.setVisibility(View.VISIBLE);
		top_right_title.setText(R.string.clear);
		top_right_title.setOnClickListener(this);
		
		top_title.setText(R.string.contacts_top_new);
		
		listView = (ListView)findViewById(R.id.listview);
		
		listView.setOnCreateContextMenuListener(new ChatHistoryContextMenu(this));
		listView.setOnItemClickListener(new ChatHistoryItemClick(this));
		
	}
	
	void openChat(TalkUser user) {
		Intent chatIntent = new Intent(this, ChatActivity.class);
		chatIntent.putExtra("__extra_chat_user", user);
		// Request code 10033 is matched in onActivityResult, where RESULT_OK reloads the list.
		startActivityForResult(chatIntent, 10033);
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();    
		// The entry is looked up in the adapter by the long-pressed row's position.
		TalkUser uiqueTalkUser = (TalkUser) adapter.getItem(menuInfo.position);
		
		switch(item.getItemId()) {
			case R.id.menu_chat:
				// Entries whose type is -1 are not opened.
				if (uiqueTalkUser.getType() != -1) {
					openChat(uiqueTalkUser);
				}
				
				break;
				
			case R.id.menu_delete:
				// Both the SDK conversation and the local rows keyed by this name and the user's
				// own id are removed, then the row leaves the adapter.
				EMChatManager.getInstance().deleteConversation(uiqueTalkUser.getUsername());
				ChatDbHelper.getInstance(this).deleteMessages(uiqueTalkUser.getUsername(), userInfo.id);
				adapter.remove(uiqueTalkUser);
				
				// This is an action this screen's own receiver is also registered for.
				Intent intent = new Intent("chexiaopang.broadcast_command_chat_message");
				this.sendBroadcast(intent);
				
				break;
		}
		return super.onContextItemSelected(item);
	}
	
	@Override
	public void onClick(View view) {
		int id = view.getId();
		switch (id) {
			case R.id.top_right_title:
				showClearDialog();
				break;
		}
	}
	
	public void showClearDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.prompt).setMessage(R.string.clear_confirm)
		.setPositiveButton(R.string.btn_ok_txt, 
				new ChatHistoryDeleteClick(this))
        .setNegativeButton(R.string.btn_cancel_txt,
        		new ChatHistoryCancelClick(this));
		AlertDialog dialog = builder.create();
		dialog.show();
	}
	
	public void reloadList() {
		try {
			// The refresh is posted to the UI thread; any exception is only printed.
			runOnUiThread(new ChatHistoryRefreshRunnable(this));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Runs on the load task's background thread. A conversation is kept only if it has messages,
	 * is not the system account and is not a group. For example, with u1 holding 3 messages, u2
	 * holding 0 and a group holding 2, only u1 passes. A stored profile gives a full TalkUser;
	 * otherwise a name-only TalkUser is added.
	 */
	final List<EMContact> loadContacts() {
		List<EMContact> userList = new ArrayList<EMContact>();
		Map<String, EMConversation> convers = EMChatManager.getInstance().getAllConversations();
		Set<String> keySet = convers.keySet();
	    for(String string:keySet) {
	    	EMConversation conver = convers.get(string);
	    	if (conver.getAllMessages().size() !=0 && !conver.getUserName().equals(AccountSession.getInstance().systemAccount) && !conver.isGroup()) {
	    		UserInfoData user = ChatHelper.getInstance(this).getUser(App.getInstance().getUserId(conver.getUserName()));
	    		if (user != null) {
	    			userList.add(App.getInstance().toTalkUser(user));
	    		} else {
	    			userList.add(App.getInstance().createTalkUserByName(conver.getUserName()));
	    			if (!contactsLoaded) {
	    				// Only on the first pass: it asks for the missing user's data by numeric
	    				// id from getUserId.
	    				new FetchUserTask(this).execute(new Integer[]{Integer.valueOf(App.getInstance().getUserId(conver.getUserName()))});
	    			}
	    		}
	    	}
	    }
	    
	    contactsLoaded = true;

	    // 系统帐号有消息时加入列表
	    if (!App.getInstance().getChatUserName(userInfo.id).equals(AccountSession.getInstance().systemAccount)) {
	    	try {
				EMConversation systemConver = EMChatManager.getInstance().getConversation(AccountSession.getInstance().systemAccount);
				if (systemConver.getMsgCount() > 0) {
					EMContact systemContact = App.getInstance().getSystemContact();
					userList.add(systemContact);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
	    }
		
		sortContacts(userList);
		// Replaces the list that the delete-all task walks.
		contacts = userList;
		return userList;
	}
	
	private void sortContacts(List<EMContact> userList) {
		Collections.sort(userList, new ChatHistoryConversationComparator(this));
	}
	
	private void registerReceivers() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("chexiaopang.broadcast_command_chat_netconnection");
		filter.addAction("chexiaopang.broadcast_command_chat_contacts");
		filter.addAction("chexiaopang.broadcast_command_chat_message");
		filter.addAction("chexiaopang.broadcast_command_chat_group_destroy");
		filter.addAction("chexiaopang.broadcast_command_chat_group_userremoved");
		registerReceiver(receiver, filter);
		// Recorded so onDestroy unregisters only a receiver that was actually registered.
		receiverRegistered = true;
	}
	
	/**
	 * Field initializers run before onCreate, so the receiver exists by the time registerReceivers
	 * runs.
	 */
	private BroadcastReceiver receiver = new ChatHistoryBroadcastReceiver(this);
	private boolean receiverRegistered = false;

	@Override
	protected void onDestroy() {
		if (receiverRegistered) {
			unregisterReceiver(receiver);
			receiverRegistered = false;
		}
		super.onDestroy();
	};
	
	@SuppressWarnings("rawtypes")
	class LoadContactsTask extends AsyncTask{
		CarInfo helper;

		@Override
		protected Object doInBackground(Object... args) {
			return buildAdapter((String[]) args);
		}

		@Override
		protected void onPostExecute(Object result) {
			onAdapterReady((String) result);
		}
		@Override
		protected void onPreExecute() {
			isLoading = true;
			openLoadDialog("加载数据...");
			super.onPreExecute();
		}

		@Override
		protected void onCancelled() {
			isLoading = false;
			super.onCancelled();
		}
		
		protected String buildAdapter(String... params) {
			// The adapter is built off the UI thread but attached to the ListView only in
			// onAdapterReady.
			adapter = new ChatHistoryAdapter(ChatHistoryActivity.this, 1, loadContacts(), handler);
			return "";
		}
		
		protected void onAdapterReady(String result) {
			listView.setAdapter(adapter);
			closeLoadDialogMsg();
			isLoading = false;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK && requestCode == 10033) {
			reloadList();
		}
	}
	
	@SuppressWarnings("rawtypes")
	class DeleteAllConversationsTask extends AsyncTask{
		CarInfo helper;

		@Override
		protected Object doInBackground(Object... args) {
			return deleteAllConversations((String[]) args);
		}

		@Override
		protected void onPostExecute(Object result) {
			onDeleteDone((String) result);
		}
		@Override
		protected void onPreExecute() {
			openLoadDialog(getString(R.string.load_action));	
			super.onPreExecute();
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
		
		protected String deleteAllConversations(String... params) {
			// When no load has finished, contacts is null and nothing is deleted, but onDeleteDone
			// still closes the dialog and broadcasts.
			if (contacts != null && contacts.size() > 0) {
				for (EMContact contact : contacts) {
					EMChatManager.getInstance().deleteConversation(contact.getUsername());
					ChatDbHelper.getInstance(ChatHistoryActivity.this).deleteMessages(contact.getUsername(), userInfo.id);
				}
			}
			return "";
		}
		
		protected void onDeleteDone(String result) {
			closeLoadDialogMsg();
			Intent intent = new Intent("chexiaopang.broadcast_command_chat_message");
			sendBroadcast(intent);
		}
	}
}
