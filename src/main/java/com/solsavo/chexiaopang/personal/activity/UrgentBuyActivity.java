/*
 * Creates or edits a purchase request. When a request is passed in, it fills the text box and area
 * line and supplies its id to SaveUrgentTask; without one the id is 0. submit requires non-empty
 * trimmed text before the background save. Only a successful save sets RESULT_OK and closes the
 * page.
 */
package com.solsavo.chexiaopang.personal.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.solsavo.chexiaopang.data.ApiResult;
import com.solsavo.chexiaopang.data.UserInfoData;
import com.solsavo.chexiaopang.data.VoiceMessage;
import com.solsavo.chexiaopang.personal.R;

/**
 * 发布求购；带 "__extra_urgent"（自己的一条求购）时为修改。成功后返回 RESULT_OK（我的求购列表据此刷新）。
 */
public class UrgentBuyActivity extends BaseActivity {

	VoiceMessage urgent;
	UserInfoData userInfo;

	EditText infoEdit;
	TextView cityText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		urgent = (VoiceMessage) getIntent().getSerializableExtra("__extra_urgent");
		userInfo = share.getUserInfo();
		setContentView(R.layout.urgent_buy);
		initViews();
	}

	void initViews() {
		initTopBar();
		top_btn_left.setVisibility(View.VISIBLE);
		top_title.setVisibility(View.VISIBLE);
		// The title tells a new request from an edit.
		top_title.setText(urgent == null ? R.string.urgent_buy_title : R.string.urgent_buy_edit_title);
		top_right_title.setVisibility(View.VISIBLE);
		top_right_title.setText(R.string.complete);
		top_right_title.setOnClickListener(this);

		infoEdit = (EditText) findViewById(R.id.edt_info);
		cityText = (TextView) findViewById(R.id.txt_city);
		// The area shown is the request's own area, else the user's city name, else the stringnull
		// text.
		String area = urgent != null && !TextUtils.isEmpty(urgent.area) ? urgent.area : userInfo.cityname;
		cityText.setText(String.format(getString(R.string.urgent_buy_area),
				TextUtils.isEmpty(area) ? getString(R.string.stringnull) : area));
		if (urgent != null && urgent.info != null) {
			infoEdit.setText(urgent.info);
			// Puts the cursor after the existing text.
			infoEdit.setSelection(urgent.info.length());
		}
	}

	void submit() {
		String info = infoEdit.getText().toString().trim();
		if (TextUtils.isEmpty(info)) {
			showToastInfo(getString(R.string.urgent_buy_info_empty));
			return;
		}
		hideKeyboard();
		new SaveUrgentTask().execute(info);
	}

	/** 保存求购：adid 为求购 id（新发布为 0），pid 为所在城市，msg 为求购内容 */
	class SaveUrgentTask extends AsyncTask<String, Void, ApiResult> {

		@Override
		protected void onPreExecute() {
			openLoadDialog(getString(R.string.load_action));
		}

		@Override
		protected ApiResult doInBackground(String... params) {
			// The typed text arrives as params[0] from submit. The id is the edited request's id,
			// or 0 for a new one.
			int id = urgent != null ? urgent.id : 0;
			return client.saveFlag(userInfo.id, id, userInfo.sessionid, userInfo.cid, params[0], "",
					UrgentBuyActivity.this);
		}

		@Override
		protected void onPostExecute(ApiResult result) {
			closeLoadDialogMsg();
			// A null result just closes the dialog.
			if (result == null) {
				return;
			}
			// Success needs code 0 and data exactly Boolean.TRUE. setResult comes before finish,
			// so the caller receives RESULT_OK.
			if (result.head.code == 0 && Boolean.TRUE.equals(result.data)) {
				showToastInfo(getString(R.string.urgent_buy_success));
				setResult(RESULT_OK);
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
		if (v.getId() == R.id.top_right_title) {
			submit();
		}
	}
}
