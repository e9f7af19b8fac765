/*
 * Runs the car-listing form: it starts empty for a new listing or filled from a stored car record,
 * and on submit it either verifies an SMS captcha and saves the car locally, or sends an update to
 * the server, fetching an upload token first when local pictures exist. Each picker is started
 * with its own request code. onActivityResult writes the chosen value into shared fields such as
 * cityInfo, usageIndex, paifangIndex, colorIndex, contentString, imageList and the brand, series
 * and model objects. The show methods render those fields and buildCarInfo reads them. AsyncTask
 * subclasses load, delete, publish and update the car off the UI thread and report back in
 * onPostExecute. The image adapter must exist before initViews, and fillForm must run after
 * initViews.
 */
package com.solsavo.chexiaopang.personal.activity;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solsavo.chexiaopang.carbrand.RegionData;
import com.solsavo.chexiaopang.data.ApiResult;
import com.solsavo.chexiaopang.data.BrandInfo;
import com.solsavo.chexiaopang.data.CarImage;
import com.solsavo.chexiaopang.data.CarInfo;
import com.solsavo.chexiaopang.data.CarModel;
import com.solsavo.chexiaopang.data.ChexiItem;
import com.solsavo.chexiaopang.data.CityInfo;
import com.solsavo.chexiaopang.data.ResultHead;
import com.solsavo.chexiaopang.data.UserInfoData;
import com.solsavo.chexiaopang.db.CarTaskDb;
import com.solsavo.chexiaopang.personal.R;
import com.solsavo.chexiaopang.personal.adapter.ImageGridAdapter;
import com.solsavo.chexiaopang.personal.util.AppUtils;
import com.solsavo.chexiaopang.personal.util.BrandManager;
import com.solsavo.chexiaopang.personal.util.ContentFormatter;
import com.solsavo.chexiaopang.personal.util.ImageLoaderHelper;
import com.solsavo.chexiaopang.personal.widget.DragGridView;
import com.solsavo.chexiaopang.personal.widget.MultipleItemView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Members used here but not declared, such as share, client, initTopBar, the load dialogs and
 * showToastInfo, are inherited from BaseActivity.
 */
public class ReleaseCarActivity extends BaseActivity {
	LinearLayout cityLayout, usageLayout, contentLayout, brandLayout,
			modelLayout, colorLayout, paifangLayout, captchaLayout;
	TextView statusText, cityText, usageText, contentText, colorText,
			brandDateText, modelText, webSetText, paifangText, imageDescText;
	EditText priceEdit, mileageEdit, contactEdit, phoneEdit, captchaEdit;
	Button captchaButton, releaseButton, updateButton, deleteButton;
	String[] usageTexts, usageValues, colorNames, paifangTexts, paifangValues;
	/**
	 * Working picture list. It is often replaced by the adapter's items, so it can also hold the
	 * add tile, which is skipped by its type of -1.
	 */
	List<CarImage> imageList = new ArrayList<CarImage>();
	DragGridView imageGrid;
	ImageGridAdapter imageAdapter;
	ImageLoader imageLoader;
	ImageLoadingListener loadOptions;
	DisplayImageOptions displayOptions;
	CarInfo carInfo;
	BrandInfo brandInfo;
	ChexiItem seriesInfo;
	CarModel modelInfo;
	UserInfoData userInfo;
	CityInfo cityInfo;
	File cameraFile;
	/**
	 * Passed to the drag grid in initViews.
	 */
	private MultipleItemView.ImageGridListener imageChangeListener = new ReleaseCarSelectCallback(
			this);
	/**
	 * One shared add tile. It is appended to the display list whenever fewer than maxImages
	 * pictures are shown.
	 */
	CarImage defaultImage = new CarImage();
	/**
	 * Handed to the image adapter together with the grid items.
	 */
	Handler handler = new Handler(new ReleaseCarHandler(this));;
	/**
	 * usageIndex starts at the second usage entry. An index of -1 means nothing is chosen for
	 * paifang and colour. carType 1 reads and writes pictures through localPics, and 2 through
	 * pics.
	 */
	int maxImages = 8, usageIndex = 1, paifangIndex = -1, colorIndex = -1,
			userLevel, carType = 1;
	/**
	 * contentString holds the description text. It is edited in the content screen and validated
	 * for length in validateForm.
	 */
	String contentString = "", draftText = "", draftNote = "";
	private BroadcastReceiver captchaReceiver = new ReleaseCarReceiver(this);
	/**
	 * Seconds left before the captcha button is re-enabled. It is shared by startCountdown,
	 * stopCountdown and CountdownHandler.
	 */
	private int countdownSeconds = 0;
	private boolean countdownDone = false;
	/**
	 * uploadingPics is read in CarUpdateTask.onPreExecute to decide whether to open its own load
	 * dialog.
	 */
	boolean uploadingPics = false, hasUnsavedChanges = false, isEditing = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// userInfo must be read first, because the car lookup and the city default both use it.
		userInfo = share.getUserInfo();

