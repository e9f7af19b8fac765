/*
 * Lets the user edit the company name and optionally attach a certification image. Save runs
 * submit, which checks the name and, when the certification box is ticked, requires a chosen
 * image; SubmitCompanyTask then sends the name and, on success, writes it into the saved profile.
 * With certification ticked, UploadCertImageTask next fetches an upload token and passes it to
 * uploadCertImage while the load dialog stays open. Picker (10003) and camera (10004) results both
 * go through showCertificationImage, which sets certificationUri, the state read by submit,
 * onClick and the upload path.
 */
package com.solsavo.chexiaopang.personal.activity;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solsavo.chexiaopang.data.ApiResult;
import com.solsavo.chexiaopang.data.UserInfoData;
import com.solsavo.chexiaopang.personal.R;
import com.solsavo.chexiaopang.personal.util.AppUtils;
import com.solsavo.chexiaopang.personal.storage.SdCardUtil;
import com.solsavo.chexiaopang.personal.util.ImageCache;

import java.io.File;
import java.util.HashMap;

public class MeModifyCompanyActivity extends BaseActivity {
	EditText companyEditText;
	ImageView certImageView;
	ImageView deleteImageView;
	CheckBox certificationCheckBox;
	Button uploadButton;
	LinearLayout infoLayout;
	TextView failTextView;

	UserInfoData userInfo;
	/**
	 * Guard for uploadCertImage: while true, a repeat call does nothing, so a second upload cannot
	 * start alongside the first.
	 */
	boolean uploadingCertification = false;

	/**
	 * Chosen certification image, null when none; set by showCertificationImage, cleared by the
	 * delete icon, and required by submit when the box is ticked.
	 */
	Uri certificationUri = null;

	/**
	 * File handed to the camera for request 10004; the camera writes the photo into it, so the
	 * result handler checks the file rather than the returned intent.
	 */
	private File pendingCaptureFile;

	/**
	 * Read from the "__extra_certification_type" extra, 0 when absent; only the value 2 has an
	 * effect, pre-ticking the certification box.
	 */
	int certificationType = 0;

