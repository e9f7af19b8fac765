package com.solsavo.chexiaopang.personal.activity;

import android.view.View;
import android.widget.AdapterView;

import com.solsavo.chexiaopang.data.TalkUser;
import com.solsavo.chexiaopang.data.UserInfoData;
import com.solsavo.chexiaopang.personal.R;

/**
 * Tap on a phone contact in AddressListActivity sends a friend request to the member with that
 * mobile number.
 */
class ContactItemClickListener implements AdapterView.OnItemClickListener {
	final AddressListActivity activity;

	ContactItemClickListener(AddressListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Object item = parent.getItemAtPosition(position);
		if (!(item instanceof TalkUser)) {
			return;
		}
		TalkUser contact = (TalkUser) item;
		UserInfoData user = contact.getUser();
		// Contacts not matched to a member keep id 0; there is nobody to add.
		if (user == null || user.id <= 0) {
			return;
		}
		// State 1 (STATE_ONE) marks a contact whose request was already sent.
		if (user.state == 1) {
			activity.showToastInfo(activity.getString(R.string.friend_added));
			return;
		}
		activity.new AddContactFriendTask().execute(new TalkUser[] { contact });
	}
}
