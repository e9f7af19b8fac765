/*
 * Records a voice clip of up to max_length seconds, toggled by one button, then gets an upload
 * token and starts uploading the file. startRecording takes a dim wake lock, stops any playing
 * audio, starts the recorder and starts a per-second tick on RecordTimerHandler. stopRecording
 * releases the lock and reads the length in seconds. If that length is positive, it runs TokenTask
 * with the file path, and TokenTask's result leads into uploadVoice. The flags recording and
 * uploading and the counter length are shared by the click handler, the timer and the tasks.
 */
package com.solsavo.chexiaopang.personal.activity;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.solsavo.chexiaopang.data.ApiResult;
import com.solsavo.chexiaopang.data.UserInfoData;
import com.solsavo.chexiaopang.personal.R;
import com.solsavo.chexiaopang.personal.adapter.AudioPlayer;
import com.solsavo.chexiaopang.personal.storage.SdCardUtil;
import com.easemob.util.VoiceRecorder;

import java.io.File;
import java.util.HashMap;

public class LuyinActivity extends BaseActivity {

	TextView statusText;
	TextView recordingHint;
	Button recordButton;

	View recordingContainer;
	VoiceRecorder voiceRecorder;
	Drawable[] micAnimFrames;
	ImageView micImage;
	UserInfoData userInfo;
	private PowerManager.WakeLock wakeLock;
	/**
	 * Passed to the VoiceRecorder built in initViews.
	 */
	private Handler recordHandler = new FrameAnimHandler(LuyinActivity.this);
	private final RecordTimerHandler recordTimerHandler = new RecordTimerHandler();
	
	boolean recording = false;
	int max_length = 20;
	int length = 0;
	String recordingHintFormat = "正在录音，现在录音%d秒";