		imageLoader = ImageLoaderHelper.getImageLoader(this);
		// A type of -1 keeps this tile out of both getDisplayImages' picture count and
		// getUploadImages, so it never counts toward the three-picture minimum.
		defaultImage.type = -1;
		defaultImage.resId = R.drawable.addpic;
		displayOptions = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.release_img_zone)
				.showImageForEmptyUri(R.drawable.release_img_zone)
				.showImageOnFail(R.drawable.release_img_zone)
				.resetViewBeforeLoading().cacheOnDisc().imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new FadeInBitmapDisplayer(300))
				.build();

		// The car is looked up by user id and launching intent. A null result means the form is
		// for a new listing.
		carInfo = CarTaskDb.getInstance(this).getFormCar(userInfo.id, getIntent());
		if (carInfo != null) {
			// carType is 2 when the car has a positive remoteId (it is on the server), otherwise
			// 1. A null car also gives 1.
			carType = carInfo.remoteId > 0 ? 2 : 1;
		} else {
			carType = 1;
		}
		// The text and value arrays are paired by index, so usageTexts[i] matches usageValues[i]
		// and paifangTexts[i] matches paifangValues[i].
		colorNames = getResources().getStringArray(R.array.yanse_text);
		usageTexts = getResources().getStringArray(R.array.filter_yongtu_text);
		usageValues = getResources().getStringArray(
				R.array.filter_yongtu_value);
		paifangTexts = getResources().getStringArray(
				R.array.list_paifang_text);
		paifangValues = getResources().getStringArray(
				R.array.list_paifang_value);
		cityInfo = RegionData.findCityById(userInfo.cid);
		// A city whose areaId is -100 is dropped, leaving the city row empty until one is picked.
		if (cityInfo != null && cityInfo.areaId == RegionData.NATIONAL_ID) {
			cityInfo = null;
		}
		// The layout must be set before initViews looks up its views.
		setContentView(R.layout.release_car);

		// The adapter is built before initViews, which attaches it to the grid, and it starts with
		// just the add tile when imageList is empty.
		imageAdapter = new ImageGridAdapter(ReleaseCarActivity.this,
				getDisplayImages(), handler, false);
		initViews();
		// false lets fillForm load the stored car's pictures into imageList.
		fillForm(false);
		userLevel = share.getSourceFlag();
		// Registered on the application context. onDestroy unregisters it from the same context.
		registerCaptchaReceiver();

		// Only a car with a positive remoteId is refreshed from the server. onCarLoaded then stores it
		// and refills the form.
		if (carInfo != null && carInfo.remoteId > 0) {
			new CarLoadTask().execute(new Integer[] { carInfo.remoteId });
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);

		// Any result other than RESULT_OK is ignored, so cancelling a picker leaves the form as it
		// was.
		if (resultCode == RESULT_OK) {
			// City picker result. Only the first id is used, matching the limit of one sent in
			// onClick.
			if (requestCode == 10006) {
				ArrayList<Integer> cityIds = intent
						.getIntegerArrayListExtra("__extra_cityids");
				if (cityIds != null && cityIds.size() > 0) {
					cityInfo = RegionData.findCityById(cityIds.get(0));
					showCity();
				}
			} else if (requestCode == 10022) {
				// Falls back to index 0 when the extra is missing.
				usageIndex = intent.getIntExtra(
						"__extra_radio_checkedindex", 0);
				showUsage();
			} else if (requestCode == 10013) {
				paifangIndex = intent
						.getIntExtra(
								"__extra_radio_checkedindex",
								0);
				showPaifang();
			} else if (requestCode == 10030) {
				colorIndex = intent
						.getIntExtra(
								"__extra_radio_checkedindex",
								0);
				// The shown colour comes from the picker's text extra, not from
				// colorNames[colorIndex].
				colorText.setText(intent
						.getStringExtra("__extra_yanse"));
			} else if (requestCode == 10023) {
				// A missing extra gives null, which showContent treats like an empty description.
				contentString = intent
						.getStringExtra("__extra_content");
				showContent();
			} else if (requestCode == 10003) {
				if (intent.hasExtra("__extra_uris")) {
					String[] selectedItems = intent
							.getStringArrayExtra("__extra_uris");
					if (selectedItems != null && selectedItems.length > 0) {
						// New picks are appended to the adapter's current items. getDisplayImages
						// then drops the add tile and keeps at most eight pictures, so extra picks
						// never reach the adapter.
						imageList = imageAdapter.getItems();
						if (imageList == null) {
							imageList = new ArrayList<CarImage>();
						}
						for (String uri : selectedItems) {
							CarImage image = new CarImage();
							image.type = 1;
							image.url = uri;
							imageList.add(image);
						}
						imageAdapter.setItems(getDisplayImages());
					}
				}
				// A count above 1 means at least one real picture is shown, since zero pictures
				// give only the add tile.
				if (imageAdapter.getCount() > 1) {
					imageDescText.setVisibility(View.GONE);
				} else {
					imageDescText.setVisibility(View.VISIBLE);
				}
			} else if (requestCode == 10029) {
				// Image browser result. The returned uris replace the whole list, so pictures
				// removed in the browser disappear, and an empty array clears the list.
				if (intent.hasExtra("__extra_uris")) {
					String[] selectedItems = intent
							.getStringArrayExtra("__extra_uris");
					if (selectedItems != null && selectedItems.length > 0) {
						if (imageList == null) {
							imageList = new ArrayList<CarImage>();
						}
						imageList.clear();
						for (String uri : selectedItems) {
							CarImage image = new CarImage();
							image.type = 1;
							image.url = uri;
							imageList.add(image);
						}
					} else {
						imageList.clear();
					}
					imageAdapter.setItems(getDisplayImages());
				}
				if (imageAdapter.getCount() > 1) {
					imageDescText.setVisibility(View.GONE);
				} else {
					imageDescText.setVisibility(View.VISIBLE);
				}
			} else if (requestCode == 10004) {
				// The photo is added only when cameraFile is set and the file exists on disk.
				if (cameraFile != null && cameraFile.exists()) {
					imageList = imageAdapter.getItems();
					CarImage image = new CarImage();
					image.type = 1;
					image.url = Uri.fromFile(cameraFile).toString();
					if (imageList == null) {
						imageList = new ArrayList<CarImage>();
					}
					imageList.add(image);
					imageAdapter.setItems(getDisplayImages());
				}
				if (imageAdapter.getCount() > 1) {
					imageDescText.setVisibility(View.GONE);
				} else {
					imageDescText.setVisibility(View.VISIBLE);
				}
			} else if (requestCode == 10025) {
				String selectedDate = intent
						.getStringExtra("__extra_selecteddate");
				// The date string is shown as returned. validateForm only checks that it is not
				// empty.
				brandDateText.setText(selectedDate);
			} else if (requestCode == 10026) {
				// The brand, series and model objects chosen in the selector replace the ones
				// loaded by CarModelLoadTask.
				brandInfo = (BrandInfo) intent
						.getSerializableExtra("__extra_pinpai");
				seriesInfo = (ChexiItem) intent
						.getSerializableExtra("__extra_chexi");
				modelInfo = (CarModel) intent
						.getSerializableExtra("__extra_chexing");
				showBrandModel();
				// Emission standard is re-derived from the chosen model. It stays -1 when no value
				// matches the model's paifang, and showPaifang then shows it blank, which validateForm rejects.
				paifangIndex = -1;
				for (int i = 0; i < paifangValues.length; i++) {
					if (Integer.parseInt(paifangValues[i]) == modelInfo.paifang) {
						paifangIndex = i;
						break;
					}
				}
				showPaifang();
			}
		}
	}

	/**
	 * Rereads the stored car and refreshes carType. fillForm(true) skips picture loading, since
	 * fillForm appends to imageList without clearing it and would otherwise duplicate the grid.
	 */
	void reloadCar() {
		carInfo = CarTaskDb.getInstance(this).getCar(userInfo.id, carInfo);
		if (carInfo != null) {
			carType = carInfo.remoteId > 0 ? 2 : 1;
		} else {
			carType = 1;
		}

		fillForm(true);
	}

	/**
	 * The grid shows at most maxImages (8) pictures whose type is 1, plus the add tile while there is
	 * room. Three pictures give 4 tiles, eight give 8 tiles and no add tile, and an empty or null
	 * list gives only the add tile.
	 */
	List<CarImage> getDisplayImages() {
		List<CarImage> result = new ArrayList<CarImage>();
		if (imageList != null && imageList.size() > 0) {

			int count = 0;
			for (CarImage image : imageList) {
				// Only type-1 entries are counted, so the add tile already in the list is skipped,
				// and the order of the pictures is kept.
				if (count < maxImages && image.type == 1) {
					result.add(image);
					count++;
				}
				// Stops as soon as eight pictures are taken, so later entries are ignored.
				if (count >= maxImages) {
					break;
				}
			}
			// trailing "add picture" tile while there is room left
			if (count < maxImages) {
				result.add(defaultImage);
			}
		} else {
			result.add(defaultImage);
		}

		return result;
	}

	/**
	 * Returns every type-1 picture with no cap, leaving out the add tile. A list of two pictures
	 * plus the add tile gives two entries, and a null list gives an empty one.
	 */
	List<CarImage> getUploadImages() {
		List<CarImage> result = new ArrayList<CarImage>();
		if (imageList != null && imageList.size() > 0) {
			for (CarImage image : imageList) {
				if (image.type == 1) {
					result.add(image);
				}
			}
		}

		return result;
	}

	/**
	 * Must run after setContentView and after imageAdapter is created, because it attaches the
	 * adapter to the grid.
	 */
	void initViews() {
		initTopBar();

		top_btn_left.setVisibility(View.VISIBLE);
		top_btn_left.setOnClickListener(this);
		top_title.setVisibility(View.VISIBLE);
		top_title.setText(R.string.foot_sell);

		cityText = (TextView) findViewById(R.id.txt_city);
		webSetText = (TextView) findViewById(R.id.txt_webset);
		webSetText.setOnClickListener(this);
		statusText = (TextView) findViewById(R.id.txt_car_state);
		modelLayout = (LinearLayout) findViewById(R.id.ll_chexing);
		modelLayout.setOnClickListener(this);
		modelText = ((TextView) findViewById(R.id.txt_chexing));
		colorLayout = (LinearLayout) findViewById(R.id.ll_yanse);
		colorLayout.setOnClickListener(this);
		colorText = (TextView) findViewById(R.id.txt_yanse);
		cityLayout = (LinearLayout) findViewById(R.id.ll_city);
		cityLayout.setOnClickListener(this);
		usageLayout = (LinearLayout) findViewById(R.id.ll_yongtu);
		usageLayout.setOnClickListener(this);
		paifangLayout = (LinearLayout) findViewById(R.id.ll_paifang);
		paifangLayout.setOnClickListener(this);
		brandLayout = ((LinearLayout) findViewById(R.id.ll_shangpai));
		brandLayout.setOnClickListener(this);
		brandDateText = ((TextView) findViewById(R.id.txt_shangpai));
		usageText = (TextView) findViewById(R.id.txt_yongtu);
		paifangText = (TextView) findViewById(R.id.txt_paifang);
		priceEdit = (EditText) findViewById(R.id.et_ls_price);
		contentLayout = (LinearLayout) findViewById(R.id.ll_content);
		contentLayout.setOnClickListener(this);
		contentText = (TextView) findViewById(R.id.txt_content);
		mileageEdit = (EditText) findViewById(R.id.et_licheng);
		contactEdit = (EditText) findViewById(R.id.et_realname);
		phoneEdit = (EditText) findViewById(R.id.edt_phone);

		// The badge watcher is added only for a new listing. For a stored car, fillForm disables
		// the phone field.
		if (carInfo == null) {
			phoneEdit.addTextChangedListener(new BadgeTextWatcher(phoneEdit,
					getEditTextBadgeView(phoneEdit)));
		}
		captchaEdit = (EditText) findViewById(R.id.edt_captcha);
		captchaEdit.addTextChangedListener(new BadgeTextWatcher(captchaEdit,
				getEditTextBadgeView(captchaEdit)));
		captchaButton = ((Button) findViewById(R.id.btn_yzm));
		captchaButton.setOnClickListener(this);
		captchaLayout = (LinearLayout) findViewById(R.id.ll_yzm);

		releaseButton = ((Button) findViewById(R.id.btn_release));
		releaseButton.setOnClickListener(this);
		updateButton = ((Button) findViewById(R.id.btn_update));
		updateButton.setOnClickListener(this);
		deleteButton = ((Button) findViewById(R.id.btn_delete));
		deleteButton.setOnClickListener(this);

		// Tapping these fields moves the caret to the end of their text.
		mileageEdit.setOnClickListener(new CursorToEndListener());
		priceEdit.setOnClickListener(new CursorToEndListener());
		imageGrid = (DragGridView) findViewById(R.id.dragGridView);
		imageGrid.setAdapter(imageAdapter);
		imageGrid.setImageGridListener(imageChangeListener);
		imageGrid.setOnItemClickListener(new ReleaseCarItemClickListener(this));
		imageDescText = (TextView) findViewById(R.id.img_desc);
	}

	/**
	 * Maps a car state code to its status label. Codes 1 to 5 share one label, and code 8 includes
	 * the view count, so (8, 12) puts 12 in the text. Any other code gives the fallback label.
	 */
	String describeState(int carStatus, int viewCount) {
		String stateText;
		if (carStatus == 1) {
			stateText = "正在发布";
		} else if (carStatus == 2) {
			stateText = "正在发布";
		} else if (carStatus == 3) {
			stateText = "正在发布";
		} else if (carStatus == 4) {
			stateText = "正在发布";
		} else if (carStatus == 5) {
			stateText = "正在发布";
		} else if (carStatus == 6) {
			stateText = "待审核";
		} else if (carStatus == 7) {
			stateText = "未通过审核";
		} else if (carStatus == 8) {
			stateText = "已发布（" + viewCount + "人看过）";
		} else if (carStatus == 9) {
			stateText = "发布失败";
		} else if (carStatus == 10) {
			stateText = "已售";
		} else {
			stateText = "其他状态";
		}
		return stateText;
	}

	void fillForm(boolean stillKeepCarImages) {
		if (carInfo != null) {
			statusText.setVisibility(View.VISIBLE);
			statusText
					.setText("状态：" + describeState(carInfo.state, carInfo.click));
			// The stored car's area replaces the user's default city set in onCreate. This can
			// leave cityInfo null, and showCity then keeps the old text.
			cityInfo = RegionData.findCityById(carInfo.areaId);
			contentString = ContentFormatter.format(carInfo.info);

			if (!stillKeepCarImages) {
				if (carType == 1) {
					// localPics is a "##"-joined list, so "a.jpg##b.jpg" gives two pictures, both
					// appended to imageList.
					if (!TextUtils.isEmpty(carInfo.localPics)) {
						String[] picText = carInfo.localPics.split("##");
						for (String pic : picText) {
							CarImage image = new CarImage();
							image.url = pic;
							image.type = 1;
							if (imageList == null) {
								imageList = new ArrayList<CarImage>();
							}
							imageList.add(image);
						}
						imageAdapter.setItems(getDisplayImages());
					}
				} else if (carType == 2) {
					Log.v("test1", "car.pics:" + carInfo.pics);
					if (!TextUtils.isEmpty(carInfo.pics)) {
						String[] picText = carInfo.pics.split("##");
						for (String pic : picText) {
							CarImage image = new CarImage();
							image.url = pic;
							image.type = 1;
							if (imageList == null) {
								imageList = new ArrayList<CarImage>();
							}
							imageList.add(image);
						}
						imageAdapter.setItems(getDisplayImages());
					}
				}
				// The hint under the grid shows only while no real picture is present.
				if (imageAdapter.getCount() > 1) {
					imageDescText.setVisibility(View.GONE);
				} else {
					imageDescText.setVisibility(View.VISIBLE);
				}
			}

			brandDateText.setText(carInfo.shangpai);
			// usageIndex changes only when a value matches the car's purpose. Otherwise it keeps
			// its previous index. Every value string must parse as an integer.
			for (int i = 0; i < usageValues.length; i++) {
				if (Integer.parseInt(usageValues[i]) == carInfo.purpose) {
					usageIndex = i;
					break;
				}
			}

			// paifangIndex keeps its previous value, -1 on a fresh form, when no value matches the
			// car's paifang.
			for (int i = 0; i < paifangValues.length; i++) {
				if (Integer.parseInt(paifangValues[i]) == carInfo.paifang) {
					paifangIndex = i;
					break;
				}
			}
			// colorIndex is set only on an exact name match, but the stored colour text is shown
			// even when no name matches.
			if (!TextUtils.isEmpty(carInfo.yanse)) {
				for (int i = 0; i < colorNames.length; i++) {
					if (colorNames[i].equals(carInfo.yanse)) {
						colorIndex = i;
						break;
					}
				}
				colorText.setText(carInfo.yanse);
			}

			// Mileage is written only when positive. The value -1 that buildCarInfo stores for an
			// empty field leaves the field as it was.
			if (carInfo.licheng > 0) {
				mileageEdit.setText(String.valueOf(carInfo.licheng));
			}

			if (carInfo.price > 0) {
				priceEdit.setText(String.valueOf(carInfo.price));
			} else {
				priceEdit.setText("");
			}

			// Brand, series and model are resolved by id in the background. showBrandModel then
			// redraws the model row on the UI thread.
			new CarModelLoadTask().execute(new Integer[] { carInfo.pinpai,
					carInfo.chexi, carInfo.chexing });

			phoneEdit.setText(carInfo.linkNumber);
			contactEdit.setText(carInfo.linkName);

			// A stored car keeps its phone number. The captcha row stays only while the car can
			// still be released, since publishing verifies that number.
			phoneEdit.setEnabled(false);
			captchaLayout.setVisibility(carInfo.state == 1 ? View.VISIBLE : View.GONE);

		} else {
			// With no car, the status row is hidden and the captcha row is shown so a new listing
			// can be verified.
			statusText.setVisibility(View.GONE);
			statusText.setText("状态：没有车源");
			captchaLayout.setVisibility(View.VISIBLE);
		}

		showCity();
		showUsage();
		showPaifang();
		showContent();
		// A new car or one in state 1 gets only the release button. Any other state gets update
		// and delete.
		if (carInfo == null || carInfo.state == 1) {
			releaseButton.setVisibility(View.VISIBLE);
			deleteButton.setVisibility(View.GONE);
			updateButton.setVisibility(View.GONE);
		} else {
			releaseButton.setVisibility(View.GONE);
			deleteButton.setVisibility(View.VISIBLE);
			updateButton.setVisibility(View.VISIBLE);
		}
	}

	void showCity() {
		if (cityInfo != null) {
			// For a municipality only the area name is shown. Otherwise the province name comes
			// before it.
			cityText.setText((RegionData.isMunicipality(cityInfo.areaId)) ? cityInfo.areaName
					: cityInfo.province + cityInfo.areaName);
		}
	}

	void showUsage() {
		// usageIndex must be a valid index into usageTexts.
		usageText.setText(usageTexts[usageIndex]);
	}

	void showPaifang() {
		try {
			paifangText
					.setText((paifangIndex == -1) ? "" : paifangTexts[paifangIndex]);
		} catch (Exception e) {
			e.printStackTrace();
			paifangText.setText("");
		}
	}

	void showBrandModel() {
		// Nothing is drawn until both brand and series are known, so the previous text stays.
		if (brandInfo != null && seriesInfo != null) {
			if (modelInfo != null && modelInfo.id > 0) {
				// The brand name is not repeated when the series name already contains it,
				// ignoring case. Brand "BMW" with series "BMW 3" gives "BMW 3 <model>", while
				// series "3" gives "BMW3 <model>" with no space. The model name is added only when
				// modelInfo.id is positive.
				modelText
						.setText(seriesInfo.name.toLowerCase().indexOf(
								brandInfo.name.toLowerCase()) >= 0 ? seriesInfo.name
								+ " " + modelInfo.name : brandInfo.name
								+ seriesInfo.name + " " + modelInfo.name);
			} else {
				modelText
						.setText(seriesInfo.name.toLowerCase().indexOf(
								brandInfo.name.toLowerCase()) >= 0 ? seriesInfo.name
								: brandInfo.name + seriesInfo.name);
			}

		}
	}

	void showContent() {
		if (TextUtils.isEmpty(contentString)) {
			// An empty description shows the default hint in gray. Real text is shown in black.
			contentText.setTextAppearance(this, R.style.font_gray_14);
			contentText.setText(R.string.content_def);
		} else {
			contentText.setTextAppearance(this, R.style.font_black_14);
			contentText.setText(contentString);
		}
	}

	/**
	 * Checks run in a fixed order. The first failure shows one toast and returns false, and true
	 * is returned only when every check passes.
	 */
	boolean validateForm(boolean checkVerifyCode) {
		boolean validated = false;

		// Reads the adapter's items so picks and drag reordering are taken into account.
		imageList = imageAdapter.getItems();
		List<CarImage> uploadList = getUploadImages();

		String mileage = mileageEdit.getText().toString().trim();
		String price = priceEdit.getText().toString().trim();
		if (uploadList != null && uploadList.size() >= 3) {
			if (brandInfo != null && seriesInfo != null) {

				if (TextUtils.isEmpty(colorText.getText().toString())) {
					showToastInfo("请选择颜色！");
				} else if (TextUtils
						.isEmpty(brandDateText.getText().toString())) {
					showToastInfo("请选择初次上牌时间！");
				} else if (TextUtils.isEmpty(usageText.getText().toString())) {
					showToastInfo("请选择用途！");
				} else if (TextUtils.isEmpty(paifangText.getText().toString())) {
					showToastInfo("请选择排放标准！");
				} else if (TextUtils.isEmpty(cityText.getText().toString())) {
					showToastInfo("请选择车源所在地！");
				} else if (TextUtils.isEmpty(contentString)) {
					showToastInfo("请填写文字描述！");
				} else if (contentString.getBytes().length < 30) {
					showToastInfo("文字描述太过简单，请完善！");
				} else if (TextUtils.isEmpty(mileage)) {
					showToastInfo("请填写表显里程！");
				} else if (Double.parseDouble(mileage) >= 100) {
					showToastInfo("表显里程不能大于100万公里！");
				} else if (TextUtils.isEmpty(price)) {
					showToastInfo("您必须填写价格！");
				} else if (!AppUtils.isContactName(contactEdit.getText().toString()
						.trim())) {
					showToastInfo("联系人必须为2-6个汉字！");
				} else if (!AppUtils.isMobile(phoneEdit.getText().toString()
						.trim())) {
					showToastInfo("请填写一个合法的手机号！");
				} else if (!TextUtils.isEmpty(price)
						&& Double.parseDouble(price) >= 1000) {
					showToastInfo("零售价格必须小于1000万！");
				} else if (!TextUtils.isEmpty(price)
						&& Double.parseDouble(price) <= 0) {
					showToastInfo("零售价格必须大于0万！");
				} else {
					// Here the captcha is only checked for being non-empty. CarPublishTask asks
					// the server whether it is correct.
					if (checkVerifyCode) {
						if (TextUtils.isEmpty(captchaEdit.getText().toString()
								.trim())) {
							showToastInfo("请填写验证码！");
						} else {
							validated = true;
						}
					} else {
						validated = true;
					}
				}
			} else {
				showToastInfo("请选择车型！");
			}
		} else {
			showToastInfo("至少选择" + String.valueOf(3) + "张图片！");
		}

		return validated;
	}

	void publishCar(CarInfo car) {
		new CarPublishTask().execute(new CarInfo[] { car });
	}

	void submitForm(boolean publish) {
		CarInfo car = null;
		// A captcha is required only when publishing. Updating an existing car skips it, because
		// fillForm disables the phone field and hides the captcha row for a stored car that cannot be released.
		if (validateForm(publish)) {
			car = buildCarInfo();
		}
		if (car != null) {
			if (publish) {
				// State 2 is set on the published car before the captcha check and local save.
				car.state = 2;
				publishCar(car);
			} else {
				saveCar(car);
			}
		}
	}

	/**
	 * Builds a new CarInfo from the form. It keeps the stored car's id and remoteId so a later
	 * save or update targets the same record, and uses 0 for both on a new listing.
	 */
	CarInfo buildCarInfo() {
		CarInfo car = new CarInfo();
		if (carInfo != null) {
			car.id = carInfo.id;
			car.remoteId = carInfo.remoteId;
		} else {
			car.id = 0;
			car.remoteId = 0;
		}

		String mileage = mileageEdit.getText().toString().trim();
		String zhidaojia = priceEdit.getText().toString().trim();
		double price = !TextUtils.isEmpty(zhidaojia) ? Double
				.parseDouble(zhidaojia) : 0;
		double yuanjia = !TextUtils.isEmpty("") ? Double
				.parseDouble("") : 0;
		car.mid = userInfo.id;
		// Without a city, areaId is 0 and the city and province names stay unset.
		if (cityInfo != null) {
			car.areaId = cityInfo.areaId;
			car.cityName = cityInfo.areaName;
			car.province = cityInfo.province;
		} else {
			car.areaId = 0;
		}
		// The title is whatever the model row shows.
		car.title = modelText.getText().toString().trim();
		if (brandInfo != null) {
			car.pinpaiName = brandInfo.name;
			car.pinpai = brandInfo.id;
		} else {
			car.pinpaiName = "";
			car.pinpai = 0;
		}
		if (seriesInfo != null) {
			car.chexiName = seriesInfo.name;
			car.chexi = seriesInfo.id;
		} else {
			car.chexiName = "";
			car.chexi = 0;
		}

		if (modelInfo != null) {
			car.chexingName = modelInfo.name;
			car.chexing = modelInfo.id;
		} else {
			car.chexingName = "";
			car.chexing = 0;
		}

		car.yanse = colorText.getText().toString();
		car.shangpai = brandDateText.getText().toString();

		// An index of -1 stores 0 instead of reading the arrays.
		if (usageIndex >= 0) {
			car.purpose = Integer.parseInt(usageValues[usageIndex]);
		} else {
			car.purpose = 0;
		}
		if (paifangIndex >= 0) {
			car.paifang = Integer.parseInt(paifangValues[paifangIndex]);
		} else {
			car.paifang = 0;
		}
		car.releaseFlag = 1;
		// An empty mileage is stored as -1.
		car.licheng = TextUtils.isEmpty(mileage) ? -1 : Double
				.parseDouble(mileage);

		String imageText = "";
		imageList = imageAdapter.getItems();
		List<CarImage> uploadList = getUploadImages();

		// Pictures are joined with "##", so [a, b, c] gives "a##b##c", the same format fillForm
		// splits.
		if (uploadList != null && uploadList.size() > 0) {
			for (CarImage image : uploadList) {
				imageText += (TextUtils.isEmpty(imageText) ? image.url : "##"
						+ image.url);
			}
		}
		// Type 1 keeps pictures in localPics and type 2 in pics. The other field is blanked so that only one
		// of them holds pictures.
		if (carType == 1) {
			car.localPics = imageText;
			car.pics = "";
		} else {
			car.localPics = "";
			car.pics = imageText;
		}

		car.info = contentString;
		car.price = price;
		car.pprice = 0;
		car.jprice = yuanjia;
		car.insertTime = AppUtils.getCurrentTime("yyyy-MM-dd HH:mm:ss");
		car.linkName = contactEdit.getText().toString().trim();
		car.linkNumber = phoneEdit.getText().toString().trim();
		return car;
	}

	/**
	 * Opens the pager on the real pictures only. The add tile is always last, so a grid position
	 * pos matches index pos in pics. Nothing opens when there are no pictures.
	 */
	void openImageBrowser(int pos) {
		imageList = imageAdapter.getItems();
		List<CarImage> uploadList = getUploadImages();
		if (uploadList != null && uploadList.size() > 0) {
			Intent intent = new Intent(ReleaseCarActivity.this,
					BrowseImagePagerActivity.class);
			String[] pics = new String[uploadList.size()];
			for (int i = 0; i < uploadList.size(); i++) {
				pics[i] = uploadList.get(i).url;
			}
			intent.putExtra("__extra_images", pics);
			intent.putExtra("__extra_image_position", pos);
			intent.putExtra("__extra_image_default",
					R.drawable.release_img_zone);
			// The result comes back as request 10029, which replaces the picture list.
			startActivityForResult(intent, 10029);
		}
	}

	/**
	 * The chosen option is handled by ReleaseCarPhotoDialogListener.
	 */
	void showImagePicker() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.select_image)
				.setItems(R.array.select_image_type,
						new ReleaseCarPhotoDialogListener(this)).create();
		builder.show();
	}

	void requestCaptcha() {
		String phoneNumber = phoneEdit.getText().toString().trim();
		// An invalid number sends no request. It focuses the field and shows the error on it.
		if (AppUtils.isMobile(phoneNumber)) {
			new CaptchaSendTask().execute(phoneNumber);
		} else {
			phoneEdit.requestFocus();
			phoneEdit.setError(getString(R.string.err_mobile));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The back button simply closes the form. Nothing is saved.
		case R.id.top_btn_left:
			ReleaseCarActivity.this.finish();
			break;

		case R.id.txt_webset:
			startActivity(new Intent(this, WebSetActivity.class));
			break;
		case R.id.ll_paifang:
			// The current index is passed so the picker can preselect it. -1 preselects nothing.
			Intent intent = new Intent(this, SelectLineRadioActivity.class);
			intent.putExtra("__extra_radio_title",
					getString(R.string.paifang));
			intent.putExtra("__extra_radio_datas",
					paifangTexts);
			intent.putExtra("__extra_radio_checkedindex",
					paifangIndex);
			startActivityForResult(intent, 10013);
			break;
		case R.id.ll_chexing:
			Intent intent1 = new Intent(this, SelectChexingListActivity.class);
			startActivityForResult(intent1, 10026);
			break;
		case R.id.ll_yanse:
			Intent intent2 = new Intent(this, SelectYanseActivity.class);
			intent2.putExtra("__extra_radio_checkedindex",
					colorIndex);
			startActivityForResult(intent2, 10030);
			break;
		case R.id.ll_shangpai:
			// the registration year list starts one year before the model year, if one is shown
			String lastTime = modelText.getText().toString().trim();
			// Takes the first year from 1900 to 2099 in the model text. "Corolla 2012 1.6L" gives
			// a start year of 2011, and text with no year keeps 1995.
			Pattern pattern = Pattern.compile("((19|20)[\\d]{2})");
			Matcher matcher = pattern.matcher(lastTime);
			int startYear = 1995;
			if (matcher.find()) {
				startYear = Integer.parseInt(matcher.group(1)) - 1;
			}

			Intent intent5 = new Intent(this, SelectMonthActivity.class);
			intent5.putExtra("__extra_startyear", startYear);
			startActivityForResult(intent5, 10025);

			break;
		case R.id.ll_yongtu:
			Intent intent3 = new Intent(this, SelectLineRadioActivity.class);
			intent3.putExtra("__extra_radio_title",
					getString(R.string.yongtu));
			intent3.putExtra("__extra_radio_datas", usageTexts);
			intent3.putExtra("__extra_radio_checkedindex",
					usageIndex);
			startActivityForResult(intent3, 10022);
			break;
		case R.id.ll_city:
			Intent intent4 = new Intent(this, CityActivity.class);
			ArrayList<Integer> cityIds = new ArrayList<Integer>();
			// The current city is preselected only when its areaId is positive.
			if (cityInfo != null && cityInfo.areaId > 0) {
				cityIds.add(cityInfo.areaId);
				intent4.putIntegerArrayListExtra(
						"__extra_cityids", cityIds);
			}
			intent4.putExtra("__extra_citymax", 1);
			startActivityForResult(intent4, 10006);
			break;
		case R.id.btn_release:
			// Release is allowed only with no stored car or with state 1. This matches the button
			// visibility set at the end of fillForm.
			if (carInfo != null && carInfo.state != 1) {
				showToastInfo("该状态不能发布");
			} else {
				submitForm(true);
			}
			break;
		case R.id.btn_yzm:
			requestCaptcha();
			break;
		case R.id.ll_content:
			Intent intent6 = new Intent(this, ReleaseContentActivity.class);
			intent6.putExtra("__extra_content", contentString);
			startActivityForResult(intent6, 10023);
			break;
		case R.id.btn_update:
			// Update is allowed only for states above 5.
			if (carInfo != null && carInfo.state > 5) {
				submitForm(false);
			} else {
				showToastInfo("该状态不能修改");
			}
			break;
		case R.id.btn_delete:
			// Delete is allowed for states above 5 and for state 0.
			if (carInfo != null && (carInfo.state > 5 || carInfo.state == 0)) {
				confirmDelete();
			} else {
				showToastInfo("该状态不能删除");
			}
			break;

		default:
			break;
		}

	}

	void saveCar(CarInfo car) {
		if (AppUtils.isNetworkAvailable(this)) {
			List<String> localImages = new ArrayList<String>();
			List<String> remoteImages = new ArrayList<String>();
			imageList = imageAdapter.getItems();
			List<CarImage> uploadList = getUploadImages();
			if (uploadList != null && uploadList.size() > 0) {
				for (CarImage image : uploadList) {
					if (image.url.indexOf("http://") == 0) {
						remoteImages.add(image.url);
					} else {
						localImages.add(image.url);
					}
				}
			}

			String remoteImageText = "";

			if (remoteImages != null && remoteImages.size() > 0) {
				remoteImageText = "";
				for (String r : remoteImages) {
					remoteImageText += (TextUtils.isEmpty(remoteImageText) ? r
							: "##" + r);
				}
			}
			// pics is replaced with the remote pictures only, overwriting the joined string set by
			// buildCarInfo.
			car.pics = remoteImageText;

			// local pictures have to be uploaded before the car can be updated
			if (localImages != null && localImages.size() > 0
					&& AppUtils.canUpload()) {
				uploadingPics = true;
				new PicUploadTask().execute(car, localImages);
			} else {
				uploadingPics = false;
				new CarUpdateTask().execute(car);
			}
		} else {
			showToastInfo(getString(R.string.network_unavailable));
		}
	}

	/**
	 * Hands the car, the local paths and the string returned with the upload token to a background
	 * thread.
	 */
	void startSubmitThread(CarInfo car, List<String> localImages,
			String imageUrls) {
		new ReleaseCarUploadThread(ReleaseCarActivity.this, localImages,
				imageUrls, car).start();

	}

	/**
	 * The OK button's listener carries out the deletion. Cancel has its own listener.
	 */
	public void confirmDelete() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.prompt)
				.setMessage(R.string.delete_confirm)
				.setPositiveButton(R.string.btn_ok_txt,
						new ReleaseCarConfirmListener(this))

				.setNegativeButton(R.string.btn_cancel_txt,
						new ReleaseCarCancelListener(this));
		builder.create().show();
	}

	@Override
	protected void onDestroy() {
		// Errors from unregistering are caught so that super.onDestroy still runs. Setting the
		// field to null stops a second unregister.
		try {
			if (captchaReceiver != null) {
				getApplicationContext().unregisterReceiver(captchaReceiver);
				captchaReceiver = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		super.onDestroy();
	}

	/**
	 * One receiver handles both the captcha action and the local car list update action.
	 */
	private void registerCaptchaReceiver() {

		IntentFilter filter = new IntentFilter();
		filter.addAction("chexiaopang.broadcast_command_yzm");
		filter.addAction("chexiaopang.broadcast_command_update_localcarlist");
		getApplicationContext().registerReceiver(captchaReceiver, filter);
	}

	private void updateCaptchaText() {
		captchaButton.setText(String.valueOf(countdownSeconds) + "秒后重发");
	}

	/**
	 * The first tick is sent at once and turns 60 into 59. Each tick then repeats after 1000 ms
	 * until the count reaches 0, when stopCountdown re-enables the button.
	 */
	private void startCountdown() {
		countdownDone = false;
		captchaButton.setEnabled(false);
		this.countdownSeconds = 60;
		new CountdownHandler().sendEmptyMessage(888);
	}

	/**
	 * Setting countdownDone makes any pending tick end the loop instead of rescheduling.
	 */
	private void stopCountdown() {
		this.countdownDone = true;
		captchaButton.setEnabled(true);
		captchaButton.setText(R.string.getyzm);
		this.countdownSeconds = 0;
	}

	/**
	 * Created on the UI thread, so ticks run there and can update the button.
	 */
	private class CountdownHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 888:
				if (countdownDone) {
					stopCountdown();
				} else {
					if (countdownSeconds > 0) {
						countdownSeconds--;
						updateCaptchaText();

						this.sendEmptyMessageDelayed(888, 1000);
					} else {
						stopCountdown();
					}
				}
				break;
			}
		}
	}

	class CarDeleteTask extends
			AsyncTask<String, ApiResult, ApiResult> {

		@Override
		protected ApiResult doInBackground(String... arg0) {
			return deleteCar(arg0);
		}

		@Override
		protected void onPostExecute(ApiResult result) {
			onCarDeleted(result);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			ReleaseCarActivity.this.openLoadDialog("正在删除...");
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		/**
		 * Runs on the background thread and reads carInfo, which onClick has already checked is
		 * not null.
		 */
		protected ApiResult deleteCar(String... arg0) {
			ApiResult result;

			// A car with no positive remoteId has never reached the server, so a success result is built
			// locally. Setting rh.code to 0 and data to true matches exactly what onCarDeleted checks
			// before removing the local row.
			if (carInfo.remoteId > 0) {
				Map<String, String> params = new HashMap<String, String>();
				// Asks the server to delete the car through the update call with the isdel flag.
				params.put("isdel", "1");
				result = client.updateCar(carInfo.remoteId, params,
						userInfo.id, userInfo.sessionid,
						ReleaseCarActivity.this);
			} else {
				// never uploaded: only the local copy has to go
				result = new ApiResult();
				ResultHead rh = new ResultHead();
				rh.code = 0;
				result.head = rh;
				result.data = true;
			}
			return result;
		}

		/**
		 * The local row is removed and the form closed only when the code is 0 and data is true. A
		 * null result just closes the dialog.
		 */
		protected void onCarDeleted(ApiResult result) {
			ReleaseCarActivity.this.closeLoadDialogMsg();
			if (result != null) {
				if (result.head.code == 0) {
					if ((Boolean) result.data) {
						CarTaskDb.getInstance(ReleaseCarActivity.this)
								.delete(userInfo.id,
										carInfo.id);
						showToastInfo("删除成功");
						finish();
					} else {
						showToastInfo("删除失败");
					}
				} else {
					showToastInfo(result.head.text);
				}
			}
		}
	}

	class CarLoadTask extends AsyncTask<Integer, ApiResult, ApiResult> {

		@Override
		protected ApiResult doInBackground(Integer... arg0) {
			return loadCarById(arg0);
		}

		@Override
		protected void onPostExecute(ApiResult result) {
			onCarLoaded(result);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			ReleaseCarActivity.this
					.openLoadDialog(getString(R.string.loading_data));
		}

		/**
		 * Returns null without a request when the id is not positive.
		 */
		protected ApiResult loadCarById(Integer... arg0) {
			Log.v("test1", "arg0[0]:" + arg0[0]);
			return (arg0[0] > 0 ? client.getCarInfo(arg0[0],
					ReleaseCarActivity.this) : null);
		}

		protected void onCarLoaded(ApiResult result) {
			closeLoadDialogMsg();
			if (result != null) {
				if (result.head.code == 0) {
					CarInfo car = (CarInfo) result.data;
					if (car != null) {
						// Copying id into remoteId means reloadCar sees a positive remoteId and sets
						// carType to 2, so pictures are then read from pics rather than localPics.
						car.remoteId = car.id;
						
						// Adds 6 to the server's state, so a server state of 2 is stored as 8,
						// which describeState shows with the view count.
						car.state +=6;
						if (CarTaskDb.getInstance(ReleaseCarActivity.this).save(userInfo.id, car)) {
							reloadCar();
						}
					} else {
						// A null car from the server means it was deleted there, so the local row
						// is removed before the form is refreshed.
						if (carInfo != null) {
							CarTaskDb.getInstance(ReleaseCarActivity.this)
									.delete(userInfo.id,
											carInfo.id);
						}
						showToastInfo("车源已经被删除！");
						reloadCar();
					}
				} else {
					closeLoadDialogMsg();
					showToastInfo(result.head.text);
				}
			}
		}
	}

	class CarModelLoadTask extends AsyncTask<Integer, String, String> {

		@Override
		protected String doInBackground(Integer... arg0) {
			return loadBrandSeriesModel(arg0);
		}

		@Override
		protected void onPostExecute(String result) {
			onBrandSeriesLoaded(result);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		/**
		 * Arguments come in the order fillForm passes them: brand, series, model. The three fields
		 * are written on the background thread and read in onPostExecute.
		 */
		protected String loadBrandSeriesModel(Integer... arg0) {
			int brandId = arg0[0];
			int seriesId = arg0[1];
			int modelId = arg0[2];
			brandInfo = BrandManager.getBrand(brandId,
					ReleaseCarActivity.this);

			seriesInfo = BrandManager.getChexi(seriesId,
					ReleaseCarActivity.this);

			modelInfo = BrandManager.getModel(modelId,
					ReleaseCarActivity.this);

			return null;
		}

		protected void onBrandSeriesLoaded(String result) {
			showBrandModel();
		}
	}

	class CaptchaSendTask extends AsyncTask<String, String, ApiResult> {

		@Override
		protected ApiResult doInBackground(String... arg0) {
			return sendCaptcha(arg0);
		}

		@Override
		protected void onPostExecute(ApiResult result) {
			onCaptchaSent(result);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The button stays disabled while the request runs, so repeated taps cannot send
			// several codes.
			captchaButton.setEnabled(false);
			ReleaseCarActivity.this
					.openLoadDialog(getString(R.string.load_yzm));
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		protected ApiResult sendCaptcha(String... arg0) {
			return client.getSmsCode(arg0[0],
					ReleaseCarActivity.this);
		}

		protected void onCaptchaSent(ApiResult result) {
			ReleaseCarActivity.this.closeLoadDialogMsg();
			if (result != null) {
				if (result.head.code == 0) {
					captchaButton.setEnabled(false);
					startCountdown();
					showToastInfo(getString(R.string.getyzm_success));
				} else {
					// After a failure the button is re-enabled so the user can request again at
					// once.
					captchaButton.setEnabled(true);
					showToastInfo(result.head.text);
				}
			}
		}
	}

	class CarPublishTask extends
			AsyncTask<CarInfo, ApiResult, ApiResult> {
		CarInfo pendingCar;

		@Override
		protected ApiResult doInBackground(CarInfo... arg0) {
			return verifyCaptchaAndPublish(arg0);
		}

		@Override
		protected void onPostExecute(ApiResult result) {
			onCaptchaVerified(result);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			ReleaseCarActivity.this.openLoadDialog("校验验证码...");
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		/**
		 * Keeps the car for onPostExecute and verifies the phone number and captcha typed in the
		 * form.
		 */
		protected ApiResult verifyCaptchaAndPublish(CarInfo... arg0) {
			pendingCar = arg0[0];

			return client.verifyCode(phoneEdit.getText()
					.toString().trim(), captchaEdit.getText().toString()
					.trim(), ReleaseCarActivity.this);
		}

		protected void onCaptchaVerified(ApiResult result) {
			ReleaseCarActivity.this.closeLoadDialogMsg();
			if (result != null) {
				if (result.head.code == 0) {
					if ((Boolean) result.data) {

						// The car is saved to the local database only after the server accepts the
						// code. No listing data is sent to the server here.
						if (CarTaskDb.getInstance(ReleaseCarActivity.this)
								.save(userInfo.id, pendingCar)) {
							showToastInfo("发布成功");
							finish();
						} else {
							showToastInfo("发布失败");
						}
					} else {
						showToastInfo("验证码不正确");
					}
				} else {
					showToastInfo(result.head.text);
				}
			}
		}
	}

	class CarUpdateTask extends AsyncTask<CarInfo, ApiResult, ApiResult> {
		CarInfo pendingCar;

		@Override
		protected ApiResult doInBackground(CarInfo... arg0) {
			return updateCar(arg0);
		}

		@Override
		protected void onPostExecute(ApiResult result) {
			onCarUpdated(result);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// When uploadingPics is set, no second load dialog is opened.
			if (!uploadingPics) {
				ReleaseCarActivity.this.openLoadDialog("修改车源...");
			}
		}

		/**
		 * Sends the form fields as string parameters to the server record named by remoteId.
		 */
		protected ApiResult updateCar(CarInfo... arg0) {
			pendingCar = arg0[0];

			Map<String, String> params = new HashMap<String, String>();

			params.put("title", pendingCar.title);
			params.put("pinpai", String.valueOf(pendingCar.pinpai));
			params.put("chexi", String.valueOf(pendingCar.chexi));
			params.put("chexing", String.valueOf(pendingCar.chexing));
			params.put("pinpainame", pendingCar.pinpaiName);
			params.put("chexiname", pendingCar.chexiName);
			params.put("chexingname", pendingCar.chexingName);
			params.put("yanse", pendingCar.yanse);
			params.put("shangpai", pendingCar.shangpai);
			params.put("cid", String.valueOf(pendingCar.areaId));
			params.put("licheng", String.valueOf(pendingCar.licheng));
			params.put("purpose", String.valueOf(pendingCar.purpose));
			params.put("pics", pendingCar.pics);
			params.put("info", pendingCar.info);
			params.put("price", String.valueOf(pendingCar.price));
			params.put("pprice", String.valueOf(pendingCar.pprice));
			params.put("jprice", String.valueOf(pendingCar.jprice));
			params.put("paifang", String.valueOf(pendingCar.paifang));
			params.put("linkname", pendingCar.linkName);
			return client.updateCar(pendingCar.remoteId, params,
					userInfo.id, userInfo.sessionid,
					ReleaseCarActivity.this);
		}

		protected void onCarUpdated(ApiResult result) {
			ReleaseCarActivity.this.closeLoadDialogMsg();
			if (result != null) {
				if (result.head.code == 0) {
					if ((Boolean) result.data) {
						// The local id is carried over so the row written by update matches the car on
						// screen. The status is then set to 6, which still passes the > 5 checks
						// for update and delete.
						pendingCar.id = ReleaseCarActivity.this.carInfo.id;
						pendingCar.state = 6;
						CarTaskDb.getInstance(ReleaseCarActivity.this)
								.update(userInfo.id, pendingCar);
						showToastInfo(getString(R.string.update)
								+ getString(R.string.success));
						com.umeng.analytics.MobclickAgent.onEvent(ReleaseCarActivity.this, "android_Release_Modify_Success");
						finish();
					} else {
						showToastInfo(getString(R.string.update)
								+ getString(R.string.failure));

					}
				} else {
					showToastInfo(result.head.text);
				}
			}
		}
	}

	/**
	 * noopRequest always returns null, so onPostExecute here only closes the load dialog.
	 */
	class ErrorToastTask extends
			AsyncTask<String, ApiResult, ApiResult> {

		@Override
		protected ApiResult doInBackground(String... arg0) {
			return noopRequest(arg0);
		}

		@Override
		protected void onPostExecute(ApiResult result) {
			showErrorIfAny(result);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		protected ApiResult noopRequest(String... arg0) {
			return null;
		}

		void showErrorIfAny(ApiResult result) {
			ReleaseCarActivity.this.closeLoadDialogMsg();
			if (result != null) {
				if (result.head.code != 0) {
					showToastInfo(result.head.text);
				}
			}
		}
	}

	class PicUploadTask extends AsyncTask<Object, ApiResult, ApiResult> {
		CarInfo pendingCar;
		List<String> imagePaths;

		@Override
		protected ApiResult doInBackground(Object... arg0) {
			return uploadImages(arg0);
		}

		@Override
		protected void onPostExecute(ApiResult result) {
			onImagesUploaded(result);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			ReleaseCarActivity.this.openLoadDialog("更新车源...");
		}

		/**
		 * Arguments are the car and then the list of local paths, in the order saveCar passes
		 * them. Only the upload token is fetched here.
		 */
		protected ApiResult uploadImages(Object... arg0) {
			pendingCar = (CarInfo) arg0[0];
			imagePaths = (List<String>) arg0[1];

			return client.getUploadToken(ReleaseCarActivity.this);
		}

		protected void onImagesUploaded(ApiResult result) {
			// On success the load dialog stays open while the submit thread runs. A null result
			// closes it with no message.
			if (result == null) {
				ReleaseCarActivity.this.closeLoadDialogMsg();
			} else {
				if (result.head.code == 0) {
					String picString = (String) result.data;

					ReleaseCarActivity.this.startSubmitThread(pendingCar,
							imagePaths, picString);
				} else {
					ReleaseCarActivity.this.closeLoadDialogMsg();
					showToastInfo(result.head.text);
				}
			}
		}
	}

	/**
	 * Places the caret at the end of the tapped field. An EditText's text is an Editable, which is
	 * Spannable, so the cast holds.
	 */
	class CursorToEndListener implements View.OnClickListener {

		@Override
		public void onClick(View arg0) {
			CharSequence charSequence = ((EditText) arg0).getText();
			Spannable spanText = (Spannable) charSequence;
			Selection.setSelection(spanText, charSequence.length());
		}

	}

}
