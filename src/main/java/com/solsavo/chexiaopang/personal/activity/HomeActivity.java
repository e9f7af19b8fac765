/*
 * Builds the app's home screen: a top bar showing the user's city, a grid of menu entries, and
 * either a header of web-app tiles or, when the user has no web apps, an auto-scrolling ad pager,
 * plus a footer of city statistics. onCreate must load the image options, image loader, user
 * record and grid adapter before initViews, because loadWebApps reads all four. Changing city goes
 * from the top-bar click to CityActivity, then onActivityResult, then CityChangeTask, which saves
 * the new city and broadcasts it. A receiver registered in onCreate and removed in onDestroy
 * listens for ad, statistics, web-app and city refresh actions.
 */
package com.solsavo.chexiaopang.personal.activity;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solsavo.chexiaopang.carbrand.RegionData;
import com.solsavo.chexiaopang.dao.AdDao;
import com.solsavo.chexiaopang.dao.WebAppDao;
import com.solsavo.chexiaopang.data.AdInfo;
import com.solsavo.chexiaopang.data.ApiResult;
import com.solsavo.chexiaopang.data.AppItem;
import com.solsavo.chexiaopang.data.CityInfo;
import com.solsavo.chexiaopang.data.CityStat;
import com.solsavo.chexiaopang.data.HomeMenuItem;
import com.solsavo.chexiaopang.data.UserInfoData;
import com.solsavo.chexiaopang.personal.R;
import com.solsavo.chexiaopang.personal.adapter.AdPagerAdapter;
import com.solsavo.chexiaopang.personal.adapter.GridHomeAdapter;
import com.solsavo.chexiaopang.personal.service.RefreshDataTask;
import com.solsavo.chexiaopang.personal.util.ImageLoaderHelper;
import com.solsavo.chexiaopang.personal.widget.GridViewWithHeaderAndFooter;
import com.viewpagerindicator.CirclePageIndicator;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class HomeActivity extends BaseActivity{	
	
	/**
	 * Callback handler built from HomeMessageHandler; it is the handler passed to each
	 * SharePopupWindow.
	 */
	Handler handler = new Handler(new HomeMessageHandler(this));
	
	ViewPager adPager;
	CirclePageIndicator adIndicator;
	AdPagerAdapter adAdapter;
	List<View> adViews;
	
	GridViewWithHeaderAndFooter gridView;
	GridHomeAdapter gridAdapter;
	
	SharePopupWindow homePopup;
	TextView releaseButton;
	TextView manageButton;
	View foregroundView;
	RelativeLayout adLayout;
	
	UserInfoData userInfo;
	DisplayImageOptions adDisplayOptions;
	DisplayImageOptions webAppDisplayOptions1;
	DisplayImageOptions webAppDisplayOptions2;
	DisplayImageOptions webAppDisplayOptions3;	
	ImageLoader imageLoader;
	
    View headerView;
    View footerView;
    TextView todayNewCarNumText;
    TextView weekPvNumText;
    
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		adDisplayOptions= buildImageOptions(R.drawable.ad_img_zone);
		webAppDisplayOptions1 = buildImageOptions(R.drawable.app_img1);
		webAppDisplayOptions2 = buildImageOptions(R.drawable.app_img2);
		webAppDisplayOptions3 = buildImageOptions(R.drawable.app_img3);
		
		imageLoader = ImageLoaderHelper.getImageLoader(this);
		
		setContentView(R.layout.main_home);
		userInfo = share.getUserInfo();
		gridAdapter = new GridHomeAdapter(this,buildMenuItems());
		initViews();
		showCityName(RegionData.findCityById(userInfo.cid));
		loadAds();
		registerRefreshReceiver();
		RefreshDataTask task = new RefreshDataTask(this);
		task.execute();
		checkUpdate(false);		
	}
	
	/**
	 * Uses one placeholder drawable for the loading stub, an empty URI and a failed load, so a
	 * tile never shows blank. Images are cached on disc, scaled exactly, decoded as RGB_565 (two
	 * bytes per pixel) and faded in over 300 ms.
	 */
	DisplayImageOptions buildImageOptions(int defaultId){
		return new DisplayImageOptions.Builder().showStubImage(defaultId).showImageForEmptyUri(defaultId).showImageOnFail(defaultId).resetViewBeforeLoading().cacheOnDisc().imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).displayer(new FadeInBitmapDisplayer(300)).build();
	}
	
	void initViews(){
		super.initTopBar();
		top_title.setVisibility(View.VISIBLE);
		top_title.setText(R.string.app_name);
		top_right_title.setVisibility(View.VISIBLE);
		top_right_title.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.head_icon_arrow, 0);
		top_right_title.setCompoundDrawablePadding(5);
		top_right_title.setOnClickListener(this);
		// The foreground view is only looked up here; other code may use it.
		foregroundView = this.findViewById(R.id.foreground_view);

		adLayout = (RelativeLayout)this.findViewById(R.id.rl_page);
		adPager = (ViewPager)this.findViewById(R.id.adpager);
		releaseButton = (TextView)this.findViewById(R.id.txt_release_car);
		releaseButton.setOnClickListener(this);
		manageButton = (TextView)this.findViewById(R.id.txt_manage_mycar);
		manageButton.setOnClickListener(this);
		// Must run after adLayout and the grid adapter exist, since loadWebApps may hide adLayout
		// or call loadAds and then sets the adapter.
		loadWebApps();
	}
	
	/**
	 * A null city, or one whose name is empty, shows the stringnull text instead.
	 */
	void showCityName(CityInfo city){
		String name = "";
		if(city!=null){
			if(city.municipality==0){
				name = name + city.areaName;
			}else{
				name = city.areaName;
			}
		}
		top_right_title.setText(TextUtils.isEmpty(name)?this.getString(R.string.stringnull):name);
	}
	
	void addFooter(){
		// The null check adds the footer only once, even when loadWebApps runs again.
		if(footerView==null){
			try{
				footerView = LayoutInflater.from(HomeActivity.this).inflate(R.layout.home_gridview_footer, null);
				todayNewCarNumText = (TextView)footerView.findViewById(R.id.txt_today_newcar_num);
				weekPvNumText = (TextView)footerView.findViewById(R.id.txt_week_pv_num);
				// false makes the footer not selectable as a grid item.
				gridView.addFooterView(footerView, false);
				updateFooterStats();
			}catch(Exception e){
				e.printStackTrace();
			}			
		}
	}
	
	/**
	 * Statistics are read from stored preferences for the current user. Missing statistics count
	 * as zero.
	 */
	void updateFooterStats(){
		CityStat stat= share.getCityStat(userInfo.id);
		int count = 0;
		int pv = 0;
		if(stat!=null){
			count = stat.todayNewCarNum;
			pv = stat.weekPvNum;
		}
		if(todayNewCarNumText!=null){
			// Zero shows "--". Otherwise the count gets the vehicle unit, e.g. 12 becomes "12辆".
			todayNewCarNumText.setText(count==0?"--":(String.valueOf(count)+"辆"));
		}
		if(weekPvNumText!=null){
			weekPvNumText.setText(formatPvCount(pv));
		}		
	}
	
	String formatPvCount(int pv){
		// valueOf(pv, 4) divides by 10,000. For example, 12345 gives "1.2345万", and 20000 gives
		// 2.0000, which is stripped to "2万". Zero shows the home_pv_default string.
		return pv==0?this.getString(R.string.home_pv_default):(BigDecimal.valueOf(pv, 4).stripTrailingZeros().toPlainString()+"万");
	}
	
	@SuppressLint("InlinedApi")
	void loadAds(){		
		List<AdInfo> ads = AdDao.getInstance(this).getAds();
		// Ads are shown only when ads exist and the user has no web apps. In every other case the
		// ad area is hidden, so the ad area and the web-app header are never visible together.
		if(ads!=null&&ads.size()>0){
			List<AppItem> apps = WebAppDao.getInstance(this).getApps(userInfo.id);
			if(apps==null||apps.size()<=0){
				adLayout.setVisibility(View.VISIBLE);		
				adViews = new ArrayList<View>();
				for(AdInfo ad:ads){
					ImageView img = new ImageView(this);
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,getResources().getDimensionPixelSize(R.dimen.home_ad_height));
					img.setScaleType(ImageView.ScaleType.CENTER_CROP);
					img.setLayoutParams(params);
					// The tag carries the AdInfo, so the shared click-listener type can tell which
					// ad was tapped.
					img.setTag(ad);
					img.setClickable(true);				
					String url = ad.img;
					// An OutOfMemoryError while starting one image load is caught, so the rest of
					// the ads are still added.
					try{
						imageLoader.displayImage(url, img,adDisplayOptions);
					}catch(OutOfMemoryError e){
						e.printStackTrace();
					}
					img.setOnClickListener(new HomeItemClickListener(this));
					adViews.add(img);
				}
				adAdapter = new AdPagerAdapter(adViews);
				adPager.setOffscreenPageLimit(1);
				adPager.setAdapter(adAdapter);	
				// loadAds can run twice during creation, once from loadWebApps and once from
				// onCreate. The null check binds the indicator and starts its 6-second auto-scroll
				// only once.
				if(adIndicator==null){				
					adIndicator = (CirclePageIndicator)this.findViewById(R.id.adpage_indicator);
					adIndicator.setAutoScrollInterval(6000);
					adIndicator.startAutoScroll();
					adIndicator.setViewPager(adPager);
				}			
			}else{
				adLayout.setVisibility(View.GONE);
			}
		}else{
			adLayout.setVisibility(View.GONE);
		}	
	}
	
	void loadWebApps(){		
		gridView = (GridViewWithHeaderAndFooter)this.findViewById(R.id.grid);
		// Removes the previous header so that rerunning this method does not stack a second
		// header.
		if(headerView!=null){
			gridView.removeHeaderView(headerView);
		}		
		List<AppItem> apps = WebAppDao.getInstance(this).getApps(userInfo.id);
		if(apps!=null&&apps.size()>0){
			adLayout.setVisibility(View.GONE);	
			LayoutInflater inflater = LayoutInflater.from(this);
			headerView = inflater.inflate(R.layout.home_gridview_header, null);
			LinearLayout llapp = (LinearLayout)headerView.findViewById(R.id.ll_app);
			llapp.removeAllViews();			
			for(int i=0;i<apps.size();i++){				
				AppItem item = apps.get(i);
				View view = inflater.inflate(R.layout.home_webapp_item, null);
				ImageView ima = (ImageView)view.findViewById(R.id.img_app_1);
				ImageView imb = (ImageView)view.findViewById(R.id.img_app_2);
				ImageView imc = (ImageView)view.findViewById(R.id.img_app_3);
				imageLoader.displayImage(item.img1, ima,webAppDisplayOptions1);
				imageLoader.displayImage(item.img2, imb,webAppDisplayOptions2);
				imageLoader.displayImage(item.img3, imc,webAppDisplayOptions3);
				view.setOnClickListener(new WebAppClickListener(item));
				llapp.addView(view);	
				// Each tile is followed by a divider, except the last one, which gets a larger
				// bottom spacer instead. For example, 3 apps give tile, divider, tile, divider,
				// tile, spacer.
				if(i==(apps.size()-1)){
					llapp.addView(createBigSpacer());
				}else{
					llapp.addView(createDivider());
				}
			}
			// The header is added before setAdapter further down.
			gridView.addHeaderView(headerView, false);
		}else{
			loadAds();
		}
		addFooter();
		gridView.setAdapter(gridAdapter);
		gridView.setOnItemClickListener(new HomeMenuItemClickListener(this));
	}
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	View createBigSpacer(){
		View view = new View(this);
		view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.home_big_margin_btm)));
		return view;
	}
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	View createDivider(){
		View view = new View(this);
		view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.list_divider_height)));
		view.setBackgroundResource(R.color.list_divider_color);
		return view;
	}
	
	ArrayList<HomeMenuItem> buildMenuItems(){
		ArrayList<HomeMenuItem> items = new ArrayList<HomeMenuItem>();
		items.add(new HomeMenuItem(R.drawable.index_icon_order,"订单",OrderListActivity.class,"",true));
		items.add(new HomeMenuItem(R.drawable.index_icon_wallet,"钱包",WalletMainTab.class,"",true));
		items.add(new HomeMenuItem(R.drawable.index_icon_news,"新闻",NewsListActivity.class,"",true));
		items.add(new HomeMenuItem(R.drawable.index_icon_tools,"工具",null,"https://www.mobileapp.example/tools/tool.html",true));
		items.add(new HomeMenuItem(R.drawable.index_icon_mybaseinfo,"认证",MeBaseInfoActivity.class,"",true));
		items.add(new HomeMenuItem(R.drawable.index_icon_help,"使用帮助",null,"https://m.mobileapp.example/help/",true));
		items.add(new HomeMenuItem(R.drawable.index_icon_setting,"设置",SettingsActivity.class,"",true));
		items.add(new HomeMenuItem(R.drawable.index_icon_recommend,"推荐好友",null,"",true));
		// 补齐空白项，使每行满3个
		int mod = items.size()%3;
		if(mod>0){
			int missed = 3-mod;
			for(int i=0;i<missed;i++){
				items.add(new HomeMenuItem(R.drawable.index_icon_help,"",null,"",false));
			}
			return items;
		}else{
			return items;
		}
	}
	
	protected void showHomePopup() {
		// Dismisses any earlier popup before creating a new one anchored to home_root.
		if (homePopup != null) {
			homePopup.dismissIfShowing();
		}
		homePopup = new SharePopupWindow(this, handler);
		homePopup.togglePopup(this.findViewById(R.id.home_root));
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.top_right_title:
			Intent intent = new Intent(this,CityActivity.class);
			ArrayList<Integer> selectedCities = new ArrayList<Integer>();
			// The current city is preselected only when cid is positive. __extra_citymax of 1
			// limits the picker to one city, and the result comes back under request code 10006.
			if(userInfo.cid>0){
				selectedCities.add(userInfo.cid);
				intent.putIntegerArrayListExtra("__extra_cityids", selectedCities);
			}
			intent.putExtra("__extra_citymax", 1);
			startActivityForResult(intent, 10006);
			break;
		case R.id.txt_release_car:
			// Devices on Ice Cream Sandwich or later open ReleaseCarActivity. Older devices open
			// ReleaseCar2xActivity.
			if(android.os.Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH){
				startActivity(new Intent(this,ReleaseCarActivity.class));
			}else{
				startActivity(new Intent(this,ReleaseCar2xActivity.class));
			}			
			break;
		case R.id.txt_manage_mycar:
			startActivity(new Intent(this,MyCarListActivity.class));
			break;
		}
	}
		
	private void registerRefreshReceiver() {
		IntentFilter filter = new IntentFilter();		
		filter.addAction("chexiaopang.refresh_ad");
		filter.addAction("chexiaopang.refresh_pv");
		filter.addAction("chexiaopang.refresh_webapp");
		filter.addAction("chexiaopang.broadcast_command_update_city");
		// refreshReceiver is a field initializer, so it already exists when onCreate calls this
		// method.
		this.registerReceiver(refreshReceiver, filter);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {		
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == Activity.RESULT_OK){
			// For request 10021 with a successful result, the activity closes and broadcasts the
			// logout command.
			if(requestCode==10021){
				this.finish();
				Intent intent = new Intent("chexiaopang.broadcast_command_logout");
				sendBroadcast(intent);
			}else if(requestCode == 10006){
				ArrayList<Integer> ids = data.getIntegerArrayListExtra("__extra_cityids");				
				// Only the first returned id is used. A city equal to the current cid starts no
				// request. Otherwise the new name is shown straight away, before the server
				// confirms.
				if(ids!=null&&ids.size()>0){
					int Id = ids.get(0);
					if(Id!=userInfo.cid){
						CityInfo city =RegionData.findCityById(Id);
						showCityName(city);
						new CityChangeTask().execute(city.areaId);
					}
				}
			}
		}
	}
	
	class CityChangeTask extends AsyncTask<Integer, Integer, Object>{
		
		/**
		 * Set in the background step so that onPostExecute can store the same id after a
		 * successful update.
		 */
		int cityId = 0;
		
		@Override
		protected void onPreExecute() {			
			super.onPreExecute();
			openLoadDialog(getString(R.string.load_modify_city));
		}

		@Override
		protected Object doInBackground(Integer... params) {			
			return requestCityChange(params);
		}

		protected void onPostExecute(Object o) {
			handleCityResult((ApiResult)o);
		}
		
		protected ApiResult requestCityChange(Integer...params){
			cityId = params[0];
			// Sends the user id, session id and chosen city to the server. The ApiResult is
			// returned to handleCityResult on the UI thread.
			return client.updateStatus(userInfo.id, userInfo.sessionid, cityId, HomeActivity.this);
		}
		
		protected void handleCityResult(ApiResult result){
			HomeActivity.this.closeLoadDialogMsg();
			if(result!=null){
				// The city is saved only when the header code is 0 and data is true. A false data
				// value shows the edit-failure toast, and a nonzero code shows the server's text.
				if(result.head.code==0){
					if((Boolean)result.data){
						userInfo.cid = cityId;
						share.saveUserInfo(userInfo);	
						showToastInfo(HomeActivity.this.getString(R.string.edit)+HomeActivity.this.getString(R.string.success));
						CityInfo city = RegionData.findCityById(cityId);
						if(city!=null){
							// The update-city broadcast goes out only when the new id resolves to
							// a known city.
							Intent i = new Intent("chexiaopang.broadcast_command_update_city");
							sendBroadcast(i);
						}
					}else{
						showToastInfo(HomeActivity.this.getString(R.string.edit)+HomeActivity.this.getString(R.string.failure));
					}
				}else{
					showToastInfo(result.head.text);
				}
			}	
			// Always redraws from userInfo.cid. After a failed or null result, this returns the
			// title to the saved city, replacing the name shown optimistically before the request.
			showCityName(RegionData.findCityById(userInfo.cid));
		}
	}
	
	private BroadcastReceiver refreshReceiver = new HomeRefreshReceiver(HomeActivity.this);	
	
	class WebAppClickListener implements View.OnClickListener{
		
		AppItem item;
		
		public WebAppClickListener(AppItem item){
			this.item = item;
		}
		
		@Override
		public void onClick(View v) {			
			// An empty URL does nothing. The marker URLs "#recommend#" and "#market#" are checked
			// before the http prefix. Any other non-http URL is also ignored.
			if(TextUtils.isEmpty(item.url)) return;
			if(item.url.equals("#recommend#")){//推荐车辆
				Intent intent = new Intent(HomeActivity.this,MyCarListActivity.class);
				// Opens the car list filtered with state 1 and time 0.
				intent.putExtra("__extra_filter_state", 1);
				intent.putExtra("__extra_filter_time", 0);
				HomeActivity.this.startActivity(intent);
			}else if(item.url.equals("#market#")){//跳转到行情
				Intent intent = new Intent("chexiaopang.goto_market");
				sendBroadcast(intent);
			}else if(item.url.startsWith("http")){//其他以http开头的url则跳转到内嵌浏览器
				Intent intent = new Intent(HomeActivity.this,WebAppActivity.class);	
				String url = item.url;
				if(item.url.indexOf("?")>0){
					url += "&";
				}else{
					url += "?";
				}
				url += "mid="+userInfo.id+"&sessionid="+userInfo.sessionid;
				intent.putExtra("__extra_web_url",url);
				if(!TextUtils.isEmpty(item.title)){
					intent.putExtra("__extra_web_title",item.title);
				}				
				HomeActivity.this.startActivity(intent);
			}
		}
		
	}
	
	@Override
	protected void onDestroy() {
		// The try block ensures an exception from unregisterReceiver cannot stop super.onDestroy
		// from running.
		try{
			if(refreshReceiver!=null){
				unregisterReceiver(refreshReceiver);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		super.onDestroy();
	}
	
	
}
