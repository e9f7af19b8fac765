/*
 * Records a clip from the camera and microphone into a timestamped MP4 in the app's video
 * directory. The camera is opened and previewed when the surface appears and released when it goes
 * away. startRecording unlocks it for MediaRecorder, and releaseRecorder locks it back. The
 * recording flag makes stopRecording act only once, whether it is called from the button, the
 * 30-second limit or surface loss. A clean stop asks whether to send, and a failed stop deletes
 * the file. back discards everything, and sending goes through a media scan client.
 */
package com.solsavo.chexiaopang.personal.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Chronometer;

import com.easemob.util.PathUtil;
import com.solsavo.chexiaopang.personal.R;

import java.io.File;
import java.io.IOException;

/**
 * 录制小视频（最长 30 秒）。停止后询问是否发送：发送时把文件加入媒体库，返回其 "uri"；
 * 不发送则删掉文件并关闭。
 */
public class RecorderVideoActivity extends BaseActivity implements SurfaceHolder.Callback,
		MediaRecorder.OnInfoListener {

	/**
	 * This value is passed to setMaxDuration. Reaching it reports to onInfo, which stops the
	 * recording as the stop button does.
	 */
	static final int MAX_DURATION_MS = 30000;

	SurfaceView surfaceView;
	SurfaceHolder surfaceHolder;
	Button startButton;
	Button stopButton;
	Chronometer chronometer;

	Camera camera;
	MediaRecorder mediaRecorder;
	MediaScannerConnection mediaScannerConnection;
	String videoPath;
	/**
	 * This is true only between a successful start and the next stop.
	 */
	boolean recording = false;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The flag keeps the screen from dimming while the user is recording.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.recorder_video);

		surfaceView = (SurfaceView) findViewById(R.id.surface_view);
		surfaceHolder = surfaceView.getHolder();
		surfaceHolder.addCallback(this);
		// Older platform versions need push buffers for a camera preview surface, and newer ones
		// ignore this setting.
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		startButton = (Button) findViewById(R.id.btn_recorder_start);
		startButton.setOnClickListener(this);
		stopButton = (Button) findViewById(R.id.btn_recorder_stop);
		stopButton.setOnClickListener(this);
		chronometer = (Chronometer) findViewById(R.id.chronometer);
		findViewById(R.id.img_back).setOnClickListener(this);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			// If the camera could not be opened, camera stays null and startRecording refuses to
			// start.
			if (camera == null) {
				camera = Camera.open();
			}
			// The preview is rotated 90 degrees for portrait, and setOrientationHint(90) marks the
			// file to match.
			camera.setDisplayOrientation(90);
			camera.setPreviewDisplay(holder);
			camera.startPreview();
		} catch (Exception e) {
			e.printStackTrace();
			showToastInfo(getString(R.string.recorder_failed));
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		stopRecording();
		releaseCamera();
	}

	void startRecording() {
		if (camera == null) {
			showToastInfo(getString(R.string.recorder_failed));
			return;
		}
		videoPath = new File(PathUtil.getInstance().getVideoPath(), System.currentTimeMillis() + ".mp4")
				.getAbsolutePath();
		try {
			// The camera must be unlocked before setCamera so that MediaRecorder can take it over.
			camera.unlock();
			mediaRecorder = new MediaRecorder();
			mediaRecorder.setCamera(camera);
			// MediaRecorder enforces this order: sources, then output format, then encoders, then
			// prepare and start. Calls out of order throw IllegalStateException.
			mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
			mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
			mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
			mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
			mediaRecorder.setOrientationHint(90);
			mediaRecorder.setMaxDuration(MAX_DURATION_MS);
			mediaRecorder.setOnInfoListener(this);
			mediaRecorder.setOutputFile(videoPath);
			mediaRecorder.setPreviewDisplay(surfaceHolder.getSurface());
			mediaRecorder.prepare();
			mediaRecorder.start();
		} catch (IOException | RuntimeException e) {
			e.printStackTrace();
			releaseRecorder();
			showToastInfo(getString(R.string.recorder_failed));
			return;
		}
		recording = true;
		startButton.setVisibility(View.GONE);
		stopButton.setVisibility(View.VISIBLE);
		chronometer.setBase(SystemClock.elapsedRealtime());
		chronometer.start();
	}

	void stopRecording() {
		// The flag is cleared first, so repeated calls from the button, the duration limit and
		// surface teardown act only once.
		if (!recording) {
			return;
		}
		recording = false;
		chronometer.stop();
		boolean stopped = true;
		try {
			// stop throws when no valid data was recorded, for example when stop comes right after
			// start. The file is then unusable and gets deleted below.
			mediaRecorder.stop();
		} catch (RuntimeException e) {
			e.printStackTrace();
			stopped = false;
		}
		releaseRecorder();
		stopButton.setVisibility(View.GONE);
		startButton.setVisibility(View.VISIBLE);
		if (!stopped) {
			new File(videoPath).delete();
			showToastInfo(getString(R.string.recorder_failed));
			return;
		}
		// The dialog can't be cancelled, so the user must choose. Declining is handled by
		// RecorderDialogClickListener.
		new AlertDialog.Builder(this).setMessage(R.string.recorder_send_confirm).setCancelable(false)
				.setPositiveButton(R.string.btn_ok_txt, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						sendVideo();
					}
				}).setNegativeButton(R.string.btn_cancel_txt, new RecorderDialogClickListener(this)).create().show();
	}

	/** 把视频加入媒体库，扫描完成后（RecorderMediaScannerClient）返回它的 uri */
	void sendVideo() {
		mediaScannerConnection = new MediaScannerConnection(this, new RecorderMediaScannerClient(this));
		// connect is asynchronous, and the scan and the returned uri happen in
		// RecorderMediaScannerClient after the connection is made.
		mediaScannerConnection.connect();
	}

	@Override
	public void onInfo(MediaRecorder mr, int what, int extra) {
		if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
			stopRecording();
		}
	}

	void releaseRecorder() {
		if (mediaRecorder != null) {
			mediaRecorder.release();
			mediaRecorder = null;
		}
		if (camera != null) {
			try {
				// lock gives the camera back to this process after the recorder is done with it.
				// An error here is only logged.
				camera.lock();
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
		}
	}

	void releaseCamera() {
		if (camera != null) {
			// The preview is stopped before release, and camera is nulled so that the next
			// surfaceCreated opens a fresh one.
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	/** 不发送：停止录制，删掉录下的文件并关闭 */
	void back(View view) {
		// The recording is stopped inline instead of through stopRecording, so no send dialog
		// appears.
		if (recording) {
			recording = false;
			chronometer.stop();
			try {
				mediaRecorder.stop();
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
		}
		releaseRecorder();
		releaseCamera();
		// videoPath is null only if no recording was ever started. Otherwise the last file is
		// deleted.
		if (videoPath != null) {
			new File(videoPath).delete();
		}
		finish();
	}

	@Override
	public void onBackPressed() {
		// The back key discards the recording in the same way as the back button.
		back(null);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_recorder_start:
			startRecording();
			break;
		case R.id.btn_recorder_stop:
			stopRecording();
			break;
		case R.id.img_back:
			back(v);
			break;
		}
	}
}
