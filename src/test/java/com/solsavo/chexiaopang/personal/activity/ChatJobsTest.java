/*
 * Robolectric tests that drive the chat, friend, group and push screens against a test backend and
 * an in-process IM cloud, then check both the screens and the server or IM state. Most tests
 * create fresh members, switch the running user with become(), act through real screens, then
 * switch again to see what arrived on the other side. Screens are started and followed through
 * Screens, which hands back the intent each screen starts next, so a test can launch it or feed
 * its result back with receiveResult. Waits on background work go through TestBackend.waitFor. Two
 * content providers defined at the end stand in for the device's media store and contacts.
 */
package com.solsavo.chexiaopang.personal.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.frontia.api.FrontiaPushMessageReceiver;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.InProcessCloud;
import com.easemob.chat.TextMessageBody;
import com.solsavo.chexiaopang.AccountSession;
import com.solsavo.chexiaopang.Screens;
import com.solsavo.chexiaopang.TestBackend;
import com.solsavo.chexiaopang.api.ApiClient;
import com.solsavo.chexiaopang.carbrand.AppPrefs;
import com.solsavo.chexiaopang.data.ChatGroupData;
import com.solsavo.chexiaopang.data.TalkUser;
import com.solsavo.chexiaopang.data.UserInfoData;
import com.solsavo.chexiaopang.db.ChatHelper;
import com.solsavo.chexiaopang.db.FriendManager;
import com.solsavo.chexiaopang.personal.App;
import com.solsavo.chexiaopang.personal.R;
import com.solsavo.chexiaopang.personal.push.PushSettings;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

/** Friends and chat, with two users so that what one sends arrives in the other's conversation. */
@RunWith(RobolectricTestRunner.class)
public class ChatJobsTest {

	/**
	 * The application context every helper and screen uses; ApiClient calls, preferences and
	 * system services all go through it.
	 */
	private final Context ctx = RuntimeEnvironment.getApplication();
	/**
	 * Used to set up and check server state directly, without any screen, for example adding a
	 * friend before a screen opens or reading the friend list afterwards.
	 */
	private final ApiClient client = new ApiClient();

	@Before
	public void pointAtBackend() {
		// Before each test, the static API_URL field of ApiClient is rewritten so every client
		// call reaches the test backend. The account session is then loaded, and external storage
		// is reported as mounted.
		ReflectionHelpers.setStaticField(ApiClient.class, "API_URL", TestBackend.url());
		AccountSession.getInstance().load(ctx);
		org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
	}

	/** The user the app runs as from now on: stored and logged in to chat the way the app does it. */
	private void become(UserInfoData user) {
		// Preferences are saved before the IM login, so the app's stored user and its chat
		// identity agree. The assertion proves the IM client really switched users. Calling this
		// again with another user is how tests move between sender and receiver.
		new AppPrefs(ctx).saveUserInfo(user);
		ChatHelper.getInstance(ctx).login(user);
		assertEquals(user.hx_username, EMChatManager.getInstance().getCurrentUser());
	}

	/** What the IM SDK does when a text is sent from the current user's conversation with 'to'. */
	private static void sendText(String to, String text) {
		EMMessage msg = EMMessage.createSendMessage(EMMessage.Type.TXT);
		// Group ids made by imGroup start with "g", so a recipient starting with "g" gets
		// GroupChat, and any other recipient stays a single chat.
		if (to.startsWith("g")) {
			msg.setChatType(EMMessage.ChatType.GroupChat);
		}
		msg.addBody(new TextMessageBody(text));
		msg.setReceipt(to);
		// The message goes only into the current user's local conversation with 'to'. Tests call
		// become(recipient) afterwards to find it on the receiving side.
		EMChatManager.getInstance().getConversation(to).addMessage(msg);
	}

