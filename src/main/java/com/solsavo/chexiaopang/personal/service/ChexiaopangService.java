/*
 * Unbound background service whose onCreate starts three worker threads that share its fields.
 * UploadImageThread uploads pictures for car tasks in status 2 and moves them to 4, or back to 1.
 * ReleaseCarThread submits status 4 tasks and marks them 6, and CheckReleaseThread expires old
 * pending releases. The threads read dataManager, localStore, userInfo and the interval fields
 * directly, and the upload thread and its callbacks pass results through uploadDone,
 * uploadStarted, uploadedUrls and failedNames. onDestroy sets stopped and interrupts each thread
 * so the loops end.
 */
package com.solsavo.chexiaopang.personal.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.solsavo.chexiaopang.api.ApiClient;
import com.solsavo.chexiaopang.carbrand.AppPrefs;
import com.solsavo.chexiaopang.data.UserInfoData;

public class ChexiaopangService extends Service {
	AppPrefs dataManager;
	ApiClient localStore;
	UserInfoData userInfo;

	boolean initialized = false;
	boolean stopped = false;
	
	/**
	 * Milliseconds between upload passes: 10 s.
	 */
	long uploadInterval = 10000L;
	boolean uploadDone = false;
	boolean uploadStarted = false;
	String uploadedUrls = "";
	String failedNames = "";
	int retryCount = 0;
	
	/**
	 * 15 s between release passes here, and 300000 ms, five minutes, between expiry checks below.
	 */
	long releaseInterval = 15000L;
	long checkInterval = 300000L;

	private Thread releaseThread;
	private Thread uploadThread;
	private Thread checkThread;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
	}

	@Override
	public void onCreate() {
		Log.v("test1", "---->service onCreate");
		// Keeps a second set of threads from starting; onDestroy resets it.
		if (!initialized) {
			initialized = true;
			dataManager = new AppPrefs(ChexiaopangService.this);
			localStore = new ApiClient();

			Log.v("test1", "---->service init");

			startUploadThread();
			startReleaseThread();
			startCheckThread();
		}
	}

	@Override
	public void onStart(Intent intent, int startId) {
	}

	@Override
	public void onDestroy() {
		stopped = true;
		if (releaseThread != null) {
			releaseThread.interrupt();
		}
		if (uploadThread != null) {
			uploadThread.interrupt();
		}
		if (checkThread != null) {
			checkThread.interrupt();
		}
		initialized = false;
	}

	private void startUploadThread() {
		if (uploadThread != null) {
			uploadThread.interrupt();
			uploadThread = null;
		}

		uploadThread = new UploadImageThread(this);
		uploadThread.start();
	}

	final void notifyCarListUpdated(){
		sendBroadcast(new Intent(
				"chexiaopang.broadcast_command_update_localcarlist"));
	}

	private void startReleaseThread() {
		if (releaseThread != null) {
			releaseThread.interrupt();
			releaseThread = null;
		}

		releaseThread = new ReleaseCarThread(this);
		releaseThread.start();
	}
	private void startCheckThread() {
		if (checkThread != null) {
			checkThread.interrupt();
			checkThread = null;
		}

		checkThread = new CheckReleaseThread(this);
		checkThread.start();
	}
}
