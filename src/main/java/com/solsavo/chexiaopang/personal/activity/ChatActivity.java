/*
 * Runs the chat screen for a one-to-one or group conversation on the Easemob SDK. onCreate reads
 * the signed-in user and the TalkUser from the intent, builds the input bar and emoji pager, then
 * loads up to one page of history into the EMConversation and binds ChatMessageAdapter to the
 * list. Every outgoing type (text, car card, voice, image, video, location) is built the same way:
 * create an EMMessage, mark it GroupChat when chatType is group, set chatUsername as receipt,
 * attach the sender's profile as attributes, add it to the conversation and refresh the list. SDK
 * events are received only between onResume and onStop. Picker results come back through
 * onActivityResult by request code, and getChatState can lock the input bar.
 */
package com.solsavo.chexiaopang.personal.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solsavo.chexiaopang.carbrand.Base64Util;
import com.solsavo.chexiaopang.data.CarInfo;
import com.solsavo.chexiaopang.data.ChatGroupData;
import com.solsavo.chexiaopang.data.TalkUser;
import com.solsavo.chexiaopang.data.UserInfoData;
import com.solsavo.chexiaopang.personal.App;
import com.solsavo.chexiaopang.personal.ChatStateManager;
import com.solsavo.chexiaopang.personal.R;
import com.solsavo.chexiaopang.personal.adapter.AudioPlayer;
import com.solsavo.chexiaopang.personal.storage.SdCardUtil;
import com.solsavo.chexiaopang.personal.widget.ExpandGridView;
import com.solsavo.chexiaopang.personal.widget.PasteEditText;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.applib.controller.HXSDKHelper;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.EMMessage.ChatType;
import com.easemob.chat.GroupReomveListener;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.LocationMessageBody;
import com.easemob.chat.TextMessageBody;
import com.easemob.chat.VideoMessageBody;
import com.easemob.chat.VoiceMessageBody;
import com.easemob.exceptions.EaseMobException;
import com.easemob.util.EMLog;
import com.easemob.util.PathUtil;
import com.easemob.util.VoiceRecorder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 聊天页面
 * 
 */
