/*
 * Shows and changes the settings of one chat group. The group arrives in the intent as a TalkUser,
 * and its username serves as the group id everywhere. The alert switch reflects whether that id is
 * in the saved alert-id list, and the block switch reflects the stored blocked flag. Blocking,
 * leaving and clearing history each run as an AsyncTask that opens a load dialog before the work
 * and closes it after. The group owner can neither block the group's messages nor leave the group.
 * The static instance field points at the live screen until it is destroyed.
 */
package com.solsavo.chexiaopang.personal.activity;

import android.app.AlertDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.solsavo.chexiaopang.data.TalkUser;
import com.solsavo.chexiaopang.data.UserInfoData;
import com.solsavo.chexiaopang.personal.R;
import com.solsavo.chexiaopang.personal.util.AppUtils;
import com.solsavo.chexiaopang.personal.widget.UISwitchButton;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;

import java.util.ArrayList;
import java.util.List;

public class ChatGroupSetting extends BaseActivity {
	TalkUser chatUser;
	UserInfoData userInfo;
	UISwitchButton alertSwitch;
	UISwitchButton blockSwitch;
	LinearLayout alertLayout;
	LinearLayout blockLayout;
	LinearLayout clearLayout;
	Button exitButton;
	/**
	 * Member count from the intent, or 0 when the extra is absent.
	 */
	int groupMemberNum = 0;
	/** 正在显示的群设置页（群被解散、被踢出时由聊天页关闭） */
	static ChatGroupSetting instance;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before anything else so the screen can be found while it exists; onDestroy clears
		// it.
		instance = this;
		// Must be non-null: refreshSwitches and every click branch dereference chatUser.
		chatUser = getIntent().getParcelableExtra("__extra_chat_user");
		userInfo = share.getUserInfo();
		groupMemberNum = getIntent().getIntExtra("__extra_chat_group_member_num", 0);
		
		setContentView(R.layout.chat_group_setting);
		
