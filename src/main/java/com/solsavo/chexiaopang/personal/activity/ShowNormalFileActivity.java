/*
 * Opens a file received in chat, looked up by message id. If the message's local file is already
 * on disk, it is opened and the activity closes at once. Otherwise a 0 to 100 progress dialog is
 * shown and FileDownloadTask runs on a new thread with the message body and the optional secret
 * header. onDestroy dismisses the dialog if it is still up.
 */
package com.solsavo.chexiaopang.personal.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.FileMessageBody;
import com.easemob.util.FileUtils;
import com.solsavo.chexiaopang.personal.R;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 打开聊天里收到的文件。extras: "msgid" 文件消息的 id，"secret" 下载口令（可无）。
 * 本地已有时直接打开；否则下载（进度条），完成后打开（FileOpenTask），失败时提示并关闭。
 */
public class ShowNormalFileActivity extends BaseActivity {

	File localFile;
	ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EMMessage message = EMChatManager.getInstance().getMessage(getIntent().getStringExtra("msgid"));
		// A missing message, or one whose body is not a file body, closes the activity with
		// nothing shown.
		if (message == null || !(message.getBody() instanceof FileMessageBody)) {
			finish();
			return;
		}
		FileMessageBody body = (FileMessageBody) message.getBody();
		localFile = new File(body.getLocalUrl());
		if (localFile.exists()) {
			FileUtils.openFile(localFile, this);
			finish();
			return;
		}
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setMax(100);
		// The back key does not cancel the dialog.
		progressDialog.setCancelable(false);
		progressDialog.setMessage(getString(R.string.file_loading));
		progressDialog.show();

		Map<String, String> headers = new HashMap<String, String>();
		String secret = getIntent().getStringExtra("secret");
		if (!TextUtils.isEmpty(secret)) {
			headers.put("share-secret", secret);
		}
		new Thread(new FileDownloadTask(this, body, headers)).start();
	}

	@Override
	protected void onDestroy() {
		// A dialog still showing when the activity is destroyed would leak its window, so it is
		// dismissed before super.onDestroy.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
	}
}
