/*
 * Lets the user replace the profile logo. An image from the gallery (10003) or camera (10004)
 * first goes to the system crop activity as a square (10005), and the crop result is shown and
 * kept in logoUri. Save requires logoUri, then UploadLogoImageTask fetches an upload token off the
 * main thread and passes it with logoUri to uploadLogoImage. SubmitLogoTask sends a logo URL
 * through client.updateFlag and, when the server accepts it, writes it into the saved profile and
 * finishes with RESULT_OK.
 */
package com.solsavo.chexiaopang.personal.activity;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.solsavo.chexiaopang.data.ApiResult;
import com.solsavo.chexiaopang.data.UserInfoData;
import com.solsavo.chexiaopang.personal.App;
import com.solsavo.chexiaopang.personal.R;
import com.easemob.util.PathUtil;

import java.io.File;
import java.util.HashMap;

public class MeModifyLogoActivity extends BaseActivity {
	Button selectImageButton,takePhotoButton;
	ImageView logoImageView;

	UserInfoData userInfo;
	DisplayImageOptions displayOptions;
	ImageLoader imageLoader;

	/**
	 * Crop output size in pixels, sent as outputX and outputY; with aspect 1:1 the logo comes out
	 * 300 by 300.
	 */
	int outputWidth=300;
	int outputHeight=300;

