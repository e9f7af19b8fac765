package com.solsavo.chexiaopang.personal.activity;

import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.EMConnectionListener;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.applib.controller.HXSDKHelper;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactListener;
import com.easemob.chat.EMContactManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.GroupReomveListener;
import com.solsavo.chexiaopang.AccountSession;
import com.solsavo.chexiaopang.ActivityCallback;
import com.solsavo.chexiaopang.api.ApiClient;
import com.solsavo.chexiaopang.carbrand.AppPrefs;
import com.solsavo.chexiaopang.data.ChatGroupData;
import com.solsavo.chexiaopang.data.PushMessage;
import com.solsavo.chexiaopang.data.UserInfoData;
import com.solsavo.chexiaopang.db.ChatGroupDao;
import com.solsavo.chexiaopang.db.ChatHelper;
import com.solsavo.chexiaopang.personal.App;
import com.solsavo.chexiaopang.personal.R;
import com.solsavo.chexiaopang.personal.util.AppUtils;

import java.util.List;

/**
 * 主界面：车源 / 工具 / 我的 三个标签页，底部中间“卖车”打开发布页。
 * 同时负责聊天的全局事件：网络状态、新好友、群解散/被踢、新消息的未读数与禁言检查。
 */
public class MainActivity extends TabActivity implements ActivityCallback, EMEventListener {

	TabHost tabHost;

	RadioGroup tabGroup;
	RadioButton carListRadio;
	RadioButton toolsRadio;
	RadioButton meRadio;
	TextView carListText;
	TextView toolsText;
	TextView meText;

	/** 按一次返回键后为 true，2 秒内再按退出（UnreadCountHandler 840 清除） */
	boolean exitPending = false;

	AppPrefs userInfoHelper;
	UserInfoData userInfo;
	ApiClient chatManager;

	AlertDialog.Builder conflictDialogBuilder;

	Handler handler = new UnreadCountHandler(this);

	ConnectionListener connectionListener;
	ContactListener contactListener;
	GroupListener groupListener;
	MainChatBroadcastReceiver chatReceiver;
	BroadcastReceiver commandReceiver = new CommandReceiver();

	private Toast toast;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (TextUtils.isEmpty(AccountSession.getInstance().serviceUserName)) {
			AccountSession.getInstance().load(this);
		}
		setContentView(R.layout.main_tab);

		userInfoHelper = new AppPrefs(this);
		userInfo = userInfoHelper.getUserInfo();
		chatManager = new ApiClient();

		initTabs();
		initChat();

		IntentFilter commandFilter = new IntentFilter();
		commandFilter.addAction("chexiaopang.broadcast_command_logout");
		commandFilter.addAction("chexiaopang.goto_market");
		registerReceiver(commandReceiver, commandFilter);

