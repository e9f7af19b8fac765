/*
 * Edits the user's real name and can attach a certification picture. submit requires a non-empty
 * Chinese name, and also a picked image when the certification box is checked; ModifyRealnameTask
 * then sends the name. If that succeeds with the box checked and an image chosen,
 * FetchUploadTokenTask fetches an upload token and uploadImage passes the image and a generated
 * key on, with RealnameUploadCallback taking the result. Otherwise the name is saved locally, the
 * chat nickname is updated and the activity finishes. Images come from a picker (request 10003) or
 * the camera (10004) through the image's context menu, and selectedUri holds the current choice.
 */
package com.solsavo.chexiaopang.personal.activity;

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

import com.solsavo.chexiaopang.AccountSession;
import com.solsavo.chexiaopang.data.ApiResult;
import com.solsavo.chexiaopang.data.UserInfoData;
import com.solsavo.chexiaopang.personal.App;
import com.solsavo.chexiaopang.personal.R;
import com.solsavo.chexiaopang.personal.service.UpdateNicknameTask;
import com.solsavo.chexiaopang.personal.util.AppUtils;
import com.solsavo.chexiaopang.personal.storage.SdCardUtil;
import com.solsavo.chexiaopang.personal.util.ImageCache;
import com.solsavo.chexiaopang.personal.util.ImageLoaderHelper;
import com.solsavo.chexiaopang.personal.util.StoragePaths;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.File;
import java.util.HashMap;

/**
 * 修改真实姓名
 * 
 * 
 */
public class MeModifyRealnameActivity extends BaseActivity {

	EditText nameEdit;
	ImageView imageView, deleteImage;
	Button uploadButton;
	LinearLayout infoLayout;
	CheckBox certificationCheck;
	TextView failText;
	UserInfoData userInfo;
	/**
	 * Set to true when uploadImage starts an upload; later calls do nothing while it stays true.
	 */
	boolean uploading = false;
	DisplayImageOptions displayOptions;
	ImageLoader imageLoader;
	/**
	 * Target file for a camera shot; it is set before ACTION_IMAGE_CAPTURE launches and is checked
	 * for existence when result 10004 comes back.
	 */
	private File photoFile;
	/**
	 * The currently chosen certification image, or null; submit and the upload button require it
	 * when needed, and the delete icon clears it.
	 */
	Uri selectedUri = null;
	/**
	 * Read from the __extra_certification_type extra with a default of 0; the value 1 pre-checks
	 * the certification box.
	 */
	int certificationType = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		certificationType = getIntent().getIntExtra(
				"__extra_certification_type", 0);

