/*
 * Plays a chat video in a VideoView with media controls. An existing local file plays at once.
 * Otherwise, when a remote path is given, the target path is fixed in videoPath, the loading
 * layout is shown and VideoDownloadTask runs on a new thread with the storage server's
 * HttpFileManager and the optional secret header. With no usable source the activity closes.
 */
package com.solsavo.chexiaopang.personal.activity;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.VideoView;

import com.easemob.chat.EMChatConfig;
import com.easemob.cloud.HttpFileManager;
import com.easemob.util.PathUtil;
import com.solsavo.chexiaopang.personal.R;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 播放聊天里的视频。extras: "localpath" 本地文件，"remotepath" 云端地址，"secret" 下载口令。
 * 本地没有时先下载（显示进度），下载完成后播放（VideoPlayTask）。
 */
public class ShowVideoActivity extends BaseActivity {

	VideoView videoView;
	ProgressBar progressBar;
	View loadingView;
	String videoPath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_video);
		videoView = (VideoView) findViewById(R.id.video_view);
		videoView.setMediaController(new MediaController(this));
		progressBar = (ProgressBar) findViewById(R.id.progress_bar);
		loadingView = findViewById(R.id.loading_layout);

		String localPath = getIntent().getStringExtra("localpath");
		String remotePath = getIntent().getStringExtra("remotepath");
		String secret = getIntent().getStringExtra("secret");

		// A local path is played only when its file exists. A given path whose file is missing is
		// still reused below as the download target.
		if (!TextUtils.isEmpty(localPath) && new File(localPath).exists()) {
			videoPath = localPath;
			videoView.setVideoURI(Uri.fromFile(new File(videoPath)));
			videoView.requestFocus();
			videoView.start();
		} else if (!TextUtils.isEmpty(remotePath)) {
			// Example: with no local path and remote path a/b/v.mp4, the target is v.mp4 in the
			// app's video folder.
			videoPath = !TextUtils.isEmpty(localPath) ? localPath
					: new File(PathUtil.getInstance().getVideoPath(),
							remotePath.substring(remotePath.lastIndexOf('/') + 1)).getAbsolutePath();
			Map<String, String> headers = new HashMap<String, String>();
			if (!TextUtils.isEmpty(secret)) {
				headers.put("share-secret", secret);
			}
			// The loading layout is shown before the thread starts, so it is already visible while
			// the download runs.
			loadingView.setVisibility(View.VISIBLE);
			HttpFileManager manager = new HttpFileManager(this, EMChatConfig.getInstance().getStorageUrl());
			new Thread(new VideoDownloadTask(this, manager, remotePath, headers, new VideoDownloadCallback(this)))
					.start();
		} else {
			finish();
		}
	}

	@Override
	public void onClick(View v) {
	}
}