	boolean uploading = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		userInfo = share.getUserInfo();
		setContentView(R.layout.activity_luyin);
		initViews();
	}

	void initViews() {
		super.initTopBar();
		top_btn_left.setVisibility(View.VISIBLE);
		top_title.setVisibility(View.VISIBLE);
		top_title.setText("测试录音");
		
		recordingContainer = findViewById(R.id.recording_container);
		recordingHint = (TextView) findViewById(R.id.recording_hint);
		micImage = (ImageView) findViewById(R.id.mic_image);
		
		voiceRecorder = new VoiceRecorder(recordHandler);
		
		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// SCREEN_DIM_WAKE_LOCK keeps the screen on while recording, and every stop or failure path
		// releases it when held.
		wakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "demo");
		
		recordButton = (Button) findViewById(R.id.btn_ly);
		recordButton.setOnClickListener(this);

		micAnimFrames = new Drawable[] { 
				getResources().getDrawable(R.drawable.record_animate_01),
				getResources().getDrawable(R.drawable.record_animate_02),
				getResources().getDrawable(R.drawable.record_animate_03), 
				getResources().getDrawable(R.drawable.record_animate_04),
				getResources().getDrawable(R.drawable.record_animate_05), 
				getResources().getDrawable(R.drawable.record_animate_06),
				getResources().getDrawable(R.drawable.record_animate_07), 
				getResources().getDrawable(R.drawable.record_animate_08),
				getResources().getDrawable(R.drawable.record_animate_09), 
				getResources().getDrawable(R.drawable.record_animate_10),
				getResources().getDrawable(R.drawable.record_animate_11), 
				getResources().getDrawable(R.drawable.record_animate_12),
				getResources().getDrawable(R.drawable.record_animate_13), 
				getResources().getDrawable(R.drawable.record_animate_14) };
	}

	void stopRecording() {
		recording = false;
		recordingContainer.setVisibility(View.INVISIBLE);
		if (wakeLock.isHeld()) {
			wakeLock.release();
		}
		try {
			int seconds = voiceRecorder.stopRecoding();
			// A zero or negative length means the clip is too short, so a toast is shown and
			// nothing is uploaded.
			if (seconds > 0) {
				String recordingPath = voiceRecorder.getVoiceFilePath();
				String recordingName = voiceRecorder.getVoiceFileName(userInfo.mobile);
				showToastInfo("录音ok");
				Log.v("test","path:"+recordingPath + "     filename:"+recordingName +"     length:"+seconds);
				new TokenTask().execute(recordingPath);
			} else {
				showToastInfo("录音时间太短");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	void startRecording() {
		if (!SdCardUtil.isSdCardAvailable()) {
			showToastInfo("录音需要sdcard支持！");
		} else {
			try {
				recording = true;
				// Reset before the hint is set, so the hint reads 0 seconds at the start.
				length = 0;
				wakeLock.acquire();
				if (AudioPlayer.isPlaying)
					AudioPlayer.currentPlayer.stopPlayVoice();
				recordingContainer.setVisibility(View.VISIBLE);
				recordingHint.setText(String.format(recordingHintFormat, length));
				recordingHint.setBackgroundColor(Color.TRANSPARENT);
				voiceRecorder.startRecording(null, userInfo.mobile, getApplicationContext());

				// Pending ticks are cleared before the new chain starts, so a tick left from an
				// earlier session can't run a second counter.
				recordTimerHandler.removeMessages(100);
				recordTimerHandler.sendEmptyMessage(100);
			} catch (Exception e) {
				e.printStackTrace();
				recording = false;
				if (wakeLock.isHeld()) {
					wakeLock.release();
				}
				recordingContainer.setVisibility(View.INVISIBLE);
				showToastInfo(getString(R.string.recoding_fail));
			}
		}
	}

	void toggleRecording() {
		if (!recording) {
			startRecording();
		} else {
			stopRecording();
		}
	}

	class RecordTimerHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 100:
				// The first tick runs at once and sets length to 1. Ticks one second apart then
				// raise it to 20 at about 19 s, and the tick at about 20 s calls stopRecording. If
				// recording has already gone false, nothing reschedules and the chain ends.
				if (recording) {
					if (length < max_length) {
						length++;
						recordingHint.setText(String.format(recordingHintFormat, length));
						sendEmptyMessageDelayed(100, 1000);
					} else {
						stopRecording();
					}
				}
				break;
			default:
				break;
			}
		}
	}

	class TokenTask extends AsyncTask<String, Void, ApiResult> {
		/**
		 * Set in prepareUpload on the worker thread and read in onPostExecute, which AsyncTask
		 * runs after doInBackground completes.
		 */
		Uri audioUri;
		@Override
		protected ApiResult doInBackground(String... values) {
			return prepareUpload(values);
		}

		@Override
		protected void onPostExecute(ApiResult result) {
			handleTokenResult(result);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			String msg = "获取token";
			openLoadDialog(msg);
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		protected ApiResult prepareUpload(String... params) {
			audioUri = Uri.fromFile(new File(params[0]));
			return client.getUploadToken(LuyinActivity.this);
		}

		protected void handleTokenResult(ApiResult result) {
			// On success the load dialog stays open and uploadVoice changes its text. A null or
			// failed result closes it here.
			if (result == null) {
				closeLoadDialogMsg();
			} else {
				if (result.head.code == 0) {
					String token = (String) result.data;
					Log.v("test", "token received");
					uploadVoice(audioUri,token);
				} else {
					closeLoadDialogMsg();
					showToastInfo(result.head.text);
				}
			}
		}
	}

	private void uploadVoice(Uri uri, String token){
		// While uploading is true, a second call only logs and starts no upload.
		if(uploading)
			Log.v("test","------------");
			
		else{
			Log.v("test","+++++++++++");
			String msg = "上传视频";
			setLoadDialogMsg(msg);
			uploading = true;
			String bucket = com.d.c.a_2.a;
			com.d.c.e params = new com.d.c.e();
			params.d = new HashMap<String, String>();
			com.d.c.a_2.a(this, token,bucket, uri, params, new AudioUploadCallback(LuyinActivity.this));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_ly:
			toggleRecording();
			break;

		default:
			break;
		}
	}
}