		initViews();
		// Must follow initViews, which looks up the two switch views.
		refreshSwitches();
	}
	
	void initViews() {
		super.initTopBar();
		
		top_title.setVisibility(View.VISIBLE);
		top_btn_left.setVisibility(View.VISIBLE);
		top_title.setText("群设置");
		
		alertSwitch = (UISwitchButton)findViewById(R.id.switch_alert);
		blockSwitch = (UISwitchButton)findViewById(R.id.switch_block);
		
		alertLayout = (LinearLayout)findViewById(R.id.ll_alert);
		alertLayout.setOnClickListener(this);
		blockLayout = (LinearLayout)findViewById(R.id.ll_block);
		blockLayout.setOnClickListener(this);
		clearLayout = (LinearLayout)findViewById(R.id.ll_clear);
		clearLayout.setOnClickListener(this);
		
		exitButton = (Button)findViewById(R.id.btn_exit);
		exitButton.setOnClickListener(this);
		
		alertSwitch.setOnTouchListener(new ChatGroupSettingTouchBlocker(this));
		blockSwitch.setOnTouchListener(new ChatGroupSettingTouchBlockerAlt(this));
	}
	
	/**
	 * Re-reads stored state instead of trusting the switch's own toggled look, so the switches
	 * always match what was persisted.
	 */
	void refreshSwitches() {
		alertSwitch.setChecked(isAlertOn(chatUser.getUsername()));
		blockSwitch.setChecked(isBlocked(chatUser.getUsername()));
	}
	
	boolean isAlertOn(String groupId) {
		List<String> ids = share.getAlertGroupIds();
		if (ids != null) {
			return ids.contains(groupId);
		}
		return false;
	}
	
	/**
	 * Flips membership of groupId in the stored list and saves the whole list. With [a, b] and "b"
	 * it saves [a]; with [a] and "c" it saves [a, c]; with no stored list it saves [groupId].
	 */
	void toggleAlert(String groupId) {
		Log.v("test", "groupid:"+groupId);
		List<String> ids = share.getAlertGroupIds();
		if (ids != null) {
			if (ids.contains(groupId)) {
				ids.remove(groupId);
			} else {
				ids.add(groupId);
			}
		} else {
			ids = new ArrayList<String>();
			ids.add(groupId);
		}
		share.saveAlertGroupIds(ids);
	}
	
	boolean isBlocked(String userId) {
		return share.isGroupBlocked(userId);
	}

	@Override
	public void onClick(View view) {
		switch(view.getId()) {
			case R.id.ll_alert:		// [message alert]
			case R.id.switch_alert:
				toggleAlert(chatUser.getUsername());
				refreshSwitches();
				break;
				
			case R.id.ll_block:		// [block message]
				// Only the group owner, whose id equals groupowner, is refused.
				if (chatUser.getGroup().groupowner == userInfo.id) {
					showToastInfo("群主不能屏蔽群消息！");
				} else {
					// The task runs asynchronously, so the refresh below still shows the old flag;
					// onBlockDone refreshes again once the server call has finished.
					new BlockGroupTask().execute(new String[0]);
					
					refreshSwitches();
				}
				
				
				break;
				
			case R.id.ll_clear:		// [clear message]
				showClearDialog();
				break;
				
			case R.id.btn_exit:		// [exit group]
				// Owners get a toast instead of the confirm dialog.
				if (chatUser.getGroup().groupowner != userInfo.id) {
					showExitDialog();
				} else {
					showToastInfo("群主不能屏退群");
				}
				
				break;
		}
	}
	
	@SuppressWarnings("rawtypes")
	class ClearConversationTask extends AsyncTask{

		@Override
		protected Object doInBackground(Object... params) {
			return clearConversation2((String[])params);
		}

		@Override
		protected void onPostExecute(Object result) {
			onClearDone((String) result);
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			openLoadDialog("清除数据...");
		}

		@Override
		protected void onCancelled() {

			super.onCancelled();
		}
		
		/**
		 * Clears only the SDK's local conversation for this group id; the returned string is not
		 * used.
		 */
		protected String clearConversation2(String... params) {
			EMChatManager.getInstance().clearConversation(chatUser.getUsername());	
			return "";
		}
		
		protected void onClearDone(String result) {
			closeLoadDialogMsg();
		}
	}
	
	@SuppressWarnings("rawtypes")
	class ExitGroupTask extends AsyncTask{

		@Override
		protected Object doInBackground(Object... params) {
			return exitGroup((String[])params);
		}

		@Override
		protected void onPostExecute(Object result) {
			onExitDone((Boolean)result);
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			openLoadDialog("正在退出该群...");
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
		
		/**
		 * Yields true only when the network is available and exitFromGroup returns without
		 * throwing; otherwise false.
		 */
		protected Boolean exitGroup(String... params) {
			boolean result = false;
			if (AppUtils.isNetworkAvailable(ChatGroupSetting.this)) {
				try {
					EMGroupManager.getInstance().exitFromGroup(chatUser.getUsername());
					result = true;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return result;
		}
		
		protected void onExitDone(Boolean result) {
			closeLoadDialogMsg();
			// On success the screen reports RESULT_OK to its caller and closes before the toast
			// shows.
			if (result) {
				setResult(RESULT_OK);
				finish();
				showToastInfo("退群成功！");
			} else {
				showToastInfo("退出群聊失败!");
			}
		}
	}
	
	@SuppressWarnings("rawtypes")
	class BlockGroupTask extends AsyncTask{
		/**
		 * Chosen on the UI thread in onPreExecute and then read by the background step.
		 */
		int blockMode = 0;		// 0:unblock, 1:block
		
		@Override
		protected Object doInBackground(Object... params) {
			return toggleBlock((String[])params);
		}

		@Override
		protected void onPostExecute(Object result) {
			onBlockDone((String)result);
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The direction follows the stored flag: blocked means this run unblocks (0), anything
			// else blocks (1).
			if (share.isGroupBlocked(chatUser.getUsername())) {
				blockMode = 0;
			} else {
				blockMode = 1;
			}
			
			if (blockMode == 0) {
				openLoadDialog("解除屏蔽群消息...");
			} else {
				openLoadDialog("屏蔽群消息...");
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
		
		/**
		 * Without network nothing is sent and the stored flag is unchanged, so the switch keeps
		 * its state; the string result is always empty.
		 */
		protected String toggleBlock(String... params) {
			if (AppUtils.isNetworkAvailable(ChatGroupSetting.this)) {
				try {
					if (blockMode == 0) {
						EMGroupManager.getInstance().unblockGroupMessage(chatUser.getUsername());
						// The flag is stored only after the server call returns, so a thrown call
						// skips it.
						share.setGroupBlocked(false, chatUser.getUsername());
					} else if (blockMode == 1) {
						EMGroupManager.getInstance().blockGroupMessage(chatUser.getUsername());
						share.setGroupBlocked(true, chatUser.getUsername());
					}
					
					// Fetches the group again from the server and writes it to the local store.
					EMGroup group = EMGroupManager.getInstance().getGroupFromServer(chatUser.getUsername());
					EMGroupManager.getInstance().createOrUpdateLocalGroup(group);
				} catch (Exception e) {
					// A failed call leaves the stored flag as it was, so the switch shows the
					// server's state.
					e.printStackTrace();
				}
			}
			return "";
			
		}
		
		protected void onBlockDone(String result) {
			closeLoadDialogMsg();
			refreshSwitches();
		}
	}
	
	public void showClearDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.prompt).setMessage("您确定要清除该群的聊天记录吗？")
		.setPositiveButton("清除", 
				new ChatGroupSettingSubmitClick(this))
        .setNegativeButton(R.string.btn_cancel_txt,
        		new ChatGroupSettingCancelClick(this));
		AlertDialog dialog = builder.create();
		dialog.show();
	}
	
	@Override
	protected void onDestroy() {
		// Clears the static reference only if it still points here, so a newer screen's reference
		// survives.
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}

	public void showExitDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.prompt).setMessage("您确定要退群吗？")
		.setPositiveButton(R.string.btn_ok_txt, 
				new ChatGroupSettingLeaveClick(this))
        .setNegativeButton(R.string.btn_cancel_txt,
        		new ChatGroupSettingLeaveCancelClick(this));
		AlertDialog dialog = builder.create();
		dialog.show();
	}
}
