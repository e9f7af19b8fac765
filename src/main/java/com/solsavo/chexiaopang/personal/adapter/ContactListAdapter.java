/*
 * Fills rows of a caller-given layout with phone-book TalkUser contacts and leaves the letter
 * header and side index to LetteredAdapter. getView reuses rows through a ContactHolder in the
 * view tag, binds the header, then sets name, mobile and add state from the contact's UserInfoData
 * when it has one.
 */
package com.solsavo.chexiaopang.personal.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solsavo.chexiaopang.data.TalkUser;
import com.solsavo.chexiaopang.data.UserInfoData;
import com.solsavo.chexiaopang.personal.R;

import java.util.List;

/**
 * Phone book contacts (sorted by their header letter) with name, mobile number and, for members,
 * whether they can be added, and a letter header on the first contact of each letter.
 */
public class ContactListAdapter extends LetteredAdapter<TalkUser> {

	public ContactListAdapter(Context context, int itemLayout, List<TalkUser> contacts) {
		super(context, itemLayout, contacts);
	}

	@Override
	String letterOf(TalkUser contact) {
		// A null header maps to "", so the row gets no header.
		return contact.getHeader() == null ? "" : contact.getHeader();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ContactHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(itemLayout, parent, false);
			holder = new ContactHolder();
			holder.catalog = (TextView) convertView.findViewById(R.id.catalog);
			holder.name = (TextView) convertView.findViewById(R.id.txt_name);
			holder.mobile = (TextView) convertView.findViewById(R.id.txt_mobile);
			holder.state = (TextView) convertView.findViewById(R.id.txt_add);
			convertView.setTag(holder);
		} else {
			holder = (ContactHolder) convertView.getTag();
		}
		TalkUser contact = getItem(position);
		bindCatalog(holder.catalog, position);
		UserInfoData user = contact.getUser();
		// The member's realname wins over ContactsAdapter.displayName, which tries the nick first,
		// then the realname, then the IM user name.
		holder.name.setText(user != null && user.realname != null ? user.realname : ContactsAdapter.displayName(contact));
		holder.mobile.setText(user != null && user.mobile != null ? user.mobile : "");
		// 会员：0 可添加，其他（已是好友、已发申请）为已添加；不是会员的不显示
		holder.state.setVisibility(user != null && user.id > 0 ? View.VISIBLE : View.GONE);
		// The text is set even when the view is hidden, and a contact with no user falls to
		// friend_added.
		holder.state.setText(user != null && user.state == 0 ? R.string.friend_add : R.string.friend_added);
		return convertView;
	}

	static class ContactHolder {
		TextView catalog;
		TextView name;
		TextView mobile;
		TextView state;
	}
}
