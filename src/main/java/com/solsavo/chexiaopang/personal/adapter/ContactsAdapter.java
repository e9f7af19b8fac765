package com.solsavo.chexiaopang.personal.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.solsavo.chexiaopang.data.TalkUser;
import com.solsavo.chexiaopang.personal.R;
import com.solsavo.chexiaopang.personal.util.ImageLoaderHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Chat contacts: function rows (new friends, refresh), groups and friends, the friends sorted by
 * header letter with a letter header on the first of each letter. A row shows its icon (a fixed
 * resource, the group picture or the friend's picture) and name. Tapping a picture sends message
 * 805 with the TalkUser to the handler.
 */
public class ContactsAdapter extends LetteredAdapter<TalkUser> {

	private final Handler handler;
	private final ImageLoader imageLoader;
	private final DisplayImageOptions displayOptions;

	public ContactsAdapter(Context context, int itemLayout, List<TalkUser> contacts, Handler handler) {
		super(context, itemLayout, contacts);
		this.handler = handler;
		this.imageLoader = ImageLoaderHelper.getImageLoader(context);
		this.displayOptions = avatarOptions();
	}

	/** Options for user and group pictures: user_logo while loading, when missing and on failure. */
	static DisplayImageOptions avatarOptions() {
		return new DisplayImageOptions.Builder().showStubImage(R.drawable.user_logo)
				.showImageForEmptyUri(R.drawable.user_logo).showImageOnFail(R.drawable.user_logo)
				.cacheInMemory().cacheOnDisc().imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).displayer(new RoundedBitmapDisplayer(5)).build();
	}

	/** Name shown for a chat partner: the nick, else the user's real name, else the IM user name. */
	static String displayName(TalkUser user) {
		if (!TextUtils.isEmpty(user.getNick())) {
			return user.getNick();
		}
		if (user.getUser() != null && !TextUtils.isEmpty(user.getUser().realname)) {
			return user.getUser().realname;
		}
		return user.getUsername();
	}

	/** Shows the row's icon: its fixed resource, else the group's or the user's picture. */
	static void showAvatar(ImageLoader imageLoader, DisplayImageOptions options, ImageView view, TalkUser user) {
		if (user.getLogoResuorce() != 0) {
			imageLoader.cancelDisplayTask(view);
			view.setImageResource(user.getLogoResuorce());
		} else if (user.getGroup() != null) {
			imageLoader.displayImage(user.getGroup().imageurl, view, options);
		} else {
			imageLoader.displayImage(user.getUser() == null ? null : user.getUser().pic, view, options);
		}
	}

	public TalkUser getTalkUser(int position) {
		return position >= 0 && position < getCount() ? getItem(position) : null;
	}

	/** Shows the contacts of the given list (copied first, so it may be the list shown now). */
	public void setContacts(List<TalkUser> contacts) {
		List<TalkUser> copy = contacts == null ? new ArrayList<TalkUser>() : new ArrayList<TalkUser>(contacts);
		setNotifyOnChange(false);
		clear();
		for (TalkUser contact : copy) {
			add(contact);
		}
		notifyDataSetChanged();
	}

	@Override
	String letterOf(TalkUser contact) {
		// Only friends are sorted by letter; function rows and groups have no header.
		if (contact.getType() != 0 || contact.getHeader() == null) {
			return "";
		}
		return contact.getHeader();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			convertView = inflater.inflate(itemLayout, parent, false);
			holder = new Holder();
			holder.catalog = (TextView) convertView.findViewById(R.id.catalog);
			holder.avatar = (ImageView) convertView.findViewById(R.id.img_avatar);
			holder.name = (TextView) convertView.findViewById(R.id.txt_name);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		final TalkUser contact = getItem(position);
		bindCatalog(holder.catalog, position);
		holder.name.setText(displayName(contact));
		showAvatar(imageLoader, displayOptions, holder.avatar, contact);
		holder.avatar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Message msg = handler.obtainMessage();
				msg.what = 805;
				msg.obj = contact;
				handler.sendMessage(msg);
			}
		});
		return convertView;
	}

	static class Holder {
		TextView catalog;
		ImageView avatar;
		TextView name;
	}
}