		// 从通知进入（群解散、被踢出群）时打开聊天记录
		if (getIntent().getBooleanExtra("__extra_chat", false)) {
			startActivity(new Intent(this, ChatHistoryActivity.class));
		}
	}

	/** 初始化标签页与底部栏 */
	@SuppressWarnings("deprecation")
	void initTabs() {
		tabHost = getTabHost();
		tabHost.addTab(tabHost.newTabSpec("__tab__carlist").setIndicator("__tab__carlist")
				.setContent(new Intent(this, CarListActivity.class)));
		tabHost.addTab(tabHost.newTabSpec("__tab__tools").setIndicator("__tab__tools")
				.setContent(new Intent(this, ToolsActivity.class)));
		tabHost.addTab(tabHost.newTabSpec("__tab__me").setIndicator("__tab__me")
				.setContent(new Intent(this, HomeActivity.class)));

		carListRadio = (RadioButton) findViewById(R.id.main_carlist);
		toolsRadio = (RadioButton) findViewById(R.id.main_tools);
		meRadio = (RadioButton) findViewById(R.id.main_me);
		carListText = (TextView) findViewById(R.id.main_carlist_txt);
		toolsText = (TextView) findViewById(R.id.main_tools_txt);
		meText = (TextView) findViewById(R.id.main_me_txt);

		tabGroup = (RadioGroup) findViewById(R.id.main_radio);
		tabGroup.setOnCheckedChangeListener(new MainTabCheckListener(this));

		MainTabClickListener clickListener = new MainTabClickListener(this);
		int[] clickIds = { R.id.main_carlist, R.id.main_carlist_txt, R.id.ll_carlist, R.id.main_tools,
				R.id.main_tools_txt, R.id.ll_tools, R.id.main_me, R.id.main_me_txt, R.id.ll_me, R.id.ll_sell };
		for (int id : clickIds) {
			findViewById(id).setOnClickListener(clickListener);
		}

		carListRadio.setChecked(true);
		tabHost.setCurrentTabByTag("__tab__carlist");
		updateTabSelection(R.id.main_carlist);
	}

	/** 标签文字：选中的高亮，其余恢复 */
	void updateTabSelection(int checkId) {
		int selected = getResources().getColor(R.color.top_bar_bg);
		int normal = getResources().getColor(R.color.text_sub);
		carListText.setTextColor(checkId == R.id.main_carlist ? selected : normal);
		toolsText.setTextColor(checkId == R.id.main_tools ? selected : normal);
		meText.setTextColor(checkId == R.id.main_me ? selected : normal);
	}

	/** 登录聊天并注册聊天相关的监听 */
	void initChat() {
		if (userInfo != null && !TextUtils.isEmpty(userInfo.hx_username)
				&& !userInfo.hx_username.equals(EMChatManager.getInstance().getCurrentUser())) {
			ChatHelper.getInstance(this).login(userInfo);
		}

		groupListener = new GroupListener(this);
		EMGroupManager.getInstance().addGroupChangeListener(groupListener);
		contactListener = new ContactListener(this);
		EMContactManager.getInstance().setContactListener(contactListener);

		connectionListener = new ConnectionListener(this);
		registerReceiver(connectionListener, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		EMChatManager.getInstance().addConnectionListener(connectionListener);

		chatReceiver = new MainChatBroadcastReceiver(this);
		IntentFilter chatFilter = new IntentFilter();
		chatFilter.addAction("chexiaopang.broadcast_command_chat_netconnection");
		chatFilter.addAction("chexiaopang.broadcast_command_chat_contacts");
		chatFilter.addAction("chexiaopang.broadcast_command_chat_message");
		chatFilter.addAction("chexiaopang.broadcast_command_chat_group_destroy");
		chatFilter.addAction("chexiaopang.broadcast_command_chat_group_userremoved");
		registerReceiver(chatReceiver, chatFilter);

		checkChatBan();
	}

	/** 在后台检查系统帐号发来的禁言消息，然后通知聊天页刷新输入状态 */
	void checkChatBan() {
		if (userInfo == null || TextUtils.isEmpty(AccountSession.getInstance().systemAccount)) {
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				new ChatBanCheckTask(MainActivity.this).run();
				sendBroadcast(new Intent("chexiaopang.chat_ban"));
			}
		}).start();
	}

	/** 网络/聊天连接状态变化：通知各聊天页显示或隐藏错误提示 */
	void updateConnectionStatus(boolean connected) {
		Intent intent = new Intent("chexiaopang.broadcast_command_chat_netconnection");
		intent.putExtra("__extra_chat_net_state", connected);
		sendBroadcast(intent);
	}

	/** 通讯录有变化 */
	void broadcastContactsRefresh() {
		sendBroadcast(new Intent("chexiaopang.broadcast_command_chat_contacts"));
	}

	/**
	 * 重新统计全部会话的未读消息数，交给 handler 更新角标（839）。
	 * reload 为 true 时先重新载入会话（会话有增减时）。
	 */
	void refreshUnreadState(boolean reload) {
		EMChatManager chat = EMChatManager.getInstance();
		if (reload) {
			chat.loadAllConversations();
		}
		int count = 0;
		for (EMConversation conversation : chat.getAllConversations().values()) {
			count += conversation.getUnreadMsgCount();
		}
		Message msg = handler.obtainMessage(839);
		Bundle data = new Bundle();
		data.putInt("__extra_unread_num", count);
		msg.setData(data);
		handler.sendMessage(msg);
	}

	/** 帐号在别处登录：退出并提示重新登录 */
	void showConflictDialog() {
		if (isFinishing()) {
			return;
		}
		App.getInstance().logout();
		if (conflictDialogBuilder == null) {
			conflictDialogBuilder = new AlertDialog.Builder(this);
		}
		conflictDialogBuilder.setTitle(R.string.prompt).setMessage(R.string.conflict_login)
				.setCancelable(false)
				.setPositiveButton(R.string.btn_ok_txt, new LogoutDialogListener(this));
		conflictDialogBuilder.create().show();
	}

	/** 提示（内容按 HTML 显示），与 BaseActivity.showToastInfo 相同的样式 */
	void showHtmlToast(String content) {
		View layout = LayoutInflater.from(this).inflate(R.layout.toast, null);
		TextView text = (TextView) layout.findViewById(R.id.toast_txt);
		text.setText(Html.fromHtml(content));
		if (toast == null) {
			toast = new Toast(this);
			toast.setDuration(Toast.LENGTH_SHORT);
		}
		toast.setView(layout);
		toast.show();
	}

	@Override
	public void onEvent(EMNotifierEvent event) {
		if (event.getEvent() == EMNotifierEvent.Event.EventNewMessage) {
			EMMessage message = (EMMessage) event.getData();
			HXSDKHelper.getInstance().getNotifier().onNewMsg(message);
			if (message != null && message.getFrom() != null
					&& message.getFrom().equals(AccountSession.getInstance().systemAccount)) {
				checkChatBan();
			}
			refreshUnreadState(false);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		EMChatManager.getInstance().registerEventListener(this,
				new EMNotifierEvent.Event[] { EMNotifierEvent.Event.EventNewMessage });
		refreshUnreadState(false);
		openPushMessage();
	}

	/** 点开的推送（BaiduPushMessageReceiver 交给 App）：有网址时在网页里打开，标题为推送标题；然后清掉 */
	void openPushMessage() {
		PushMessage push = App.getInstance().getPushMessage();
		App.getInstance().setPushMessage(null);
		if (push != null && !TextUtils.isEmpty(push.url)) {
			Intent intent = new Intent(this, WebAppActivity.class);
			intent.putExtra("__extra_web_url", push.url);
			intent.putExtra("__extra_web_title", push.title);
			startActivity(intent);
		}
	}

	@Override
	protected void onStop() {
		// 其他页面（如聊天页）在前台时由它们自己处理新消息
		EMChatManager.getInstance().unregisterEventListener(this);
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		EMChatManager.getInstance().unregisterEventListener(this);
		EMGroupManager.getInstance().removeGroupChangeListener(groupListener);
		unregisterReceiver(commandReceiver);
		if (connectionListener != null) {
			unregisterReceiver(connectionListener);
			EMChatManager.getInstance().removeConnectionListener(connectionListener);
		}
		if (chatReceiver != null) {
			unregisterReceiver(chatReceiver);
		}
		super.onDestroy();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// 标签页内的返回键在这里拦截：按两次退出
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
				if (exitPending) {
					finish();
				} else {
					exitPending = true;
					showHtmlToast(getString(R.string.exit_app_again));
					handler.sendEmptyMessageDelayed(840, 2000);
				}
			}
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	/** 退出登录、跳转到车源市场 */
	class CommandReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("chexiaopang.broadcast_command_logout".equals(action)) {
				App.getInstance().logout();
				finish();
				startActivity(new Intent(MainActivity.this, GuideActivity.class));
			} else if ("chexiaopang.goto_market".equals(action)) {
				carListRadio.setChecked(true);
				tabHost.setCurrentTabByTag("__tab__carlist");
				updateTabSelection(R.id.main_carlist);
			}
		}
	}

	/**
	 * 连接状态：聊天服务随设备网络连上或断开。断开时交给 ErrorCodeTask
	 * （-1023 帐号被删除、-1014 帐号在别处登录，其余为网络断开）。
	 */
	class ConnectionListener extends BroadcastReceiver implements EMConnectionListener {
		/** 没有网络（聊天服务的错误码） */
		static final int ERROR_NO_NETWORK = -1001;

		final MainActivity mainActivity;

		ConnectionListener(MainActivity activity) {
			mainActivity = activity;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			if (AppUtils.isNetworkAvailable(mainActivity)) {
				onConnected();
			} else {
				onDisconnected(ERROR_NO_NETWORK);
			}
		}

		public void onConnected() {
			mainActivity.runOnUiThread(new MainRefreshTask(this));
		}

		public void onDisconnected(int error) {
			mainActivity.runOnUiThread(new ErrorCodeTask(this, error));
		}
	}

	/** 新增联系人：取资料、加为好友并刷新通讯录（在后台线程） */
	class ContactListener implements EMContactListener {
		final MainActivity mainActivity;

		ContactListener(MainActivity activity) {
			mainActivity = activity;
		}

		public void onContactAdded(List<String> usernames) {
			if (usernames == null) {
				return;
			}
			for (String username : usernames) {
				new Thread(new ContactAddedTask(this, username)).start();
			}
		}
	}

	/** 群解散、被踢出群 */
	class GroupListener extends GroupReomveListener {
		final MainActivity mainActivity;

		GroupListener(MainActivity activity) {
			mainActivity = activity;
		}

		@Override
		public void onUserRemoved(String groupId, String groupName) {
			if (!mainActivity.isFinishing()) {
				mainActivity.runOnUiThread(new GroupRemovedTask(this, findGroup(groupId, groupName)));
			}
		}

		@Override
		public void onGroupDestroy(String groupId, String groupName) {
			if (!mainActivity.isFinishing()) {
				mainActivity.runOnUiThread(new GroupDestroyedTask(this, findGroup(groupId, groupName)));
			}
		}

		/** 本地保存的群资料；没有时用聊天服务给出的群号与群名 */
		ChatGroupData findGroup(String groupId, String groupName) {
			ChatGroupData group = ChatGroupDao.getInstance(mainActivity).getGroup(groupId);
			if (group == null) {
				group = new ChatGroupData();
				group.groupid = groupId;
				group.groupname = groupName;
			}
			return group;
		}
	}
}
