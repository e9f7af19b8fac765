/*
 * Handles the search key on the add-friend input. It checks the trimmed query and, when the query
 * passes, hides the keyboard and runs a new SearchFriendTask on the activity with the query as its
 * only argument.
 */
package com.solsavo.chexiaopang.personal.activity;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.solsavo.chexiaopang.personal.R;
import com.solsavo.chexiaopang.personal.util.AppUtils;

/**
 * 新加好友事件处理
 *
 */
class AddFriendEditorActionListener implements TextView.OnEditorActionListener {
    final AddFriendActivity activity;

    AddFriendEditorActionListener(AddFriendActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Other IME actions fall through untouched.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            String query = activity.searchInput.getText().toString().trim();
            if (TextUtils.isEmpty(query)) {
                activity.showToastInfo(activity.getString(R.string.search_mobileorname));
            } else if (query.length() < 2) {
                activity.showToastInfo(activity.getString(R.string.search_isnull));
            } else {
                // An all-digit query must also pass AppUtils.isMobile. Any other text, such as a
                // name, is searched as it is.
                if (AppUtils.isNumeric(query)) {
                    if (AppUtils.isMobile(query)) {
                        activity.hideKeyboard();
                        activity.new SearchFriendTask().execute(new String[] { query });
                    } else {
                        activity.showToastInfo(activity.getString(R.string.err_mobile));
                    }
                } else {
                    activity.hideKeyboard();
                    activity.new SearchFriendTask().execute(new String[] { query });
                }
            }
        }
        // Returning false leaves the event unconsumed.
        return false;
    }
}
