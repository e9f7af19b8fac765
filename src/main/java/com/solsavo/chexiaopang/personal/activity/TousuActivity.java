/*
 * Lets the user file a complaint against a chat member. initViews turns the reasons from a string
 * array into radio buttons. Tapping the top-right text runs submit, which requires a reason.
 * submit then sends the target id, reason text, trimmed detail and group id through SubmitTask on
 * a background thread. The outcome is shown as a toast, and only a success closes the page.
 */
package com.solsavo.chexiaopang.personal.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.solsavo.chexiaopang.data.ApiResult;
import com.solsavo.chexiaopang.data.TalkUser;
import com.solsavo.chexiaopang.data.UserInfoData;
import com.solsavo.chexiaopang.personal.App;
import com.solsavo.chexiaopang.personal.R;

/**
 * 投诉一位会员。extras: "__extra_user" 被投诉的人（TalkUser），"__extra_group" 所在的群（TalkUser，可无）。
 * 提交：fl 被投诉会员 id，stipn 原因，tdetail 说明，p 群 id（没有时为空）。
 */
public class TousuActivity extends BaseActivity {

	TalkUser talkUser;
	TalkUser groupUser;
	UserInfoData userInfo;

	TextView targetText;
	RadioGroup reasonGroup;
	EditText contentEdit;
	String[] reasons;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		talkUser = getIntent().getParcelableExtra("__extra_user");
		groupUser = getIntent().getParcelableExtra("__extra_group");
		userInfo = share.getUserInfo();
		reasons = getResources().getStringArray(R.array.tousu_reasons);
		setContentView(R.layout.tousu);
		initViews();
	}

	void initViews() {
		initTopBar();
		top_btn_left.setVisibility(View.VISIBLE);
		top_title.setVisibility(View.VISIBLE);
		top_title.setText(R.string.complain);
		top_right_title.setVisibility(View.VISIBLE);
		top_right_title.setText(R.string.complete);
		top_right_title.setOnClickListener(this);

		targetText = (TextView) findViewById(R.id.txt_target);
		String name = talkUser != null ? talkUser.getNick() : "";
		targetText.setText(String.format(getString(R.string.tousu_target), name == null ? "" : name));
		reasonGroup = (RadioGroup) findViewById(R.id.rg_reason);
		for (int i = 0; i < reasons.length; i++) {
			RadioButton button = new RadioButton(this);
			// Ids start at 1, so that id - 1 is the index into reasons. No button gets -1, the
			// value RadioGroup reports when nothing is checked.
			button.setId(i + 1);
			button.setText(reasons[i]);
			button.setTextColor(getResources().getColor(R.color.text_main));
			reasonGroup.addView(button);
		}
		contentEdit = (EditText) findViewById(R.id.edt_content);
	}

	/** 被投诉会员的 id */
	int targetId() {
		// Returns 0 with no target and the member's own id when it is positive. Otherwise it
		// returns the id that App maps the chat username to.
		if (talkUser == null) {
			return 0;
		}
		if (talkUser.getUser() != null && talkUser.getUser().id > 0) {
			return talkUser.getUser().id;
		}
		return App.getInstance().getUserId(talkUser.getUsername());
	}

	void submit() {
		int checked = reasonGroup.getCheckedRadioButtonId();
		// Rejects -1 (nothing checked) and any id outside 1..reasons.length. With three reasons,
		// id 2 sends reasons[1].
		if (checked < 1 || checked > reasons.length) {
			showToastInfo(getString(R.string.tousu_reason_empty));
			return;
		}
		hideKeyboard();
		// Without a group, or with a group that has no groupid, an empty string is sent.
		String groupId = groupUser != null && groupUser.getGroup() != null ? groupUser.getGroup().groupid : "";
		new SubmitTask().execute(String.valueOf(targetId()), reasons[checked - 1],
				contentEdit.getText().toString().trim(), groupId == null ? "" : groupId);
	}

	class SubmitTask extends AsyncTask<String, Void, ApiResult> {

		@Override
		protected void onPreExecute() {
			openLoadDialog(getString(R.string.load_action));
		}

		@Override
		protected ApiResult doInBackground(String... params) {
			return client.saveFlagFive(userInfo.id, userInfo.sessionid, params[0], params[1], params[2], params[3],
					TousuActivity.this);
		}

		@Override
		protected void onPostExecute(ApiResult result) {
			closeLoadDialogMsg();
			// A null result only closes the dialog; no toast is shown.
			if (result == null) {
				return;
			}
			// Success needs code 0 and data exactly Boolean.TRUE. Code 0 with any other data shows
			// the generic failure toast, and a non-zero code shows the server's own text.
			if (result.head.code == 0 && Boolean.TRUE.equals(result.data)) {
				showToastInfo(getString(R.string.tousu_success));
				finish();
			} else if (result.head.code != 0) {
				showToastInfo(result.head.text);
			} else {
				showToastInfo(getString(R.string.action_fail));
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Submit runs only while the right-hand title has text.
		if (v.getId() == R.id.top_right_title && !TextUtils.isEmpty(top_right_title.getText())) {
			submit();
		}
	}
}
