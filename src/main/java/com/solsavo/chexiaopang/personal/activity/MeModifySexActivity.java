/*
 * Lets the user pick a sex and save it at once. Tapping either row sets sex, swaps the check icons
 * and calls submit, which starts ModifySexTask unless sex is still -1. The task shows a
 * cancellable loading dialog and sends sex in the background. When the response reports success,
 * it copies sex into the cached user info, saves it and finishes with RESULT_OK.
 */
package com.solsavo.chexiaopang.personal.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.solsavo.chexiaopang.data.ApiResult;
import com.solsavo.chexiaopang.data.UserInfoData;
import com.solsavo.chexiaopang.personal.R;
import com.solsavo.chexiaopang.personal.widget.LoadingDialog;

/**
 * 修改性别
 * 
 */
public class MeModifySexActivity extends BaseActivity {

	LinearLayout manLayout, womanLayout;
	ImageView manIcon, womanIcon;
	UserInfoData userInfo;

	/**
	 * 1 marks man and 0 marks woman, as drawn by initViews and onClick; -1 means nothing is
	 * chosen, and submit refuses it.
	 */
	int sex = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.me_modify_sex);
		initViews();
	}

	void initViews() {
		super.initTopBar();
		top_btn_left.setVisibility(View.VISIBLE);
		top_right_title.setVisibility(View.VISIBLE);
		top_title.setVisibility(View.VISIBLE);
		top_title.setText(getString(R.string.edit)
				+ getString(R.string.sex));
		top_right_title.setText(R.string.save);
		top_right_title.setOnClickListener(this);

		manLayout = (LinearLayout) findViewById(R.id.ll_man);
		manLayout.setOnClickListener(this);
		womanLayout = (LinearLayout) findViewById(R.id.ll_woman);
		womanLayout.setOnClickListener(this);
		manIcon = (ImageView) findViewById(R.id.img_man);
		womanIcon = (ImageView) findViewById(R.id.img_woman);

		userInfo = share.getUserInfo();
		// Starts from the saved value, so a saved 1 shows the man row checked; any value other
		// than 0 or 1 checks neither row.
		sex = userInfo.sex;
		if (sex == 1) {
			manIcon.setImageResource(R.drawable.btn_check);
		} else if (sex == 0) {
			womanIcon.setImageResource(R.drawable.btn_check);
		}
	}

	void submit() {
		if (sex == -1) {
			showToastInfo(getString(R.string.err_sex));
		} else {
			new ModifySexTask().execute(new String[] {});
		}
	}

	void finishWithResult() {
		setResult(RESULT_OK, new Intent());
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The save title resubmits the current choice; with sex -1 it only shows err_sex.
		case R.id.top_right_title:
			submit();
			break;
		case R.id.ll_man:
			sex = 1;
			womanIcon.setImageResource(R.drawable.btn_uncheck);
			manIcon.setImageResource(R.drawable.btn_check);
			submit();
			break;
		case R.id.ll_woman:
			sex = 0;
			manIcon.setImageResource(R.drawable.btn_uncheck);
			womanIcon.setImageResource(R.drawable.btn_check);
			submit();
			break;
		default:
			break;
		}
	}

	class ModifySexTask extends AsyncTask<String, Integer, Object> {

		@Override
		protected Object doInBackground(String... params) {
			return doRequest(params);
		}

		@Override
		protected void onPostExecute(Object result) {
			handleResult((ApiResult) result);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Any dialog already showing is dismissed first, since every row tap starts a new
			// task.
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			dialog = LoadingDialog.createDialog(MeModifySexActivity.this);
			dialog.setLoadingText(getString(R.string.load_modify_sex));
			dialog.show();
			// The cancel listener receives this task.
			dialog.setOnCancelListener(new SexTaskCancelListener(this));
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		protected ApiResult doRequest(String... params) {
			// sex is read when the background call runs, so a row tapped in the meantime changes
			// what is sent.
			return client.setStatus(userInfo.id, userInfo.sessionid, sex,
					MeModifySexActivity.this);
		}

		protected void handleResult(ApiResult result) {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			if (result != null) {
				if (result.head.code == 0) {
					// The unboxed data decides success, and userInfo.sex changes only then.
					boolean isSuc = (Boolean) result.data;
					if (isSuc) {
						userInfo.sex = sex;
						share.saveUserInfo(userInfo);
						showToastInfo(getString(R.string.edit)
								+ getString(R.string.success));
						finishWithResult();
					} else {
						showToastInfo(getString(R.string.edit)
								+ getString(R.string.failure));
					}
				} else {
					showToastInfo(result.head.text);
				}
			}
		}
	}
}
