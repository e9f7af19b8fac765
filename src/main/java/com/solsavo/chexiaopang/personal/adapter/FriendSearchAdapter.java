/*
 * Lists users returned by a friend search in item_friend_search rows and marks each as addable or
 * already added. Results accumulate in ItemsAdapter's list through clearUsers and addUsers. The
 * friends list, set in the constructor or by setFriends, is consulted by isFriend on every bind,
 * so the buttons follow the latest friends without rebuilding the results. Add taps go out as
 * handler messages and change nothing here.
 */
package com.solsavo.chexiaopang.personal.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.solsavo.chexiaopang.data.TalkUser;
import com.solsavo.chexiaopang.data.UserInfoData;
import com.solsavo.chexiaopang.personal.R;
import com.solsavo.chexiaopang.personal.util.ImageLoaderHelper;

import java.util.List;

/**
 * Users found by the friend search: picture, name and company, and an add button. Users who are
 * already friends (same user id as one of the friends) show "added" instead; the add button sends
 * message 801 with the UserInfoData to the handler.
 */
public class FriendSearchAdapter extends ItemsAdapter<UserInfoData> {

	private final Context context;
	private final Handler handler;
	private final LayoutInflater inflater;
	private final ImageLoader imageLoader;
	private final DisplayImageOptions displayOptions;
	/**
	 * The caller's list is kept as given; it may be null, which isFriend treats as having no
	 * friends.
	 */
	private List<TalkUser> friends;

	public FriendSearchAdapter(Context context, List<TalkUser> friends, Handler handler) {
		this.context = context;
		this.friends = friends;
		this.handler = handler;
		this.inflater = LayoutInflater.from(context);
		this.imageLoader = ImageLoaderHelper.getImageLoader(context);
		this.displayOptions = ContactsAdapter.avatarOptions();
	}

	/**
	 * The list is emptied in place; items is never replaced in this class.
	 */
	public void clearUsers() {
		items.clear();
		notifyDataSetChanged();
	}

	/**
	 * Results are appended after any already shown, with no duplicate check, so a user found twice
	 * shows twice.
	 */
	public void addUsers(List<UserInfoData> found) {
		if (found != null) {
			items.addAll(found);
			notifyDataSetChanged();
		}
	}

	/**
	 * Refreshing redraws every visible row, so the add buttons are checked again against the new
	 * friends.
	 */
	public void setFriends(List<TalkUser> friends) {
		this.friends = friends;
		notifyDataSetChanged();
	}

	/**
	 * This is a linear scan by user id, and friends without a UserInfoData are skipped.
	 */
	private boolean isFriend(UserInfoData user) {
		if (friends == null) {
			return false;
		}
		for (TalkUser friend : friends) {
			if (friend.getUser() != null && friend.getUser().id == user.id) {
				return true;
			}
		}
		return false;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_friend_search, parent, false);
			holder = new Holder();
			holder.avatar = (ImageView) convertView.findViewById(R.id.img_avatar);
			holder.name = (TextView) convertView.findViewById(R.id.txt_name);
			holder.company = (TextView) convertView.findViewById(R.id.txt_company);
			holder.add = (TextView) convertView.findViewById(R.id.txt_add);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		final UserInfoData user = items.get(position);
		imageLoader.displayImage(user.pic, holder.avatar, displayOptions);
		// When realname is null or empty, the mobile number is shown instead.
		holder.name.setText(TextUtils.isEmpty(user.realname) ? user.mobile : user.realname);
		holder.company.setText(user.company == null ? "" : user.company);
		// Both branches set text, enabled state and listener, because a recycled row still carries
		// the previous user's.
		if (isFriend(user)) {
			holder.add.setText(R.string.friend_added);
			holder.add.setEnabled(false);
			holder.add.setOnClickListener(null);
		} else {
			holder.add.setText(R.string.friend_add);
			holder.add.setEnabled(true);
			holder.add.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Message msg = handler.obtainMessage();
					msg.what = 801;
					msg.obj = user;
					handler.sendMessage(msg);
				}
			});
		}
		return convertView;
	}

	static class Holder {
		ImageView avatar;
		TextView name;
		TextView company;
		TextView add;
	}
}
