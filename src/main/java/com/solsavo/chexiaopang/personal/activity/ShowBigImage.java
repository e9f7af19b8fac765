/*
 * Shows one chat image full screen in a zoomable view. onCreate picks a source: an existing local
 * file is decoded at once by showLocalImage, a remote path is fetched by downloadImage on a
 * background thread with the optional secret as a header, and with neither the placeholder is
 * shown. showLocalImage scales the decode to the screen and stores the bitmap in the shared
 * ImageCache under imagePath. downloadImage sets imagePath to the target file before its thread
 * starts.
 */
package com.solsavo.chexiaopang.personal.activity;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;

import com.easemob.chat.EMChatConfig;
import com.easemob.cloud.HttpFileManager;
import com.easemob.util.ImageUtils;
import com.easemob.util.PathUtil;
import com.solsavo.chexiaopang.personal.R;
import com.solsavo.chexiaopang.personal.util.ImageCache;
import com.solsavo.chexiaopang.personal.widget.photoview.PhotoView;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 聊天图片的大图。extras: "uri" 本地文件（Uri），"remotepath" 云端地址，"secret" 下载口令，
 * "default_image" 占位图。本地没有时先下载到图片目录，再按屏幕大小解码显示；单击关闭。
 */
public class ShowBigImage extends BaseActivity {

	PhotoView imageView;
	ProgressDialog progressDialog;
	Bitmap bitmap;
	String imagePath;
	int placeholderRes;
	/**
	 * Set only after a decoded bitmap has been put into ImageCache.
	 */
	boolean imageCached = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_big_image);
		imageView = (PhotoView) findViewById(R.id.image);
		imageView.setOnPhotoTapListener(new ShowBigImageTapListener(this));
		findViewById(R.id.img_close).setOnClickListener(new ShowBigImageCloseListener(this));

		// R.drawable.none is used when the caller gives no placeholder.
		placeholderRes = getIntent().getIntExtra("default_image", R.drawable.none);
		Uri uri = getIntent().getParcelableExtra("uri");
		String remotePath = getIntent().getStringExtra("remotepath");
		String secret = getIntent().getStringExtra("secret");

		// The file must exist on disk; a Uri that names a missing file falls through to the remote
		// path.
		if (uri != null && uri.getPath() != null && new File(uri.getPath()).exists()) {
			imagePath = uri.getPath();
			showLocalImage();
		} else if (!TextUtils.isEmpty(remotePath)) {
			Map<String, String> headers = new HashMap<String, String>();
			// The share-secret header is sent only when a secret was given.
			if (!TextUtils.isEmpty(secret)) {
				headers.put("share-secret", secret);
			}
			downloadImage(remotePath, headers);
		} else {
			imageView.setImageResource(placeholderRes);
		}
	}

	/** 按屏幕大小解码本地图片 */
	void showLocalImage() {
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// The decode is bounded by the screen's width and height in pixels. A null result, such as
		// from an unreadable file, shows the placeholder instead.
		bitmap = ImageUtils.decodeScaleImage(imagePath, metrics.widthPixels, metrics.heightPixels);
		if (bitmap == null) {
			imageView.setImageResource(placeholderRes);
		} else {
			imageView.setImageBitmap(bitmap);
			ImageCache.getInstance().put(imagePath, bitmap);
			imageCached = true;
		}
	}

	/** 下载到图片目录（ImageDownloadCallback 完成后解码显示） */
	void downloadImage(String remotePath, Map<String, String> headers) {
		// The file name is the text after the last '/': a/b/c.jpg gives c.jpg. A path with no '/'
		// is used whole, because lastIndexOf returns -1.
		String name = remotePath.substring(remotePath.lastIndexOf('/') + 1);
		imagePath = new File(PathUtil.getInstance().getImagePath(), name).getAbsolutePath();
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		// Touching outside the dialog does not close it, so the spinner stays up while the
		// download runs.
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setMessage(getString(R.string.image_loading));
		progressDialog.show();
		HttpFileManager manager = new HttpFileManager(this, EMChatConfig.getInstance().getStorageUrl());
		new Thread(new ImageDownloadTask(this, manager, remotePath, headers, new ImageDownloadCallback(this))).start();
	}

	@Override
	public void onClick(View v) {
	}
}
