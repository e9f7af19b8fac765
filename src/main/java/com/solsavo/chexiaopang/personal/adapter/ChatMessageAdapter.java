package com.solsavo.chexiaopang.personal.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.FileMessageBody;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.LocationMessageBody;
import com.easemob.chat.TextMessageBody;
import com.easemob.chat.VideoMessageBody;
import com.easemob.chat.VoiceMessageBody;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.solsavo.chexiaopang.data.CarInfo;
import com.solsavo.chexiaopang.data.TalkUser;
import com.solsavo.chexiaopang.data.UserInfoData;
import com.solsavo.chexiaopang.personal.App;
import com.solsavo.chexiaopang.personal.R;
import com.solsavo.chexiaopang.personal.activity.ChatActivity;
import com.solsavo.chexiaopang.personal.activity.ContextMenu;
import com.solsavo.chexiaopang.personal.activity.BaiduMapActivity;
import com.solsavo.chexiaopang.personal.activity.ShowBigImage;
import com.solsavo.chexiaopang.personal.activity.ShowNormalFileActivity;
import com.solsavo.chexiaopang.personal.activity.ShowVideoActivity;
import com.solsavo.chexiaopang.personal.activity.PersonalActivity;
import com.solsavo.chexiaopang.personal.emoji.ExpressionUtils;
import com.solsavo.chexiaopang.personal.util.ImageLoaderHelper;

import org.json.JSONObject;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

/**
 * Messages of one conversation, oldest first: the partner's on the left, this user's on the
 * right, each with its picture and, in a group, the sender's name. A time line is shown above a
 * message sent more than five minutes after the one before it. Texts show their emoji; a text
 * carrying a car ("cardata") shows the car's picture, title and price and, when tapped, sends
 * message 838 with the car to the chat's handler. Pictures open the big picture (ShowBigImage), voices play
 * (AudioPlayer), videos play (ShowVideoActivity), locations show their address and open the map
 * (BaiduMapActivity), files open (ShowNormalFileActivity). Long-pressing a message opens the message menu.
 * Received files not yet on the device are fetched in the background (MessageRowHandler).
 *
 * The list is a snapshot (messages) of the conversation, taken on refresh on the UI thread
 * (ChatMessageHandler): refresh() redraws, refreshSelectLast() also scrolls to the newest
 * message and refreshSeekTo(i) to row i.
 */
public class ChatMessageAdapter extends BaseAdapter {

	private static final int VIEW_RECEIVED = 0;
	private static final int VIEW_SENT = 1;
	/** Messages closer together than this share their time line. */
	private static final long TIME_GAP = 5 * 60 * 1000L;

	final Context context;
	final EMConversation conversation;
	EMMessage[] messages = new EMMessage[0];

	private final ChatActivity activity;
	private final Handler chatHandler;
	private final Handler refreshHandler;
	private final int chatType;
	private final String myPic;
	private final String chatUserPic;
	private final LayoutInflater inflater;
	private final ImageLoader imageLoader;
	private final DisplayImageOptions avatarOptions;
	private final DisplayImageOptions pictureOptions;
	private final Set<String> fetched = new HashSet<String>();

	/**
	 * @param username the partner's IM user name or the group id
	 * @param chatType ChatActivity.CHAT_TYPE_SINGLE or CHAT_TYPE_GROUP
	 * @param me this user and @param chatUser the partner or group; the rows take pictures and
	 *        names from myPic, chatUserPic and the messages themselves
	 */
	public ChatMessageAdapter(ChatActivity activity, Handler chatHandler, String username, String myPic,
			String chatUserPic, int chatType, TalkUser me, TalkUser chatUser) {
		this.activity = activity;
		this.context = activity;
		this.chatHandler = chatHandler;
		this.myPic = myPic;
		this.chatUserPic = chatUserPic;
		this.chatType = chatType;
		this.conversation = EMChatManager.getInstance().getConversation(username);
		this.refreshHandler = new ChatMessageHandler(this);
		this.inflater = LayoutInflater.from(activity);
		this.imageLoader = ImageLoaderHelper.getImageLoader(activity);
		this.avatarOptions = ContactsAdapter.avatarOptions();
		this.pictureOptions = new DisplayImageOptions.Builder().showStubImage(R.drawable.none)
				.showImageForEmptyUri(R.drawable.none).showImageOnFail(R.drawable.none).cacheInMemory()
				.cacheOnDisc().imageScaleType(ImageScaleType.EXACTLY).build();
	}

	/** Takes a new snapshot of the conversation and redraws. */
	public void refresh() {
		if (!refreshHandler.hasMessages(0)) {
			refreshHandler.sendEmptyMessage(0);
		}
	}

	/** Like refresh, then scrolls to the newest message. */
	public void refreshSelectLast() {
		refreshHandler.sendEmptyMessage(0);
		refreshHandler.sendEmptyMessage(1);
	}

