/*
 * Shows one car listing passed in the intent and closes at once if there is none. showCar fills
 * the screen in order: images, price, time, parameter rows, description, seller, then the bottom
 * bar. The collected flag is read from CollectDb for the logged-in user, flipped by toggleCollect
 * and mirrored on the collect button. Taps open the image pager, the seller's profile, a chat
 * carrying the car, or a phone call. seller() rebuilds the seller as a UserInfoData from the car's
 * contact fields for the profile and chat screens.
 */
package com.solsavo.chexiaopang.personal.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.solsavo.chexiaopang.data.CarInfo;
import com.solsavo.chexiaopang.data.UserInfoData;
import com.solsavo.chexiaopang.db.CollectDb;
import com.solsavo.chexiaopang.personal.App;
import com.solsavo.chexiaopang.personal.R;
import com.solsavo.chexiaopang.personal.util.AppUtils;
import com.solsavo.chexiaopang.personal.util.ImageLoaderHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 车源详情。extras: "__extra_carinfo" 车源（必须）；"__extra_disable" 为 true 时不显示底部操作栏；
 * "__extra_from_collect" 为 true（从收藏列表打开）时，取消收藏后返回 RESULT_OK 让收藏列表刷新。
 */
public class CarInfoActivity extends BaseActivity {

	CarInfo carInfo;
	UserInfoData userInfo;
	boolean fromCollect;
	boolean disabled;
	boolean collected;

	String[] imageUrls;

	ImageView carImage;
	TextView picCountText;
	TextView titleText;
	TextView priceText;
	TextView timeText;
	TextView infoText;
	LinearLayout paramsLayout;
	View sellerLayout;
	ImageView sellerLogo;
	TextView sellerNameText;
	TextView sellerCompanyText;
	View actionLayout;
	TextView collectButton;
	TextView chatButton;
	TextView telButton;

	ImageLoader imageLoader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		carInfo = (CarInfo) getIntent().getSerializableExtra("__extra_carinfo");
		// Nothing can be shown without a car, so the screen finishes before any layout is set.
		if (carInfo == null) {
			finish();
			return;
		}
		fromCollect = getIntent().getBooleanExtra("__extra_from_collect", false);
		disabled = getIntent().getBooleanExtra("__extra_disable", false);
		// userInfo is null when nobody is logged in. In that case isMyCar and isCollected return
		// false, and toggleCollect does nothing.
		userInfo = share.getUserInfo();
		imageLoader = ImageLoaderHelper.getImageLoader(this);