public class ChatActivity extends BaseActivity implements OnClickListener,
		EMEventListener {

	/**
	 * Request codes for startActivityForResult, matched in onActivityResult; results of
	 * REQUEST_CODE_MESSAGE_MENU are read as RESULT_CODE_COPY or RESULT_CODE_DELETE, and literal
	 * codes 2, 4 and 10031 are also used there.
	 */
	public static final int REQUEST_CODE_MESSAGE_MENU = 3;
	public static final int REQUEST_CODE_5 = 5;
	public static final int REQUEST_CODE_6 = 6;
	public static final int REQUEST_CODE_7 = 7;
	public static final int REQUEST_CODE_8 = 8;
	public static final int REQUEST_CODE_9 = 9;
	public static final int REQUEST_CODE_10 = 10;
	public static final int REQUEST_CODE_COPY_AND_PASTE = 11;
	public static final int REQUEST_CODE_12 = 12;
	public static final int REQUEST_CODE_13 = 13;
	public static final int REQUEST_CODE_14 = 14;
	public static final int REQUEST_CODE_15 = 15;
	public static final int REQUEST_CODE_16 = 16;
	public static final int REQUEST_CODE_17 = 17;
	public static final int REQUEST_CODE_CAMERA = 18;
	public static final int REQUEST_CODE_LOCAL_IMAGE = 19;
	public static final int REQUEST_CODE_20 = 20;
	public static final int REQUEST_CODE_REFRESH = 21;

	// 视频
	public static final int REQUEST_CODE_SELECT_VIDEO = 23;
	public static final int REQUEST_CODE_SELECT_FILE = 24;
	public static final int REQUEST_CODE_25 = 25;
	public static final int REQUEST_CODE_SELECT_CAR = 26;

	/**
	 * Result codes from child pages; RESULT_CODE_EXIT from any request makes this page finish with
	 * RESULT_OK before any other handling.
	 */
	public static final int RESULT_CODE_COPY = 1;
	public static final int RESULT_CODE_DELETE = 2;
	public static final int RESULT_CODE_3 = 3;
	public static final int RESULT_CODE_4 = 4;
	public static final int RESULT_CODE_5 = 5;
	public static final int RESULT_CODE_6 = 6;
	public static final int RESULT_CODE_EXIT = 7;
	/**
	 * Values of chatType, chosen in initData: a TalkUser of type 5 gives CHAT_TYPE_GROUP, any
	 * other type gives CHAT_TYPE_SINGLE.
	 */
	public static final int CHAT_TYPE_SINGLE = 1;
	public static final int CHAT_TYPE_GROUP = 2;
	/**
	 * Clipboard text that starts with this prefix is treated as an image path on paste, e.g.
	 * "EASEMOBIMG/sdcard/a.jpg" sends "/sdcard/a.jpg"; String.replace strips every occurrence of
	 * the prefix, not only the leading one.
	 */
	public static final String COPY_IMAGE_PREFIX = "EASEMOBIMG";
	private static final int MAX_EMOJI_ROWS = 4;
	private static final int DEFAULT_PAGE_SIZE = 2;

	/**
	 * Set in onCreate and set back to null in onDestroy, so it holds the last created chat page
	 * while that page is alive.
	 */
	public static ChatActivity sInstance = null;
	static int selectedPosition;
	private GroupChangeListener groupChangeListener;
	/**
	 * Created in initViews; VoiceTouchListener starts, stops or discards recordings with it, and
	 * onPause discards a recording still in progress.
	 */
	private VoiceRecorder voiceRecorder;
	/**
	 * Screen-dim wake lock held only while press-to-speak is down; released on finger up, on a
	 * failed start, and in onPause.
	 */
	private PowerManager.WakeLock wakeLock;
	ImageView emoticonsNormalIcon;
	ImageView emoticonsCheckedIcon;
	View moreContainer;
	private ListView messageList;
	RelativeLayout inputBarLayout;
	Button moreButton;
	View keyboardModeButton;
	private View voiceModeButton;
	View sendButton;
	private View pressToSpeakButton;
	LinearLayout buttonContainer;
	PasteEditText inputEditText;
	TextView adTextView;
	private TextView recordingHint;
	Drawable[] recordAnimFrames;
	private View recordingContainer;
	ImageView micImage;
	// 表情选页页
	private ViewPager emojiPager;
	LinearLayout faceContainer;
	private Handler handler = new ChatMessageHandler(this);
	com.solsavo.chexiaopang.data.CityInfo chatCityInfo;
	TalkUser talkUser;
	String chatUserPic;

	String displayName;
	/* 聊天对象用用户ID */
	String chatUsername;
	/**
	 * Built in initData; onResume calls refresh on it, so initData must have run before the page
	 * resumes.
	 */
	com.solsavo.chexiaopang.personal.adapter.ChatMessageAdapter messageAdapter;
	com.solsavo.chexiaopang.data.UserInfoData chatUserInfo;
	com.solsavo.chexiaopang.data.UserInfoData currentUser;
	/** 显示消息Item里用户自己的图像 */
	String myPic;
	private List<String> emojiNames;
	private InputMethodManager inputMethodManager2;

	private BroadcastReceiver broadcastReceiver = new ChatBroadcastReceiver(
			this);
	/**
	 * Picks between loadMoreMsgFromDB and loadMoreGroupMsgFromDB, and decides whether outgoing
	 * messages get ChatType.GroupChat.
	 */
	private int chatType;
	Handler uiHandler = new Handler(new ChatMessageCallback(this));
	private EMConversation conversation;
	private ProgressBar loadMoreProgress;
	/**
	 * Guards LoadMoreScrollListener so a second idle-at-top event does not start another load
	 * while one is running.
	 */
	private boolean isLoadingMore;
	private int savedScrollPosition;
	/**
	 * Messages requested per database page; a page returning fewer than this is taken as the end
	 * of history.
	 */
	private final int pageSize = 20;

	/**
	 * Becomes false once a page comes back short or empty and then stays false for this page
	 * instance, so no further loads are tried.
	 */
	private boolean hasMoreHistory = true;
	private ClipboardManager clipboardManager;
	private EMGroup currentGroup;

	/** 进入页面后自动发送的消息 */
	String autoSendMessage = "";
	/**
	 * Shown in the group title as "(n)" and passed to the group settings page; stays 0 for single
	 * chats.
	 */
	private int groupMemberCount = 0;

	public String extraData;
	/**
	 * Target file chosen in takePhoto before the camera opens; onActivityResult reads it back for
	 * REQUEST_CODE_CAMERA and sends it only if the camera wrote it.
	 */
	private File cameraImageFile;

	/** 进入页面后自动发送的车源 */
	CarInfo carInfo;

	private ImageView locationButton;

	/**
	 * Order matters: talkUser must be read before initViews, which branches on its type; initData
	 * needs the views; refreshInputState needs the icons found in initViews; receivers are
	 * registered last and removed in onDestroy.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		currentUser = share.getUserInfo();
		// 城市
		chatCityInfo = com.solsavo.chexiaopang.carbrand.RegionData.findCityById(
				currentUser.cid);
		// cityname is set to "" when the region is unknown so the "cityname" attribute on outgoing
		// messages always carries a string.
		if (chatCityInfo != null
				&& !TextUtils.isEmpty(chatCityInfo.areaName)) {
			currentUser.cityname = chatCityInfo.areaName;
		} else {
			currentUser.cityname = "";
		}
		// 聊天人或群id
		talkUser = (TalkUser) getIntent().getParcelableExtra(
				"__extra_chat_user");
		autoSendMessage = getIntent().getStringExtra("__extra_autosendmsg");
		if (getIntent().hasExtra("__extra_carinfo")) {
			carInfo = (com.solsavo.chexiaopang.data.CarInfo) getIntent()
					.getSerializableExtra("__extra_carinfo");
		}

		setContentView(R.layout.chat);
		sInstance = this;
		initViews();
		initData();

		// The same broadcast is sent again after sendTextMessageAndNotify and sendCarMessage.
		sendBroadcast(new Intent(
				"chexiaopang.broadcast_command_chat_message"));

		// 根据禁言状态刷新输入栏
		refreshInputState();
		// 显示广告
		loadAdvertisement();
		registerReceivers();
	}

	/** 根据禁言状态刷新输入栏。 */
	void refreshInputState() {
		// State 0 re-enables every input and clears the text box, so calling this while not banned
		// also wipes any draft; states 1 and 2 lock the bar and put the ban notice into the text
		// box.
		int chatState = getChatState();
		if (chatState == 0) {
			// 正常，可以发送消息
			((Button) findViewById(R.id.btn_send)).setEnabled(true);
			((PasteEditText) findViewById(R.id.et_sendmessage)).setEnabled(true);
			((PasteEditText) findViewById(R.id.et_sendmessage)).setText("");
			emoticonsNormalIcon.setEnabled(true);
			voiceModeButton.setEnabled(true);
			((Button) findViewById(R.id.btn_more)).setEnabled(true);
		} else if (chatState == 1 || chatState == 2) {
			// 当前用户被禁言或本群已禁言。
			hideKeyboard();
			((Button) findViewById(R.id.btn_send)).setEnabled(false);
			((PasteEditText) findViewById(R.id.et_sendmessage)).setEnabled(false);
			((PasteEditText) findViewById(R.id.et_sendmessage)).setText(chatState == 1 ? "你已被禁言"
					: "本群已禁言");
			emoticonsNormalIcon.setEnabled(false);
			emoticonsNormalIcon.setVisibility(View.VISIBLE);
			emoticonsCheckedIcon.setVisibility(View.INVISIBLE);
			buttonContainer.setVisibility(View.VISIBLE);
			moreContainer.setVisibility(View.GONE);
			((Button) findViewById(R.id.btn_more)).setEnabled(false);
			buttonContainer.setVisibility(View.GONE);
			// The text box now holds the ban notice, so setModeKeyboard shows the disabled send
			// button rather than the more button; the mode button it shows is then disabled below
			// and the keyboard button hidden.
			setModeKeyboard(keyboardModeButton);
			inputBarLayout.setVisibility(View.VISIBLE);
			moreContainer.setVisibility(View.GONE);
			keyboardModeButton.setVisibility(View.GONE);
			voiceModeButton.setEnabled(false);
			pressToSpeakButton.setVisibility(View.GONE);
		}
	}

	/** 0: 可以发言, 1: 当前用户被禁言, 2: 本群已禁言 */
	int getChatState() {
		if (share.isBanned(currentUser.id)) {
			return 1;
		} else if (talkUser.getType() == 5) {
			ChatGroupData data = com.solsavo.chexiaopang.db.ChatGroupDao.getInstance(this).getGroup(talkUser.getGroup().groupid);
			if (data != null && data.state == 2) {
				return 2;
			}
		}
		return 0;
	}

	/**
	 * The AdInfo is stored as the view's tag so that onClick on txt_ad can pass it to
	 * AdManager.openAd.
	 */
	void loadAdvertisement() {
		com.solsavo.chexiaopang.data.AdInfo adInfo = com.solsavo.chexiaopang.personal.util.AdManager.loadChatAd(this,
				share);
		if (adInfo != null) {
			adTextView.setTag(adInfo);
			adTextView.setText(adInfo.content);
			adTextView.setVisibility(View.GONE);
		} else {
			adTextView.setVisibility(View.GONE);

		}
	}

	/**
	 * 初始化控件
	 */
	protected void initViews() {
		// Expects talkUser to be set already; type 0 gets a call button, type 5 gets the settings
		// title and group icon, and other types hide the right button. Both right-hand controls
		// are routed to onClick.
		super.initTopBar();
		super.initErrorView();

		top_title.setVisibility(View.VISIBLE);
		top_btn_left.setVisibility(View.VISIBLE);

		top_right_title.setVisibility(View.INVISIBLE);
		top_right_title.setText(R.string.set);
		top_right_title.setOnClickListener(this);
		if (talkUser.getType() == 0) {
			// 打电话。
			top_btn_right.setVisibility(View.VISIBLE);
			top_btn_right.setOnClickListener(this);
			top_btn_right.setBackgroundResource(R.drawable.tel_selector);
		} else if (talkUser.getType() == 5) {
			// 群设置。
			top_right_title.setVisibility(View.VISIBLE);
			top_btn_right.setOnClickListener(this);
			top_btn_right.setBackgroundResource(R.drawable.chat_group_selector);
		} else {
			top_btn_right.setVisibility(View.INVISIBLE);
		}
		adTextView = (TextView) findViewById(R.id.txt_ad);
		adTextView.setOnClickListener(this);

		recordingContainer = findViewById(R.id.recording_container);
		micImage = (ImageView) findViewById(R.id.mic_image);
		recordingHint = (TextView) findViewById(R.id.recording_hint);
		messageList = (ListView) findViewById(R.id.list);

		inputEditText = (PasteEditText) findViewById(R.id.et_sendmessage);
		keyboardModeButton = findViewById(R.id.btn_set_mode_keyboard);
		inputBarLayout = (RelativeLayout) findViewById(R.id.edittext_layout);
		voiceModeButton = findViewById(R.id.btn_set_mode_voice);
		sendButton = findViewById(R.id.btn_send);
		pressToSpeakButton = findViewById(R.id.btn_press_to_speak);
		emojiPager = (ViewPager) findViewById(R.id.vPager);
		faceContainer = (LinearLayout) findViewById(R.id.ll_face_container);
		buttonContainer = (LinearLayout) findViewById(R.id.ll_btn_container);
		locationButton = (ImageView) findViewById(R.id.btn_location);
		emoticonsNormalIcon = (ImageView) findViewById(R.id.iv_emoticons_normal);
		emoticonsCheckedIcon = (ImageView) findViewById(R.id.iv_emoticons_checked);
		loadMoreProgress = (ProgressBar) findViewById(R.id.pb_load_more);
		moreButton = (Button) findViewById(R.id.btn_more);

		emoticonsNormalIcon.setVisibility(View.VISIBLE);
		emoticonsCheckedIcon.setVisibility(View.INVISIBLE);

		moreContainer = findViewById(R.id.more);

		inputBarLayout
				.setBackgroundResource(R.drawable.input_bar_bg_normal);

		// 动画资源文件,用于录制语音时
		recordAnimFrames = new Drawable[] {
				getResources().getDrawable(R.drawable.record_animate_01),
				getResources().getDrawable(R.drawable.record_animate_02),
				getResources().getDrawable(R.drawable.record_animate_03),
				getResources().getDrawable(R.drawable.record_animate_04),
				getResources().getDrawable(R.drawable.record_animate_05),
				getResources().getDrawable(R.drawable.record_animate_06),
				getResources().getDrawable(R.drawable.record_animate_07),
				getResources().getDrawable(R.drawable.record_animate_08),
				getResources().getDrawable(R.drawable.record_animate_09),
				getResources().getDrawable(R.drawable.record_animate_10),
				getResources().getDrawable(R.drawable.record_animate_11),
				getResources().getDrawable(R.drawable.record_animate_12),
				getResources().getDrawable(R.drawable.record_animate_13),
				getResources().getDrawable(R.drawable.record_animate_14) };

		// 表情list
		emojiNames = buildEmojiNames(35);
		// 初始化表情viewpager
		List<View> emojiPages = new ArrayList<View>();
		View gv1 = createEmojiPage(1);
		View gv2 = createEmojiPage(2);
		emojiPages.add(gv1);
		emojiPages.add(gv2);
		emojiPager.setAdapter(new com.solsavo.chexiaopang.personal.adapter.AdPagerAdapter(emojiPages));

		inputBarLayout.requestFocus();
		voiceRecorder = new VoiceRecorder(handler);
		// Recording is driven entirely by touch events on the press-to-speak button; see
		// VoiceTouchListener.
		pressToSpeakButton.setOnTouchListener(new VoiceTouchListener());
		inputEditText.setOnFocusChangeListener(new ChatInputFocusListener(this));
		inputEditText.setOnClickListener(new ChatPanelSwitchListener(this));

		// 监听文字框
		inputEditText.addTextChangedListener(new ChatInputWatcher(this));
	}

	/**
	 * Title falls back from realname to mobile to nick to username; e.g. empty realname with
	 * mobile "m1" gives "m1". Also decides chatType, opens the EMConversation and binds the
	 * adapter.
	 */
	private void initData() {
		chatUserInfo = talkUser.getUser();
		if (chatUserInfo != null
				&& !TextUtils.isEmpty(chatUserInfo.realname)) {
			displayName = chatUserInfo.realname;
		} else if (chatUserInfo != null
				&& !TextUtils.isEmpty(chatUserInfo.mobile)) {
			displayName = chatUserInfo.mobile;
		} else if (!TextUtils.isEmpty(talkUser.getNick())) {
			displayName = talkUser.getNick();
		} else {
			displayName = talkUser.getUsername();
		}
		if (chatUserInfo != null) {
			chatUserPic = chatUserInfo.pic;
		}
		myPic = currentUser.pic;

		emoticonsNormalIcon.setOnClickListener(this);
		emoticonsCheckedIcon.setOnClickListener(this);

		clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
		inputMethodManager2 = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		// 录音时保持屏幕常亮
		wakeLock = ((PowerManager) getSystemService(Context.POWER_SERVICE))
				.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "demo");

		// 判断是否群聊会话
		if (talkUser.getType() == 5) {
			chatType = CHAT_TYPE_GROUP;
			chatUsername = talkUser.getUsername();
			EMGroup group = EMGroupManager.getInstance().getGroup(
					chatUsername);
			if (group != null) {
				List<String> members = group.getMembers();
				if (members != null && members.size() > 0) {
					groupMemberCount = group.getMembers().size();
				}
			}
			// Title shows the member count only when it is positive, e.g. "Club(12)";
			// GroupMembersLoadTask later rewrites it with the server count.
			top_title.setText(displayName + (groupMemberCount > 0 ? "(" + groupMemberCount + ")" : ""));
			new ChatActivity.GroupMembersLoadTask().execute(new TalkUser[] { talkUser });
			new com.solsavo.chexiaopang.personal.service.ChatGroupListTask(this).execute(new String[0]);
		} else {
			chatType = CHAT_TYPE_SINGLE;
			chatUsername = talkUser.getUsername();

			top_title.setText(displayName);
		}
		// 获取当前conversation对象
		conversation = EMChatManager.getInstance().getConversation(
				chatUsername);

		// 把此会话的未读数置为0
		conversation.resetUnsetMsgCount();
		int count = 0;
		List<EMMessage> messages = conversation.getAllMessages();
		if (messages != null) {

			count = messages.size();
		}
		// 已加载的消息不足一页时，从数据库补加载
		if (count < conversation.getAllMsgCount() && count < pageSize) {
			// 获取已经在列表中的最上边的一条消息id

			String msgId = null;
			if (messages != null && messages.size() > 0) {
				msgId = messages.get(0).getMsgId();
			}
			// 分页加载更多消息，需要传递已经加载的消息的最上边一条消息的id，以及需要加载的消息的条数
			if (chatType == CHAT_TYPE_SINGLE) {
				conversation.loadMoreMsgFromDB(msgId, pageSize);
			} else {
				conversation.loadMoreGroupMsgFromDB(msgId, pageSize);
			}
		}

		messageAdapter = new com.solsavo.chexiaopang.personal.adapter.ChatMessageAdapter(this, uiHandler, chatUsername, myPic, chatUserPic, chatType,
				App.getInstance().toTalkUser(currentUser), talkUser);
		messageList.setAdapter(messageAdapter);
		// Loads older pages when the list comes to rest at the top; see LoadMoreScrollListener.
		messageList.setOnScrollListener(new ChatActivity.LoadMoreScrollListener());
		messageAdapter.refreshSelectLast();
		messageList.setOnTouchListener(new ChatTouchHideListener(this));

		// Removed again in onDestroy.
		groupChangeListener = new ChatActivity.GroupChangeListener();
		EMGroupManager.getInstance().addGroupChangeListener(groupChangeListener);

		// show forward message if the message is not null
		String forward_msg_id = getIntent().getStringExtra("forward_msg_id");
		if (forward_msg_id != null) {
			forwardMessage(forward_msg_id);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		if (resultCode == RESULT_CODE_EXIT) {
			setResult(RESULT_OK);
			finish();
		} else {
			if (requestCode == REQUEST_CODE_MESSAGE_MENU) {
				switch (resultCode) {
					case RESULT_CODE_COPY: // 复制消息
					{
						// Copy assumes the chosen message has a text body; the cast fails for
						// other body types.
						EMMessage copyEmMsg = messageAdapter
								.getMessage(intent.getIntExtra("position", -1));
						clipboardManager.setText(((TextMessageBody) copyEmMsg
								.getBody()).getMessage());
						break;
					}
					case RESULT_CODE_DELETE: // 删除消息
					{
						EMMessage deleteMsg = messageAdapter
								.getMessage(intent.getIntExtra("position", -1));
						conversation.removeMessage(deleteMsg.getMsgId());
						// Seeks to the row before the removed one, e.g. a deletion at position 5
						// seeks to 4.
						messageAdapter.refreshSeekTo(intent.getIntExtra("position",
								messageAdapter.getCount()) - 1);
						break;
					}
					default:
						break;
				}
			}
		}
		if (resultCode == RESULT_OK) {
			// Literal codes: 2 clears the whole conversation, 4 is the location picker opened from
			// onClick, 10031 is the group settings page.
			if (requestCode == 2) {
				// 清空会话
				EMChatManager.getInstance().clearConversation(chatUsername);
				messageAdapter.refresh();
			} else if (requestCode == REQUEST_CODE_CAMERA) {
				// 发送照片
				if (cameraImageFile != null && cameraImageFile.exists())
					sendImageMessage(cameraImageFile.getAbsolutePath());
			} else if (requestCode == REQUEST_CODE_SELECT_VIDEO) {
				// "dur" is divided by 1000 with integer division, e.g. 5400 becomes 5 seconds.
				int duration = intent.getIntExtra("dur", 0);
				String videoPath = intent.getStringExtra("path");
				// Thumbnail file named "thvideo" plus the current millis, with no extension,
				// written as JPEG at quality 100 into the image directory.
				File file = new File(PathUtil.getInstance().getImagePath(),
						"thvideo" + System.currentTimeMillis());
				Bitmap bitmap = null;
				FileOutputStream fos = null;
				try {
					if (!file.getParentFile().exists()) {
						file.getParentFile().mkdirs();

					}
					bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, 3);
					if (bitmap == null) {
						EMLog.d("chatactivity", "problem load video thumbnail bitmap,use default icon");
						// Falls back to the app's video icon when no frame can be extracted, so a
						// thumbnail is still written.
						bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.app_panel_video_icon);
					}
					fos = new FileOutputStream(file);

					bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);

				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (fos != null) {
						try {
							fos.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					if (bitmap != null) {
						bitmap.recycle();
					}
				}
				// The video message is sent even if writing the thumbnail failed; sendVideoMessage
				// itself skips a missing video file.
				sendVideoMessage(videoPath, file.getAbsolutePath(), duration / 1000);

			} else if (requestCode == REQUEST_CODE_LOCAL_IMAGE) { // 发送本地图片
				if (intent != null) {
					Uri selectedImage = intent.getData();
					if (selectedImage != null) {
						sendImageFromUri(selectedImage);
					}
				}
			} else if (requestCode == REQUEST_CODE_SELECT_CAR) {// 发送车辆
				if (intent != null) {
					sendCarMessage((CarInfo) intent.getSerializableExtra("__extra_carinfo"));
				}
			} else if (requestCode == 4) { // 发送位置
				double latitude = intent.getDoubleExtra("latitude", 0);
				double longitude = intent.getDoubleExtra("longitude", 0);

				String locationAddress = intent.getStringExtra("address");
				if (locationAddress != null && !locationAddress.equals("")) {
					// more toggles the panel, closing it from the state the location button left
					// it in; the location is sent with an empty image path.
					more(moreContainer);
					sendLocationMessage(latitude, longitude, "", locationAddress);
				} else {
					showToastInfo(getResources().getString(R.string.unable_to_get_loaction));
				}
			} else if (requestCode == REQUEST_CODE_COPY_AND_PASTE) {
				// 粘贴图片
				if (!TextUtils.isEmpty(clipboardManager.getText())) {
					String toChatUsername = clipboardManager.getText()
							.toString();
					if (toChatUsername.startsWith(COPY_IMAGE_PREFIX)) {
						sendImageMessage(toChatUsername.replace(COPY_IMAGE_PREFIX, ""));
					}
				}
			} else if (requestCode == 10031) {
				finish();
			} else if (conversation.getMsgCount() > 0) {
				messageAdapter.refresh();
				setResult(RESULT_OK);
			} else if (requestCode == REQUEST_CODE_REFRESH) {
				messageAdapter.refresh();

			}

		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btn_send) {// 点击发送按钮(发文字和表情)
			String s = inputEditText.getText().toString();
			String sOut = findIllegalWords(s).trim();
			if (TextUtils.isEmpty(sOut)) {
				inputEditText.setText("");
				sendTextMessage(s);
			} else {
				showToastInfo(getString(R.string.release_content_illegal)
						+ sOut);
			}
		} else if (id == R.id.btn_take_picture) {
			takePhoto();
		} else if (id == R.id.btn_picture) {
			pickImage();
		} else if (id == R.id.btn_location) { // 位置
			startActivityForResult(new Intent(ChatActivity.this, BaiduMapActivity.class), 4);
		} else if (id == R.id.iv_emoticons_normal) { // 点击显示表情框

			// Opening emoji shows the panel with only the face grid, swaps the icons and hides the
			// keyboard; the checked icon reverses all of this.
			moreContainer.setVisibility(View.VISIBLE);
			emoticonsNormalIcon.setVisibility(View.INVISIBLE);
			emoticonsCheckedIcon.setVisibility(View.VISIBLE);
			buttonContainer.setVisibility(View.GONE);
			faceContainer.setVisibility(View.VISIBLE);
			hideKeyboard();

		} else if (id == R.id.iv_emoticons_checked) { // 点击隐藏表情框

			emoticonsNormalIcon.setVisibility(View.VISIBLE);
			emoticonsCheckedIcon.setVisibility(View.INVISIBLE);
			buttonContainer.setVisibility(View.VISIBLE);
			faceContainer.setVisibility(View.GONE);
			moreContainer.setVisibility(View.GONE);

		} else if (id == R.id.btn_car) { // 车源
			openCarSelector();
		} else if (id == R.id.top_btn_right || id == R.id.top_right_title) {// 电话 或 群设置
			// Group chats open the settings page under code 10031, whose result finishes this
			// page; other chats dial the partner's mobile number.
			if (talkUser.getType() == 5) {
				Intent intent = new Intent(ChatActivity.this, ChatGroupSetting.class);
				intent.putExtra("__extra_chat_user", talkUser);
				intent.putExtra("__extra_chat_group_member_num", groupMemberCount);
				startActivityForResult(intent, 10031);
			} else {
				com.solsavo.chexiaopang.personal.util.AppUtils.callPhone(ChatActivity.this, talkUser.getUser().mobile, 0);
			}
		} else if (id == R.id.txt_ad) {// 广告

			com.solsavo.chexiaopang.personal.util.AdManager.openAd(this, (com.solsavo.chexiaopang.data.AdInfo) adTextView.getTag());
		}
	}

	private void openCarSelector() {
		startActivityForResult(new Intent(this, MyCarSelectorActivity.class), REQUEST_CODE_SELECT_CAR);
	}

	/**
	 * 监测群组解散或者被T事件
	 * 
	 */
	class GroupChangeListener extends GroupReomveListener {

		final ChatActivity activity = ChatActivity.this;

		@Override
		public void onUserRemoved(String groupId, String groupName) {
			ChatActivity.this.runOnUiThread(new GroupRemovedNotifier(this, groupId));
		}

		@Override
		public void onGroupDestroy(String groupId, String groupName) {
			ChatActivity.this.runOnUiThread(new GroupDissolvedNotifier(this, groupId));
		}

	}

	@Override
	public void onEvent(EMNotifierEvent event) {
		switch (event.getEvent()) {
			case EventNewMessage: // 普通消息
			{
				EMMessage message = (EMMessage) event.getData();
				String username = null;
				// 群组消息
				if (message.getChatType() == ChatType.GroupChat) {
					username = message.getTo();
				} else {
					// 单聊消息
					username = message.getFrom();
				}
				// preChat runs for every new message; the current chat then gets a refresh with
				// vibrate and tone, other chats get a notification.
				HXSDKHelper.getInstance().getNotifier().preChat(message);
				if (username.equals(getChatUsername())) {
					// 当前会话的消息：刷新并提示
					refreshOnNewMessage();
					HXSDKHelper.getInstance().getNotifier().viberateAndPlayTone(message);
				} else {
					// 其他会话的消息：发通知
					HXSDKHelper.getInstance().getNotifier().onNewMsg(message);
				}
				// RESULT_OK is set for any incoming message, including ones for other chats.
				setResult(RESULT_OK);
			}
				break;

			case EventDeliveryAck: // 发送送达的回执消息
				EMMessage message = (EMMessage) event.getData();
				HXSDKHelper.getInstance().getNotifier().preChat(message);
				refreshMessageList();
				break;

			case EventReadAck: // 发出消息已读取的回执消息
				refreshMessageList();

				break;

			case EventOfflineMessage:
				refreshMessageList();
				break;

			default:
				break;
		}

	}

	/**
	 * 收到当前会话的新消息后刷新
	 */
	private void refreshOnNewMessage() {
		// Posted with runOnUiThread so the list is touched only on the main thread.
		runOnUiThread(new ChatLoadRunnable(this));
	}

	/**
	 * 刷新页面
	 */
	private void refreshMessageList() {
		// Posted with runOnUiThread for the same reason as refreshOnNewMessage, but with a
		// separate runnable.
		runOnUiThread(new ChatRefreshRunnable(this));
	}

	/**
	 * 照相获取图片
	 */
	public void takePhoto() {
		// Needs the SD card; the file is named user id plus current millis plus ".jpg", its parent
		// directories are created, and the camera writes to it through EXTRA_OUTPUT.
		if (!SdCardUtil.isSdCardAvailable()) {
			showToastInfo(getResources().getString(R.string.dialog_sdcard_error));
			return;
		}

		cameraImageFile = new File(PathUtil.getInstance().getImagePath(),
				App.getInstance().getCurrentUserId()
						+ System.currentTimeMillis() + ".jpg");
		cameraImageFile.getParentFile().mkdirs();

		startActivityForResult(
				new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(cameraImageFile)),
				REQUEST_CODE_CAMERA);
	}

	/**
	 * android上选择文件
	 */
	private void pickFile() {
		// Below KitKat asks for any openable content of any type; from KitKat on opens the gallery
		// image picker instead.
		Intent intent;
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("*/*");
			intent.addCategory(Intent.CATEGORY_OPENABLE);
		} else {
			intent = new Intent(Intent.ACTION_PICK,
					android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		}
		startActivityForResult(intent, REQUEST_CODE_SELECT_FILE);
	}

	/**
	 * android上选择本地图片
	 */
	public void pickImage() {
		// Below KitKat uses GET_CONTENT for images, otherwise the gallery picker; the returned Uri
		// is resolved by sendImageFromUri.
		Intent intent;
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
		} else {
			intent = new Intent(Intent.ACTION_PICK,
					android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		}
		startActivityForResult(intent, REQUEST_CODE_LOCAL_IMAGE);
	}

	/**
	 * 发送文本消息
	 * 
	 * @param content
	 *            message
	 */
	private void sendTextMessage(String content) {
		// Empty text is ignored; this method makes no send call itself, it only adds the message
		// to the conversation and refreshes the list with the last row selected.
		Log.v("test", "toChatUsername:" + chatUsername);
		if (content.length() > 0) {
			EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
			// 如果是群聊，设置chattype,默认是单聊
			if (chatType == CHAT_TYPE_GROUP)
				message.setChatType(ChatType.GroupChat);
			TextMessageBody txtBody = new TextMessageBody(content);
			// 设置消息body
			message.addBody(txtBody);
			// 设置要发给谁,用户username或者群聊groupid
			message.setReceipt(chatUsername);
			// Every send method here writes the same fifteen sender attributes; this one and all
			// but sendLocationMessage take "id" from App.getUserId on the Easemob username, while
			// sendLocationMessage uses currentUser.id.
			message.setAttribute("id", App.getInstance().getUserId(currentUser.hx_username));
			message.setAttribute("mobile", currentUser.mobile);
			message.setAttribute("realname", currentUser.realname);
			message.setAttribute("pic", currentUser.pic);
			message.setAttribute("sex", currentUser.sex);
			message.setAttribute("company", currentUser.company);
			message.setAttribute("cid", currentUser.cid);
			message.setAttribute("level", currentUser.level);
			message.setAttribute("goldcoin", currentUser.goldcoin);
			message.setAttribute("cityname", currentUser.cityname);
			message.setAttribute("certification_person", currentUser.certification_person);
			message.setAttribute("certification_company", currentUser.certification_company);
			message.setAttribute("creditlevel", currentUser.creditlevel);
			message.setAttribute("tradecars", currentUser.tradecars);
			message.setAttribute("rate", currentUser.rate);

			conversation.addMessage(message);
			// 刷新ui
			messageAdapter.refreshSelectLast();
			inputEditText.setText("");

			setResult(RESULT_OK);
		}
	}

	/**
	 * 发送文本消息
	 * 
	 * @param content
	 *            message
	 */
	private void sendTextMessageAndNotify(String content) {
		// Differs from sendTextMessage: null is also ignored, exceptions are caught and printed,
		// and the message-center broadcast is sent even when nothing was sent.
		if (!TextUtils.isEmpty(content)) {
			try {
				EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
				// 如果是群聊，设置chattype,默认是单聊
				if (chatType == CHAT_TYPE_GROUP)
					message.setChatType(ChatType.GroupChat);
				TextMessageBody txtBody = new TextMessageBody(content);
				// 设置消息body
				message.addBody(txtBody);
				// 设置要发给谁,用户username或者群聊groupid
				message.setReceipt(chatUsername);
				message.setAttribute("id", App.getInstance().getUserId(currentUser.hx_username));
				message.setAttribute("mobile", currentUser.mobile);
				message.setAttribute("realname", currentUser.realname);
				message.setAttribute("pic", currentUser.pic);
				message.setAttribute("sex", currentUser.sex);
				message.setAttribute("company", currentUser.company);
				message.setAttribute("cid", currentUser.cid);
				message.setAttribute("level", currentUser.level);
				message.setAttribute("goldcoin", currentUser.goldcoin);
				message.setAttribute("cityname", currentUser.cityname);
				message.setAttribute("certification_person", currentUser.certification_person);
				message.setAttribute("certification_company", currentUser.certification_company);
				message.setAttribute("creditlevel", currentUser.creditlevel);
				message.setAttribute("tradecars", currentUser.tradecars);
				message.setAttribute("rate", currentUser.rate);
				conversation.addMessage(message);
				// 刷新ui
				messageAdapter.refreshSelectLast();
				inputEditText.setText("");
				setResult(RESULT_OK);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// 更新消息中心
		sendBroadcast(new Intent("chexiaopang.broadcast_command_chat_message"));
	}

	/**
	 * 车源信息转成消息附带的json。
	 * 
	 * @param carInfo
	 * @return 车源为空时返回null
	 */
	private JSONObject buildCarJson(CarInfo carInfo) {
		// Numeric fields are stored as strings through String.valueOf, e.g. a price of 12.5
		// becomes "12.5"; other fields are put as they are. If a put throws, the partly filled
		// object is still returned.
		JSONObject json = null;
		if (carInfo != null) {
			try {
				json = new JSONObject();
				json.put("pinpai", String.valueOf(carInfo.pinpai));
				json.put("purpose", String.valueOf(carInfo.purpose));
				json.put("state", String.valueOf(carInfo.state));
				json.put("mid", String.valueOf(carInfo.mid));
				json.put("inserttime", carInfo.insertTime);
				json.put("linkname", carInfo.linkName);
				json.put("chexing", String.valueOf(carInfo.chexing));
				json.put("info", carInfo.info);
				json.put("cheling", String.valueOf(carInfo.cheling));
				json.put("yanse", carInfo.yanse);
				json.put("iscompany", String.valueOf(carInfo.isCompany));
				json.put("licheng", String.valueOf(carInfo.licheng));
				json.put("chexiname", carInfo.chexiName);
				json.put("shangyexian", carInfo.shangyexian);
				json.put("pics", carInfo.pics);
				json.put("id", carInfo.id);
				json.put("price", String.valueOf(carInfo.price));
				json.put("nianjian", carInfo.nianjian);
				json.put("logo", carInfo.logo);
				json.put("updatetime", carInfo.updateTime);
				// Both "chexing" and "chexi" are filled from chexing.
				json.put("chexi", String.valueOf(carInfo.chexing));
				json.put("title", carInfo.title);
				json.put("cityname", carInfo.cityName);
				json.put("province", carInfo.province);
				json.put("baoyang", String.valueOf(carInfo.baoyang));
				json.put("areaid", String.valueOf(carInfo.areaId));
				json.put("jprice", String.valueOf(carInfo.jprice));
				// The phone number goes out under the key "linknumber1".
				json.put("linknumber1", carInfo.linkNumber);
				json.put("chexingname", carInfo.chexingName);
				json.put("pinpainame", carInfo.pinpaiName);
				json.put("shangpai", carInfo.shangpai);
				json.put("certification_person", String.valueOf(carInfo.certificationPerson));
				json.put("certification_company", String.valueOf(carInfo.certificationCompany));
				json.put("isrecommend", String.valueOf(carInfo.isRecommend));
				json.put("tradestate", String.valueOf(carInfo.tradeState));
				json.put("company", carInfo.company);
				json.put("usericon", carInfo.userIcon);
				json.put("framenumber", carInfo.frameNumber);
				json.put("trademoney", String.valueOf(carInfo.tradeMoney));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return json;
	}

	/**
	 * 发送车辆信息
	 * 
	 * @param carInfo
	 */
	private void sendCarMessage(CarInfo carInfo) {
		// The text body is the car title, and the full car JSON goes into the "cardata" attribute
		// as Base64 of its default-charset bytes; a null car sends nothing but still hides the
		// button panel and broadcasts.
		if (carInfo != null) {
			try {
				EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
				// 如果是群聊，设置chattype,默认是单聊
				if (chatType == CHAT_TYPE_GROUP)
					message.setChatType(ChatType.GroupChat);
				TextMessageBody txtBody = new TextMessageBody(carInfo.title);
				// 设置消息body
				message.addBody(txtBody);
				// 设置要发给谁,用户username或者群聊groupid
				message.setReceipt(chatUsername);
				message.setAttribute("id", App.getInstance().getUserId(currentUser.hx_username));
				message.setAttribute("mobile", currentUser.mobile);
				message.setAttribute("realname", currentUser.realname);
				message.setAttribute("pic", currentUser.pic);
				message.setAttribute("sex", currentUser.sex);
				message.setAttribute("company", currentUser.company);
				message.setAttribute("cid", currentUser.cid);
				message.setAttribute("level", currentUser.level);
				message.setAttribute("goldcoin", currentUser.goldcoin);
				message.setAttribute("cityname", currentUser.cityname);
				message.setAttribute("certification_person", currentUser.certification_person);
				message.setAttribute("certification_company", currentUser.certification_company);
				message.setAttribute("creditlevel", currentUser.creditlevel);
				message.setAttribute("tradecars", currentUser.tradecars);
				message.setAttribute("rate", currentUser.rate);

				JSONObject cardata = buildCarJson(carInfo);
				if (cardata != null) {
					message.setAttribute("cardata", Base64Util.encodeToString(cardata.toString().getBytes(), 0));
				}
				Log.v("test", Base64Util.encodeToString(cardata.toString().getBytes(), 0));
				conversation.addMessage(message);
				// 刷新ui
				messageList.setAdapter(messageAdapter);
				messageAdapter.refresh();
				messageList.setSelection(messageList.getCount() - 1);

				setResult(RESULT_OK);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		buttonContainer.setVisibility(View.GONE);
		// 更新消息中心
		sendBroadcast(new Intent("chexiaopang.broadcast_command_chat_message"));
	}

	/**
	 * 发语音消息
	 * 
	 * @param filePath
	 */
	private void sendVoiceMessage(String filePath, String fileName, String length, boolean isResend) {

		// A missing recording file sends nothing; the length string is parsed as an int, so a
		// non-numeric value lands in the catch block.
		File file = new File(filePath);
		if (file.exists()) {

			try {
				EMMessage message = EMMessage.createSendMessage(EMMessage.Type.VOICE);
				// 如果是群聊，设置chattype,默认是单聊
				if (chatType == CHAT_TYPE_GROUP)
					message.setChatType(ChatType.GroupChat);
				message.setReceipt(chatUsername);
				int len = Integer.parseInt(length);
				VoiceMessageBody body = new VoiceMessageBody(new File(filePath), len);
				message.addBody(body);
				message.setAttribute("id", App.getInstance().getUserId(currentUser.hx_username));
				message.setAttribute("mobile", currentUser.mobile);
				message.setAttribute("realname", currentUser.realname);
				message.setAttribute("pic", currentUser.pic);
				message.setAttribute("sex", currentUser.sex);
				message.setAttribute("company", currentUser.company);
				message.setAttribute("cid", currentUser.cid);
				message.setAttribute("level", currentUser.level);
				message.setAttribute("goldcoin", currentUser.goldcoin);
				message.setAttribute("cityname", currentUser.cityname);
				message.setAttribute("certification_person", currentUser.certification_person);
				message.setAttribute("certification_company", currentUser.certification_company);
				message.setAttribute("creditlevel", currentUser.creditlevel);
				message.setAttribute("tradecars", currentUser.tradecars);
				message.setAttribute("rate", currentUser.rate);

				conversation.addMessage(message);

				messageAdapter.refreshSelectLast();

				setResult(RESULT_OK);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 发送图片
	 * 
	 * @param filePath
	 */
	private void sendImageMessage(String filePath) {
		// No existence check here: the camera path checks the file first, sendImageFromUri checks
		// the path it resolves, and forwardMessage may pass a thumbnail path.
		String to = chatUsername;
		// create and add image message in view
		final EMMessage message = EMMessage.createSendMessage(EMMessage.Type.IMAGE);
		// 如果是群聊，设置chattype,默认是单聊
		if (chatType == CHAT_TYPE_GROUP)
			message.setChatType(ChatType.GroupChat);

		message.setReceipt(to);
		ImageMessageBody body = new ImageMessageBody(new File(filePath));
		message.addBody(body);
		message.setAttribute("id", App.getInstance().getUserId(currentUser.hx_username));
		message.setAttribute("mobile", currentUser.mobile);
		message.setAttribute("realname", currentUser.realname);
		message.setAttribute("pic", currentUser.pic);
		message.setAttribute("sex", currentUser.sex);
		message.setAttribute("company", currentUser.company);
		message.setAttribute("cid", currentUser.cid);
		message.setAttribute("level", currentUser.level);
		message.setAttribute("goldcoin", currentUser.goldcoin);
		message.setAttribute("cityname", currentUser.cityname);
		message.setAttribute("certification_person", currentUser.certification_person);
		message.setAttribute("certification_company", currentUser.certification_company);
		message.setAttribute("creditlevel", currentUser.creditlevel);
		message.setAttribute("tradecars", currentUser.tradecars);
		message.setAttribute("rate", currentUser.rate);

		conversation.addMessage(message);

		// show the image view in the screen
		messageList.setAdapter(messageAdapter);
		messageAdapter.refreshSelectLast();
		setResult(RESULT_OK);
	}

	/**
	 * 发送视频消息
	 */
	private void sendVideoMessage(String videoPath, String thumbPath, int videoLength) {
		// videoLength is in seconds as computed in onActivityResult; the file size comes from the
		// video file itself.
		File videoFile = new File(videoPath);
		if (videoFile.exists()) {

			try {
				EMMessage message = EMMessage.createSendMessage(EMMessage.Type.VIDEO);
				// 如果是群聊，设置chattype,默认是单聊
				if (chatType == CHAT_TYPE_GROUP)
					message.setChatType(ChatType.GroupChat);
				message.setReceipt(chatUsername);
				VideoMessageBody body = new VideoMessageBody(videoFile, thumbPath, videoLength, videoFile.length());
				message.addBody(body);
				message.setAttribute("id", App.getInstance().getUserId(currentUser.hx_username));
				message.setAttribute("mobile", currentUser.mobile);
				message.setAttribute("realname", currentUser.realname);
				message.setAttribute("pic", currentUser.pic);
				message.setAttribute("sex", currentUser.sex);
				message.setAttribute("company", currentUser.company);
				message.setAttribute("cid", currentUser.cid);
				message.setAttribute("level", currentUser.level);
				message.setAttribute("goldcoin", currentUser.goldcoin);
				message.setAttribute("cityname", currentUser.cityname);
				message.setAttribute("certification_person", currentUser.certification_person);
				message.setAttribute("certification_company", currentUser.certification_company);
				message.setAttribute("creditlevel", currentUser.creditlevel);
				message.setAttribute("tradecars", currentUser.tradecars);
				message.setAttribute("rate", currentUser.rate);


				conversation.addMessage(message);

				messageList.setAdapter(messageAdapter);
				messageAdapter.refreshSelectLast();

				setResult(RESULT_OK);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * 根据图库图片uri发送图片
	 * 
	 * @param selectedImage
	 */
	private void sendImageFromUri(Uri selectedImage) {
		// A content Uri is resolved through its DATA column; a missing row, missing column, null
		// or the literal text "null" all show the not-found toast. When the query returns no
		// cursor, the Uri path is used as a file path.
		Cursor cursor = getContentResolver().query(selectedImage, null, null, null, null);
		String notFoundText = getResources().getString(R.string.cant_find_pictures);

		if (cursor != null) {
			boolean hasRow = cursor.moveToFirst();
			int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
			String path = hasRow && columnIndex >= 0 ? cursor.getString(columnIndex) : null;
			cursor.close();
			if (path != null && !path.equals("null")) {
				sendImageMessage(path);
			} else {
				Toast toast = Toast.makeText(this, notFoundText, Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}

		} else {

			File file = new File(selectedImage.getPath());
			if (!file.exists()) {
				Toast toast = Toast.makeText(this, notFoundText, Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			} else {
				String imagePath = file.getAbsolutePath();
				sendImageMessage(imagePath);
			}

		}

	}

	/**
	 * 发送位置信息
	 * 
	 * @param latitude
	 * @param longitude
	 * @param imagePath
	 * @param locationAddress
	 */
	private void sendLocationMessage(double latitude, double longitude, String imagePath, String locationAddress) {
		// imagePath is taken but not added to the body; the body carries the address, latitude and
		// longitude.
		EMMessage message = EMMessage.createSendMessage(EMMessage.Type.LOCATION);
		// 如果是群聊，设置chattype,默认是单聊
		if (chatType == CHAT_TYPE_GROUP)
			message.setChatType(ChatType.GroupChat);
		LocationMessageBody locBody = new LocationMessageBody(locationAddress, latitude, longitude);
		message.addBody(locBody);
		message.setReceipt(chatUsername);
		message.setAttribute("id", currentUser.id);
		message.setAttribute("mobile", currentUser.mobile);
		message.setAttribute("realname", currentUser.realname);
		message.setAttribute("pic", currentUser.pic);
		message.setAttribute("sex", currentUser.sex);
		message.setAttribute("company", currentUser.company);
		message.setAttribute("cid", currentUser.cid);
		message.setAttribute("level", currentUser.level);
		message.setAttribute("goldcoin", currentUser.goldcoin);
		message.setAttribute("cityname", currentUser.cityname);
		message.setAttribute("certification_person", currentUser.certification_person);
		message.setAttribute("certification_company", currentUser.certification_company);
		message.setAttribute("creditlevel", currentUser.creditlevel);
		message.setAttribute("tradecars", currentUser.tradecars);
		message.setAttribute("rate", currentUser.rate);
		conversation.addMessage(message);
		messageList.setAdapter(messageAdapter);
		messageAdapter.refreshSelectLast();

		setResult(RESULT_OK);
	}

	/**
	 * Voice mode hides the text bar and the panel, hides the tapped button, shows press-to-speak
	 * and the keyboard button, and resets the emoji icons.
	 */
	public void setModeVoice(View view) {
		hideKeyboard();
		inputBarLayout.setVisibility(View.GONE);
		moreContainer.setVisibility(View.GONE);
		view.setVisibility(View.GONE);

		keyboardModeButton.setVisibility(View.VISIBLE);
		sendButton.setVisibility(View.GONE);
		moreButton.setVisibility(View.VISIBLE);
		pressToSpeakButton.setVisibility(View.VISIBLE);
		emoticonsNormalIcon.setVisibility(View.VISIBLE);
		emoticonsCheckedIcon.setVisibility(View.INVISIBLE);
		buttonContainer.setVisibility(View.VISIBLE);
		faceContainer.setVisibility(View.GONE);
	}

	/**
	 * 切换到文字输入模式
	 */
	public void setModeKeyboard(View view) {
		inputBarLayout.setVisibility(View.VISIBLE);
		moreContainer.setVisibility(View.GONE);
		view.setVisibility(View.GONE);

		voiceModeButton.setVisibility(View.VISIBLE);
		inputEditText.requestFocus();

		pressToSpeakButton.setVisibility(View.GONE);


		if (TextUtils.isEmpty(inputEditText.getText())) {
			moreButton.setVisibility(View.VISIBLE);
			sendButton.setVisibility(View.GONE);
		} else {
			moreButton.setVisibility(View.GONE);
			sendButton.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 点击增加按钮(表情和+)
	 * 
	 * @param view
	 */
	public void more(View view) {

		if (moreContainer.getVisibility() == View.GONE) {
			System.out.println("more gone");
			hideKeyboard();
			moreContainer.setVisibility(View.VISIBLE);
			buttonContainer.setVisibility(View.VISIBLE);
			faceContainer.setVisibility(View.GONE);
		} else {
			if (faceContainer.getVisibility() == View.VISIBLE) {
				faceContainer.setVisibility(View.GONE);
				buttonContainer.setVisibility(View.VISIBLE);
				emoticonsNormalIcon.setVisibility(View.VISIBLE);
				emoticonsCheckedIcon.setVisibility(View.INVISIBLE);
			} else {
				moreContainer.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 点击文字输入框
	 * 
	 * @param v
	 */
	public void editClick(View v) {
		// Tapping the input scrolls to the newest message and closes an open panel.
		messageList.setSelection(messageList.getCount() - 1);

		if (moreContainer.getVisibility() == View.VISIBLE) {
			moreContainer.setVisibility(View.GONE);
			emoticonsNormalIcon.setVisibility(View.VISIBLE);
			emoticonsCheckedIcon.setVisibility(View.INVISIBLE);
		}

	}

	/**
	 * 加载表情图片
	 * 
	 * @param page
	 */

	private View createEmojiPage(int page) {
		// Page 1 takes names 0 to 19 and page 2 takes the rest; any other page number gets only
		// the delete cell, which every page ends with.
		View view = View.inflate(this, R.layout.expression_gridview, null);
		ExpandGridView gv = (ExpandGridView) view.findViewById(R.id.gridview);
		List<String> subList = new ArrayList<String>();
		if (page == 1) {
			subList.addAll(emojiNames.subList(0, 20));
		} else if (page == 2) {
			subList.addAll(emojiNames.subList(20, emojiNames.size()));
		}
		subList.add("delete_expression");

		com.solsavo.chexiaopang.personal.adapter.EmojiGridAdapter gridAdapter = new com.solsavo.chexiaopang.personal.adapter.EmojiGridAdapter(this, 1, subList);
		gv.setAdapter(gridAdapter);
		gv.setOnItemClickListener(new ExpressionItemClickListener(this, gridAdapter));
		return view;
	}

	/**
	 * 构造表情图片list
	 * 
	 * @param emojiCount
	 * @return
	 */
	public List<String> buildEmojiNames(int emojiCount) {
		// Returns "ee_1" to "ee_n"; a count of 0 or less gives an empty list.
		List<String> names = new ArrayList<String>();
		for (int i = 1; i <= emojiCount; i++) {
			names.add("ee_" + i);
		}
		return names;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		sInstance = null;
		if (broadcastReceiver != null)
			unregisterReceiver(broadcastReceiver);
		EMGroupManager.getInstance().removeGroupChangeListener(groupChangeListener);
	}

	@Override
	protected void onResume() {
		Log.i("ChatActivity", "onResume");
		super.onResume();
		if (currentGroup != null) {
			((TextView) findViewById(R.id.name)).setText(currentGroup.getGroupName());
		}

		messageAdapter.refresh();

		((ChatStateManager) ChatStateManager.getInstance()).pushActivity(this);

		EMChatManager.getInstance().registerEventListener(this,
				new EMNotifierEvent.Event[] { EMNotifierEvent.Event.EventNewMessage,
						EMNotifierEvent.Event.EventDeliveryAck, EMNotifierEvent.Event.EventReadAck });
	}

	@Override
	protected void onStop() {
		Log.i("ChatActivity", "onStop");
		EMChatManager.getInstance().unregisterEventListener(this);
		((ChatStateManager) ChatStateManager.getInstance()).popActivity(this);
		super.onStop();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (wakeLock.isHeld())
			wakeLock.release();
		if (com.solsavo.chexiaopang.personal.adapter.AudioPlayer.isPlaying && com.solsavo.chexiaopang.personal.adapter.AudioPlayer.currentPlayer != null) {
			com.solsavo.chexiaopang.personal.adapter.AudioPlayer.currentPlayer.stopPlayVoice();
		}

		try {
			if (voiceRecorder.isRecording()) {
				voiceRecorder.discardRecording();
				recordingContainer.setVisibility(View.INVISIBLE);
			}
		} catch (Exception e) {
		}
	}

	@Override
	public void onAttachedToWindow() {
		// The queued text and car are sent only while the user may speak. Once sent, they are
		// cleared from the fields and the intent so a recreated page does not send them again.
		if (!TextUtils.isEmpty(autoSendMessage) && getChatState() == 0) {
			sendTextMessageAndNotify(autoSendMessage);
			autoSendMessage = "";
			getIntent().removeExtra("__extra_autosendmsg");
		}
		// Text is handled first, so with both queued the car card appears after the text.
		if (carInfo != null && getChatState() == 0) {
			sendCarMessage(carInfo);
			carInfo = null;
			getIntent().removeExtra("__extra_carinfo");
		}
	}


	@Override
	public void onBackPressed() {
		if (moreContainer.getVisibility() == View.VISIBLE) {
			moreContainer.setVisibility(View.GONE);
			emoticonsNormalIcon.setVisibility(View.VISIBLE);
			emoticonsCheckedIcon.setVisibility(View.INVISIBLE);
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * Fires only when scrolling stops with row 0 visible; e.g. 20 returned seeks to row 19 and
	 * keeps loading possible, 7 returned seeks to row 6 and sets hasMoreHistory false, 0 returned
	 * just sets it false.
	 */
	private class LoadMoreScrollListener implements OnScrollListener {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			switch (scrollState) {
				case OnScrollListener.SCROLL_STATE_IDLE:
					// 判断滚动到顶部
					if (view.getFirstVisiblePosition() == 0 && !isLoadingMore && hasMoreHistory) {
						isLoadingMore = true;
						loadMoreProgress.setVisibility(View.VISIBLE);
						// 获取已经在列表中的最上边的一条消息id
						EMMessage firstMsg = conversation.getAllMessages().get(0);

						// 分页加载更多消息，需要传递已经加载的消息的最上边一条消息的id，以及需要加载的消息的条数

						List<EMMessage> messages;
						try {
							if (chatType == CHAT_TYPE_SINGLE) {
								messages = conversation
										.loadMoreMsgFromDB(firstMsg.getMsgId(), pageSize);
							} else {
								messages = conversation.loadMoreGroupMsgFromDB(firstMsg.getMsgId(), pageSize);
							}
						} catch (Exception e) {
							// On a load error the spinner is hidden and the switch is left without
							// touching the list.
							loadMoreProgress.setVisibility(View.GONE);
							break;
						}
						try {
							// Pauses 300 ms before updating the list.
							Thread.sleep(300);
						} catch (InterruptedException e1) {
						}

						if (messages.size() != 0) {
							// 刷新ui
							if (messages.size() > 0) {
								messageAdapter.refreshSeekTo(messages.size() - 1);
							}
							if (messages.size() != pageSize) {
								hasMoreHistory = false;
							}
						} else {
							hasMoreHistory = false;
						}
						loadMoreProgress.setVisibility(View.GONE);

						isLoadingMore = false;

					}
					break;
				default:
					break;
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// 点击notification bar进入聊天页面，保证只有一个聊天页面
		String username = intent.getStringExtra("userId");
		if (chatUsername.equals(username))
			super.onNewIntent(intent);
		else {
			finish();
			startActivity(intent);
		}

	}

	/**
	 * 转发消息
	 * 
	 * @param forward_msg_id
	 */
	protected void forwardMessage(String forward_msg_id) {
		// Only text and image messages are forwarded; other types are ignored. An image whose
		// local file is gone is sent from its thumbnail path.
		final EMMessage forward_msg = EMChatManager.getInstance().getMessage(forward_msg_id);
		EMMessage.Type type = forward_msg.getType();
		switch (type) {
			case TXT:
				// 获取消息内容，发送消息
				String content = ((TextMessageBody) forward_msg.getBody()).getMessage();
				sendTextMessage(content);
				break;
			case IMAGE:
				// 发送图片
				String filePath = ((ImageMessageBody) forward_msg.getBody()).getLocalUrl();
				if (filePath != null) {
					File file = new File(filePath);
					if (!file.exists()) {
						filePath = com.solsavo.chexiaopang.personal.tools.ChatFilePathUtil.getThumbnailPath(filePath);
					}
					sendImageMessage(filePath);
				}
				break;
			default:
				break;
		}

	}

	public String getChatUsername() {
		return chatUsername;
	}

	public ListView getMessageList() {
		return messageList;
	}

	private void registerReceivers() {
		// These four actions are handled by ChatBroadcastReceiver; registered once in onCreate and
		// unregistered in onDestroy.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("chexiaopang.broadcast_command_chat_netconnection");
		intentFilter.addAction("chexiaopang.broadcast_command_chat_group_destroy");
		intentFilter.addAction("chexiaopang.broadcast_command_chat_group_userremoved");
		intentFilter.addAction("chexiaopang.chat_ban");
		registerReceiver(broadcastReceiver, intentFilter);
	}

	/**
	 * 检测非法词汇。
	 * 
	 * @param sInput
	 * @return 返回非法词汇,没有就空字符串。
	 */
	String findIllegalWords(String sInput) {
		// Joins every match of the stored pattern with "、", e.g. pattern "foo|bar" on "foobarfoo"
		// gives "foo、bar、foo". An empty pattern or one that fails to compile gives "", which lets
		// the text through.
		String sKeywords = share.getIllegalWordsPattern();
		String sOut = "";
		if (TextUtils.isEmpty(sKeywords)) {
			return sOut;
		}
		try {
			Pattern p = Pattern.compile(sKeywords);
			Matcher m = p.matcher(sInput);
			while (m.find()) {
				if (TextUtils.isEmpty(sOut)) {
					sOut = m.group();
				} else {
					sOut += "、" + m.group();
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			sOut = "";
		}
		return sOut;
	}

	/**
	 * 按住说话监听器
	 * 
	 */
	class VoiceTouchListener implements OnTouchListener {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// Without an SD card the touch is not consumed and no recording starts.
					if (!SdCardUtil.isSdCardAvailable()) {
						String st4 = getResources().getString(R.string.Send_voice_need_sdcard_support);
						Toast.makeText(ChatActivity.this, st4, Toast.LENGTH_SHORT).show();
						return false;
					}
					try {
						v.setPressed(true);
						wakeLock.acquire();
						if (AudioPlayer.isPlaying) {
							AudioPlayer.currentPlayer.stopPlayVoice();
						}
						recordingContainer.setVisibility(View.VISIBLE);
						recordingHint.setText(getString(R.string.move_up_to_cancel));
						recordingHint.setBackgroundColor(Color.TRANSPARENT);
						voiceRecorder.startRecording(null, chatUsername, getApplicationContext());
						return true;
					} catch (Exception ex) {
						ex.printStackTrace();
						// A failed start undoes every step: unpresses, releases the wake lock,
						// discards, hides the overlay and shows the failure toast.
						v.setPressed(false);
						if (wakeLock.isHeld())
							wakeLock.release();
						if (voiceRecorder != null)
							voiceRecorder.discardRecording();
						recordingContainer.setVisibility(View.INVISIBLE);
						Toast.makeText(ChatActivity.this, R.string.recoding_fail, Toast.LENGTH_SHORT).show();
						return false;
					}
				case MotionEvent.ACTION_MOVE:
					if (event.getY() < 0) {
						recordingHint.setText(getString(R.string.release_to_cancel));
						recordingHint.setBackgroundResource(R.drawable.recording_text_hint_bg);
					} else {
						recordingHint.setText(getString(R.string.move_up_to_cancel));
						recordingHint.setBackgroundColor(Color.TRANSPARENT);
					}
					return true;
				case MotionEvent.ACTION_UP:
					v.setPressed(false);
					recordingContainer.setVisibility(View.INVISIBLE);
					if (wakeLock.isHeld())
						wakeLock.release();
					if (event.getY() < 0) {
						// discard the recorded audio.
						voiceRecorder.discardRecording();

					} else {
						// stop recording and send voice file
						String st1 = getResources().getString(
								R.string.Recording_without_permission);
						String st2 = getResources().getString(R.string.The_recording_time_is_too_short);
						String st3 = getResources().getString(R.string.send_failure_please);
						try {
							// A positive length sends the file; -1011 shows the
							// Recording_without_permission string; any other value shows the
							// too-short message.
							int length = voiceRecorder.stopRecoding();
							if (length > 0) {
								sendVoiceMessage(voiceRecorder.getVoiceFilePath(),
										voiceRecorder.getVoiceFileName(chatUsername),
										Integer.toString(length), false);
							} else if (length == -1011) {
								Toast.makeText(getApplicationContext(), st1,
										Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(getApplicationContext(), st2,
										Toast.LENGTH_SHORT).show();
							}
						} catch (Exception e) {
							e.printStackTrace();
							Toast.makeText(ChatActivity.this, st3, Toast.LENGTH_SHORT).show();
						}

					}
					return true;
				default:
					// Any other action, such as ACTION_CANCEL, discards the recording and hides
					// the overlay.
					recordingContainer.setVisibility(View.INVISIBLE);
					if (voiceRecorder != null) {
						voiceRecorder.discardRecording();
					}
					return false;
			}
		}
	}

	/**
	 * Takes a car id as params[0], shows a loading dialog, fetches the car through
	 * client.getCarInfo in the background, then opens CarInfoActivity on code 0 with data, shows a
	 * not-found toast on code 0 without data, or shows the server's text; a null result only
	 * closes the dialog.
	 */
	class CarInfoLoadTask extends AsyncTask {

		@Override
		protected Object doInBackground(Object... params) {
			return loadCarInfo((Integer[]) params);
		}

		@Override
		protected void onPostExecute(Object result) {
			// 输出结果
			showCarInfo((com.solsavo.chexiaopang.data.ApiResult) result);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			openLoadDialog(getString(R.string.loading_data));
		}

		protected com.solsavo.chexiaopang.data.ApiResult loadCarInfo(Integer... params) {
			return client.getCarInfo(params[0], ChatActivity.this);
		}

		protected void showCarInfo(com.solsavo.chexiaopang.data.ApiResult result) {
			closeLoadDialogMsg();
			if (result != null) {
				if (result.head.code == 0) {
					com.solsavo.chexiaopang.data.CarInfo carInfo = (com.solsavo.chexiaopang.data.CarInfo) result.data;
					if (carInfo != null) {
						Intent intent = new Intent(ChatActivity.this, CarInfoActivity.class);
						intent.putExtra("__extra_carinfo", carInfo);
						startActivity(intent);
					} else {
						showToastInfo("车源不存在！");
					}
				} else {
					closeLoadDialogMsg();
					showToastInfo(result.head.text);
				}
			}
		}
	}

	/**
	 * Fetches the group from the server when the network is up and the user is a group with group
	 * data; the result string is always "", so the fetched group is passed to onPostExecute
	 * through the group field, and a failed fetch leaves the title unchanged.
	 */
	class GroupMembersLoadTask extends AsyncTask {
		TalkUser talkUser;
		EMGroup group;

		@Override
		protected Object doInBackground(Object... params) {
			return loadGroupInBackground((TalkUser[]) params);
		}

		@Override
		protected void onPostExecute(Object result) {
			updateTitleWithMemberCount((String) result);
		}

		protected String loadGroupInBackground(TalkUser... params) {
			if (com.solsavo.chexiaopang.personal.util.AppUtils.isNetworkAvailable(ChatActivity.this)) {
				talkUser = params[0];
				if (talkUser.getType() == 5) {
					if (talkUser.getGroup() != null) {
						try {
							group = EMGroupManager.getInstance().getGroupFromServer(talkUser.getGroup().groupid);
						} catch (EaseMobException e) {
							e.printStackTrace();
						}
					}
				}
			}
			return "";
		}

		/**
		 * Runs on the UI thread; overwrites groupMemberCount and rewrites the title only when the
		 * server group has at least one member.
		 */
		protected void updateTitleWithMemberCount(String result) {
			if (group != null) {
				List<String> memberList = group.getMembers();
				if (memberList != null && memberList.size() > 0) {
					if (group != null) {
						if (group != null && group.getMembers() != null && group.getMembers().size() > 0) {
							groupMemberCount = group.getMembers().size();
						}
					}
					top_title.setText(displayName + (groupMemberCount > 0 ? "(" + groupMemberCount + ")" : ""));
				}
			}
		}
	}
}