		// The loading, empty and failure placeholders are all the select-image drawable, so a
		// failed load looks like no picture was chosen; images decode as RGB_565 at exact scale
		// and fade in over 300 ms.
		displayOptions = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.certification_selectimg)
				.showImageForEmptyUri(R.drawable.certification_selectimg)
				.showImageOnFail(R.drawable.certification_selectimg).resetViewBeforeLoading().cacheOnDisc()
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new FadeInBitmapDisplayer(300)).build();
		imageLoader = ImageLoaderHelper.getImageLoader(this);
		setContentView(R.layout.me_modify_realname);
		initViews();
	}

	void initViews() {
		super.initTopBar();
		top_btn_left.setVisibility(View.VISIBLE);
		top_right_title.setVisibility(View.VISIBLE);
		top_title.setVisibility(View.VISIBLE);
		top_title.setText(getString(R.string.edit)
				+ getString(R.string.realname));
		top_right_title.setText(R.string.save);
		top_right_title.setOnClickListener(this);

		nameEdit = (EditText) findViewById(R.id.edt_realname);
		nameEdit.addTextChangedListener(new BadgeTextWatcher(nameEdit,
				getEditTextBadgeView(nameEdit)));

		imageView = (ImageView) findViewById(R.id.img_select);
		deleteImage = (ImageView) findViewById(R.id.img_del);
		deleteImage.setOnClickListener(this);
		imageView.setOnCreateContextMenuListener(new RealnameImageMenuListener(
				this));
		imageView.setOnClickListener(this);
		// userInfo is loaded here rather than in onCreate and must be set before the name field
		// and certification state are filled below.
		userInfo = share.getUserInfo();
		nameEdit.setText(userInfo.realname);

		uploadButton = (Button) findViewById(R.id.btn_upload);
		uploadButton.setOnClickListener(this);

		failText = (TextView) findViewById(R.id.txt_fail);
		infoLayout = (LinearLayout) findViewById(R.id.ll_info);
		certificationCheck = (CheckBox) findViewById(R.id.chb_certification);
		certificationCheck
				.setOnCheckedChangeListener(new RealnameCheckedVisibilityListener(
						this));
		// certification_person 3 shows the failure text and pre-checks the box; otherwise intent
		// type 1 pre-checks it. The checked-change listener is attached before these setChecked
		// calls, so it receives them.
		if (userInfo.certification_person == 3) {
			failText.setVisibility(View.VISIBLE);
			certificationCheck.setChecked(true);
		} else if (certificationType == 1) {
			certificationCheck.setChecked(true);
		}

	}

	void submit() {
		String realname = nameEdit.getText().toString().trim();
		if (TextUtils.isEmpty(realname)) {
			nameEdit.requestFocus();
			nameEdit.setError(getString(R.string.err_realname));
		} else if (AppUtils.isChineseName(realname)) {
			// With the box checked, an image must be chosen before the name is sent; unchecked,
			// the name alone is sent.
			if (certificationCheck.isChecked()) {
				if (selectedUri != null) {
					new ModifyRealnameTask().execute(new String[] { realname });
				} else {
					showToastInfo("请选择一张认证图片");
				}
			} else {
				new ModifyRealnameTask().execute(new String[] { realname });
			}
		} else {
			nameEdit.requestFocus();
			nameEdit.setError(getString(R.string.err_realname_ischinese));
		}

	}

	void finishWithResult() {
		setResult(RESULT_OK, new Intent());
		finish();
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_selectimage:
			// 10003 and 10004 are the request codes that onActivityResult matches for the picker
			// and camera results.
			startActivityForResult(new Intent(this, MultipleImageActivity.class),
					10003);
			break;
		case R.id.menu_takeimage:
			if (SdCardUtil.isSdCardAvailable()) {
				// The file is named from the current time in milliseconds plus .jpg; mkdirs makes
				// sure its directory exists before the camera writes to it.
				photoFile = new File(StoragePaths.getImageDir(),
						System.currentTimeMillis() + ".jpg");
				photoFile.getParentFile().mkdirs();
				startActivityForResult(new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE).putExtra(
						MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile)),
						10004);
			} else {
				showToastInfo(getString(R.string.dialog_sdcard_error));
			}
			break;
		}
		// Both handled items still fall through to the superclass call, whose return value is
		// passed back.
		return super.onContextItemSelected(item);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results other than RESULT_OK are ignored, so the previous selection stays.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 10003:
				// Only the first entry of __extra_uris is used; a null or empty array shows an
				// error toast.
				if (data.hasExtra("__extra_uris")) {
					String[] uris = data
							.getStringArrayExtra("__extra_uris");
					if (uris != null && uris.length > 0) {
						Log.v("test", uris[0]);
						showPickedImage(Uri.parse(uris[0]));
					} else {
						showToastInfo("选择图片异常！");
					}
				}
				break;
			case 10004:
				// No URI comes back from the camera here, so the existence of photoFile shows
				// whether a picture was written.
				if (photoFile != null && photoFile.exists()) {
					showPickedImage(Uri.fromFile(photoFile));
				}
				break;
			}
		}
	}

	/**
	 * A null uri clears the selection and shows an error toast; otherwise the delete icon appears
	 * and the image loads into imageView with displayOptions.
	 */
	private void showPickedImage(Uri uri) {
		if (uri == null) {
			selectedUri = null;
			showToastInfo(getString(R.string.pic_err));
		} else {
			deleteImage.setVisibility(View.VISIBLE);
			selectedUri = uri;
			imageLoader.displayImage(selectedUri.toString(), imageView,
					displayOptions);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_right_title:
			submit();
			break;
		case R.id.img_select:
			// With a picture chosen, a tap opens a full-screen viewer on that single image;
			// without one, it opens the select/take context menu.
			if (selectedUri != null) {
				Intent intent = new Intent(this, ImagePagerActivity.class);
				intent.putExtra("__extra_images",
						new String[] { selectedUri.toString() });
				intent.putExtra("__extra_image_position", 0);
				intent.putExtra("__extra_image_default",
						R.drawable.user_logo);
				startActivity(intent);
			} else {
				openContextMenu(v);
			}
			break;
		case R.id.img_del:
			// Clearing the selection also restores the placeholder and hides the delete icon.
			selectedUri = null;
			imageView.setImageResource(R.drawable.certification_selectimg);
			deleteImage.setVisibility(View.GONE);
			break;
		case R.id.btn_upload:
			if (selectedUri != null) {
				showUploadConfirm();
			} else {
				showToastInfo("请选择一张认证图片");
			}

			break;
		}
	}

	public void showUploadConfirm() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("认证").setMessage("您确定上传认证图片？")
				.setPositiveButton(R.string.btn_ok_txt,
						new RealnameConfirmClickListener(this))
				.setNegativeButton(R.string.btn_cancel_txt,
						new RealnameDismissClickListener(this));
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	private void uploadImage(Uri uri, String uptoken) {
		if (!uploading) {
			Uri compressedUri = null;
			// A cached compressed copy is used when ImageCache returns one for the file's path;
			// otherwise the original URI is passed on.
			String path = AppUtils.getPathFromUri(uri, this);
			File cacheFile = ImageCache.getInstance().getCompressedFile(path);
			if (cacheFile != null) {
				compressedUri = Uri.fromFile(cacheFile);
			}
			if (compressedUri == null) {
				compressedUri = uri;
			}
			uploading = true;
			// If the time is 1000 ms, the random part is 42 and getFileSuffix returns ".jpg", the
			// key is certification/1000_42.jpg; the random part ranges from 0 to 9999.
			final String key = "certification/"
					+ System.currentTimeMillis()
					+ "_"
					+ String.valueOf((int) (Math.random() * 10000d))
					+ AppUtils.getFileSuffix(uri.toString());
			// An object whose d field is an empty map is passed along with the token, key and URI,
			// and RealnameUploadCallback also receives the key.
			com.d.c.e params = new com.d.c.e();
			params.d = new HashMap<String, String>();
			com.d.c.a_2.a(this, uptoken, key, compressedUri, params,
					new RealnameUploadCallback(this, key));

		}
	}

	class FetchUploadTokenTask extends AsyncTask<String, Integer, Object> {

		@Override
		protected Object doInBackground(String... params) {
			return requestToken(params);
		}

		@Override
		protected void onPostExecute(Object result) {
			handleToken((ApiResult) result);
		}

		protected ApiResult requestToken(String... params) {
			return client.getUploadToken(MeModifyRealnameActivity.this);
		}

		/**
		 * The loading dialog opened by ModifyRealnameTask stays open through the token fetch; it
		 * is closed here on a null or error result, and left open when the token leads on to
		 * uploadImage.
		 */
		protected void handleToken(ApiResult result) {
			if (result == null) {
				closeLoadDialogMsg();
				return;
			}
			if (result.head.code == 0) {
				String uptoken = (String) result.data;
				// uploadImage uses whatever selectedUri holds when the token arrives.
				uploadImage(selectedUri, uptoken);
			} else {
				closeLoadDialogMsg();
				showToastInfo(result.head.text);
			}

		}
	}

	class ModifyRealnameTask extends AsyncTask<String, Integer, Object> {

		String realname;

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
			openLoadDialog("数据上传中...");
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		protected ApiResult doRequest(String... params) {
			realname = params[0];
			return client.setFlag(userInfo.id, userInfo.sessionid,
					realname, MeModifyRealnameActivity.this);
		}

		protected void handleResult(ApiResult result) {
			if (result == null) {
				closeLoadDialogMsg();
				return;
			}
			if (result.head.code == 0) {
				// data is unboxed to a boolean; on success with certification the loading dialog
				// stays open for the token fetch.
				boolean isSuc = (Boolean) result.data;
				if (isSuc) {
					if (certificationCheck.isChecked() && selectedUri != null) {
						new FetchUploadTokenTask().execute(new String[0]);
					} else {
						closeLoadDialogMsg();
						// The new real name goes into userInfo and is saved only on this no-upload
						// path.
						userInfo.realname = realname;
						// The nickname sent is the service label when this user's chat name equals
						// the session's service user name; otherwise it is the new real name.
						new UpdateNicknameTask(MeModifyRealnameActivity.this)
								.execute(new String[] { App.getInstance()
										.getChatUserName(userInfo.id)
										.equals(AccountSession.getInstance().serviceUserName) ? getString(R.string.contacts_top_service)
										: userInfo.realname });
						share.saveUserInfo(userInfo);
						showToastInfo(getString(R.string.edit)
								+ getString(R.string.success));
						finishWithResult();
					}
				} else {
					closeLoadDialogMsg();
					showToastInfo(getString(R.string.edit)
							+ getString(R.string.failure));
				}
			} else {
				closeLoadDialogMsg();
				showToastInfo(result.head.text);
			}
		}
	}

	/**
	 * Sends params[0] to checkFlagStr with the value 1; when data is true it sets
	 * certification_person to 1, saves userInfo and finishes with RESULT_OK.
	 */
	class SubmitCertificationTask extends AsyncTask<String, Integer, Object> {

		@Override
		protected Object doInBackground(String... params) {
			return doRequest(params);
		}

		@Override
		protected void onPostExecute(Object result) {
			handleResult((ApiResult) result);
		}

		protected ApiResult doRequest(String... params) {
			return client.checkFlagStr(userInfo.id,
					userInfo.sessionid, params[0], 1,
					MeModifyRealnameActivity.this);
		}

		protected void handleResult(ApiResult result) {
			// The dialog is closed before any branch, so every outcome closes it.
			closeLoadDialogMsg();
			if (result == null) {
				closeLoadDialogMsg();
				return;
			}
			if (result.head.code == 0) {
				boolean isSuc = (Boolean) result.data;
				if (isSuc) {
					userInfo.certification_person = 1;
					share.saveUserInfo(userInfo);
					finishWithResult();
				} else {
					showToastInfo(getString(R.string.upload_failure));
				}
			} else {
				showToastInfo(result.head.text);
			}
		}
	}
}