		setContentView(R.layout.car_info);
		initViews();
		showCar();
	}

	void initViews() {
		initTopBar();
		top_btn_left.setVisibility(View.VISIBLE);
		top_title.setVisibility(View.VISIBLE);
		top_title.setText(R.string.carinfo_title);

		carImage = (ImageView) findViewById(R.id.img_car);
		carImage.setOnClickListener(this);
		picCountText = (TextView) findViewById(R.id.txt_pic_count);
		titleText = (TextView) findViewById(R.id.txt_title);
		priceText = (TextView) findViewById(R.id.txt_price);
		timeText = (TextView) findViewById(R.id.txt_time);
		infoText = (TextView) findViewById(R.id.txt_info);
		paramsLayout = (LinearLayout) findViewById(R.id.ll_params);
		sellerLayout = findViewById(R.id.ll_seller);
		sellerLayout.setOnClickListener(this);
		sellerLogo = (ImageView) findViewById(R.id.img_logo);
		sellerNameText = (TextView) findViewById(R.id.txt_realname);
		sellerCompanyText = (TextView) findViewById(R.id.txt_company);
		actionLayout = findViewById(R.id.ll_action);
		collectButton = (TextView) findViewById(R.id.btn_collect);
		collectButton.setOnClickListener(this);
		chatButton = (TextView) findViewById(R.id.btn_chat);
		chatButton.setOnClickListener(this);
		telButton = (TextView) findViewById(R.id.btn_tel);
		telButton.setOnClickListener(this);
	}

	void showCar() {
		// 图片
		List<String> urls = new ArrayList<String>();
		if (!TextUtils.isEmpty(carInfo.pics)) {
			// Picture URLs are joined by "##", and empty pieces are dropped. For example,
			// "a.jpg##b.jpg##" yields two URLs.
			for (String pic : carInfo.pics.split("##")) {
				if (!TextUtils.isEmpty(pic)) {
					urls.add(pic);
				}
			}
		}
		// With no pictures, the logo becomes the only image. imageUrls is kept so the image tap
		// can open the same list in the pager.
		if (urls.isEmpty() && !TextUtils.isEmpty(carInfo.logo)) {
			urls.add(carInfo.logo);
		}
		imageUrls = urls.toArray(new String[urls.size()]);
		if (imageUrls.length > 0) {
			imageLoader.displayImage(imageUrls[0], carImage, buildImageOptions(R.drawable.default_car_big));
			// The count covers every image, although only the first is displayed here.
			picCountText.setText(String.format(getString(R.string.carinfo_pic_count), imageUrls.length));
			picCountText.setVisibility(View.VISIBLE);
		} else {
			picCountText.setVisibility(View.GONE);
		}

		titleText.setText(carInfo.title);
		// 价格：急售价、批发价优先
		double price = carInfo.jprice > 0 ? carInfo.jprice : (carInfo.pprice > 0 ? carInfo.pprice : carInfo.price);
		priceText.setText(String.format(getString(R.string.price_format), String.valueOf(price)));
		if (carInfo.jprice > 0) {
			priceText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_ji, 0);
		} else if (carInfo.pprice > 0) {
			priceText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_pi, 0);
		}
		priceText.setCompoundDrawablePadding(5);

		// Update time is preferred over insert time. If both are empty, only the click count is
		// shown.
		String time = TextUtils.isEmpty(carInfo.updateTime) ? carInfo.insertTime : carInfo.updateTime;
		String timeLine = TextUtils.isEmpty(time) ? "" : getString(R.string.update_by) + time + "    ";
		timeText.setText(timeLine + String.format(getString(R.string.car_click), carInfo.click));

		// 参数
		String brand = join(" ", carInfo.pinpaiName, carInfo.chexiName, carInfo.chexingName);
		addParam("品牌车型", brand);
		addParam(getString(R.string.shangpai), carInfo.shangpai);
		// A mileage of 0 or less becomes an empty value, so addParam skips its row.
		addParam("行驶里程", carInfo.licheng > 0 ? carInfo.licheng + "万公里" : "");
		addParam(getString(R.string.paifang), AppUtils.getEmissionName(carInfo.paifang));
		addParam("颜色", carInfo.yanse);
		addParam(getString(R.string.yongtu), purposeName(carInfo.purpose));
		addParam("所在地", join(" ", carInfo.province, carInfo.cityName));
		addParam("年检到期", carInfo.nianjian);
		addParam("交强险到期", carInfo.jiaoqiangxian);
		addParam("商业险到期", carInfo.shangyexian);
		addParam("车架号", carInfo.frameNumber);

		infoText.setText(TextUtils.isEmpty(carInfo.info) ? getString(R.string.stringnull) : carInfo.info);

		// 车主
		sellerNameText.setText(carInfo.linkName);
		sellerCompanyText.setText(carInfo.company);
		sellerCompanyText.setVisibility(TextUtils.isEmpty(carInfo.company) ? View.GONE : View.VISIBLE);
		if (!TextUtils.isEmpty(carInfo.userIcon)) {
			imageLoader.displayImage(carInfo.userIcon, sellerLogo, buildImageOptions(R.drawable.user_logo));
		}

		// 底部操作
		collected = isCollected();
		showCollectState();
		if (disabled) {
			actionLayout.setVisibility(View.GONE);
		}
		// On the user's own car, only the collect button remains in the bar.
		if (isMyCar()) {
			chatButton.setVisibility(View.GONE);
			telButton.setVisibility(View.GONE);
		}
	}

	/**
	 * Car and seller images share these options and differ only in the placeholder, which is used
	 * while loading, for an empty URI and on failure.
	 */
	DisplayImageOptions buildImageOptions(int defaultId) {
		return new DisplayImageOptions.Builder().showStubImage(defaultId).showImageForEmptyUri(defaultId)
				.showImageOnFail(defaultId).cacheInMemory().cacheOnDisc().imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	/** 参数一行：名称与值；值为空的不显示 */
	void addParam(String name, String value) {
		if (TextUtils.isEmpty(value)) {
			return;
		}
		LinearLayout row = new LinearLayout(this);
		row.setOrientation(LinearLayout.HORIZONTAL);
		row.setPadding(0, 8, 0, 0);
		TextView nameView = new TextView(this);
		nameView.setTextColor(getResources().getColor(R.color.text_sub));
		nameView.setTextSize(14);
		nameView.setText(name);
		nameView.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		TextView valueView = new TextView(this);
		valueView.setTextColor(getResources().getColor(R.color.text_main));
		valueView.setTextSize(14);
		valueView.setText(value);
		valueView.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 2));
		row.addView(nameView);
		row.addView(valueView);
		paramsLayout.addView(row);
	}

	/**
	 * Null or empty parts are skipped, so separators never double. For example, ("BMW", "", "X5")
	 * gives "BMW X5", and all-empty input gives "".
	 */
	static String join(String separator, String... parts) {
		StringBuilder sb = new StringBuilder();
		for (String part : parts) {
			if (!TextUtils.isEmpty(part)) {
				if (sb.length() > 0) {
					sb.append(separator);
				}
				sb.append(part);
			}
		}
		return sb.toString();
	}

	/** 用途代码（filter_yongtu_value）对应的名称 */
	String purposeName(int purpose) {
		String[] texts = getResources().getStringArray(R.array.filter_yongtu_text);
		String[] values = getResources().getStringArray(R.array.filter_yongtu_value);
		// The code is looked up in the values array and its name taken at the same index from the
		// texts array, stopping at the shorter array. A code with no match returns "", so its row
		// is not added.
		for (int i = 0; i < values.length && i < texts.length; i++) {
			if (values[i].equals(String.valueOf(purpose))) {
				return texts[i];
			}
		}
		return "";
	}

	boolean isMyCar() {
		// A car is the user's own when its member id equals the logged-in user's id.
		return userInfo != null && carInfo.mid == userInfo.id;
	}

	boolean isCollected() {
		if (userInfo == null) {
			return false;
		}
		// This scans every car the user has collected and matches on the car id.
		for (CarInfo car : CollectDb.getInstance(this).getCollects(userInfo.id)) {
			if (car.id == carInfo.id) {
				return true;
			}
		}
		return false;
	}

	void showCollectState() {
		collectButton.setText(collected ? R.string.carinfo_uncollect : R.string.carinfo_collect);
	}

	void toggleCollect() {
		// Without a logged-in user there is no collect list, so the tap is ignored without a
		// toast.
		if (userInfo == null) {
			return;
		}
		if (collected) {
			CollectDb.getInstance(this).delete(userInfo.id, carInfo.id);
			collected = false;
			showToastInfo(getString(R.string.uncollect_success));
			// RESULT_OK tells the collect list that this car was removed. The last setResult
			// before finish is the one delivered.
			if (fromCollect) {
				setResult(Activity.RESULT_OK);
			}
		} else {
			CollectDb.getInstance(this).save(userInfo.id, carInfo);
			collected = true;
			showToastInfo(getString(R.string.collect_success));
			if (fromCollect) {
				// 取消后又收藏回来：收藏列表不用刷新
				setResult(Activity.RESULT_CANCELED);
			}
		}
		showCollectState();
	}

	/** 车主（车源里的联系人资料） */
	UserInfoData seller() {
		// The seller's id comes from the car's member id. The remaining fields are copied from the
		// listing's contact data, not loaded from the member's own profile.
		UserInfoData user = new UserInfoData();
		user.id = carInfo.mid;
		user.realname = carInfo.linkName;
		user.mobile = carInfo.linkNumber;
		user.pic = carInfo.userIcon;
		user.company = carInfo.company;
		user.certification_person = carInfo.certificationPerson;
		user.certification_company = carInfo.certificationCompany;
		user.creditlevel = carInfo.creditLevel;
		user.tradecars = carInfo.tradeCars;
		user.rate = carInfo.rate;
		user.cityname = carInfo.cityName;
		return user;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_car:
			// The guard covers a listing with neither pictures nor a logo, which leaves imageUrls
			// empty.
			if (imageUrls != null && imageUrls.length > 0) {
				Intent intent = new Intent(this, ImagePagerActivity.class);
				intent.putExtra("__extra_images", imageUrls);
				intent.putExtra("__extra_image_default", R.drawable.default_car_big);
				intent.putExtra("__extra_image_position", 0);
				startActivity(intent);
			}
			break;
		case R.id.ll_seller:
			// The profile opens only for a positive member id.
			if (carInfo.mid > 0) {
				Intent intent = new Intent(this, PersonalActivity.class);
				intent.putExtra("__extra_chat_user", App.getInstance().toTalkUser(seller()));
				startActivity(intent);
			}
			break;
		case R.id.btn_collect:
			toggleCollect();
			break;
		case R.id.btn_chat:
			Intent chatIntent = new Intent(this, ChatActivity.class);
			chatIntent.putExtra("__extra_chat_user", App.getInstance().toTalkUser(seller()));
			// The car goes along with the chat user, so the chat screen gets this listing too.
			chatIntent.putExtra("__extra_carinfo", carInfo);
			startActivity(chatIntent);
			break;
		case R.id.btn_tel:
			AppUtils.callPhone(this, carInfo.linkNumber, 0);
			break;
		}
	}
}