	private static String lastText(String with) {
		EMMessage last = EMChatManager.getInstance().getConversation(with).getLastMessage();
		// Returns null for an empty conversation, which banAndIllegalWords relies on. The cast
		// assumes the last message is text.
		return last == null ? null : ((TextMessageBody) last.getBody()).getMessage();
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		// Idling the main looper runs whatever the click posted, so assertions right after a click
		// see its effects.
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	private static void confirmLatestDialog() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Fails the test if no dialog was shown before pressing its positive button.
		assertNotNull(dialog);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	private static RoboMenuItem contextItem(int id, int position) {
		// The menu info uses the row position as both position and id, with no target view. This
		// is enough for onContextItemSelected handlers that look up the row by position.
		AdapterView.AdapterContextMenuInfo info = new AdapterView.AdapterContextMenuInfo(null, position, position);
		RoboMenuItem item = new RoboMenuItem(id) {
			@Override
			public ContextMenu.ContextMenuInfo getMenuInfo() {
				return info;
			}
		};
		return item;
	}

	private static int positionOf(ListView list, String nick) {
		// A linear scan that skips items that are not TalkUser, such as header rows. It returns -1
		// when no row's nick matches, so callers use ">= 0" and "< 0" to wait for a row to appear
		// or vanish.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			if (item instanceof TalkUser && nick.equals(((TalkUser) item).getNick())) {
				return i;
			}
		}
		return -1;
	}

	private static void clickRow(ListView list, int position) {
		// Clicks with no row view and with the position used as the id.
		list.performItemClick(null, position, position);
	}

	/** Contacts: refresh brings the friend list, a row opens the chat, delete removes the friend on the server. */
	@Test
	public void contacts() {
		UserInfoData a = TestBackend.member("甲一");
		UserInfoData b = TestBackend.member("乙一");
		client.addFriend(a.id, b.id, a.sessionid, ctx);
		new AppPrefs(ctx).saveUserInfo(a);
		// Logging out of IM first means the first click on the last row only raises the "not
		// logged in" toast.
		EMChatManager.getInstance().logout();
		ChatMainActivity screen = Screens.start(new Intent(ctx, ChatMainActivity.class));
		clickRow(screen.listView, screen.listView.getAdapter().getCount() - 1);
		assertEquals(ctx.getString(R.string.chat_not_login), Screens.toast());

		become(a);
		// Once logged in, the same last row is clicked again. The friend B then shows up after the
		// server round trip, which is why the next line waits.
		clickRow(screen.listView, screen.listView.getAdapter().getCount() - 1);
		TestBackend.waitFor(() -> positionOf(screen.listView, "乙一") >= 0);
		clickRow(screen.listView, positionOf(screen.listView, "乙一"));
		Intent chat = Screens.nextStarted();
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals(b.hx_username, ((TalkUser) chat.getParcelableExtra("__extra_chat_user")).getUsername());

		// Deleting through the context menu must remove the friendship on the server. An empty
		// list or no list at all both count as removed.
		screen.onContextItemSelected(contextItem(R.id.menu_delete, positionOf(screen.listView, "乙一")));
		Screens.waitToast(ctx.getString(R.string.delete_friend_success));
		List<?> left = (List<?>) client.getFriendList(a.id, ctx).data;
		assertTrue(left == null || left.isEmpty());
		TestBackend.waitFor(() -> positionOf(screen.listView, "乙一") < 0);
	}

	/** Conversations: what B sent shows in A's history; open, delete one, delete all. */
	@Test
	public void conversations() {
		UserInfoData a = TestBackend.member("甲二");
		UserInfoData b = TestBackend.member("乙二");
		UserInfoData c = TestBackend.member("丙二");
		// B and C each send to A while logged in as themselves. A's history should then hold two
		// conversations.
		become(b);
		sendText(a.hx_username, "你好甲");
		become(c);
		sendText(a.hx_username, "在吗");
		become(a);
		ChatHistoryActivity screen = Screens.start(new Intent(ctx, ChatHistoryActivity.class));
		// The adapter is created asynchronously, so the wait checks for null before scanning rows.
		TestBackend.waitFor(() -> screen.adapter != null && positionOf(screen.listView, "乙二") >= 0
				&& positionOf(screen.listView, "丙二") >= 0);

		clickRow(screen.listView, positionOf(screen.listView, "乙二"));
		Intent chat = Screens.nextStarted();
		assertEquals(b.hx_username, ((TalkUser) chat.getParcelableExtra("__extra_chat_user")).getUsername());

		// Deleting B's conversation empties it locally and leaves one row, C's, in the list.
		screen.onContextItemSelected(contextItem(R.id.menu_delete, positionOf(screen.listView, "乙二")));
		assertEquals(0, EMChatManager.getInstance().getConversation(b.hx_username).getMsgCount());
		assertEquals(1, screen.adapter.getCount());

		// The top-right title asks to delete all conversations. The work finishes in the
		// background, so the test waits until C's conversation is empty.
		click(screen, R.id.top_right_title);
		confirmLatestDialog();
		TestBackend.waitFor(() -> EMChatManager.getInstance().getConversation(c.hx_username).getMsgCount() == 0);
	}

	/** One-to-one chat: A opens the chat from the dealer's profile and sends; B finds it in the conversation with A. */
	@Test
	public void chatOneToOne() {
		UserInfoData a = TestBackend.member("甲三");
		UserInfoData b = TestBackend.member("乙三");
		become(a);
		Intent intent = new Intent(ctx, ChatActivity.class);
		intent.putExtra("__extra_chat_user", App.getInstance().toTalkUser(b));
		ChatActivity chat = Screens.start(intent);
		((EditText) chat.findViewById(R.id.et_sendmessage)).setText("车还在吗");
		click(chat, R.id.btn_send);
		// The sent text must land both in A's conversation with B and on the chat screen.
		assertEquals("车还在吗", lastText(b.hx_username));
		assertTrue(Screens.texts(chat).contains("车还在吗"));

		become(b);
		assertEquals("车还在吗", lastText(a.hx_username));
		// On B's side the message is the newest one in the conversation with A, and the only
		// unread one.
		assertEquals(1, EMChatManager.getInstance().getConversation(a.hx_username).getUnreadMsgCount());
	}

	private ChatActivity openChat(Object with) {
		Intent intent = new Intent(ctx, ChatActivity.class);
		// The toTalkUser overload is picked by runtime type. Anything that is not a ChatGroupData
		// is cast to UserInfoData.
		intent.putExtra("__extra_chat_user", with instanceof ChatGroupData ? App.getInstance().toTalkUser((ChatGroupData) with)
				: App.getInstance().toTalkUser((UserInfoData) with));
		return Screens.start(intent);
	}

	/** B's chat with A, once its rows are drawn; the rows' files are fetched meanwhile. */
	private ListView receivedRows(UserInfoData from, int count) {
		ListView list = (ListView) openChat(from).findViewById(R.id.list);
		// The count must equal exactly the number of messages sent. Each row is then built once
		// with no recycled view, and building rows is what starts the downloads the tests wait
		// for.
		TestBackend.waitFor(() -> list.getAdapter().getCount() == count);
		for (int i = 0; i < count; i++) {
			list.getAdapter().getView(i, null, list);
		}
		return list;
	}

	private static View bubble(ListView list, int position) {
		// Each call builds a new row view, so a click goes to a freshly bound view and not to one
		// on screen.
		return list.getAdapter().getView(position, null, list).findViewById(R.id.ll_bubble);
	}

	private static String rowText(ListView list, int position) {
		// Because the row is rebuilt, reading it after a click shows the row's state after that
		// click, such as the playing label.
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.txt_content)).getText().toString();
	}

	/** Voice held 3 s and a camera photo: B plays the voice and opens the photo big. */
	@Test
	public void voiceAndPhoto() throws Exception {
		UserInfoData a = TestBackend.member("甲声");
		UserInfoData b = TestBackend.member("乙声");
		become(a);
		ChatActivity chat = openChat(b);
		// Switching to voice mode is done through the screen's handler, with the mode button as
		// the view argument.
		chat.setModeVoice(chat.findViewById(R.id.btn_set_mode_voice));
		View speak = chat.findViewById(R.id.btn_press_to_speak);
		speak.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 10, 10, 0));
		// The main looper clock advances 3 seconds between press and release, so the recording
		// lasts 3 s.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
		speak.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, 10, 10, 0));
		click(chat, R.id.btn_more);
		click(chat, R.id.btn_take_picture);
		Intent camera = shadowOf(chat).getNextStartedActivity();
		// The camera is never started. The test writes a 40x30 JPEG to the output URI from the
		// camera intent and then returns RESULT_OK, as a camera app would.
		android.net.Uri photo = camera.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
		try (java.io.FileOutputStream out = new java.io.FileOutputStream(photo.getPath())) {
			android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888)
					.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
		}
		shadowOf(chat).receiveResult(camera, Activity.RESULT_OK, null);

		become(b);
		ListView list = receivedRows(a, 2);
		// Message 0 is the voice. Its file is fetched in the background, so the test waits until
		// the file exists.
		EMMessage voice = EMChatManager.getInstance().getConversation(a.hx_username).getAllMessages().get(0);
		TestBackend.waitFor(() -> new java.io.File(((com.easemob.chat.VoiceMessageBody) voice.getBody()).getLocalUrl()).isFile());
		// Registering MediaInfo with a duration of 3000 ms for that file lets the shadow media
		// player prepare it. The row label then reads "正在播放 3″".
		org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(org.robolectric.shadows.util.DataSource.toDataSource(
				((com.easemob.chat.VoiceMessageBody) voice.getBody()).getLocalUrl()), new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(3000, 0));
		bubble(list, 0).performClick();
		assertEquals("正在播放 3″", rowText(list, 0));
		bubble(list, 1).performClick();
		ShowBigImage big = Screens.start(Screens.nextStarted());
		TestBackend.waitFor(() -> big.bitmap != null);
		// Width 40 shows that the big-image screen decoded the same bitmap written for the camera
		// result.
		assertEquals(40, big.bitmap.getWidth());
	}

	/** A video picked from the grid, the located position and one of A's cars: B plays, maps and opens them. */
	@Test
	public void videoLocationCar() throws Exception {
		UserInfoData a = TestBackend.member("甲视");
		UserInfoData b = TestBackend.member("乙视");
		com.solsavo.chexiaopang.data.CarInfo car = new com.solsavo.chexiaopang.data.CarInfo();
		car.title = "八号 朗逸 2015款";
		car.price = 8.8;
		car.areaId = a.cid;
		// The car is created on the server for A, in A's area. A head code of 0 is checked as
		// success before the car selector is expected to list it.
		assertEquals(0, client.editCar(car, null, a, ctx).head.code);
		become(a);
		ChatActivity chat = openChat(b);
		// The static file must be set before the provider is queried. It holds 1000 zero bytes,
		// and that length is checked again after B downloads the video.
		VideoStore.file = new java.io.File(ctx.getFilesDir(), "v.mp4");
		java.nio.file.Files.write(VideoStore.file.toPath(), new byte[1000]);
		org.robolectric.Robolectric.setupContentProvider(VideoStore.class, "media");
		ImageGridActivity grid = Screens.start(new Intent(ctx, ImageGridActivity.class));
		((ImageGridFragment) grid.getSupportFragmentManager().findFragmentByTag("ImageGridActivity")).onItemClick(null, null, 1, 1);
		chat.onActivityResult(ChatActivity.REQUEST_CODE_SELECT_VIDEO, shadowOf(grid).getResultCode(), shadowOf(grid).getResultIntent());

		// The comma-separated system property supplies the located position. Its last field is the
		// address the location row later shows as "位置：北京市东城区王府井".
		System.setProperty("chexiaopang.location", "39.9,116.4,北京,北京,东城区,北京市东城区王府井");
		click(chat, R.id.btn_more);
		click(chat, R.id.btn_location);
		Intent locate = Screens.nextStarted();
		BaiduMapActivity map = Screens.start(locate);
		click(map, R.id.top_right_title);
		// The map's result goes back to the chat under the intent that started the map.
		shadowOf(chat).receiveResult(locate, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());

		click(chat, R.id.btn_car);
		Intent select = Screens.nextStarted();
		MyCarSelectorActivity selector = Screens.start(select);
		TestBackend.waitFor(() -> selector.adapter.getCount() == 1);
		ListView cars = selector.listView.getRefreshableView();
		// The list has header views, so the first car sits at index getHeaderViewsCount(). With
		// one header, that is index 1.
		clickRow(cars, cars.getHeaderViewsCount());
		shadowOf(chat).receiveResult(select, shadowOf(selector).getResultCode(), shadowOf(selector).getResultIntent());

		become(b);
		// The three rows come in send order: video, location, car.
		ListView list = receivedRows(a, 3);
		bubble(list, 0).performClick();
		ShowVideoActivity video = Screens.start(Screens.nextStarted());
		// The video screen hides its loading view once the file is local. The file's length then
		// proves the full 1000 bytes arrived.
		TestBackend.waitFor(() -> video.loadingView.getVisibility() != View.VISIBLE);
		assertEquals(1000, new java.io.File(video.videoPath).length());
		assertEquals("位置：北京市东城区王府井", rowText(list, 1));
		bubble(list, 1).performClick();
		// Tapping the location opens a screen that is started here and must show the address.
		assertTrue(Screens.texts(Screens.start(Screens.nextStarted())).contains("北京市东城区王府井"));
		bubble(list, 2).performClick();
		Intent info = Screens.nextStarted();
		assertEquals(CarInfoActivity.class.getName(), info.getComponent().getClassName());
		// The car row opens the car detail screen with the CarInfo serialized in an extra; the
		// title proves it is A's car.
		assertEquals(car.title, ((com.solsavo.chexiaopang.data.CarInfo) info.getSerializableExtra("__extra_carinfo")).title);
	}

	/** The message menu copies and deletes; a message id handed to another chat is forwarded there. */
	@Test
	public void messageMenuAndForward() {
		UserInfoData a = TestBackend.member("甲菜");
		UserInfoData b = TestBackend.member("乙菜");
		UserInfoData c = TestBackend.member("丙菜");
		become(a);
		ChatActivity chat = openChat(b);
		for (String text : new String[] { "第一条", "第二条" }) {
			((EditText) chat.findViewById(R.id.et_sendmessage)).setText(text);
			click(chat, R.id.btn_send);
		}
		ListView list = (ListView) chat.findViewById(R.id.list);
		bubble(list, 0).performLongClick();
		Intent menu = Screens.nextStarted();
		// A long click starts the app's own ContextMenu activity, which is written fully qualified
		// because android.view.ContextMenu is imported.
		com.solsavo.chexiaopang.personal.activity.ContextMenu copy = Screens.start(menu);
		copy.copy(null);
		// Copy and delete only take effect in the chat once the menu's result is fed back to it.
		shadowOf(chat).receiveResult(menu, shadowOf(copy).getResultCode(), shadowOf(copy).getResultIntent());
		assertEquals("第一条", ((android.text.ClipboardManager) ctx.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
		bubble(list, 0).performLongClick();
		menu = Screens.nextStarted();
		com.solsavo.chexiaopang.personal.activity.ContextMenu delete = Screens.start(menu);
		delete.delete(null);
		shadowOf(chat).receiveResult(menu, shadowOf(delete).getResultCode(), shadowOf(delete).getResultIntent());
		// Deleting the first message leaves one, so the last message is "第二条".
		assertEquals(1, EMChatManager.getInstance().getConversation(b.hx_username).getMsgCount());

		Intent forward = new Intent(ctx, ChatActivity.class);
		forward.putExtra("__extra_chat_user", App.getInstance().toTalkUser(c));
		// A chat with C started with forward_msg_id sends that message on to C. C then finds it in
		// the conversation with A.
		forward.putExtra("forward_msg_id", EMChatManager.getInstance().getConversation(b.hx_username).getLastMessage().getMsgId());
		Screens.start(forward);
		become(c);
		assertEquals("第二条", lastText(a.hx_username));
	}

	/** A group dissolved while its chat is open: MainActivity tells by toast, notification and broadcast; the chat closes. */
	@Test
	public void groupDissolved() {
		UserInfoData a = TestBackend.member("甲散");
		UserInfoData b = TestBackend.member("乙散");
		// B owns the group and A is a member. It is saved locally so the app knows its name for
		// the toast and notification texts.
		ChatGroupData group = imGroup("解散群", b, a);
		com.solsavo.chexiaopang.db.ChatGroupDao.getInstance(ctx).saveGroups(Arrays.asList(group));
		become(a);
		Screens.start(new Intent(ctx, MainActivity.class));
		ChatActivity chat = openChat(group);
		InProcessCloud.destroyGroup(group.groupid);
		// The cloud dissolves the group; idling delivers the resulting events before the checks.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		List<String> shown = new java.util.ArrayList<String>();
		for (android.widget.Toast t : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
			// Toast texts are read from a custom view's toast_txt, so only toasts with that view
			// can be collected.
			shown.add(((TextView) t.getView().findViewById(R.id.toast_txt)).getText().toString());
		}
		assertTrue(shown.containsAll(Arrays.asList("“解散群”被解散", "当前群聊已被群创建者解散")));
		android.app.NotificationManager nm = (android.app.NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals("“解散群”被解散", String.valueOf(shadowOf(nm).getAllNotifications().get(0).extras.getCharSequence(android.app.Notification.EXTRA_TEXT)));
		Intent destroyed = null;
		// Keeps the last destroy broadcast sent during the test.
		for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			if ("chexiaopang.broadcast_command_chat_group_destroy".equals(sent.getAction())) {
				destroyed = sent;
			}
		}
		assertEquals(group.groupid, destroyed.getStringExtra("__extra_groupid"));
		assertTrue(chat.isFinishing());
		// The dissolved group must also be gone from the IM client's group list.
		assertNull(EMGroupManager.getInstance().getGroup(group.groupid));
	}

	private ChatGroupData imGroup(String name, UserInfoData owner, UserInfoData... members) {
		ChatGroupData group = new ChatGroupData();
		group.groupname = name;
		// The owner is stored by app id, but members are stored by IM user name. The group is not
		// saved to the local DAO; callers that need it there save it themselves.
		group.groupowner = owner.id;
		String[] names = new String[members.length];
		for (int i = 0; i < members.length; i++) {
			names[i] = members[i].hx_username;
		}
		// The "g" prefix is what sendText uses to pick the group chat type. nanoTime keeps ids
		// apart across calls.
		group.groupid = InProcessCloud.createGroup("g" + System.nanoTime(), name, owner.hx_username, Arrays.asList(names));
		return group;
	}

	private ChatGroupSetting openGroupSetting(ChatGroupData group) {
		Intent intent = new Intent(ctx, ChatActivity.class);
		intent.putExtra("__extra_chat_user", App.getInstance().toTalkUser(group));
		ChatActivity chat = Screens.start(intent);
		// In a group chat, the top-right title opens the group settings, which are then started.
		click(chat, R.id.top_right_title);
		return Screens.start(Screens.nextStarted());
	}

	/** Group chat and its settings: A sends into the group, B gets it; alert, block, clear history, leave. */
	@Test
	public void groupChatAndSettings() {
		UserInfoData a = TestBackend.member("甲四");
		UserInfoData b = TestBackend.member("乙四");
		ChatGroupData group = imGroup("四号群", b, a);
		become(a);
		Intent intent = new Intent(ctx, ChatActivity.class);
		intent.putExtra("__extra_chat_user", App.getInstance().toTalkUser(group));
		ChatActivity chat = Screens.start(intent);
		((EditText) chat.findViewById(R.id.et_sendmessage)).setText("大家好");
		click(chat, R.id.btn_send);
		click(chat, R.id.top_right_title);
		Intent settings = Screens.nextStarted();
		ChatGroupSetting setting = Screens.start(settings);

		click(setting, R.id.ll_alert);
		// Turning the alert on must both store the group id in the preferences and tick the
		// switch.
		assertTrue(new AppPrefs(ctx).getAlertGroupIds().contains(group.groupid));
		assertTrue(setting.alertSwitch.isChecked());

		click(setting, R.id.ll_block);
		// Blocking goes through the IM client, so the test waits for the switch and then checks
		// the group is blocked there.
		TestBackend.waitFor(() -> setting.blockSwitch.isChecked());
		assertTrue(EMGroupManager.getInstance().getGroup(group.groupid).isMsgBlocked());

		click(setting, R.id.ll_clear);
		confirmLatestDialog();
		TestBackend.waitFor(() -> EMChatManager.getInstance().getConversation(group.groupid).getMsgCount() == 0);
		((EditText) chat.findViewById(R.id.et_sendmessage)).setText("大家好");
		click(chat, R.id.btn_send);

		click(setting, R.id.btn_exit);
		confirmLatestDialog();
		TestBackend.waitFor(() -> setting.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(setting).getResultCode());
		// the chat of a group left closes, though its conversation still holds a message
		shadowOf(chat).receiveResult(settings, Activity.RESULT_OK, null);
		assertTrue(chat.isFinishing());

		become(b);
		// B still receives the message, and A is no longer among the group's members.
		assertEquals("大家好", lastText(group.groupid));
		assertFalse(EMGroupManager.getInstance().getGroup(group.groupid).getMembers().contains(a.hx_username));
	}

	/** Public groups: refresh from the server, join, already in, then the joined group opens its chat. */
	@Test
	public void publicGroups() {
		UserInfoData a = TestBackend.member("甲五");
		become(a);
		GroupListActivity screen = Screens.start(new Intent(ctx, GroupListActivity.class));
		click(screen, R.id.top_right_title);
		TestBackend.waitFor(() -> screen.areaList.getAdapter() != null && screen.areaList.getAdapter().getCount() > 0);
		int row = -1;
		// The scan keeps the last row named "北京车商群".
		for (int i = 0; i < screen.areaList.getAdapter().getCount(); i++) {
			if ("北京车商群".equals(((ChatGroupData) screen.areaList.getAdapter().getItem(i)).groupname)) {
				row = i;
			}
		}
		ChatGroupData group = (ChatGroupData) screen.areaList.getAdapter().getItem(row);
		clickRow(screen.areaList, row);
		// The first click on a group A is not in asks to join. Confirming joins, and the group
		// then appears in the IM client.
		confirmLatestDialog();
		Screens.waitToast("加群成功");
		assertNotNull(EMGroupManager.getInstance().getGroup(group.groupid));

		// Asking again for the same group must be refused, because A is already a member.
		screen.showJoinDialog(group);
		confirmLatestDialog();
		Screens.waitToast("您已经在该群");

		// Once joined, clicking the row opens the group chat instead of the join dialog, with the
		// group id as the chat user.
		clickRow(screen.areaList, row);
		Intent chat = Screens.nextStarted();
		assertEquals(group.groupid, ((TalkUser) chat.getParcelableExtra("__extra_chat_user")).getUsername());

		// The service tab must show its own list with at least one entry.
		click(screen, R.id.rdb_service);
		assertEquals(View.VISIBLE, screen.serviceLayout.getVisibility());
		assertTrue(screen.serviceList.getAdapter().getCount() > 0);
	}

	/** Add a friend: search by name, add from the result row; the server then lists B as A's friend. */
	@Test
	public void addFriendBySearch() {
		UserInfoData a = TestBackend.member("甲六");
		UserInfoData b = TestBackend.member("乙六独有名");
		become(a);
		AddFriendActivity screen = Screens.start(new Intent(ctx, AddFriendActivity.class));
		screen.searchInput.setText("乙六独有名");
		// The search runs from the keyboard's search action, not from a button.
		screen.searchInput.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
		// B's name is unique, so exactly one result is expected.
		TestBackend.waitFor(() -> screen.resultList.getAdapter().getCount() == 1);
		View row = screen.resultList.getAdapter().getView(0, null, screen.resultList);
		assertEquals("乙六独有名", ((TextView) row.findViewById(R.id.txt_name)).getText().toString());
		row.findViewById(R.id.txt_add).performClick();
		Screens.waitToast(ctx.getString(R.string.add_friend_success));
		List<?> friends = (List<?>) client.getFriendList(a.id, ctx).data;
		assertEquals(b.id, ((UserInfoData) friends.get(0)).id);
	}

	/** Find contacts who use the app: the phone's contacts matched by mobile, each row with its state; tap to add. */
	@Test
	public void addFriendFromAddressBook() {
		UserInfoData a = TestBackend.member("甲六二");
		UserInfoData b = TestBackend.member("乙六二");
		UserInfoData c = TestBackend.member("丙六二");
		// C is already A's friend before the screen opens, so C's row must show friend_added.
		assertEquals(0, client.addFriend(a.id, c.id, a.sessionid, ctx).head.code);
		// Each row gives the name, mobile, photo id and contact id. "路人" has a number no member
		// uses.
		PhoneContacts.rows = new Object[][] { { "老乙", b.mobile, 0, 1 }, { "路人", "13000000001", 0, 2 }, { "老丙", c.mobile, 0, 3 } };
		org.robolectric.Robolectric.setupContentProvider(PhoneContacts.class, "com.android.contacts");
		become(a);
		AddressListActivity screen = Screens.start(new Intent(ctx, AddressListActivity.class));
		TestBackend.waitFor(() -> screen.listView.getAdapter() != null && screen.listView.getAdapter().getCount() == 3);
		assertEquals(ctx.getString(R.string.friend_added), contactState(screen, "老丙"));
		// An empty string means the state view is hidden; see contactState.
		assertEquals("", contactState(screen, "路人"));
		assertEquals(ctx.getString(R.string.friend_add), contactState(screen, "老乙"));
		int row = positionOf(screen.listView, "老乙");
		// The row of a contact who is a member carries that member's user info.
		assertEquals(b.id, ((TalkUser) screen.listView.getAdapter().getItem(row)).getUser().id);
		clickRow(screen.listView, row);
		Screens.waitToast(ctx.getString(R.string.add_friend_success));
		// After adding, the same row rebuilt shows friend_added, and the server lists B among A's
		// friends.
		assertEquals(ctx.getString(R.string.friend_added), contactState(screen, "老乙"));
		assertTrue(client.getFriendList(a.id, ctx).data.toString(), ((List<?>) client.getFriendList(a.id, ctx).data).stream()
				.anyMatch(f -> ((UserInfoData) f).id == b.id));
	}

	/** The state an address-book row shows ("" when hidden: not a member). */
	private static String contactState(AddressListActivity screen, String name) {
		// Relies on the contact's display name being the row's nick.
		View row = screen.listView.getAdapter().getView(positionOf(screen.listView, name), null, screen.listView);
		TextView state = (TextView) row.findViewById(R.id.txt_add);
		return state.getVisibility() == View.VISIBLE ? state.getText().toString() : "";
	}

	/** Another dealer's profile, opened from B's picture in a group chat: name, add friend, message, avatar, report. */
	@Test
	public void dealerProfile() {
		UserInfoData a = TestBackend.member("甲七");
		UserInfoData b = TestBackend.member("乙七");
		ChatGroupData group = imGroup("七号群", a, b);
		// Saving the group locally lets the chat screens open it as a known group.
		com.solsavo.chexiaopang.db.ChatGroupDao.getInstance(ctx).saveGroups(Arrays.asList(group));
		Intent groupChat = new Intent(ctx, ChatActivity.class);
		groupChat.putExtra("__extra_chat_user", App.getInstance().toTalkUser(group));
		become(b);
		ChatActivity bChat = Screens.start(groupChat);
		((EditText) bChat.findViewById(R.id.et_sendmessage)).setText("收车");
		click(bChat, R.id.btn_send);
		become(a);
		// A opens the same group chat intent, and B's message arrives as its single row.
		ChatActivity aChat = Screens.start(groupChat);
		ListView messages = (ListView) aChat.findViewById(R.id.list);
		TestBackend.waitFor(() -> messages.getAdapter().getCount() == 1);
		// Tapping the sender's avatar opens the profile with the group id, so the profile knows
		// which group it came from.
		messages.getAdapter().getView(0, null, messages).findViewById(R.id.img_avatar).performClick();
		Intent intent = Screens.nextStarted();
		assertEquals(group.groupid, intent.getStringExtra("__extra_groupid"));
		PersonalActivity screen = Screens.start(intent);
		TestBackend.waitFor(() -> Screens.texts(screen).contains("乙七"));

		click(screen, R.id.ll_add_friend);
		Screens.waitToast(ctx.getString(R.string.add_friend_success));
		assertEquals(b.id, ((UserInfoData) ((List<?>) client.getFriendList(a.id, ctx).data).get(0)).id);
		// After adding the friend, the add-friend button is disabled.
		assertFalse(screen.addFriendLayout.isEnabled());

		click(screen, R.id.ll_foot_talk);
		Intent chat = Screens.nextStarted();
		assertEquals(b.hx_username, ((TalkUser) chat.getParcelableExtra("__extra_chat_user")).getUsername());
		// Starting the chat opened from the profile sends the auto_send_chat text, which B then
		// sees as the last message from A.
		Screens.start(chat);
		become(b);
		assertEquals(ctx.getString(R.string.auto_send_chat), lastText(a.hx_username));
		become(a);

		screen.logoImage.performClick();
		assertEquals(ImagePagerActivity.class.getName(), Screens.nextStarted().getComponent().getClassName());
		click(screen, R.id.top_right_title);
		Activity report = Screens.start(Screens.nextStarted());
		// The report screen is checked by its simple class name.
		assertEquals("TousuActivity", report.getClass().getSimpleName());
	}

	/** IM events in MainActivity: unread badge, a friend added (B adds A), removed from a group (the open group chat closes too). */
	@Test
	public void imEventsInMain() {
		UserInfoData a = TestBackend.member("甲八");
		UserInfoData b = TestBackend.member("乙八");
		ChatGroupData group = imGroup("八号群", b, a);
		become(a);
		MainActivity main = Screens.start(new Intent(ctx, MainActivity.class));
		// A message sent by B through the cloud raises A's unread badge to "1".
		InProcessCloud.sendAs(b.hx_username, textTo(a.hx_username, "还在吗"));
		TestBackend.waitFor(() -> "1".equals(((TextView) main.findViewById(R.id.unread_chat_number)).getText().toString()));
		assertEquals(View.VISIBLE, main.findViewById(R.id.unread_chat_number).getVisibility());

		// B adds A on the server. A's main screen then stores the friendship locally, which the
		// wait checks.
		client.addFriend(b.id, a.id, b.sessionid, ctx);
		TestBackend.waitFor(() -> FriendManager.getInstance(ctx).findFriend(a.id, b.id) != null);

		Intent groupChat = new Intent(ctx, ChatActivity.class);
		groupChat.putExtra("__extra_chat_user", App.getInstance().toTalkUser(group));
		ChatActivity chat = Screens.start(groupChat);
		// A is removed while the group chat is open. One idle delivers the broadcast, toasts and
		// notification checked below.
		InProcessCloud.removeUserFromGroup(group.groupid, a.hx_username);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		Intent removed = null;
		for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			if ("chexiaopang.broadcast_command_chat_group_userremoved".equals(sent.getAction())) {
				removed = sent;
			}
		}
		assertNotNull(removed);
		List<String> shown = new java.util.ArrayList<String>();
		for (android.widget.Toast t : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
			shown.add(((TextView) t.getView().findViewById(R.id.toast_txt)).getText().toString());
		}
		assertTrue(shown.contains("您已经被踢出“八号群”"));
		assertTrue(shown.contains("你被群创建者从此群中移除"));
		android.app.NotificationManager nm = (android.app.NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
		boolean notified = false;
		for (android.app.Notification n : shadowOf(nm).getAllNotifications()) {
			// Any notification with the kick text counts.
			notified |= "您已经被踢出“八号群”".equals(String.valueOf(n.extras.getCharSequence(android.app.Notification.EXTRA_TEXT)));
		}
		assertTrue(notified);
		assertTrue(chat.isFinishing());
		assertEquals(group.groupid, removed.getStringExtra("__extra_groupid"));
	}

	private static EMMessage textTo(String to, String text) {
		// No chat type is set, so this is a single-chat message. It is only built, not added to a
		// conversation; callers hand it to InProcessCloud.sendAs.
		EMMessage msg = EMMessage.createSendMessage(EMMessage.Type.TXT);
		msg.addBody(new TextMessageBody(text));
		msg.setReceipt(to);
		return msg;
	}

	/** Push: binding stores the bound flag; a notification click opens MainActivity, which opens the pushed page. */
	@Test
	public void push() {
		Intent bind = new Intent(FrontiaPushMessageReceiver.ACTION_RECEIVE);
		bind.putExtra("method", FrontiaPushMessageReceiver.METHOD_BIND);
		// An error_msg of 0 together with the bind method marks a successful bind. The receiver
		// then stores the bound flag in the "push_settings" preferences.
		bind.putExtra("error_msg", 0);
		bind.putExtra("appid", "app1");
		bind.putExtra("user_id", "u1");
		bind.putExtra("channel_id", "c1");
		ctx.sendBroadcast(bind);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertTrue(ctx.getSharedPreferences("push_settings", Context.MODE_PRIVATE).getBoolean("bound", false));

		Intent click = new Intent(FrontiaPushMessageReceiver.ACTION_NOTIFICATION_CLICK);
		click.putExtra("notification_title", "新消息");
		click.putExtra("notification_content", "有新车源");
		// The custom content's JSON carries the push type, the page URL and its title, which the
		// web screen must receive as extras.
		click.putExtra("extra_extra_custom_content", "{\"cpush_type\":2,\"cpush_url\":\"http://x.example/a\",\"cpush_title\":\"新车\"}");
		ctx.sendBroadcast(click);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// the main screen opens the pushed page, once
		become(TestBackend.member("推送"));
		Intent main = Screens.nextStarted();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		Screens.start(main);
		Intent web = Screens.nextStarted();
		assertEquals(WebAppActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("http://x.example/a", web.getStringExtra("__extra_web_url"));
		assertEquals("新车", web.getStringExtra("__extra_web_title"));
		// The stored push message is cleared once the page opens, so it is handled only once.
		assertNull(App.getInstance().getPushMessage());
	}

	/** The group refusals: the owner may neither block nor leave; joining with 10 groups, and joining a group that is gone. */
	@Test
	public void groupRefusals() {
		UserInfoData a = TestBackend.member("甲拒");
		// A group with A as owner and no members.
		String created = imGroup("自己的群", a).groupid;
		become(a);
		// the group list's refresh brings the group, with its owner, from the server
		GroupListActivity list = Screens.start(new Intent(ctx, GroupListActivity.class));
		click(list, R.id.top_right_title);
		com.solsavo.chexiaopang.db.ChatGroupDao groups = com.solsavo.chexiaopang.db.ChatGroupDao.getInstance(ctx);
		// The group reaches the local DAO only through the group list's refresh, so the test waits
		// for it.
		TestBackend.waitFor(() -> groups.getGroup(created) != null);
		ChatGroupSetting setting = openGroupSetting(groups.getGroup(created));
		click(setting, R.id.ll_block);
		assertEquals("群主不能屏蔽群消息！", Screens.toast());
		click(setting, R.id.btn_exit);
		assertEquals("群主不能屏退群", Screens.toast());
		// The refused exit must leave the settings screen open.
		assertFalse(setting.isFinishing());

		ChatGroupData gone = new ChatGroupData();
		// A join request for a group id the cloud does not know must fail with a toast.
		gone.groupid = "no-such-group";
		gone.groupname = "没有的群";
		list.showJoinDialog(gone);
		confirmLatestDialog();
		Screens.waitToast("加群失败");

		// With these 9 and the group created earlier, A is in 10 groups. Joining one more, owned
		// by another member, hits the 10-group limit.
		for (int i = 0; i < 9; i++) {
			imGroup("群" + i, a);
		}
		ChatGroupData more = imGroup("第十一个", TestBackend.member("丙拒"));
		list.showJoinDialog(more);
		confirmLatestDialog();
		Screens.waitToast("您最多只能加10个群");
	}

	/** The ban and illegal-word branches: a banned user and a muted group cannot type; an illegal word is not sent. */
	@Test
	public void banAndIllegalWords() {
		UserInfoData a = TestBackend.member("甲禁");
		UserInfoData b = TestBackend.member("乙禁");
		become(a);
		AppPrefs prefs = new AppPrefs(ctx);
		com.solsavo.chexiaopang.data.BasicConfig config = new com.solsavo.chexiaopang.data.BasicConfig();
		// The stored pattern is a regular expression of banned words. "这是假货" contains 假货, so
		// sending is refused with a toast naming the word, and nothing reaches the conversation.
		config.chatPattern = "违禁|假货";
		prefs.saveBasicConfig(config);
		Intent intent = new Intent(ctx, ChatActivity.class);
		intent.putExtra("__extra_chat_user", App.getInstance().toTalkUser(b));
		ChatActivity chat = Screens.start(intent);
		((EditText) chat.findViewById(R.id.et_sendmessage)).setText("这是假货");
		click(chat, R.id.btn_send);
		assertTrue(Screens.toast().contains("假货"));
		assertNull(lastText(b.hx_username));

		Screens.start(new Intent(ctx, MainActivity.class)); // its IM listener takes the system account's ban
		EMMessage ban = textTo(a.hx_username, "你已被禁言");
		// A text from the system account with _chat_ban set to 1 bans A. The main screen started
		// above takes it in.
		ban.setAttribute("_chat_ban", 1);
		InProcessCloud.sendAs(AccountSession.getInstance().systemAccount, ban);
		TestBackend.waitFor(() -> prefs.isBanned(a.id));
		TestBackend.waitFor(() -> !chat.findViewById(R.id.btn_send).isEnabled());
		// Once banned, the send button is disabled and the input shows the ban text.
		assertEquals("你已被禁言", ((EditText) chat.findViewById(R.id.et_sendmessage)).getText().toString());

		UserInfoData c = TestBackend.member("丙禁");
		become(c);
		ChatGroupData muted = imGroup("禁言群", c);
		muted.state = 2;
		// muted on the server too, which the group chat's own refresh stores while the screen opens
		client.getChatGroupList(c.id, c.sessionid, "", ctx); // the server takes the IM group into its list
		// The server's stored groups are reached by reflection, and the matching entry is set to
		// state 2, the same value set locally.
		for (Object held : ((java.util.Map<?, ?>) ReflectionHelpers.getField(
				ReflectionHelpers.getField(TestBackend.server(), "store"), "groups")).values()) {
			if (muted.groupid.equals(ReflectionHelpers.getField(held, "groupid"))) {
				ReflectionHelpers.setField(held, "state", 2);
			}
		}
		com.solsavo.chexiaopang.db.ChatGroupDao.getInstance(ctx).saveGroups(Arrays.asList(muted));
		Intent groupIntent = new Intent(ctx, ChatActivity.class);
		groupIntent.putExtra("__extra_chat_user", App.getInstance().toTalkUser(muted));
		ChatActivity groupChat = Screens.start(groupIntent);
		// A group in state 2 disables sending and puts "本群已禁言" in the input.
		assertFalse(groupChat.findViewById(R.id.btn_send).isEnabled());
		assertEquals("本群已禁言", ((EditText) groupChat.findViewById(R.id.et_sendmessage)).getText().toString());
	}

	/** A device's provider that answers every query with its columns and rows and takes no changes. */
	public abstract static class RowsProvider extends android.content.ContentProvider {
		/**
		 * Each row from rows() must have exactly as many values as there are columns, or
		 * MatrixCursor.addRow throws IllegalArgumentException.
		 */
		abstract String[] columns();

		abstract Object[][] rows();

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public android.database.Cursor query(android.net.Uri uri, String[] projection, String selection, String[] args, String order) {
			// The URI, projection, selection and sort order are ignored. Every query returns all
			// rows in a new cursor, so the data can change between queries.
			android.database.MatrixCursor cursor = new android.database.MatrixCursor(columns());
			for (Object[] row : rows()) {
				cursor.addRow(row);
			}
			return cursor;
		}

		@Override
		public String getType(android.net.Uri uri) {
			return null;
		}

		@Override
		public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) {
			return null;
		}

		@Override
		public int delete(android.net.Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(android.net.Uri uri, android.content.ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** The device's media store: one video, the file a test puts in. */
	public static class VideoStore extends RowsProvider {
		/**
		 * Static and read at query time, so a test must set it before the media store is queried.
		 */
		static java.io.File file;

		@Override
		String[] columns() {
			return new String[] { "_id", "_data", "duration" };
		}

		@Override
		Object[][] rows() {
			// A single video row with id 1, pointing at the test's file.
			return new Object[][] { { 1, file.getAbsolutePath(), 15400 } };
		}
	}

	/** The phone's contacts provider, holding the rows a test puts in. */
	public static class PhoneContacts extends RowsProvider {
		/**
		 * Starts empty, so queries return no rows until a test assigns rows; the array is returned
		 * as is.
		 */
		static Object[][] rows = new Object[0][];

		@Override
		String[] columns() {
			return new String[] { "display_name", "data1", "photo_id", "contact_id" };
		}

		@Override
		Object[][] rows() {
			return rows;
		}
	}
}
