/*
 * Shows and edits the signed-in user's profile. Labels are filled from the stored user record, the
 * record is refreshed from the server on start, and taps on each row open an editor screen or a
 * web page. Results come back through onActivityResult, keyed by request code. The avatar goes
 * from gallery (10003) or camera (10004) to crop (10005), then to onLogoPicked, then to
 * UploadLogoTask for a token, then to uploadLogo. The AsyncTask subclasses make network calls off
 * the UI thread. Most of them end in refreshInfo, which re-reads the stored record, so `share` is
 * what the screen shows.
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
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solsavo.chexiaopang.carbrand.RegionData;
import com.solsavo.chexiaopang.data.ApiResult;
import com.solsavo.chexiaopang.data.CityInfo;
import com.solsavo.chexiaopang.data.LoginData;
import com.solsavo.chexiaopang.data.UserInfoData;
import com.solsavo.chexiaopang.personal.R;
import com.solsavo.chexiaopang.personal.util.AppUtils;
import com.solsavo.chexiaopang.personal.storage.SdCardUtil;
import com.solsavo.chexiaopang.personal.util.ImageLoaderHelper;
import com.solsavo.chexiaopang.personal.util.StoragePaths;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class MeBaseInfoActivity extends BaseActivity {

	/**
	 * In-memory copy of the profile. refreshInfo replaces it from share on every call, and the
	 * tasks read id and sessionid from it, so a reference to an older object may hold stale
	 * values.
	 */
	UserInfoData userInfo;
	ImageLoader imageLoader;
	DisplayImageOptions displayOptions;
	// 认证类型
	int certificationType = 0;

	/**
	 * Passed to the crop screen as outputX/outputY, together with a 1:1 aspect, so the avatar
	 * comes back square.
	 */
	int outputWidth = 300, outputHeight = 300;

	/**
	 * Filled from the 10002 result. The new list replaces the old one rather than adding to it.
	 */
	ArrayList<Integer> selectedCityIds = new ArrayList<Integer>();
	
	// 界面

	ImageView logoImage;

	TextView realnameText, mobileText, sexText, cityText, companyText,
			levelText, goldcoinText, cityNamesText;

	/** 身份认证，公司认证 */
	ImageView companyCertImage, personCertImage;

	/** 姓名 */
	LinearLayout realnameLayout;

	/** 公司 */
	LinearLayout companyLayout;

	/** 性别 */
	LinearLayout sexLayout;

	/** 头像 */
	LinearLayout logoLayout;

	/** 城市 */
	LinearLayout cityLayout;

	/** 手机号码 */
	LinearLayout mobileLayout;

	/** 金币 */
	LinearLayout goldcoinLayout;

	/** 等级 */
	LinearLayout levelLayout;

	/**
	 * Fetches the user detail. On success it saves the record and redraws the screen. If the
	 * screen was opened for a certification that is still 0, it then opens the matching editor
	 * under 10001, so that editor's result triggers another refreshInfo.
	 */
	class UpdateInfoTask extends AsyncTask<String, Integer, ApiResult> {

		@Override
		protected void onPreExecute() {
			openLoadDialog("更新个人信息...");
			super.onPreExecute();
		}

		protected ApiResult requestUserInfo(String... params) {
			return client.getUserDetail(userInfo.id, userInfo.sessionid,
					MeBaseInfoActivity.this);
		}

		@Override
		protected ApiResult doInBackground(String... params) {
			return requestUserInfo(params);
		}

		@Override
		protected void onPostExecute(ApiResult result) {
			onInfoLoaded(result);
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		protected void onInfoLoaded(ApiResult result) {
			closeLoadDialogMsg();
			// A null result only closes the dialog, so the screen keeps the cached values drawn in
			// onCreate.
			if (result != null) {
				if (result.head.code == 0) {
					LoginData data = (LoginData) result.data;
					// The server copy replaces userInfo before it is saved, so the refreshInfo
					// below reloads this same data.
					userInfo = data.user;

					share.saveUserInfo(userInfo);
					refreshInfo();

					// Example: opened with type 1 and certification_person 0 opens the realname
					// editor. With certification_person 1 or 2, or with type 0, nothing opens.
					if (certificationType == 1
							&& userInfo.certification_person == 0) {
						Intent intent = new Intent(MeBaseInfoActivity.this,
								MeModifyRealnameActivity.class);
						intent.putExtra("__extra_certification_type",
								certificationType);
						startActivityForResult(intent, 10001);
					} else if (certificationType == 2
							&& userInfo.certification_company == 0) {
						Intent intent = new Intent(MeBaseInfoActivity.this,
								MeModifyCompanyActivity.class);
						intent.putExtra("__extra_certification_type",
								certificationType);
						startActivityForResult(intent, 10001);
					}

				} else {
					showToastInfo(result.head.text);
					refreshInfo();
				}
			}
		}

	}

	/**
	 * Set true by uploadLogo when it starts an upload. A call made while it is true does nothing.
	 */
	boolean uploading = false;
	/**
	 * Set by onLogoPicked before UploadLogoTask runs, and read in onUploaded once the token
	 * arrives, so the URI must be stored before the task starts.
	 */
	Uri pendingLogoUri = null;

	/**
	 * Only fetches an upload token in the background; the file itself is sent by uploadLogo. On
	 * success the load dialog stays open because the upload is still running. On a null or error
	 * result the dialog is closed here.
	 */
	class UploadLogoTask extends AsyncTask<String, Integer, ApiResult> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			openLoadDialog(getString(R.string.load_upload_userlogo));
		}

		protected ApiResult doUpload(String... params) {
			return client.getUploadToken(MeBaseInfoActivity.this);
		}

		@Override
		protected ApiResult doInBackground(String... params) {
			return doUpload(params);
		}

		@Override
		protected void onPostExecute(ApiResult result) {
			onUploaded(result);
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		protected void onUploaded(ApiResult result) {
			// A null result closes the dialog without a toast, and the locally previewed logo
			// stays on screen.
			if (result == null) {
				closeLoadDialogMsg();
			} else {
				if (result.head.code == 0) {
					String token = (String) result.data;
					// No closeLoadDialogMsg here, so the upload message stays visible while the
					// file transfer runs.
					uploadLogo(pendingLogoUri, token);
				} else {
					closeLoadDialogMsg();
					showToastInfo(result.head.text);
					refreshInfo();
				}
			}
		}

	}

	/**
	 * Run with exactly one Integer, the city id. doInBackground stores it in cityId so that
	 * onCityModified can write it to userInfo.
	 */
	class ModifyCityTask extends AsyncTask<Integer, Integer, ApiResult> {

		int cityId = 0;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			openLoadDialog(getString(R.string.load_modify_city));
		}

		protected ApiResult requestModifyCity(Integer... params) {
			cityId = params[0];
			return client.updateStatus(userInfo.id, userInfo.sessionid, cityId,
					MeBaseInfoActivity.this);
		}

		@Override
		protected ApiResult doInBackground(Integer... params) {
			return requestModifyCity(params);
		}

		@Override
		protected void onPostExecute(ApiResult result) {
			onCityModified(result);
		}

		protected void onCityModified(ApiResult result) {
			closeLoadDialogMsg();
			if (result != null) {
				if (result.head.code == 0) {
					// A zero head code is not enough: the Boolean in data must also be true before
					// the new city is saved.
					boolean ok = (Boolean) result.data;
					if (ok) {
						userInfo.cid = cityId;
						share.saveUserInfo(userInfo);
						showToastInfo(getString(R.string.edit)
								+ getString(R.string.success));

						// The update-city broadcast goes out only when the id resolves to a known
						// city in RegionData.
						CityInfo cityInfo = RegionData.findCityById(cityId);
						if (cityInfo != null) {
							Intent intent = new Intent(
									"chexiaopang.broadcast_command_update_city");
							sendBroadcast(intent);
						}
					} else {
						showToastInfo(getString(R.string.edit)
								+ getString(R.string.failure));
					}

				} else {
					showToastInfo(result.head.text);
				}
				// Runs after every non-null result. On failure it restores the saved city over the
				// one showCity drew in onActivityResult before the request.
				refreshInfo();
			}
		}

	}

	/**
	 * Sends the new picture URL to the server. onPreExecute opens no dialog, while onPicModified
	 * closes whatever load dialog is showing.
	 */
	class ModifyPicTask extends AsyncTask<String, Integer, ApiResult> {

		String picUrl = "";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		protected ApiResult requestModifyPic(String... params) {
			picUrl = params[0];
			return client.updateFlag(userInfo.id, userInfo.sessionid, picUrl,
					MeBaseInfoActivity.this);
		}

		@Override
		protected ApiResult doInBackground(String... params) {
			return requestModifyPic(params);
		}

		@Override
		protected void onPostExecute(ApiResult result) {
			onPicModified(result);
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		protected void onPicModified(ApiResult result) {
			closeLoadDialogMsg();
			if (result == null) {
				refreshInfo();
			} else {
				if (result.head.code == 0) {
					boolean ok = (Boolean) result.data;
					if (ok) {
						// On success only the field and the stored record change. The screen is
						// not redrawn because the logo already shows the local crop from
						// onLogoPicked.
						userInfo.pic = picUrl;
						share.saveUserInfo(userInfo);

						showToastInfo(getString(R.string.upload_success));
						setResultOk();
					} else {
						showToastInfo(getString(R.string.upload_failure));
						refreshInfo();
					}

				} else {
					showToastInfo(result.head.text);
					refreshInfo();
				}
			}
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Defaults to 0 when the extra is absent, and then UpdateInfoTask opens no editor.
		certificationType = getIntent().getIntExtra(
				"__extra_certification_type", 0);
		// The user_logo drawable is used while loading, for an empty URL and on failure. Images
		// are cached in memory and on disc and drawn with a corner radius of 5.
		displayOptions = new DisplayImageOptions.Builder().showStubImage(R.drawable.user_logo)
				.showImageForEmptyUri(R.drawable.user_logo).showImageOnFail(R.drawable.user_logo).cacheInMemory().cacheOnDisc()
				.displayer(new RoundedBitmapDisplayer(5)).build();
		imageLoader = ImageLoaderHelper.getImageLoader(MeBaseInfoActivity.this);
		setContentView(R.layout.me_baseinfo);
		initViews();

		// Draws the cached record at once so the screen is not blank while UpdateInfoTask waits on
		// the network.
		refreshInfo();

		new UpdateInfoTask().execute();
	}

	void initViews() {

		// initTopBar must run before top_btn_left and top_title are used.
		super.initTopBar();
		top_btn_left.setVisibility(View.VISIBLE);
		top_title.setVisibility(View.VISIBLE);
		top_title.setText(R.string.me_baseinfo);

		logoImage = (ImageView) findViewById(R.id.img_logo);
		logoImage.setOnClickListener(this);
		realnameText = (TextView) findViewById(R.id.txt_realname);
		mobileText = (TextView) findViewById(R.id.txt_mobile);
		sexText = (TextView) findViewById(R.id.txt_sex);
		cityText = (TextView) findViewById(R.id.txt_city);
		companyText = (TextView) findViewById(R.id.txt_company);
		levelText = (TextView) findViewById(R.id.txt_level);
		goldcoinText = (TextView) findViewById(R.id.txt_goldcoin);
		companyCertImage = (ImageView) findViewById(R.id.img_certification_company);
		personCertImage = (ImageView) findViewById(R.id.img_certification_person);

		realnameLayout = (LinearLayout) findViewById(R.id.ll_realname);
		realnameLayout.setOnClickListener(this);

		companyLayout = (LinearLayout) findViewById(R.id.ll_cpmpany);
		companyLayout.setOnClickListener(this);

		sexLayout = (LinearLayout) findViewById(R.id.ll_sex);
		sexLayout.setOnClickListener(this);

		logoLayout = (LinearLayout) findViewById(R.id.ll_logo);
		logoLayout.setOnClickListener(this);

		cityLayout = (LinearLayout) findViewById(R.id.ll_city);
		cityLayout.setOnClickListener(this);

		goldcoinLayout = (LinearLayout) findViewById(R.id.ll_goldcoin);
		goldcoinLayout.setOnClickListener(this);

		mobileLayout = (LinearLayout) findViewById(R.id.ll_mobile);
		mobileLayout.setOnClickListener(this);

		levelLayout = (LinearLayout) findViewById(R.id.ll_level);
		levelLayout.setOnClickListener(this);

		// The click listener set on this row above is replaced on the next line, so tapping the
		// logo row opens the context menu instead of reaching onClick.
		logoLayout.setOnCreateContextMenuListener(
				new LogoContextMenuListener(this));
		logoLayout.setOnClickListener(new OpenContextMenuListener(this));
	}

	/**
	 * Builds the city label. A non-municipality city gets its province name in front, so province
	 * "A" and area "B" give "AB"; a municipality shows only its area name. A null city or an empty
	 * result shows the stringnull text.
	 */
	void showCity(CityInfo city) {
		String showcity = "";
		if (city != null) {
			if (city.municipality == 0) {
				String parentName = city.province;
				if (TextUtils.isEmpty(parentName)) {
					parentName = "";
				}
				showcity = parentName + city.areaName;
			} else {
				showcity = city.areaName;
			}
		}
		cityText.setText(TextUtils.isEmpty(showcity) ? getString(R.string.stringnull)
				: showcity);
	}

	/**
	 * The gallery item starts the picker under 10003. The camera item starts capture under 10004,
	 * writing to a new file.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {

		File tempFile;
		switch (item.getItemId()) {
		case R.id.menu_selectimage:
			startActivityForResult(
					new Intent(MeBaseInfoActivity.this,
							MultipleImageActivity.class), 10003);
			break;
		case R.id.menu_takeimage:
			// The file is named by the current milliseconds in the image dir, and its parent
			// folders are created so the camera app can write there.
			if (SdCardUtil.isSdCardAvailable()) {
				tempFile = new File(StoragePaths.getImageDir(), System
						.currentTimeMillis()
						+ ".jpg");
				// Kept in a field because with EXTRA_OUTPUT set, the 10004 result is found by
				// checking this file rather than the returned intent.
				cameraFile = tempFile;
				cameraFile.getParentFile().mkdirs();
				startActivityForResult(
						new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(
								MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile)),
						10004);
			} else {
				showToastInfo(getString(R.string.dialog_sdcard_error));
			}

			break;

		default:
			break;
		}
		return super.onContextItemSelected(item);
	}

	/**
	 * Re-reads the record from share and redraws every row. Sex -1 means unset, 0 shows woman, and
	 * any other value shows man. Certification values 0 to 3 each pick an icon; any other value
	 * leaves the previous icon in place.
	 */
	void refreshInfo() {

		userInfo = share.getUserInfo();
		CityInfo city = RegionData.findCityById(userInfo.cid);
		showCity(city);
		imageLoader.displayImage(userInfo.pic, logoImage, displayOptions);
		realnameText.setText(userInfo.realname);
		mobileText.setText(userInfo.mobile);

		if (userInfo.sex == -1) {
			sexText.setText(R.string.stringnull);
		} else {
			sexText.setText(userInfo.sex == 0 ? R.string.woman : R.string.man);
		}

		companyText
				.setText(TextUtils.isEmpty(userInfo.company) ? getString(R.string.stringnull)
						: userInfo.company);
		levelText.setText(String.valueOf(userInfo.level)
				+ getString(R.string.unit_level));
		goldcoinText.setText(String.valueOf(userInfo.goldcoin)
				+ getString(R.string.unit_number));
		if (userInfo.certification_company == 0) {
			companyCertImage.setImageResource(R.drawable.certification_0);
		} else if (userInfo.certification_company == 1) {
			companyCertImage.setImageResource(R.drawable.certification_1);
		} else if (userInfo.certification_company == 2) {
			companyCertImage.setImageResource(R.drawable.certification_company);
		} else if (userInfo.certification_company == 3) {
			companyCertImage.setImageResource(R.drawable.certification_3);
		}

		if (userInfo.certification_person == 0) {
			personCertImage.setImageResource(R.drawable.certification_0);
		} else if (userInfo.certification_person == 1) {
			personCertImage.setImageResource(R.drawable.certification_1);
		} else if (userInfo.certification_person == 2) {
			personCertImage.setImageResource(R.drawable.certification_person);
		} else if (userInfo.certification_person == 3) {
			personCertImage.setImageResource(R.drawable.certification_3);
		}

		// Runs on every redraw, so the caller gets RESULT_OK once this screen has shown the
		// profile.
		setResultOk();
	}

	/**
	 * Realname and company edits are refused while their certification is 1 (under review) or 2
	 * (certified). The editors use request 10001, so returning from one with RESULT_OK redraws the
	 * screen.
	 */
	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {

		case R.id.img_logo:
			intent = new Intent(MeBaseInfoActivity.this,
					ImagePagerActivity.class);
			String[] urls = { userInfo.pic };
			intent.putExtra("__extra_images", urls);
			intent.putExtra("__extra_image_position", 0);
			intent.putExtra("__extra_image_default", R.drawable.user_logo);
			startActivity(intent);
			break;
		case R.id.ll_realname:
			if (userInfo.certification_person == 2) {
				showToastInfo("已认证不能修改");
				break;
			} else if (userInfo.certification_person == 1) {
				showToastInfo("认证审核中，不能修改");
				break;
			}
			intent = new Intent(MeBaseInfoActivity.this,
					MeModifyRealnameActivity.class);
			intent.putExtra("__extra_certification_type", certificationType);
			startActivityForResult(intent, 10001);
			break;
		case R.id.ll_mobile:
			intent = new Intent(MeBaseInfoActivity.this,
					MeModifyMobileActivity.class);
			startActivityForResult(intent, 10001);
			break;
		case R.id.ll_city:

			intent = new Intent(MeBaseInfoActivity.this, CityActivity.class);
			ArrayList<Integer> ids = new ArrayList<Integer>();
			// The current city is preselected only when cid is positive. citymax 1 limits the
			// picker to one city.
			if (userInfo.cid > 0) {
				ids.add(userInfo.cid);
				intent.putIntegerArrayListExtra("__extra_cityids", ids);
			}

			intent.putExtra("__extra_citymax", 1);
			startActivityForResult(intent, 10006);
			break;
		case R.id.ll_cpmpany:
			if (userInfo.certification_company == 2) {
				showToastInfo("已认证不能修改");
				break;
			} else if (userInfo.certification_company == 1) {
				showToastInfo("认证审核中，不能修改");
				break;
			}
			intent = new Intent(MeBaseInfoActivity.this,
					MeModifyCompanyActivity.class);
			intent.putExtra("__extra_certification_type", certificationType);
			startActivityForResult(intent, 10001);
			break;
		case R.id.ll_sex:
			intent = new Intent(MeBaseInfoActivity.this,
					MeModifySexActivity.class);
			startActivityForResult(intent, 10001);
			break;
		case R.id.ll_level:
			intent = new Intent(MeBaseInfoActivity.this, WebActivity.class);
			intent.putExtra("__extra_web_url",
					"http://m.appsite.example/app_change/levellist.php");
			startActivity(intent);
			break;
		case R.id.ll_goldcoin:
			intent = new Intent(MeBaseInfoActivity.this, WebActivity.class);
			// The current gold coin count is put into the page's coin query parameter.
			intent.putExtra(
					"__extra_web_url",
					String.format(
							"http://m.appsite.example/app_change/exchange.php?coin=%s",
							String.valueOf(userInfo.goldcoin)));
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/** 档案是否变更 */
	void setResultOk() {
		// The empty intent carries no data; only the result code tells the caller the profile may
		// have changed.
		Intent intent = new Intent();
		setResult(RESULT_OK, intent);
	}

	/**
	 * Builds the object key as "header/<millis>_<random><suffix>". For example, millis 1700,
	 * random 0.42 and suffix ".jpg" give "header/1700_4200.jpg". It then passes the URI, token and
	 * key to the upload call with a LogoUploadCallback built on the same key.
	 */
	private void uploadLogo(Uri uri, String token) {

		if (!uploading) {
			uploading = true;
			// Math.random() below 1 times 10000, cast to int, gives 0 to 9999.
			String path = "header/" + String.valueOf(System.currentTimeMillis())
					+ "_" + String.valueOf((int) (Math.random() * 10000))
					+ AppUtils.getFileSuffix(uri.toString());
			com.d.c.e params = new com.d.c.e();
			params.d = new HashMap<String, String>();

			com.d.c.a_2.a(this, token, path, uri, params,
					new LogoUploadCallback(this, path));

		}

	}

	/**
	 * Shows the picked file on the logo at once, before the server confirms, then stores the URI
	 * for UploadLogoTask. A null URI only shows an error toast.
	 */
	private void onLogoPicked(Uri uri) {

		if (uri == null) {
			showToastInfo(getString(R.string.pic_err));
		} else {
			imageLoader.displayImage(uri.toString(), logoImage, displayOptions);
			pendingLogoUri = uri;
			new UploadLogoTask().execute();
		}
	}

	/**
	 * Sends the image to the system crop action. With return-data false and EXTRA_OUTPUT set, the
	 * crop is written to cropFile, and 10005 then looks for that file.
	 */
	void startCrop(Uri uri) {

		Intent intent = new Intent();
		intent.setAction("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1); // 裁剪框比例
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", outputWidth); // 输出图片大小
		intent.putExtra("outputY", outputHeight);
		intent.putExtra("scale", true);
		intent.putExtra("scale", true);
		intent.putExtra("scaleUpIfNeeded", true);
		intent.putExtra("noFaceDetection", true);
		intent.putExtra("return-data", false);

		// A new file name is used on every crop, so earlier crops are not overwritten.
		cropFile = new File(StoragePaths.getImageDir(), System.currentTimeMillis()
				+ ".jpg");
		cropFile.getParentFile().mkdirs();

		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cropFile));

		startActivityForResult(intent, 10005);

	}

	/**
	 * Both files must outlive the round trip to the camera or crop screen, so they are fields
	 * rather than locals.
	 */
	private File cameraFile, cropFile;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK is handled; a cancelled pick, capture or crop leaves the screen as it
		// was.
		if (resultCode == RESULT_OK) {
			if (requestCode == 10001) {

				refreshInfo();

			} else if (requestCode == 10006) {
				ArrayList<Integer> ids = data
						.getIntegerArrayListExtra("__extra_cityids");
				if (ids != null && ids.size() > 0) {
					int cityId = ids.get(0);
					// Picking the current city again sends no request.
					if (cityId != userInfo.cid) {
						CityInfo city = RegionData.findCityById(cityId);
						showCity(city);
						new ModifyCityTask().execute(city.areaId);
					}
				}
			} else if (requestCode == 10002) {
				String cityNames = "";
				selectedCityIds = data
						.getIntegerArrayListExtra("__extra_cityids");
				// Names are joined with single spaces, so ids resolving to "A" and "B" give "A B".
				for (Integer id : selectedCityIds) {
					CityInfo city = RegionData.findCityById(id);
					cityNames += (TextUtils.isEmpty(cityNames) ? city.areaName
							: (" " + city.areaName));
				}
				cityNamesText.setText(cityNames);
			} else if (requestCode == 10003) {
				if (data.hasExtra("__extra_uris")) {
					String[] uris = data.getStringArrayExtra("__extra_uris");
					if (uris != null && uris.length > 0) {
						startCrop(Uri.parse(uris[0]));
					} else {
						showToastInfo("选择图片异常！");
					}
				}

			} else if (requestCode == 10004) {
				// Capture success is judged by whether the output file exists.
				if (cameraFile != null && cameraFile.exists()) {
					startCrop(Uri.fromFile(cameraFile));
				}
			} else if (requestCode == 10005) {

				// Only a crop that actually wrote its file goes on to preview and upload.
				if (cropFile != null && cropFile.exists()) {
					onLogoPicked(Uri.fromFile(cropFile));
				}

			}
		}
	}
}
