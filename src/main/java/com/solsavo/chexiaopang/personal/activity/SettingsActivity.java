/*
 * Shows switches bound to the chat SDK's notification options and to a share flag in the app's
 * stored settings, plus actions to check for updates, update the car model library and log out.
 * initViews puts the current values into the switches before attaching listeners, so the listeners
 * react only to user changes. The sound and vibrate rows are hidden while notifications are off.
 * Logout goes through a confirmation dialog, whose OK button is handled by ConfirmExitListener.
 */
package com.solsavo.chexiaopang.personal.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMChatOptions;
import com.solsavo.chexiaopang.personal.R;
import com.solsavo.chexiaopang.personal.widget.UISwitchButton;

/**
 * 设置：新消息通知（声音、振动）、分享按钮、检查更新、更新车型库、退出登录。
 * 退出登录确认后返回 RESULT_OK（HomeActivity 以请求码 10021 打开本页，收到后发出退出广播）。
 */
public class SettingsActivity extends BaseActivity {

	UISwitchButton notificationSwitch;
	UISwitchButton soundSwitch;
	UISwitchButton vibrateSwitch;
	UISwitchButton shareSwitch;
	View soundLayout;
	View vibrateLayout;
	View soundDivider;
	View vibrateDivider;

	/**
	 * The chat SDK's options object, fetched once in onCreate and read by initViews.
	 */
	EMChatOptions chatOptions;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings);
		// This must come before initViews, which reads the options.
		chatOptions = EMChatManager.getInstance().getChatOptions();
		initViews();
	}

	void initViews() {
		initTopBar();
		top_btn_left.setVisibility(View.VISIBLE);
		top_title.setVisibility(View.VISIBLE);
		top_title.setText(R.string.set);

		notificationSwitch = (UISwitchButton) findViewById(R.id.switch_notification);
		soundSwitch = (UISwitchButton) findViewById(R.id.switch_sound);
		vibrateSwitch = (UISwitchButton) findViewById(R.id.switch_vibrate);
		shareSwitch = (UISwitchButton) findViewById(R.id.switch_share);
		soundLayout = findViewById(R.id.ll_sound);
		vibrateLayout = findViewById(R.id.ll_vibrate);
		soundDivider = findViewById(R.id.view_sound_divider);
		vibrateDivider = findViewById(R.id.view_vibrate_divider);

		// 先按当前设置显示，再挂监听，免得初始化时又写一遍设置
		boolean notify = chatOptions.getNotificationEnable();
		notificationSwitch.setChecked(notify);
		soundSwitch.setChecked(chatOptions.getNoticedBySound());
		vibrateSwitch.setChecked(chatOptions.getNoticedByVibrate());
		// The sound and vibrate rows and their dividers all share this one visibility.
		int visibility = notify ? View.VISIBLE : View.GONE;
		soundLayout.setVisibility(visibility);
		vibrateLayout.setVisibility(visibility);
		soundDivider.setVisibility(visibility);
		vibrateDivider.setVisibility(visibility);
		// The share switch reads the app's own stored setting, not a chat SDK option.
		shareSwitch.setChecked(share.isShareEnabled());

		// The listeners are attached only after the initial setChecked calls, so the starting
		// values are not written back.
		notificationSwitch.setOnCheckedChangeListener(new SettingsNotificationListener(this));
		soundSwitch.setOnCheckedChangeListener(new SettingsSoundListener(this));
		vibrateSwitch.setOnCheckedChangeListener(new SettingsVibrateListener(this));
		shareSwitch.setOnCheckedChangeListener(new ShareSwitchListener(this));

		findViewById(R.id.ll_check_update).setOnClickListener(this);
		findViewById(R.id.ll_update_chexing).setOnClickListener(this);
		findViewById(R.id.btn_logout).setOnClickListener(this);
	}

	/** 退出登录前确认 */
	void confirmLogout() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.prompt).setMessage(R.string.settings_logout_confirm)
				.setPositiveButton(R.string.btn_ok_txt, new ConfirmExitListener(this))
				.setNegativeButton(R.string.btn_cancel_txt, new EmptyDialogClickListener(this));
		builder.create().show();
	}

	@Override
	public void onClick(View v) {
		// Only the three rows registered in initViews arrive here, since the switches report
		// through their own listeners.
		switch (v.getId()) {
		case R.id.ll_check_update:
			checkUpdate(true);
			break;
		case R.id.ll_update_chexing:
			checkChexingUpdate(true);
			break;
		case R.id.btn_logout:
			confirmLogout();
			break;
		}
	}
}
