/*
 * Shows recent chats, one row per contact. Each bind fills the partner fields first: a TalkUser
 * gets its name, avatar and a tap handler, and any other contact gets its user name and the
 * default picture. It then looks up that contact's conversation in EMChatManager by user name to
 * fill the unread count and the last message. summaryOf and formatTime are static so other
 * adapters can reuse them; ChatMessageAdapter calls formatTime for its time lines.
 */
package com.solsavo.chexiaopang.personal.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContact;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.LocationMessageBody;
import com.easemob.chat.TextMessageBody;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.solsavo.chexiaopang.data.TalkUser;
import com.solsavo.chexiaopang.personal.R;
import com.solsavo.chexiaopang.personal.util.ImageLoaderHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Recent conversations: per partner its picture, name, a one-line summary and the time of the
 * last message, and the number of unread messages. The row layout is always row_chat_history
 * (the layout argument of the constructor is not used). Tapping a picture sends message 805
 * with the TalkUser to the handler.
 */
public class ChatHistoryAdapter extends ArrayAdapter<EMContact> {

	private final Handler handler;
	private final LayoutInflater inflater;
	private final ImageLoader imageLoader;
	private final DisplayImageOptions displayOptions;

	public ChatHistoryAdapter(Context context, int textViewResourceId, List<EMContact> contacts, Handler handler) {
		// A null list is replaced by an empty one, so the adapter starts with zero rows instead of
		// holding null.
		super(context, textViewResourceId, contacts == null ? new ArrayList<EMContact>() : contacts);
		this.handler = handler;
		this.inflater = LayoutInflater.from(context);
		this.imageLoader = ImageLoaderHelper.getImageLoader(context);
		this.displayOptions = ContactsAdapter.avatarOptions();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		// Views are looked up once per inflated row and kept in its tag. Every branch below must
		// then reset whatever an earlier row set on a recycled view.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.row_chat_history, parent, false);
			holder = new Holder();
			holder.avatar = (ImageView) convertView.findViewById(R.id.img_avatar);
			holder.unread = (TextView) convertView.findViewById(R.id.txt_unread);
			holder.name = (TextView) convertView.findViewById(R.id.txt_name);
			holder.time = (TextView) convertView.findViewById(R.id.txt_time);
			holder.message = (TextView) convertView.findViewById(R.id.txt_message);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		final EMContact contact = getItem(position);
		if (contact instanceof TalkUser) {
			final TalkUser user = (TalkUser) contact;
			holder.name.setText(ContactsAdapter.displayName(user));
			ContactsAdapter.showAvatar(imageLoader, displayOptions, holder.avatar, user);
			holder.avatar.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Message msg = handler.obtainMessage();
					msg.what = 805;
					msg.obj = user;
					handler.sendMessage(msg);
				}
			});
		} else {
			holder.name.setText(contact.getUsername());
			// A recycled row may still have a TalkUser's picture loading. Cancelling it stops a
			// late load from covering the default picture, and clearing the listener stops taps
			// from sending 805 with the earlier user.
			imageLoader.cancelDisplayTask(holder.avatar);
			holder.avatar.setImageResource(R.drawable.user_logo);
			holder.avatar.setOnClickListener(null);
			holder.avatar.setClickable(false);
		}

		// The conversation is fetched on every bind, so counts and summaries reflect its state at
		// draw time rather than when the list was built.
		EMConversation conversation = EMChatManager.getInstance().getConversation(contact.getUsername());
		int unread = conversation.getUnreadMsgCount();
		if (unread > 0) {
			// The badge is capped: 150 unread shows "99+", while 7 shows "7".
			holder.unread.setText(unread > 99 ? "99+" : String.valueOf(unread));
			holder.unread.setVisibility(View.VISIBLE);
		} else {
			holder.unread.setVisibility(View.GONE);
		}
		// With no messages, both fields are set to empty text, which also clears what a recycled
		// row showed.
		EMMessage last = conversation.getMsgCount() > 0 ? conversation.getLastMessage() : null;
		if (last != null) {
			holder.message.setText(summaryOf(getContext(), last));
			holder.time.setText(formatTime(last.getMsgTime()));
		} else {
			holder.message.setText("");
			holder.time.setText("");
		}
		return convertView;
	}

	/** One-line text for a message: a text's words, or a label for the other kinds. */
	static String summaryOf(Context context, EMMessage message) {
		switch (message.getType()) {
		case TXT:
			// The cast relies on a TXT message carrying a TextMessageBody.
			return ((TextMessageBody) message.getBody()).getMessage();
		case IMAGE:
			return context.getString(R.string.chat_msg_image);
		case VOICE:
			return context.getString(R.string.chat_msg_voice);
		case VIDEO:
			return context.getString(R.string.chat_msg_video);
		case LOCATION:
			// The address is appended directly after the location label, with no separator added
			// here.
			return context.getString(R.string.chat_msg_location) + ((LocationMessageBody) message.getBody()).getAddress();
		default:
			return context.getString(R.string.chat_msg_file);
		}
	}

	/** "HH:mm" for a time today, "MM-dd HH:mm" this year, "yyyy-MM-dd" before. */
	static String formatTime(long time) {
		Calendar now = Calendar.getInstance();
		Calendar then = Calendar.getInstance();
		then.setTimeInMillis(time);
		String pattern;
		// Year is compared before day of year, because day 40 of last year and day 40 of this year
		// share a day of year but must show the full date.
		if (now.get(Calendar.YEAR) != then.get(Calendar.YEAR)) {
			pattern = "yyyy-MM-dd";
		} else if (now.get(Calendar.DAY_OF_YEAR) != then.get(Calendar.DAY_OF_YEAR)) {
			pattern = "MM-dd HH:mm";
		} else {
			pattern = "HH:mm";
		}
		// A new formatter is built on each call, so no formatter state is shared between calls.
		return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
	}

	static class Holder {
		ImageView avatar;
		TextView unread;
		TextView name;
		TextView time;
		TextView message;
	}
}
