package com.solsavo.chexiaopang.personal.activity;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import android.app.Activity;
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
import com.solsavo.chexiaopang.personal.widget.ExpandGridView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ReleaseCar2xActivity extends BaseActivity {

	/**
	 * Working list of pictures; only entries with type 1 are real pictures, and the adapter's list
	 * may also hold the add tile, which getPicsToShow and getUploadedImages filter out.
	 */
	List<CarImage> images = new ArrayList<CarImage>();
	/**
	 * Extra grid tile shown after the pictures while fewer than maxImages exist; onCreate marks it
	 * with type -1 and the add-picture drawable.
	 */
	CarImage addPicItem = new CarImage();
	int maxImages = 8;

	/**
	 * Index into purposeTexts/purposeValues, starting at the second entry; updatePurposeText reads
	 * it directly, so it must stay inside the array.
	 */
	int purposeIndex = 1;
	/**
	 * -1 means no emission standard is chosen, which updatePaifangText shows as empty text and
	 * validateForm then rejects.
	 */
	int paifangIndex = -1;
	int colorIndex = -1;
	String content = "";
	CarInfo car = null;
	/**
	 * 1 keeps picture paths in the car's localPics field, 2 keeps them in pics; it is 2 only for a
	 * car with a remote id.
	 */
	int picSource = 1;

	/**
	 * Passed to the image grid adapter so the adapter can post messages back to this screen.
	 */
	Handler handler = new Handler(new ReleaseCarMessageHandler(this));

	EditText mileageEdit;
	EditText priceEdit;

	LinearLayout purposeLayout;
	LinearLayout contentLayout;

	LinearLayout listDateLayout;
	LinearLayout modelLayout;
	LinearLayout colorLayout;
	LinearLayout cityLayout;
	LinearLayout paifangLayout;
	LinearLayout codeLayout;

	TextView stateText;
	TextView webSetText;
	TextView cityText;
	TextView purposeText;
	TextView contentText;
	TextView colorText;
	TextView listDateText;
	TextView modelText;
	TextView paifangText;

	ExpandGridView picGrid;
	ImageGridAdapter picAdapter;
	TextView imageDescText;

	UserInfoData user;

	String[] paifangTexts;
	String[] paifangValues;

	String[] colorTexts;

	String[] purposeTexts;
	String[] purposeValues;

	CityInfo city;
	boolean isUploading = false;
	boolean uploadFinished = false;
	boolean uploadFailed = false;
	String uploadGuid = "";
	String uploadMessage = "";

	Button releaseButton;
	Button updateButton;
	Button deleteButton;

	BrandInfo brand;
	ChexiItem series;
	CarModel model;

	EditText contactNameEdit;
	EditText phoneEdit;

	EditText captchaEdit;
	Button codeButton;

	int sourceFlag;

	// file the camera writes the taken photo to
	File photoFile;

	ImageLoader imageLoader;
	DisplayImageOptions imageOptions;
	ImageLoadingListener imageLoaderConfig;

	/**
	 * Each request code here matches one startActivityForResult call in this class; results other
	 * than RESULT_OK are ignored, so a cancelled picker leaves the form unchanged.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		String[] uris;
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == 10006) {
				// The city picker is started with a limit of one city, so only the first returned
				// id is used; an empty list keeps the current city.
				ArrayList<Integer> resultCityIds = data.getIntegerArrayListExtra("__extra_cityids");
				if (resultCityIds != null && resultCityIds.size() > 0) {
					city = RegionData.findCityById(resultCityIds.get(0));
					updateCityText();
				}
			} else if (requestCode == 10022) {
				// If the picker omits the index, 0 (the first entry) is used.
				purposeIndex = data.getIntExtra("__extra_radio_checkedindex", 0);
				updatePurposeText();
			} else if (requestCode == 10013) {
				paifangIndex = data.getIntExtra("__extra_radio_checkedindex", 0);
				updatePaifangText();
			} else if (requestCode == 10030) {
				colorIndex = data.getIntExtra("__extra_radio_checkedindex", 0);
				colorText.setText(data.getStringExtra("__extra_yanse"));
			} else if (requestCode == 10023) {
				content = data.getStringExtra("__extra_content");
				updateContentText();
			} else if (requestCode == 10003) {
				// Pictures picked from the gallery are appended to what the adapter already holds;
				// getPicsToShow then keeps at most maxImages of them, so extras beyond the limit
				// are dropped from the grid and from later reads.
				if (data.hasExtra("__extra_uris")) {
					uris = data.getStringArrayExtra("__extra_uris");
					if (uris != null && uris.length > 0) {
						images = picAdapter.getItems();
						if (images == null) {
							images = new ArrayList<CarImage>();
						}
						for (String uri : uris) {
							CarImage c = new CarImage();
							c.type = 1;
							c.url = uri;
							images.add(c);
						}
						picAdapter.setItems(getPicsToShow());
					}
				}
				// A count of 1 means the grid holds only the add tile, so the hint text stays
				// visible until a picture exists.
				if (picAdapter.getCount() > 1) {
					imageDescText.setVisibility(View.GONE);
				} else {
					imageDescText.setVisibility(View.VISIBLE);
				}
			} else if (requestCode == 10029) {
				// Answer from the image browser started in browseImage: the returned list replaces
				// all pictures, so pictures removed there disappear here; an empty array clears
				// them all, while a missing extra leaves the list untouched.
				if (data.hasExtra("__extra_uris")) {
					uris = data.getStringArrayExtra("__extra_uris");
					if (uris != null && uris.length > 0) {
						if (images == null) {
							images = new ArrayList<CarImage>();
						}
						images.clear();
						for (String uri : uris) {
							CarImage c = new CarImage();
							c.type = 1;
							c.url = uri;
							images.add(c);
						}
					} else {
						images.clear();
					}
					picAdapter.setItems(getPicsToShow());
				}
				if (picAdapter.getCount() > 1) {
					imageDescText.setVisibility(View.GONE);
				} else {
					imageDescText.setVisibility(View.VISIBLE);
				}
			} else if (requestCode == 10004) {
				// The camera writes into photoFile, so the picture is added only if that file now
				// exists, stored as a file URI.
				if (photoFile != null && photoFile.exists()) {
					images = picAdapter.getItems();
					CarImage c = new CarImage();
					c.type = 1;
					c.url = Uri.fromFile(photoFile).toString();
					if (images == null) {
						images = new ArrayList<CarImage>();
					}
					images.add(c);
					picAdapter.setItems(getPicsToShow());
				}
				if (picAdapter.getCount() > 1) {
					imageDescText.setVisibility(View.GONE);
				} else {
					imageDescText.setVisibility(View.VISIBLE);
				}
			} else if (requestCode == 10025) {
				String datetime = data.getStringExtra("__extra_selecteddate");
				listDateText.setText(datetime);
			} else if (requestCode == 10026) {
				brand = (BrandInfo) data.getSerializableExtra("__extra_pinpai");
				series = (ChexiItem) data.getSerializableExtra("__extra_chexi");
				model = (CarModel) data.getSerializableExtra("__extra_chexing");
				updateModelText();

				// A new model may carry a different emission standard, so the old choice is
				// dropped and the model's value is looked up in paifangValues; with no match the
				// index stays -1 and the field shows empty.
				paifangIndex = -1;
				for (int i = 0; i < paifangValues.length; i++) {
					if (Integer.parseInt(paifangValues[i]) == model.paifang) {
						paifangIndex = i;
						break;
					}
				}
				updatePaifangText();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The user must be loaded first because the car lookup below and every later save are
		// keyed by user.id.
		user = share.getUserInfo();
		imageLoader = ImageLoaderHelper.getImageLoader(this);
		addPicItem.type = -1;
		addPicItem.resId = R.drawable.addpic;

		imageOptions = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.release_img_zone)
				.showImageForEmptyUri(R.drawable.release_img_zone)
				.showImageOnFail(R.drawable.release_img_zone)
				.resetViewBeforeLoading().cacheOnDisc().imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new FadeInBitmapDisplayer(300)).build();

		// Returns the stored car matching the launching intent, or null for a new listing; null
		// drives the new-car branches in initViews and fillCar.
		car = CarTaskDb.getInstance(this).getFormCar(user.id, getIntent());
		if (car != null) {
			picSource = car.remoteId > 0 ? 2 : 1;
		} else {
			picSource = 1;
		}

		colorTexts = getResources().getStringArray(R.array.yanse_text);

		purposeTexts = getResources().getStringArray(R.array.filter_yongtu_text);
		purposeValues = getResources().getStringArray(R.array.filter_yongtu_value);

		paifangTexts = getResources().getStringArray(R.array.list_paifang_text);
		paifangValues = getResources().getStringArray(R.array.list_paifang_value);

		// The user's own city is the default location, except the national region, which is
		// cleared so a concrete city has to be picked.
		city = RegionData.findCityById(user.cid);
		if (city != null && city.areaId == RegionData.NATIONAL_ID) {
			city = null;
		}

		setContentView(R.layout.release_car_2x);

		// The adapter is created before initViews because initViews attaches it to the grid, and
		// fillCar, called after initViews, writes into both views and adapter.
		picAdapter = new ImageGridAdapter(this, getPicsToShow(), handler, true);

		initViews();
		fillCar(false);
		sourceFlag = share.getSourceFlag();

		registerStatusReceiver();

		// Only a car already known to the server is refreshed; LoadCarTask ends in reloadCar,
		// which refills the form.
		if (car != null && car.remoteId > 0) {
			new LoadCarTask().execute(car.remoteId);
		}

	}

	/**
	 * Reads the car again from the local table and refills the form with reload set, so pictures
	 * already in images are not appended a second time.
	 */
	void reloadCar() {
		car = CarTaskDb.getInstance(this).getCar(user.id, car);
		if (car != null) {
			picSource = car.remoteId > 0 ? 2 : 1;
		} else {
			picSource = 1;
		}
		fillCar(true);
	}

	/**
	 * Collects up to maxImages pictures of type 1 and adds the add tile only while there is room.
	 * Example: 3 pictures give 3 items plus the tile; 10 pictures give the first 8 and no tile; an
	 * empty or null list gives just the tile.
	 */
	List<CarImage> getPicsToShow() {
		List<CarImage> picsToShow = new ArrayList<CarImage>();
		if (images != null && images.size() > 0) {
			int n = 0;
			for (CarImage c : images) {
				if (n < maxImages) {
					if (c.type == 1) {
						picsToShow.add(c);
						n++;
					}
				}
				if (n >= maxImages) {
					break;
				}
			}
			if (n < maxImages) {
				picsToShow.add(addPicItem);
			}
		} else {
			picsToShow.add(addPicItem);
		}
		return picsToShow;
	}

	/**
	 * Same filter as getPicsToShow without the limit or the add tile; callers refresh images from
	 * the adapter first so the result reflects the grid.
	 */
	List<CarImage> getUploadedImages() {
		List<CarImage> picsToShow = new ArrayList<CarImage>();
		if (images != null && images.size() > 0) {
			for (CarImage c : images) {
				if (c.type == 1) {
					picsToShow.add(c);
				}
			}
		}
		return picsToShow;
	}

	void initViews() {

		super.initTopBar();

		top_btn_left.setVisibility(View.VISIBLE);
		top_btn_left.setOnClickListener(this);
		top_title.setVisibility(View.VISIBLE);
		top_title.setText(R.string.foot_sell);

		cityText = (TextView) findViewById(R.id.txt_city);

		webSetText = (TextView) findViewById(R.id.txt_webset);
		webSetText.setOnClickListener(this);

		stateText = (TextView) findViewById(R.id.txt_car_state);

		modelLayout = (LinearLayout) findViewById(R.id.ll_chexing);
		modelLayout.setOnClickListener(this);
		modelText = (TextView) findViewById(R.id.txt_chexing);

		colorLayout = (LinearLayout) findViewById(R.id.ll_yanse);
		colorLayout.setOnClickListener(this);
		colorText = (TextView) findViewById(R.id.txt_yanse);

		cityLayout = (LinearLayout) findViewById(R.id.ll_city);
		cityLayout.setOnClickListener(this);

		purposeLayout = (LinearLayout) findViewById(R.id.ll_yongtu);
		purposeLayout.setOnClickListener(this);

		paifangLayout = (LinearLayout) findViewById(R.id.ll_paifang);
		paifangLayout.setOnClickListener(this);

		listDateLayout = (LinearLayout) findViewById(R.id.ll_shangpai);
		listDateLayout.setOnClickListener(this);
		listDateText = (TextView) findViewById(R.id.txt_shangpai);

		purposeText = (TextView) findViewById(R.id.txt_yongtu);
		paifangText = (TextView) findViewById(R.id.txt_paifang);

		priceEdit = (EditText) findViewById(R.id.et_ls_price);

		contentLayout = (LinearLayout) findViewById(R.id.ll_content);
		contentLayout.setOnClickListener(this);
		contentText = (TextView) findViewById(R.id.txt_content);

		mileageEdit = (EditText) findViewById(R.id.et_licheng);

		contactNameEdit = ((EditText) findViewById(R.id.et_realname));
		phoneEdit = ((EditText) findViewById(R.id.edt_phone));
		// The badge watcher on the phone field is attached only for a new car, because fillCar
		// disables the phone field for an existing one.
		if (car == null) {
			phoneEdit.addTextChangedListener(new BadgeTextWatcher(phoneEdit, getEditTextBadgeView(phoneEdit)));
		}

		captchaEdit = (EditText) findViewById(R.id.edt_captcha);
		captchaEdit.addTextChangedListener(new BadgeTextWatcher(captchaEdit, getEditTextBadgeView(captchaEdit)));
		codeButton = ((Button) findViewById(R.id.btn_yzm));
		codeButton.setOnClickListener(this);
		codeLayout = ((LinearLayout) findViewById(R.id.ll_yzm));

		releaseButton = (Button) findViewById(R.id.btn_release);
		releaseButton.setOnClickListener(this);

		updateButton = (Button) findViewById(R.id.btn_update);
		updateButton.setOnClickListener(this);

		deleteButton = (Button) findViewById(R.id.btn_delete);
		deleteButton.setOnClickListener(this);

		// Clicking either numeric field moves the cursor to the end of its text.
		mileageEdit.setOnClickListener(new CursorToEndListener());
		priceEdit.setOnClickListener(new CursorToEndListener());

		picGrid = (ExpandGridView) findViewById(R.id.dragGridView);
		picGrid.setAdapter(picAdapter);
		picGrid.setOnItemClickListener(new ReleaseCar2xItemClickListener(this));

		imageDescText = (TextView) findViewById(R.id.img_desc);
	}

	/**
	 * States 1 to 5 share one label, 6 to 10 each have their own, and any other value gets a
	 * fallback label; viewCount is used only for state 8, e.g. state 8 with 12 views shows the
	 * count 12 in brackets.
	 */
	String getStateText(int f, int viewCount) {
		String text = "";
		if (f == 1) {
			text = "正在发布";
		} else if (f == 2) {
			text = "正在发布";
		} else if (f == 3) {
			text = "正在发布";
		} else if (f == 4) {
			text = "正在发布";
		} else if (f == 5) {
			text = "正在发布";
		} else if (f == 6) {
			text = "待审核";
		} else if (f == 7) {
			text = "未通过审核";
		} else if (f == 8) {
			text = "已发布" + "（" + viewCount + "人看过）";
		} else if (f == 9) {
			text = "发布失败";
		} else if (f == 10) {
			text = "已售";
		} else {
			text = "其他状态";
		}
		return text;
	}

	/**
	 * With reload false (first fill) the stored picture list is parsed into images; with reload
	 * true pictures are left alone and only the other fields are refreshed. Without a car only the
	 * captcha row and state line are set, and the text fields are drawn from the current
	 * selections.
	 */
	void fillCar(boolean reload) {
		if (car != null) {
			stateText.setVisibility(View.VISIBLE);
			stateText.setText("状态：" + getStateText(car.state, car.click));
			city = RegionData.findCityById(car.areaId);
			content = ContentFormatter.format(car.info);
			if (!reload) {
				if (picSource == 1) {
					if (!TextUtils.isEmpty(car.localPics)) {
						// Stored picture lists are joined with "##", e.g. "a.jpg##b.jpg" becomes
						// two pictures.
						String[] urls = car.localPics.split("##");
						for (String url : urls) {
							CarImage c = new CarImage();
							c.url = url;
							c.type = 1;
							if (images == null) {
								images = new ArrayList<CarImage>();
							}
							images.add(c);
						}
						picAdapter.setItems(getPicsToShow());
					}
				} else if (picSource == 2) {
					Log.v("test1", "car.pics:" + car.pics);
					if (!TextUtils.isEmpty(car.pics)) {
						String[] urls = car.pics.split("##");
						for (String url : urls) {
							CarImage c = new CarImage();
							c.url = url;
							c.type = 1;
							if (images == null) {
								images = new ArrayList<CarImage>();
							}
							images.add(c);
						}
						picAdapter.setItems(getPicsToShow());
					}
				}

				if (picAdapter.getCount() > 1) {
					imageDescText.setVisibility(View.GONE);
				} else {
					imageDescText.setVisibility(View.VISIBLE);
				}

			}

			listDateText.setText(car.shangpai);

			// Stored numeric codes are mapped back to list positions; a code missing from the
			// array leaves the previous index in place.
			for (int i = 0; i < purposeValues.length; i++) {
				if (Integer.parseInt(purposeValues[i]) == car.purpose) {
					purposeIndex = i;
					break;
				}
			}

			for (int i = 0; i < paifangValues.length; i++) {
				if (Integer.parseInt(paifangValues[i]) == car.paifang) {
					paifangIndex = i;
					break;
				}
			}

			if (!TextUtils.isEmpty(car.yanse)) {
				for (int i = 0; i < colorTexts.length; i++) {
					if (colorTexts[i].equals(car.yanse)) {
						colorIndex = i;
						break;
					}
				}
				colorText.setText(car.yanse);
			}
			if (car.licheng > 0) {
				mileageEdit.setText(String.valueOf(car.licheng));
			}
			if (car.price > 0) {
				priceEdit.setText(String.valueOf(car.price));
			} else {
				priceEdit.setText("");
			}

			// Brand, series and model objects are looked up off the main thread from the stored
			// ids, and updateModelText runs when they arrive.
			new LoadCarInfoTask().execute(car.pinpai, car.chexi, car.chexing);

			phoneEdit.setText(car.linkNumber);
			contactNameEdit.setText(car.linkName);

			// The contact phone of a stored car cannot be edited here.
			phoneEdit.setEnabled(false);

			// An existing car needs the captcha row only while it can still be released (status 1),
			// because only a release verifies the phone.
			codeLayout.setVisibility(car.state == 1 ? View.VISIBLE : View.GONE);

		} else {
			stateText.setVisibility(View.GONE);
			stateText.setText("状态：没有车源");
			codeLayout.setVisibility(View.VISIBLE);
		}

		updateCityText();
		updatePurposeText();
		updatePaifangText();
		updateContentText();

		// Only a car in state 1, or no car, can be released; every other stored car gets update
		// and delete buttons instead.
		if (car != null && car.state != 1) {
			releaseButton.setVisibility(View.GONE);

			deleteButton.setVisibility(View.VISIBLE);
			updateButton.setVisibility(View.VISIBLE);
		} else {
			releaseButton.setVisibility(View.VISIBLE);

			deleteButton.setVisibility(View.GONE);
			updateButton.setVisibility(View.GONE);
		}
	}

	/**
	 * Municipalities show only their own name; other cities are prefixed with the province. A null
	 * city leaves the previous text.
	 */
	void updateCityText() {
		if (city != null) {
			cityText.setText(RegionData.isMunicipality(city.areaId) ? city.areaName : (city.province + city.areaName));
		}
	}

	void updatePurposeText() {
		purposeText.setText(purposeTexts[purposeIndex]);
	}

	void updatePaifangText() {
		try {
			// A stale index past the end of paifangTexts throws; the catch turns that into empty
			// text.
			paifangText.setText(paifangIndex == -1 ? "" : paifangTexts[paifangIndex]);
		} catch (Exception e) {
			e.printStackTrace();
			paifangText.setText("");
		}
	}

	/**
	 * When the series name already contains the brand name, compared ignoring case, the brand is
	 * not repeated. Example: brand "Xa", series "Xa 5", model "M" gives "Xa 5 M"; series "Five"
	 * gives "XaFive M". A model with id 0 or less is left out.
	 */
	void updateModelText() {
		if (brand != null && series != null) {
			if (model != null && model.id > 0) {
				modelText.setText(series.name.toLowerCase().indexOf(brand.name.toLowerCase()) >= 0 ? series.name + " "
						+ model.name : brand.name + series.name + " " + model.name);
			} else {
				modelText.setText(series.name.toLowerCase().indexOf(brand.name.toLowerCase()) >= 0 ? series.name : brand.name
						+ series.name);
			}
		}
	}

	void updateContentText() {
		// Empty content shows the placeholder string in gray; real text is shown in black.
		if (TextUtils.isEmpty(content)) {
			contentText.setTextAppearance(this, R.style.font_gray_14);
			contentText.setText(R.string.content_def);
		} else {
			contentText.setTextAppearance(this, R.style.font_black_14);
			contentText.setText(content);
		}
	}

	/**
	 * Checks run in order and only the first failure is shown as a toast; the method returns true
	 * only when all pass, and the captcha must be non-empty only when checkCaptcha is set.
	 */
	boolean validateForm(boolean checkCaptcha) {
		boolean valid = false;

		images = picAdapter.getItems();
		List<CarImage> uploadedPics = getUploadedImages();

		String licheng = mileageEdit.getText().toString().trim();
		String price = priceEdit.getText().toString().trim();

		// At least three real pictures are required; the add tile does not count.
		if (uploadedPics == null || uploadedPics.size() < 3) {
			showToastInfo("至少选择" + String.valueOf(3) + "张图片！");
		} else if (brand == null || series == null) {
			showToastInfo("请选择车型！");
		} else if (TextUtils.isEmpty(colorText.getText().toString())) {
			showToastInfo("请选择颜色！");
		} else if (TextUtils.isEmpty(listDateText.getText().toString())) {
			showToastInfo("请选择初次上牌时间！");
		} else if (TextUtils.isEmpty(purposeText.getText().toString())) {
			showToastInfo("请选择用途！");
		} else if (TextUtils.isEmpty(paifangText.getText().toString())) {
			showToastInfo("请选择排放标准！");
		} else if (TextUtils.isEmpty(cityText.getText().toString())) {
			showToastInfo("请选择车源所在地！");
		} else if (TextUtils.isEmpty(content)) {
			showToastInfo("请填写文字描述！");
		} else if (content.getBytes().length < 30) {
			showToastInfo("文字描述太过简单，请完善！");
		} else if (TextUtils.isEmpty(licheng)) {
			showToastInfo("请填写表显里程！");
		} else if (Double.parseDouble(licheng) >= 100) {
			showToastInfo("表显里程不能大于100万公里！");
		} else if (TextUtils.isEmpty(price)) {
			showToastInfo("您必须填写价格！");
		} else if (!AppUtils.isContactName(contactNameEdit.getText().toString().trim())) {
			showToastInfo("联系人必须为2-6个汉字！");
		} else if (!AppUtils.isMobile(phoneEdit.getText().toString().trim())) {
			showToastInfo("请填写一个合法的手机号！");
		} else if (!TextUtils.isEmpty(price) && Double.parseDouble(price) >= 1000) {
			showToastInfo("零售价格必须小于1000万！");
		} else if (!TextUtils.isEmpty(price) && Double.parseDouble(price) <= 0) {
			showToastInfo("零售价格必须大于0万！");
		} else if (checkCaptcha) {
			if (TextUtils.isEmpty(captchaEdit.getText().toString().trim())) {
				showToastInfo("请填写验证码！");
			} else {
				valid = true;
			}
		} else {
			valid = true;
		}
		return valid;
	}

	void startVerifyTask(CarInfo car) {
		new VerifyAndPublishTask().execute(car);
	}

	/**
	 * Release (checkCaptcha true) marks the car state 2 and stores it only after the captcha is
	 * confirmed; update skips the captcha and goes to saveCar.
	 */
	void submitForm(boolean checkCaptcha) {
		CarInfo c = null;
		if (validateForm(checkCaptcha)) {
			c = buildCar();
		}
		if (c != null) {
			if (checkCaptcha) {
				c.state = 2;
				startVerifyTask(c);
			} else {
				saveCar(c);
			}
		}
	}

	/**
	 * Builds a fresh CarInfo from the form; id and remoteId come from the loaded car so a save
	 * targets the same local row and server record, and are 0 for a new car.
	 */
	CarInfo buildCar() {
		CarInfo c = new CarInfo();

		if (car != null) {
			c.id = car.id;
			c.remoteId = car.remoteId;
		} else {
			c.id = 0;
			c.remoteId = 0;
		}

		String licheng = mileageEdit.getText().toString().trim();
		String price = priceEdit.getText().toString().trim();
		double priceVal = 0;
		if (!TextUtils.isEmpty(price)) {
			priceVal = Double.parseDouble(price);
		}
		double jmPriceVal = 0;
		String jmPrice = "";
		if (!TextUtils.isEmpty(jmPrice)) {
			jmPriceVal = Double.parseDouble(jmPrice);
		}

		c.mid = user.id;
		if (city != null) {
			c.areaId = city.areaId;
			c.cityName = city.areaName;
			c.province = city.province;
		} else {
			c.areaId = 0;
		}
		c.title = modelText.getText().toString().trim();
		if (brand != null) {
			c.pinpaiName = brand.name;
			c.pinpai = brand.id;
		} else {
			c.pinpaiName = "";
			c.pinpai = 0;
		}
		if (series != null) {
			c.chexiName = series.name;
			c.chexi = series.id;
		} else {
			c.chexiName = "";
			c.chexi = 0;
		}
		if (model != null) {
			c.chexingName = model.name;
			c.chexing = model.id;
		} else {
			c.chexingName = "";
			c.chexing = 0;
		}
		c.yanse = ((String) colorText.getText().toString());
		c.shangpai = ((String) listDateText.getText().toString());
		// Indexes are mapped back to the numeric codes in the value arrays; a negative index gives
		// code 0.
		if (purposeIndex >= 0) {
			c.purpose = Integer.parseInt(purposeValues[purposeIndex]);
		} else {
			c.purpose = 0;
		}

		if (paifangIndex >= 0) {
			c.paifang = Integer.parseInt(paifangValues[paifangIndex]);
		} else {
			c.paifang = 0;
		}
		c.releaseFlag = 1;
		// An empty mileage field is stored as -1.
		c.licheng = (TextUtils.isEmpty(licheng) ? -1 : Double.parseDouble(licheng));
		String picUrls = "";
		images = picAdapter.getItems();
		List<CarImage> uploadedPics = getUploadedImages();
		if (uploadedPics != null && uploadedPics.size() > 0) {
			for (CarImage p : uploadedPics) {
				// Joins picture URLs with "##", e.g. a and b give "a##b", the same format fillCar
				// splits.
				picUrls = picUrls + (TextUtils.isEmpty(picUrls) ? p.url : "##" + p.url);
			}
		}
		// Pictures go into localPics for a local-only car and into pics for one known to the
		// server, matching where fillCar reads them.
		if (picSource == 1) {
			c.localPics = picUrls;
			c.pics = "";
		} else {
			c.localPics = "";
			c.pics = picUrls;
		}
		c.info = content;

		c.price = (priceVal);
		c.pprice = (0);
		c.jprice = jmPriceVal;
		c.insertTime = AppUtils.getCurrentTime("yyyy-MM-dd HH:mm:ss");

		c.linkName = contactNameEdit.getText().toString().trim();
		c.linkNumber = phoneEdit.getText().toString().trim();

		return c;
	}

	/**
	 * Opens the full-screen browser at the tapped index with all real picture URLs; its result
	 * comes back under request code 10029 and replaces the picture list.
	 */
	void browseImage(int index) {
		images = picAdapter.getItems();
		List<CarImage> uploadedPics = getUploadedImages();
		if (uploadedPics != null && uploadedPics.size() > 0) {
			Intent intent = new Intent(this, BrowseImagePagerActivity.class);
			String[] imageUrls = new String[uploadedPics.size()];
			for (int i = 0; i < uploadedPics.size(); i++) {
				imageUrls[i] = uploadedPics.get(i).url;
			}
			intent.putExtra("__extra_images", imageUrls);
			intent.putExtra("__extra_image_position", index);
			intent.putExtra("__extra_image_default", R.drawable.release_img_zone);
			startActivityForResult(intent, 10029);
		}
	}

	void showPicSourceDialog() {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.select_image).setItems(R.array.select_image_type, new ReleaseCarImageChoiceListener(this));
		builder.create();
		builder.show();
	}

	/**
	 * A code is requested only for a number that passes the mobile check; otherwise the phone
	 * field gets focus and an error.
	 */
	void sendVerifyCode() {
		String mobile = phoneEdit.getText().toString().trim();
		if (AppUtils.isMobile(mobile)) {
			new SendCodeTask().execute(mobile);
		} else {
			phoneEdit.requestFocus();
			phoneEdit.setError(getString(R.string.err_mobile));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_btn_left:
			Intent intent;

			finish();

			break;
		case R.id.ll_yongtu:
			intent = new Intent(this, SelectLineRadioActivity.class);
			intent.putExtra("__extra_radio_title", getString(R.string.yongtu));
			intent.putExtra("__extra_radio_datas", purposeTexts);
			intent.putExtra("__extra_radio_checkedindex", purposeIndex);
			startActivityForResult(intent, 10022);
			break;
		case R.id.ll_content:
			intent = new Intent(this, ReleaseContentActivity.class);
			intent.putExtra("__extra_content", content);
			startActivityForResult(intent, 10023);
			break;
		case R.id.ll_city:
			intent = new Intent(this, CityActivity.class);
			ArrayList<Integer> cityIds = new ArrayList<Integer>();
			if (city != null && city.areaId > 0) {
				cityIds.add(city.areaId);
				intent.putIntegerArrayListExtra("__extra_cityids", cityIds);
			}
			intent.putExtra("__extra_citymax", 1);
			startActivityForResult(intent, 10006);
			break;
		case R.id.ll_paifang:
			intent = new Intent(this, SelectLineRadioActivity.class);
			intent.putExtra("__extra_radio_title", getString(R.string.paifang));
			intent.putExtra("__extra_radio_datas", paifangTexts);
			intent.putExtra("__extra_radio_checkedindex", paifangIndex);
			startActivityForResult(intent, 10013);
			break;
		case R.id.ll_chexing:
			intent = new Intent(this, SelectChexingListActivity.class);
			startActivityForResult(intent, 10026);
			break;
		case R.id.ll_yanse:
			intent = new Intent(this, SelectYanseActivity.class);
			intent.putExtra("__extra_radio_checkedindex", colorIndex);
			startActivityForResult(intent, 10030);
			break;
		// The first 19xx or 20xx number in the model text is taken; e.g. "2012 1.6L" starts the
		// picker at 2011, and text without such a year starts it at 1995.
		case R.id.ll_shangpai:
			// the year picker starts one year before the model year found in the model name
			String ctext = modelText.getText().toString().trim();
			Pattern p = Pattern.compile("((19|20)[\\d]{2})");
			Matcher m = p.matcher(ctext);
			int startYear = 1995;
			if (m.find()) {
				startYear = Integer.parseInt(m.group(1)) - 1;
			}
			intent = new Intent(this, SelectMonthActivity.class);
			intent.putExtra("__extra_startyear", startYear);
			startActivityForResult(intent, 10025);
			break;
		case R.id.btn_yzm:
			sendVerifyCode();
			break;
		case R.id.btn_delete:
			// Deleting is allowed for states above 5 or state 0.
			if (car != null && (car.state > 5 || car.state == 0)) {
				confirmDelete();
			} else {
				showToastInfo("该状态不能删除");
			}
			break;
		case R.id.btn_release:
			if (car != null && car.state != 1) {
				showToastInfo("该状态不能发布");
			} else {
				submitForm(true);
			}
			break;
		case R.id.btn_update:
			// Updating is allowed only for states above 5, the range LoadCarTask produces for cars
			// loaded from the server.
			if (car != null && car.state > 5) {
				submitForm(false);
			} else {
				showToastInfo("该状态不能修改");
			}
			break;
		case R.id.txt_webset:
			startActivity(new Intent(this, WebSetActivity.class));
			break;
		}
	}

	void saveCar(CarInfo car) {

		if (AppUtils.isNetworkAvailable(this)) {
			List<String> existPics = new ArrayList<String>();
			List<String> newPics = new ArrayList<String>();

			images = picAdapter.getItems();
			List<CarImage> uploadedPics = getUploadedImages();
			if (uploadedPics != null && uploadedPics.size() > 0) {
				for (CarImage p : uploadedPics) {
					if (p.url.indexOf("http://") == 0) {
						existPics.add(p.url);
					} else {
						newPics.add(p.url);
					}
				}
			}
			String initialPics = "";
			if (existPics != null && existPics.size() > 0) {
				for (String p : existPics) {
					initialPics = initialPics + (TextUtils.isEmpty(initialPics) ? p : "##" + p);
				}
			}

			car.pics = initialPics;
			// Uploading happens only when there are new pictures and AppUtils.canUpload() allows
			// it; otherwise the car is sent at once with only the already-hosted pictures.
			if (newPics != null && newPics.size() > 0 && AppUtils.canUpload()) {
				isUploading = true;
				new UploadPicsTask().execute(car, newPics);
			} else {
				isUploading = false;
				new UpdateCarTask().execute(car);
			}
		} else {
			showToastInfo(getString(R.string.network_unavailable));
		}

	}

	/**
	 * Hands the car, the local picture paths and the upload token from UploadPicsTask to an
	 * ImageUploadThread started for this screen.
	 */
	void updateCarWithPics(CarInfo car, List<String> newPics, final String guid) {

		new ImageUploadThread(this, newPics, guid, car).start();

	}

	class CursorToEndListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			CharSequence text = ((EditText) v).getText();
			// EditText text is Spannable, so the cast holds and the cursor moves to the end of the
			// current text.
			Selection.setSelection((Spannable) text, text.length());

		}
	}

	/**
	 * The positive button's listener is given this activity and carries out the delete choice.
	 */
	public void confirmDelete() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.prompt).setMessage(R.string.delete_confirm)
				.setPositiveButton(R.string.btn_ok_txt, new ReleaseCarSubmitDialogClickListener(this))
				.setNegativeButton(R.string.btn_cancel_txt, new ReleaseCarCancelDialogListener(this));
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	@Override
	protected void onDestroy() {
		// The receiver was registered on the application context, so it is unregistered there;
		// clearing the field keeps a second pass from unregistering it again, and any failure is
		// only logged.
		try {
			if (statusReceiver != null) {
				getApplicationContext().unregisterReceiver(statusReceiver);
				statusReceiver = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}

	class LoadCarInfoTask extends AsyncTask<Integer, Object, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(Integer... params) {

			// Parameters arrive in the order brand id, series id, model id, matching the execute
			// call in fillCar.
			int bId = params[0];
			int cId = params[1];
			int kId = params[2];

			brand = BrandManager.getBrand(bId, ReleaseCar2xActivity.this);
			series = BrandManager.getChexi(cId, ReleaseCar2xActivity.this);
			model = BrandManager.getModel(kId, ReleaseCar2xActivity.this);

			return null;
		}

		@Override
		protected void onPostExecute(String param) {

			updateModelText();

		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
	}

	class LoadCarTask extends AsyncTask<Integer, Object, ApiResult> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			openLoadDialog(getString(R.string.loading_data));
		}

		@Override
		protected ApiResult doInBackground(Integer... params) {

			int carId = params[0];
			Log.v("test1", "arg0[0]:" + params[0]);
			ApiResult ar = null;
			if (carId > 0) {
				ar = client.getCarInfo(carId, ReleaseCar2xActivity.this);
			}

			return ar;
		}

		@Override
		protected void onPostExecute(ApiResult result) {
			closeLoadDialogMsg();

			// A null result leaves the form as it is after the dialog closes.
			if (result != null) {
				if (result.head.code == 0) {

					CarInfo carDetail = (CarInfo) result.data;
					if (carDetail != null) {
						carDetail.remoteId = carDetail.id;
						// Server states are shifted up by 6 before saving, so a server state 2 is
						// stored as 8, landing in the 6 to 10 range that getStateText and the
						// button checks use for server-known cars.
						carDetail.state += 6;
						if (CarTaskDb.getInstance(ReleaseCar2xActivity.this).save(user.id, carDetail)) {
							reloadCar();

						}
					} else {
						// No data in a successful reply means the listing is gone from the server,
						// so the local row is removed before the form is reloaded.
						if (car != null) {
							CarTaskDb.getInstance(ReleaseCar2xActivity.this).delete(user.id, car.id);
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

	class SendCodeTask extends AsyncTask<String, Object, ApiResult> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The button stays disabled during the request; only an error reply enables it again,
			// and success hands it to the countdown.
			codeButton.setEnabled(false);
			openLoadDialog(getString(R.string.load_yzm));
		}

		@Override
		protected ApiResult doInBackground(String... params) {
			String mobile = params[0];
			return client.getSmsCode(mobile, ReleaseCar2xActivity.this);
		}

		@Override
		protected void onPostExecute(ApiResult result) {
			closeLoadDialogMsg();

			if (result != null) {
				if (result.head.code == 0) {
					codeButton.setEnabled(false);
					startCountdown();
					showToastInfo(getString(R.string.getyzm_success));
				} else {
					codeButton.setEnabled(true);
					showToastInfo(result.head.text);
				}
			}

		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

	}

	class VerifyAndPublishTask extends AsyncTask<CarInfo, Object, ApiResult> {
		CarInfo car;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			openLoadDialog("校验验证码...");
		}

		@Override
		protected ApiResult doInBackground(CarInfo... params) {
			car = params[0];
			// The phone and captcha are read from the form while the task runs, not from the car
			// passed in.
			return client.verifyCode(phoneEdit.getText().toString().trim(), captchaEdit.getText().toString().trim(),
					ReleaseCar2xActivity.this);
		}

		@Override
		protected void onPostExecute(ApiResult result) {
			closeLoadDialogMsg();

			if (result != null) {
				if (result.head.code == 0) {
					// data holds a Boolean telling whether the code matched; code 0 only means the
					// request itself succeeded.
					boolean vStatus = (Boolean) result.data;
					if (vStatus) {
						// A stored car's row is replaced, a new car is inserted; only then does the
						// screen close.
						if (CarTaskDb.getInstance(ReleaseCar2xActivity.this).save(user.id, car)) {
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

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
	}

	class ErrorToastTask extends AsyncTask<String, Object, ApiResult> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected ApiResult doInBackground(String... params) {
			return null;
		}

		@Override
		protected void onPostExecute(ApiResult result) {
			closeLoadDialogMsg();
			if (result != null) {
				if (result.head.code != 0) {
					showToastInfo(result.head.text);
				}
			}

		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

	}

	class DeleteCarTask extends AsyncTask<String, Object, ApiResult> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			openLoadDialog("正在删除...");
		}

		@Override
		protected ApiResult doInBackground(String... params) {
			ApiResult result;

			// A server-known car is deleted by sending an update with the isdel field set to 1.
			if (car.remoteId > 0) {

				Map<String, String> data = new HashMap<String, String>();
				data.put("isdel", "1");
				result = client.updateCar(car.remoteId, data, user.id, user.sessionid, ReleaseCar2xActivity.this);

			} else {
				// a car that only exists locally counts as deleted on the server
				result = new ApiResult();
				ResultHead head = new ResultHead();
				head.code = 0;
				result.head = head;
				result.data = true;
			}

			return result;
		}

		@Override
		protected void onPostExecute(ApiResult result) {
			closeLoadDialogMsg();

			if (result != null) {
				if (result.head.code == 0) {
					// Only a true flag from the server removes the local row and closes the
					// screen; false leaves both in place.
					boolean dStatus = (Boolean) result.data;
					if (dStatus) {
						CarTaskDb.getInstance(ReleaseCar2xActivity.this).delete(user.id, car.id);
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

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
	}

	class UpdateCarTask extends AsyncTask<CarInfo, Object, ApiResult> {
		/**
		 * Holds the car being sent, which hides the activity's own car field; the outer one is
		 * reached through ReleaseCar2xActivity.this.car.
		 */
		CarInfo car;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// When pictures were uploaded first, UploadPicsTask already opened a load dialog, so
			// no second one is opened.
			if (!isUploading) {
				openLoadDialog("修改车源...");
			}
		}

		@Override
		protected ApiResult doInBackground(CarInfo... params) {

			car = params[0];
			Map<String, String> data = new HashMap<String, String>();
			data.put("title", car.title);
			data.put("pinpai", String.valueOf(car.pinpai));
			data.put("chexi", String.valueOf(car.chexi));
			data.put("chexing", String.valueOf(car.chexing));
			data.put("pinpainame", car.pinpaiName);
			data.put("chexiname", car.chexiName);
			data.put("chexingname", car.chexingName);
			data.put("yanse", car.yanse);
			data.put("shangpai", car.shangpai);
			data.put("cid", String.valueOf(car.areaId));
			data.put("licheng", String.valueOf(car.licheng));
			data.put("purpose", String.valueOf(car.purpose));
			data.put("pics", car.pics);
			data.put("info", car.info);
			data.put("price", String.valueOf(car.price));
			data.put("pprice", String.valueOf(car.pprice));
			data.put("jprice", String.valueOf(car.jprice));
			data.put("paifang", String.valueOf(car.paifang));
			data.put("linkname", car.linkName);

			return client.updateCar(car.remoteId, data, user.id, user.sessionid, ReleaseCar2xActivity.this);
		}

		@Override
		protected void onPostExecute(ApiResult result) {
			closeLoadDialogMsg();

			if (result != null) {
				if (result.head.code == 0) {
					boolean ustatus = (Boolean) result.data;
					if (ustatus) {
						// The sent car was built fresh, so it takes the local row id of the loaded
						// car; state 6 is written so the local list shows it as awaiting review.
						car.id = ReleaseCar2xActivity.this.car.id;
						car.state = 6;
						CarTaskDb.getInstance(ReleaseCar2xActivity.this).update(user.id, car);

						showToastInfo(getString(R.string.update) + getString(R.string.success));
						com.umeng.analytics.MobclickAgent.onEvent(ReleaseCar2xActivity.this, "android_Release_Modify_Success");
						finish();
					} else {
						showToastInfo(getString(R.string.update) + getString(R.string.failure));
					}
				} else {
					showToastInfo(result.head.text);
				}
			}
		}
	}

	class UploadPicsTask extends AsyncTask<Object, Object, ApiResult> {

		/**
		 * Set in doInBackground and read in onPostExecute to pass on to the upload.
		 */
		CarInfo car;
		List<String> picUrls;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			openLoadDialog("更新车源...");
		}

		@Override
		protected ApiResult doInBackground(Object... params) {
			car = (CarInfo) params[0];
			picUrls = (List<String>) params[1];

			// Only an upload token is fetched here; the pictures themselves are sent by
			// updateCarWithPics.
			return client.getUploadToken(ReleaseCar2xActivity.this);
		}

		@Override
		protected void onPostExecute(ApiResult result) {
			// On success the load dialog is left open while updateCarWithPics continues with the
			// token; it is closed here only on failure.
			if (result == null) {
				closeLoadDialogMsg();
			} else {
				if (result.head.code == 0) {

					String guid = (String) result.data;
					updateCarWithPics(car, picUrls, guid);
				} else {
					closeLoadDialogMsg();
					showToastInfo(result.head.text);
				}
			}
		}

	}

	/**
	 * Created along with the activity, registered in onCreate and unregistered in onDestroy.
	 */
	private BroadcastReceiver statusReceiver = new ReleaseCarBroadcastReceiver(this);

	private void registerStatusReceiver() {

		// Listens for two application-wide actions, both handled by ReleaseCarBroadcastReceiver.
		IntentFilter filter = new IntentFilter();
		filter.addAction("chexiaopang.broadcast_command_yzm");
		filter.addAction("chexiaopang.broadcast_command_update_localcarlist");

		getApplicationContext().registerReceiver(statusReceiver, filter);
	}

	private void updateCodeButton() {
		codeButton.setText(String.valueOf(countdown) + "秒后重发");
	}

	/**
	 * Seconds left before another code can be requested; startCountdown sets 60 and each tick
	 * lowers it by one.
	 */
	private int countdown = 0;

	private class CountdownHandler extends Handler {
		@Override
		public void handleMessage(Message message) {
			super.handleMessage(message);
			switch (message.what) {
			case 888:
				if (countdownFinished) {
					stopCountdown();
				} else {
					if (countdown > 0) {
						countdown--;
						updateCodeButton();
						sendEmptyMessageDelayed(888, 1 * 1000);
					} else {
						stopCountdown();
					}
				}
				break;
			default:
				break;
			}
		}
	}

	private boolean countdownFinished = false;

	/**
	 * The flag is cleared before the first tick so an earlier stopCountdown does not end the new
	 * run at once.
	 */
	private void startCountdown() {
		countdownFinished = false;
		codeButton.setEnabled(false);
		countdown = 60;
		new CountdownHandler().sendEmptyMessage(888);
	}

	/**
	 * Sets the flag that ends a running loop on its next tick, and enables the button with its
	 * normal label again.
	 */
	private void stopCountdown() {
		countdownFinished = true;
		codeButton.setEnabled(true);
		codeButton.setText(R.string.getyzm);
		countdown = 0;
	}
}