	DisplayImageOptions displayOptions;
	ImageLoader imageLoader;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		certificationType = getIntent().getIntExtra("__extra_certification_type", 0);
		// Stub, empty-URI and failed loads all show the select-image placeholder, so a missing or
		// broken image looks like the initial state; images are scaled exactly to the view,
		// decoded as RGB_565 and faded in over 300 ms.
		displayOptions = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.certification_selectimg)
		.showImageForEmptyUri(R.drawable.certification_selectimg)
		.showImageOnFail(R.drawable.certification_selectimg)
		.resetViewBeforeLoading().cacheOnDisc().imageScaleType(ImageScaleType.EXACTLY)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.displayer(new FadeInBitmapDisplayer(300)) 
		.build();
		imageLoader = com.solsavo.chexiaopang.personal.util.ImageLoaderHelper.getImageLoader(this);
		setContentView(R.layout.me_modify_company);
		initViews();
	}

	void initViews(){
		super.initTopBar();
		top_btn_left.setVisibility(View.VISIBLE);

		top_right_title.setVisibility(View.VISIBLE);
		top_title.setVisibility(View.VISIBLE);
		top_title.setText(getString(R.string.edit)+getString(R.string.company));
		top_right_title.setText(R.string.save);
		top_right_title.setOnClickListener(this);

		companyEditText = (EditText)findViewById(R.id.edt_company);
		companyEditText.addTextChangedListener(new BadgeTextWatcher(companyEditText, getEditTextBadgeView(companyEditText))); 

		certImageView = (ImageView)findViewById(R.id.img_select);
		deleteImageView = (ImageView)findViewById(R.id.img_del);
		deleteImageView.setOnClickListener(this);

		certImageView.setOnCreateContextMenuListener(new CompanyImageMenuListener(this));
		certImageView.setOnClickListener(this);

		userInfo = share.getUserInfo();
		companyEditText.setText(userInfo.company);

		uploadButton = (Button) findViewById(R.id.btn_upload);
		uploadButton.setOnClickListener(this);

		failTextView =  (TextView)findViewById(R.id.txt_fail);
		infoLayout = (LinearLayout)findViewById(R.id.ll_info);

		certificationCheckBox = (CheckBox)findViewById(R.id.chb_certification);

		certificationCheckBox.setOnCheckedChangeListener(new CompanyCheckedVisibilityListener(this));

		// 3: the previous certification failed
		if(userInfo.certification_company == 3){
			failTextView.setVisibility(View.VISIBLE);
			certificationCheckBox.setChecked(true);
		}else if(certificationType == 2) {
			// Reached only when the status is not 3, so the box is ticked without the failure
			// notice.
			certificationCheckBox.setChecked(true);
		}
	}

	void submit(){
		// The name is trimmed, so input of only spaces counts as empty and leaves an error on the
		// field.
		String company = companyEditText.getText().toString().trim();

		if(TextUtils.isEmpty(company)){
			companyEditText.requestFocus();
			companyEditText.setError(getString(R.string.err_company));
			return;
		}

		// Unticked, only the name is sent; ticked, an image must be chosen first, and that image
		// is uploaded only after the name update succeeds.
		if(!certificationCheckBox.isChecked()){
			new SubmitCompanyTask().execute(company);
		}else {
			if(certificationUri == null){
				showToastInfo("请选择一张认证图片");
			}else{
				new SubmitCompanyTask().execute(company);
			}
		}
	}

	void finishWithResult(){
		Intent intent = new Intent();
		setResult(RESULT_OK,intent);
		finish();
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_selectimage:
			Intent intent = new Intent(MeModifyCompanyActivity.this, MultipleImageActivity.class);
			startActivityForResult(intent, 10003);
			break;
		case R.id.menu_takeimage: 
			if(SdCardUtil.isSdCardAvailable()){
				// Named by the current millis, e.g. 1700000000000.jpg; mkdirs creates the
				// directory if needed so the camera can write there.
				pendingCaptureFile = new File(com.solsavo.chexiaopang.personal.util.StoragePaths.getImageDir(), System.currentTimeMillis()+".jpg");
				pendingCaptureFile.getParentFile().mkdirs();
				startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(pendingCaptureFile)), 10004);
			}else{
				showToastInfo(getString(R.string.dialog_sdcard_error));
			}
			break;
		default:
			break;
		}

		return super.onContextItemSelected(item);
	}



	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == RESULT_OK) {
			if (requestCode == 10003) {
				if (data.hasExtra("__extra_uris")) {
					String[] uris = data.getStringArrayExtra("__extra_uris");
					if(uris != null && uris.length>0){
						Log.v("test", uris[0]);
						showCertificationImage(Uri.parse(uris[0]));
					}else{
						showToastInfo("选择图片异常！");
					}
				}
			} else if (requestCode == 10004) {
				// A missing file leaves any earlier choice unchanged.
				if (pendingCaptureFile != null && pendingCaptureFile.exists()) {
					showCertificationImage(Uri.fromFile(pendingCaptureFile));
				}
			} 
		}
	}

	/**
	 * A null URI clears the choice and warns; otherwise the delete icon appears and the image
	 * loads asynchronously into the select view.
	 */
	private void showCertificationImage(Uri imageUri) {
		if (imageUri == null) {
			certificationUri = null;
			showToastInfo(getString(R.string.pic_err));
		} else {
			deleteImageView.setVisibility(View.VISIBLE);
			certificationUri = imageUri;
			imageLoader.displayImage(certificationUri.toString(), certImageView, displayOptions);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_right_title:
			submit();
			break;
		case R.id.img_select:
			// With an image chosen, a tap previews that single image at position 0; with none, it
			// opens the view's context menu, whose items are handled in onContextItemSelected.
			if(certificationUri != null){
				Intent intent = new Intent(this,ImagePagerActivity.class);
				intent.putExtra("__extra_images", new String[]{certificationUri.toString()});
				intent.putExtra("__extra_image_position", 0);
				intent.putExtra("__extra_image_default",R.drawable.user_logo);
				startActivity(intent);
			}else{
				openContextMenu(v);
			}
			break;
		case R.id.img_del:
			// After clearing, a ticked box blocks submit until a new image is chosen.
			certificationUri = null;
			certImageView.setImageResource(R.drawable.certification_selectimg);
			deleteImageView.setVisibility(View.GONE);
			break;
		case R.id.btn_upload:
			if(certificationUri != null){
				showUploadConfirmDialog();
			}else{
				showToastInfo("请选择一张认证图片");
			}
			break;
		default:
			break;
		}
	}

	public void showUploadConfirmDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("认证").setMessage("您确定上传认证图片？")
		.setPositiveButton(R.string.btn_ok_txt, new CompanyConfirmClickListener(this))
		.setNegativeButton(R.string.btn_cancel_txt,new CompanyDismissClickListener(this));
		AlertDialog dialog = builder.create();
		dialog.show();
	} 
	private void uploadCertImage(Uri uri,String uploadToken){
		if(!uploadingCertification){
			Uri logoUri = null;
			String imagePath = AppUtils.getPathFromUri(uri, this);
			ImageCache cache = ImageCache.getInstance();
			File f = cache.getCompressedFile(imagePath);
			// prefer the local file when one exists for this image
			if(f!=null){
				logoUri = Uri.fromFile(f);
			}
			if(logoUri == null){
				logoUri = uri;
			}

			uploadingCertification = true;
			// Remote name is "certification/<millis>_<random><suffix>" with the random part 0 to
			// 9999; for millis 1700000000000, Math.random() 0.1234 and a ".jpg" suffix it is
			// certification/1700000000000_1234.jpg. The suffix comes from the original URI even
			// when the cached file is sent.
			String certImagePath = "certification/"+String.valueOf(System.currentTimeMillis())
					+"_"+String.valueOf((int)(Math.random()*10000))
					+AppUtils.getFileSuffix(uri.toString());
			final com.d.c.e params = new com.d.c.e();
			params.d = new HashMap<>();
			com.d.c.a_2.a(this, uploadToken, certImagePath, logoUri, params, new CompanyUploadCallback(this, certImagePath));
		}
	}

	class UploadCertImageTask extends AsyncTask<String, Void, ApiResult>{
		@Override
		protected ApiResult doInBackground(String... params) {
			return uploadInBackground(params);
		}

		@Override
		protected void onPostExecute(ApiResult result) {
			handleUploadResult(result);
		}

		/**
		 * Runs off the main thread and only fetches a token; the image goes through
		 * uploadCertImage on the main thread afterwards.
		 */
		protected ApiResult uploadInBackground(String... params ){
			return client.getUploadToken(MeModifyCompanyActivity.this);
		}
		protected void handleUploadResult(ApiResult result){
			// A null result closes the dialog silently and an error code shows the server text; on
			// success the dialog stays open for the upload.
			if (result == null) {
				closeLoadDialogMsg();
				return;
			} else {
				if (result.head.code == 0) {
					String uploadToken = (String) result.data;
					uploadCertImage(certificationUri, uploadToken);
				} else {
					closeLoadDialogMsg();
					showToastInfo(result.head.text);
				}
			}
		}
	}


	class SubmitCompanyTask extends AsyncTask<String, Void, ApiResult>{
		String companyName;
		@Override
		protected ApiResult doInBackground(String... params) {
			return submitCompany(params);
		}

		@Override
		protected void onPostExecute(ApiResult result) {
			handleSubmitResult(result);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			openLoadDialog("数据上传中...");
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		protected ApiResult submitCompany( String... params ){
			companyName = params[0];
			return client.removeFlag(userInfo.id,userInfo.sessionid,companyName,MeModifyCompanyActivity.this);
		}

		/**
		 * The loading dialog stays open on the certification branch. The local profile takes the
		 * new company name whenever the update succeeds.
		 */
		protected void handleSubmitResult(ApiResult result) {
			if (result == null) {
				closeLoadDialogMsg();
			} else {
				if (result.head.code == 0) {
					// data is cast to Boolean: true means the name was accepted; false shows an
					// edit-failure toast and keeps the activity open.
					if((Boolean) result.data){
						userInfo.company = companyName;
						share.saveUserInfo(userInfo);
						if(certificationCheckBox.isChecked() && certificationUri != null){//如果选择了认证
							new UploadCertImageTask().execute();
						}else{
							closeLoadDialogMsg();
							showToastInfo(getString(R.string.edit)+
									getString(R.string.success));
							finishWithResult();
						}
					}else{
						closeLoadDialogMsg();
						showToastInfo(getString(R.string.edit)+
								getString(R.string.failure));
					}
				} else {
					closeLoadDialogMsg();
					showToastInfo(result.head.text);
				}
			}
		}
	}

	/**
	 * Sends params[0] with the fixed value 2 through checkFlagStr; on success it marks company
	 * certification as 1, saves the profile and finishes with RESULT_OK.
	 */
	class SubmitCertificationTask extends AsyncTask<String, Void, ApiResult>{
		@Override
		protected ApiResult doInBackground(String... params) {
			return submitCertification(params);
		}

		@Override
		protected void onPostExecute(ApiResult result) {
			handleCertificationResult(result);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		protected ApiResult submitCertification( String... params ){
			return client.checkFlagStr(userInfo.id,userInfo.sessionid,params[0], 2, MeModifyCompanyActivity.this);
		}

		protected void handleCertificationResult(ApiResult result) {
			// Closed before any branch, so every outcome ends the load state; a null result shows
			// no message.
			closeLoadDialogMsg();
			if (result != null) {
				if (result.head.code == 0) {
					if((Boolean) result.data){
						// 1: certification submitted, awaiting review
						userInfo.certification_company = 1;
						share.saveUserInfo(userInfo);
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
}