	/** Like refresh, then scrolls to the given row. */
	public void refreshSeekTo(int position) {
		refreshHandler.sendEmptyMessage(0);
		refreshHandler.sendMessage(refreshHandler.obtainMessage(2, position, 0));
	}

	public EMMessage getMessage(int position) {
		return position >= 0 && position < messages.length ? messages[position] : null;
	}

	@Override
	public int getCount() {
		return messages.length;
	}

	@Override
	public Object getItem(int position) {
		return getMessage(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return messages[position].direct == EMMessage.Direct.SEND ? VIEW_SENT : VIEW_RECEIVED;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final EMMessage message = messages[position];
		boolean sent = getItemViewType(position) == VIEW_SENT;
		Holder holder;
		if (convertView == null) {
			convertView = inflater.inflate(sent ? R.layout.item_chat_sent : R.layout.item_chat_received, parent, false);
			holder = new Holder();
			holder.time = (TextView) convertView.findViewById(R.id.txt_time);
			holder.avatar = (ImageView) convertView.findViewById(R.id.img_avatar);
			holder.name = (TextView) convertView.findViewById(R.id.txt_name);
			holder.status = (TextView) convertView.findViewById(R.id.txt_status);
			holder.bubble = convertView.findViewById(R.id.ll_bubble);
			holder.picture = (ImageView) convertView.findViewById(R.id.img_content);
			holder.content = (TextView) convertView.findViewById(R.id.txt_content);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		if (position == 0 || message.getMsgTime() - messages[position - 1].getMsgTime() > TIME_GAP) {
			holder.time.setVisibility(View.VISIBLE);
			holder.time.setText(ChatHistoryAdapter.formatTime(message.getMsgTime()));
		} else {
			holder.time.setVisibility(View.GONE);
		}

		bindSender(holder, message, sent);
		bindContent(holder, message);

		holder.bubble.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				activity.startActivityForResult(new Intent(activity, ContextMenu.class)
						.putExtra("position", position).putExtra("type", message.getType().ordinal()),
						ChatActivity.REQUEST_CODE_MESSAGE_MENU);
				return true;
			}
		});
		return convertView;
	}

	private void bindSender(Holder holder, EMMessage message, boolean sent) {
		boolean group = chatType == ChatActivity.CHAT_TYPE_GROUP;
		String pic;
		if (sent) {
			pic = myPic;
		} else if (group) {
			// In a group every message carries its sender's picture and name.
			pic = message.getStringAttribute("pic", null);
		} else {
			pic = chatUserPic;
		}
		imageLoader.displayImage(pic, holder.avatar, avatarOptions);
		holder.avatar.setOnClickListener(!sent && group ? new SenderClick(message) : null);
		if (holder.name != null) {
			if (!sent && group) {
				String name = message.getStringAttribute("realname", null);
				holder.name.setText(TextUtils.isEmpty(name) ? message.getFrom() : name);
				holder.name.setVisibility(View.VISIBLE);
			} else {
				holder.name.setVisibility(View.GONE);
			}
		}
		if (holder.status != null) {
			if (message.status == EMMessage.Status.FAIL) {
				holder.status.setText(R.string.chat_send_failed);
				holder.status.setVisibility(View.VISIBLE);
			} else if (message.status == EMMessage.Status.INPROGRESS || message.status == EMMessage.Status.CREATE) {
				holder.status.setText(R.string.chat_sending);
				holder.status.setVisibility(View.VISIBLE);
			} else {
				holder.status.setVisibility(View.GONE);
			}
		}
	}

	/** A group member's picture opens that dealer's page, which knows the group (for a report). */
	class SenderClick implements View.OnClickListener {
		final EMMessage message;

		SenderClick(EMMessage message) {
			this.message = message;
		}

		@Override
		public void onClick(View v) {
			UserInfoData user = new UserInfoData();
			user.id = message.getIntAttribute("id", 0);
			user.hx_username = message.getFrom();
			user.mobile = message.getStringAttribute("mobile", "");
			user.realname = message.getStringAttribute("realname", "");
			user.pic = message.getStringAttribute("pic", "");
			user.company = message.getStringAttribute("company", "");
			user.cid = message.getIntAttribute("cid", 0);
			activity.startActivity(new Intent(activity, PersonalActivity.class)
					.putExtra("__extra_chat_user", App.getInstance().toTalkUser(user))
					.putExtra("__extra_groupid", conversation.getUserName()));
		}
	}

	private void bindContent(Holder holder, final EMMessage message) {
		holder.picture.setVisibility(View.GONE);
		holder.content.setVisibility(View.VISIBLE);
		holder.bubble.setOnClickListener(null);
		switch (message.getType()) {
		case TXT:
			final CarInfo car = carOf(message);
			if (car != null) {
				holder.picture.setVisibility(View.VISIBLE);
				imageLoader.displayImage(car.logo, holder.picture, pictureOptions);
				holder.content.setText(car.title + "\n"
						+ String.format(context.getString(R.string.price_format), String.valueOf(car.price)));
				holder.bubble.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Message msg = chatHandler.obtainMessage();
						msg.what = 838;
						msg.obj = car;
						chatHandler.sendMessage(msg);
					}
				});
			} else {
				String text = ((TextMessageBody) message.getBody()).getMessage();
				holder.content.setText(ExpressionUtils.getSmiledText(activity, text));
			}
			break;
		case IMAGE:
			final ImageMessageBody image = (ImageMessageBody) message.getBody();
			final String imageUri = fileUri(message, image.getLocalUrl(), image.getThumbnailUrl());
			holder.content.setVisibility(View.GONE);
			holder.picture.setVisibility(View.VISIBLE);
			imageLoader.displayImage(imageUri, holder.picture, pictureOptions);
			holder.bubble.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The big picture: the local file when there, else downloaded from the cloud.
					Intent intent = new Intent(activity, ShowBigImage.class);
					intent.putExtra("uri", Uri.fromFile(new File(image.getLocalUrl())));
					intent.putExtra("remotepath", image.getRemoteUrl());
					activity.startActivity(intent);
				}
			});
			break;
		case VOICE:
			VoiceMessageBody voice = (VoiceMessageBody) message.getBody();
			fileUri(message, voice.getLocalUrl(), voice.getRemoteUrl());
			holder.content.setText(String.format(context.getString(AudioPlayer.isPlaying(message)
					? R.string.chat_voice_playing : R.string.chat_voice_length), voice.getLength()));
			holder.bubble.setOnClickListener(new AudioPlayer(activity, message, this));
			break;
		case VIDEO:
			VideoMessageBody video = (VideoMessageBody) message.getBody();
			String thumb = fileUri(message, video.getLocalThumb(), video.getThumbnailUrl());
			holder.picture.setVisibility(View.VISIBLE);
			imageLoader.displayImage(thumb, holder.picture, pictureOptions);
			holder.content.setText(context.getString(R.string.chat_msg_video));
			holder.bubble.setOnClickListener(new OpenClick(new Intent(activity, ShowVideoActivity.class)
					.putExtra("localpath", video.getLocalUrl()).putExtra("remotepath", video.getRemoteUrl())));
			break;
		case LOCATION:
			LocationMessageBody location = (LocationMessageBody) message.getBody();
			holder.content.setText(String.format(context.getString(R.string.chat_location_format),
					location.getAddress()));
			holder.bubble.setOnClickListener(new OpenClick(new Intent(activity, BaiduMapActivity.class)
					.putExtra("latitude", location.getLatitude()).putExtra("longitude", location.getLongitude())
					.putExtra("address", location.getAddress())));
			break;
		default:
			holder.content.setText(context.getString(R.string.chat_msg_file));
			if (message.getBody() instanceof FileMessageBody) {
				holder.bubble.setOnClickListener(new OpenClick(new Intent(activity, ShowNormalFileActivity.class)
						.putExtra("msgid", message.getMsgId())));
			}
			break;
		}
	}

	/**
	 * Uri to show a message's file from: the local file when it is there; for a received message
	 * whose file is missing, the download is started and the remote address used meanwhile.
	 */
	private String fileUri(EMMessage message, String localPath, String remoteUrl) {
		if (localPath != null && new File(localPath).isFile()) {
			return "file://" + localPath;
		}
		// Each missing file is asked for once; a failed download is not retried on every redraw.
		if (message.direct == EMMessage.Direct.RECEIVE && fetched.add(message.getMsgId())) {
			new MessageRowHandler(message, this).fetch();
		}
		return remoteUrl;
	}

	/** The car a text message carries as Base64 JSON in "cardata", or null. */
	private static CarInfo carOf(EMMessage message) {
		String data = message.getStringAttribute("cardata", null);
		if (TextUtils.isEmpty(data)) {
			return null;
		}
		try {
			JSONObject json = new JSONObject(new String(Base64.decode(data, Base64.DEFAULT), "UTF-8"));
			CarInfo car = new CarInfo();
			car.id = json.optInt("id");
			car.title = json.optString("title");
			car.logo = json.optString("logo");
			car.price = Double.parseDouble(json.optString("price", "0"));
			return car;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/** Opens the screen that shows a message's video, location or file. */
	class OpenClick implements View.OnClickListener {
		final Intent intent;

		OpenClick(Intent intent) {
			this.intent = intent;
		}

		@Override
		public void onClick(View v) {
			activity.startActivity(intent);
		}
	}

	static class Holder {
		TextView time;
		ImageView avatar;
		TextView name;
		TextView status;
		View bubble;
		ImageView picture;
		TextView content;
	}
}