	/**
	 * Guard for uploadLogoImage: while true, a repeat call does nothing.
	 */
	boolean uploading = false;
	/**
	 * Cropped image awaiting upload; null until a crop succeeds, and Save refuses to start while
	 * it is null.
	 */
	Uri logoUri = null;
	/**
	 * Output file of the last take-photo button capture, read back by the 10004 handler.
	 */
	File cameraFile = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.me_modify_logo);
		// The user-logo placeholder covers stub, empty and failed loads; images are cached in
		// memory and on disc and drawn with corners rounded by 5.
		displayOptions = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.user_logo)
		.showImageForEmptyUri(R.drawable.user_logo)
		.showImageOnFail(R.drawable.user_logo)
		.cacheInMemory().cacheOnDisc()
		.displayer(new RoundedBitmapDisplayer(5))
		.build();
		imageLoader = com.solsavo.chexiaopang.personal.util.ImageLoaderHelper.getImageLoader(this);
		initViews();
	}

	void initViews(){
		super.initTopBar();
		top_btn_left.setVisibility(View.VISIBLE);

		top_right_title.setVisibility(View.VISIBLE);
		top_title.setVisibility(View.VISIBLE);
		top_title.setText(getString(R.string.edit)+getString(R.string.logo));
		top_right_title.setText(R.string.save);
		top_right_title.setOnClickListener(this);

		selectImageButton = (Button)findViewById(R.id.btn_select_img);
		selectImageButton.setOnClickListener(this);
		takePhotoButton = (Button)findViewById(R.id.btn_take);
		takePhotoButton.setOnClickListener(this);

		logoImageView = (ImageView) findViewById(R.id.img_logo);
		logoImageView.setOnCreateContextMenuListener(new ModifyLogoContextMenuListener(this));
		logoImageView.setOnClickListener(new LogoOpenMenuClickListener(this));

		userInfo = share.getUserInfo();
		// The saved profile URL is shown until a new crop replaces it.
		imageLoader.displayImage(userInfo.pic, logoImageView, displayOptions);

	}


	@Override
	public boolean onContextItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_selectimage:
			startActivityForResult(new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 10003);
			break;
		case R.id.menu_takeimage: 
			// This path passes no EXTRA_OUTPUT and clears cameraFile, so the 10004 handler has
			// only the returned intent's data to use.
			Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");  
			cameraFile = null;
			Log.v("test", "1111111");
			startActivityForResult(intent, 10004);
			break;
		default:
			break;
		}

		return super.onContextItemSelected(item);
	}

	void finishWithResult(){
		Intent intent = new Intent();
		setResult(RESULT_OK,intent);
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_right_title:
			if(logoUri == null){
				showToastInfo(getString(R.string.userlogo_isnull));
			}else{
				new UploadLogoImageTask().execute();
			}

			break;
		case R.id.btn_select_img:
			startActivityForResult(new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 10003);
			break;
		case R.id.btn_take:
			if (com.solsavo.chexiaopang.personal.storage.SdCardUtil.isSdCardAvailable()) {
				// The file name is the user key followed by the current millis and ".jpg". The
				// file is kept in cameraFile, so the result handler can read it back.
				File photoFile = new File(PathUtil.getInstance().getImagePath(), App.getInstance().getCurrentUserId()+System.currentTimeMillis() + ".jpg");
				cameraFile = photoFile;
				photoFile.getParentFile().mkdirs();
				startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(photoFile)), 10004);
			}else{
				// Without external storage no target file can be made, so the camera is not
				// started.
				Toast.makeText(getApplicationContext(), "SD卡不存在，不能拍照", Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}


	/**
	 * Called by UploadLogoImageTask with the token; the URI is logoUri, the cropped image.
	 */
	private void uploadLogoImage(Uri uri,String uploadToken){
		if(!uploading){
			uploading = true;
			String logoImagePath = com.d.c.a_2.a;
			final com.d.c.e params = new com.d.c.e();
			params.d = new HashMap<>();
			com.d.c.a_2.a(this, uploadToken, logoImagePath, uri, params, new ModifyLogoUploadCallback(this));
		}
	}

	class UploadLogoImageTask extends AsyncTask<String, Void, ApiResult>{
		@Override
		protected ApiResult doInBackground(String... params) {
			return uploadImage(params);
		}

		@Override
		protected void onPostExecute(ApiResult result) {
			handleUploadResult(result);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			openLoadDialog(getString(R.string.load_upload_userlogo));
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		/**
		 * Runs off the main thread and only fetches a token; in handleUploadResult a null result
		 * just closes the dialog, an error code also shows the server text, and on success the
		 * dialog stays open for the upload.
		 */
		protected ApiResult uploadImage( String... params ){
			return client.getUploadToken(MeModifyLogoActivity.this);
		}

		protected void handleUploadResult(ApiResult result) {
			if (result == null) {
				closeLoadDialogMsg();
				return;
			} else {
				if (result.head.code == 0) {
					String uploadToken = (String) result.data;
					uploadLogoImage(logoUri, uploadToken);
				} else {
					closeLoadDialogMsg();
					showToastInfo(result.head.text);
				}
			}
		}
	}

	class SubmitLogoTask extends AsyncTask<String, Void, ApiResult>{
		/**
		 * Starts empty and takes params[0]; written into userInfo.pic only when the server returns
		 * true.
		 */
		String logoUrl = "";
		@Override
		protected ApiResult doInBackground(String... params) {
			return submitLogo(params);
		}

		@Override
		protected void onPostExecute(ApiResult result) {
			handleSubmitResult(result);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		protected ApiResult submitLogo( String... params ){
			logoUrl = params[0];
			return client.updateFlag(userInfo.id,userInfo.sessionid,logoUrl,MeModifyLogoActivity.this);
		}

		protected void handleSubmitResult(ApiResult result) {
			// Closed before branching, so any outcome, including a null result, ends the load
			// state.
			closeLoadDialogMsg();
			if (result != null) {
				if (result.head.code == 0) {
					if((Boolean) result.data){
						userInfo.pic = logoUrl;
						share.saveUserInfo(userInfo);
						showToastInfo(getString(R.string.upload_success));
						finishWithResult();
					}else{
						showToastInfo(getString(R.string.upload_failure));
					}
				} else {
					showToastInfo(result.head.text);
				}
			}
		}
	}

	/**
	 * With return-data false the crop hands back a URI rather than a bitmap; a null URI leaves
	 * logoUri unchanged.
	 */
	private void handleCropResult(Intent data){
		Uri uri = data.getData();
		if(uri == null){
			showToastInfo(getString(R.string.pic_err));
		}else{
			imageLoader.displayImage(uri.toString(), logoImageView, displayOptions);
			logoUri = uri;
		}
	}


	/**
	 * Asks the system crop activity for a 1:1 region scaled to outputWidth by outputHeight,
	 * scaling up small images and skipping face detection; the result returns as request 10005.
	 */
	void cropImage(Uri data){
		Intent intent = new Intent();
		intent.setAction("com.android.camera.action.CROP");
		intent.setDataAndType(data, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);   
		intent.putExtra("aspectY",1);

		intent.putExtra("outputX", outputWidth);
		intent.putExtra("outputY", outputHeight); 
		intent.putExtra("scale", true);
		intent.putExtra("scale", true);
		intent.putExtra("scaleUpIfNeeded", true);
		intent.putExtra("noFaceDetection", true);
		intent.putExtra("return-data", false);
		startActivityForResult(intent, 10005);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any non-OK result, or a missing intent other than a camera result, including a user
		// cancel, shows the picture error toast.
		if (resultCode == RESULT_OK && (data!=null || requestCode == 10004)) {
			if (requestCode == 10003) {
				// data is non-null here, because only camera results may pass the check without an
				// intent.
				cropImage(data.getData());
			} else if (requestCode == 10004) {
				Log.v("test", "---->--->--->");
				// With EXTRA_OUTPUT the camera may return no intent or no data, so the file from
				// the take-photo button is used instead; only when both are missing is the
				// null-picture toast shown.
				Uri photoUri = data != null ? data.getData() : null;
				if (photoUri == null && cameraFile != null) {
					photoUri = Uri.fromFile(cameraFile);
				}
				if(photoUri==null){
					showToastInfo("图片为null");
				}else{
					showToastInfo("图片为okokok");
					cropImage(photoUri);
				}
			} else if(requestCode == 10005){
				handleCropResult(data);
			}
		}else{
			showToastInfo(getString(R.string.pic_err));
		}
	}
}
