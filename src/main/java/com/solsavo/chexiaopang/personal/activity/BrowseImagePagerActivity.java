package com.solsavo.chexiaopang.personal.activity;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solsavo.chexiaopang.personal.R;
import com.solsavo.chexiaopang.personal.util.AppUtils;
import com.solsavo.chexiaopang.personal.util.ImageCache;
import com.solsavo.chexiaopang.personal.util.ImageLoaderHelper;
import com.solsavo.chexiaopang.personal.util.StoragePaths;
import com.solsavo.chexiaopang.personal.widget.MosaicView;
import com.solsavo.chexiaopang.personal.widget.SafeViewPager;
import com.solsavo.chexiaopang.personal.widget.photoview.PhotoView;

import java.io.File;

/**
 * 图片预览界面
 */
public class BrowseImagePagerActivity extends BaseActivity {
	
	/**
	 * Key for the pager index kept across recreation; when present it overrides the position
	 * passed in the intent.
	 */
	private static final String STATE_POSITION = "STATE_POSITION";
	
	ImageView backButton;
	SafeViewPager pager;
	ImageView resultImageView;
	TextView pageIndexText;
	Button daubButton;
	Button revolveButton;
	Button saveButton;
	
	/**
	 * Kept between rotate taps so each tap turns the previous result by another 90 degrees;
	 * resetToBrowse sets it to null so the next rotation starts again from the file.
	 */
	Bitmap rotatedBitmap = null;	//旋转生成的图
	
	ImageLoader imageLoader;
	DisplayImageOptions displayOptions;
	
	String[] imageUris;
	int defaultImageRes;
	int position;
	
	MosaicView mosaicView;
	
	/**
	 * 1 is browse, 2 is mosaic editing (set by enterMosaicMode), 3 is rotated preview (set by
	 * showRotatedImage); onClick and dispatchKeyEvent branch on it.
	 */
	int mode = 1;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.browse_image);
		
		// The intent must carry the image array; the default image and position fall back to
		// user_logo and 0.
		Bundle bundle = getIntent().getExtras();
		imageUris = bundle.getStringArray("__extra_images");
		defaultImageRes = bundle.getInt("__extra_image_default", R.drawable.user_logo);
		position = bundle.getInt("__extra_image_position", 0);
		
		if (savedInstanceState != null)
			position = savedInstanceState.getInt(STATE_POSITION);
		
		// The default image covers empty and failed URIs; RGB_565 takes 2 bytes per pixel instead
		// of 4, and pages fade in over 300 ms.
		displayOptions = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(defaultImageRes)
			.showImageOnFail(defaultImageRes)
			.resetViewBeforeLoading()
			.cacheOnDisc()
			.imageScaleType(ImageScaleType.EXACTLY)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.displayer(new FadeInBitmapDisplayer(300)).build();

		imageLoader = ImageLoaderHelper.getImageLoader(this);
		
		// initViews must run first because refreshButtons uses the buttons it looks up.
		initViews();
		refreshButtons();
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState){
		outState.putInt(STATE_POSITION, pager.getCurrentItem());
	}

	void refreshButtons(){
		String path = imageUris[position];
		daubButton.setText(R.string.daub);
		revolveButton.setText(R.string.revolve);
		saveButton.setText(R.string.delete);
		saveButton.setEnabled(true);
		if (path.indexOf("http://") == 0){	//在线图片不允许编辑
			daubButton.setEnabled(false);
			revolveButton.setEnabled(false);
		}else {
			daubButton.setEnabled(true);
			revolveButton.setEnabled(true);
			daubButton.setTag("1"); //1表示点击进入涂抹模式
		}	
	}
	
	/**
	 * For position 2 of 5 images the text reads "3/5"; the back button is shown again because the
	 * edit modes hide it.
	 */
	void updatePageIndex(){
		String text = new StringBuilder()
			.append(String.valueOf(position + 1))
			.append("/")
			.append(String.valueOf(imageUris.length))
			.toString();
		pageIndexText.setText(text);
		pageIndexText.setVisibility(View.VISIBLE);
		backButton.setVisibility(View.VISIBLE);
	}
	
	void initViews(){
		pager = (SafeViewPager)findViewById(R.id.pager);
		pager.setOnPageChangeListener(new PageChangeListener(this));
		
		pageIndexText = (TextView)findViewById(R.id.txt_page_index);
		backButton = (ImageView)findViewById(R.id.img_back);
		backButton.setOnClickListener(this);
		mosaicView = (MosaicView)findViewById(R.id.img);
		mosaicView.setVisibility(View.GONE);
		resultImageView = (ImageView)findViewById(R.id.img1);
		mosaicView.setVisibility(View.GONE); 
		
		daubButton = (Button)findViewById(R.id.btn_daub);
		daubButton.setOnClickListener(this);
		revolveButton = (Button)findViewById(R.id.btn_revolve);
		revolveButton.setOnClickListener(this);
		saveButton = (Button)findViewById(R.id.btn_save);
		saveButton.setOnClickListener(this);
		
		initPager();
	}
	
	/**
	 * 初始化滑动图片显示
	 */
	void initPager(){
		pager.setAdapter(new ImagePagerAdapter(imageUris));
		// The adapter must be set before the current item is moved to the starting position.
		pager.setCurrentItem(position);
		updatePageIndex();
	}
	
	//结束页面，并返回修改选项
	void finishWithResult(){
		// The result carries the whole array, including any URIs replaced by saved edits.
		Intent i = new Intent();
		i.putExtra("__extra_uris", imageUris);
		setResult(RESULT_OK, i);
		finish();
	}
	
	//进入涂抹模式
	void enterMosaicMode(){
		//修改按钮状态
		daubButton.setTag("0");
		daubButton.setText(R.string.reset);
		revolveButton.setEnabled(false);
		//修改可视控件
		mosaicView.setVisibility(View.VISIBLE);
		resultImageView.setVisibility(View.GONE);
		pager.setVisibility(View.GONE);
		pageIndexText.setVisibility(View.INVISIBLE);
		backButton.setVisibility(View.INVISIBLE);
		//save按钮
		saveButton.setText(R.string.save);
		
		mode = 2;
	}
	
	/**
	 * Hides the pager and the mosaic view and shows the rotated bitmap alone; daub is disabled so
	 * that the two edit modes never mix.
	 */
	void showRotatedImage(Bitmap bitmap){
		daubButton.setEnabled(false);
		pager.setVisibility(View.GONE);
		pageIndexText.setVisibility(View.INVISIBLE);
		backButton.setVisibility(View.INVISIBLE);
		saveButton.setText(R.string.save);
		mosaicView.setVisibility(View.GONE);
		resultImageView.setVisibility(View.VISIBLE);
		resultImageView.setImageBitmap(bitmap);
		mode = 3;
	}
	
	/**
	 * refreshButtons re-enables the buttons and restores the labels; clearing the mosaic and
	 * rotatedBitmap makes the next edit start from the file.
	 */
	void resetToBrowse(){
		refreshButtons();
		updatePageIndex();
		mosaicView.setVisibility(View.GONE);
		resultImageView.setVisibility(View.GONE);
		pager.setVisibility(View.VISIBLE);
		
		mosaicView.clear();
		rotatedBitmap = null;
		
		pager.setCurrentItem(position);
		daubButton.setTag("1");
		
		mode = 1;
	}
	
	/**
	 * Rotates 90 degrees clockwise with filtering, so an 800x600 bitmap becomes 600x800; the
	 * result is stored in rotatedBitmap, and null comes back for null input or when memory runs
	 * out.
	 */
	Bitmap rotateBitmap(Bitmap bitmap){
		Bitmap result = null;
		if (bitmap != null){
			Matrix matrix = new Matrix();  
			matrix.setRotate(90);
			try{
				rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),  
                        bitmap.getHeight(), matrix, true);  
				result = rotatedBitmap;
			}catch(OutOfMemoryError e){
				e.printStackTrace();
			}
			
		}	
		return result;
	} 
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			finishWithResult();
			break;
		case R.id.btn_daub:
 			// Tag "1" decodes the image for mosaic mode; any other tag leaves the edit and returns
 			// to browse.
 			if (daubButton.getTag().equals("1")){
				new LoadImageTask().execute(imageUris[position]);
			}	
			else
				resetToBrowse();
			break;
		case R.id.btn_revolve:
			new RotateImageTask().execute(imageUris[position]);
			break;
		case R.id.btn_save:
			if (mode == 2){	//涂抹模式下执行的操作
				if (mosaicView.isModified()){
					if (mosaicView.save()){
						// The saved file replaces the entry, and a new adapter is set so the pager
						// reloads the edited image instead of a stale page.
						imageUris[position] = "file://" + mosaicView.getSavePath();
						pager.setAdapter(new ImagePagerAdapter(imageUris));
						
						resetToBrowse(); //涂抹模式返回显示模式
					}else
						showToastInfo("保存失败！");
				}else //重置
					resetToBrowse();
			}else if (mode == 3){	//旋转模式下的操作
				if (rotatedBitmap != null){
					// The file is named after the current milliseconds with a .jpg suffix, in the
					// shared image directory.
					File rotatedFile = ImageCache.getInstance().saveBitmap(StoragePaths.getImageDir(),
							String.valueOf(System.currentTimeMillis()) + ".jpg", rotatedBitmap);
					if (rotatedFile != null){
						imageUris[position] = "file://" + rotatedFile.getAbsolutePath();
						pager.setAdapter(new ImagePagerAdapter(imageUris));
						
						resetToBrowse();
					}else
						showToastInfo("保存失败！");
				}
				
				// A successful save clears the rotated image in resetToBrowse; a failed save keeps it
				// for a retry.
			}else	//删除
				delete();
			break;
		default:
			break;
		}
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event){
		// Action 0 is ACTION_DOWN; back finishes with the result while browsing, or leaves the
		// edit mode otherwise, and the event is then consumed rather than passed on.
		if (event.getAction() == 0 && event.getKeyCode() == KeyEvent.KEYCODE_BACK){
			if (mode != 2 && mode != 3)
				finishWithResult();
			else
				resetToBrowse();
			return false;
		}		
		return super.dispatchKeyEvent(event);
	}
	
	/**
	 * Decodes the current image off the UI thread at the size the mosaic view reports, then gives
	 * the bitmap, path and size to the mosaic view and enters mosaic mode.
	 */
	class LoadImageTask extends AsyncTask<String, Object, Bitmap>{
		String path;
		MosaicView.ImageSize imageSize;
		
		@Override
		protected void onPreExecute(){
			openLoadDialog("数据加载...");
			super.onPreExecute();
		}
		
		@Override
		protected Bitmap doInBackground(String... params) {
			return decodeImage(params);
		}
		
		@Override
		protected void onPostExecute(Bitmap result) {
			onImageLoaded(result);
		}
		
		protected void onImageLoaded(Bitmap bitmap){
			mosaicView.setImage(bitmap, path, imageSize);
			enterMosaicMode();
			closeLoadDialogMsg();
		}
		
		//后台解码图片
		protected Bitmap decodeImage(String... params){
			Bitmap bitmap;
			
			//获取图片的原大小
            path =  AppUtils.getPathFromUri(Uri.parse(params[0]), BrowseImagePagerActivity.this);
			imageSize = mosaicView.getImageSize(path);
			//把图片解析为bitmap
			bitmap = ImageCache.getInstance().decodeBitmap(path, imageSize.width, imageSize.height);
			
			return bitmap;
		}
	}
	
	//圖片旋轉
	class RotateImageTask extends AsyncTask<String, Object, Bitmap>{

		@Override
		protected void onPreExecute(){
			openLoadDialog("数据加载...");
			super.onPreExecute();
		}
		
		@Override
		protected Bitmap doInBackground(String... params) {
			return rotateInBackground(params);
		}
		
		@Override
		protected void onPostExecute(Bitmap result) {
			onRotated(result);
		}
		
		protected void onRotated(Bitmap bitmap){
			closeLoadDialogMsg();
			
			if (bitmap == null)
				showToastInfo("旋转图片失败");
			else
				showRotatedImage(bitmap);
		}
		
		protected Bitmap rotateInBackground(String... params){
			String path;
			MosaicView.ImageSize imageSize;
			
			// Only the first rotation decodes from the file; later taps rotate the previous
			// result, so two taps give 180 degrees.
			if (rotatedBitmap == null){
				path =  AppUtils.getPathFromUri(Uri.parse(params[0]), BrowseImagePagerActivity.this);
				imageSize = mosaicView.getImageSize(path);
				//把图片解析为bitmap
				rotatedBitmap = ImageCache.getInstance().decodeBitmap(path, imageSize.width, imageSize.height);
			}
			//把图片旋转90度
			return rotateBitmap(rotatedBitmap);
		}
	}
	
	/**
	 * Only asks for confirmation; the listeners handle the answer.
	 */
	public void delete(){
		AlertDialog.Builder adb = new AlertDialog.Builder(this);
		adb.setTitle(R.string.btn_delete_txt)
		.setMessage(R.string.delete_img_desc)
		.setPositiveButton(R.string.btn_ok_txt, new DeleteConfirmListener(this))
		.setNegativeButton(R.string.btn_cancel_txt, new DeleteCancelListener(this));
		
		adb.create().show();
	}
	
	/**
	 * Builds one page per URL, each showing a zoomable PhotoView loaded through the shared loader
	 * and options.
	 */
	class ImagePagerAdapter extends PagerAdapter {
		final BrowseImagePagerActivity activity = BrowseImagePagerActivity.this;
		private String[] urls;
		private LayoutInflater inflater;
		
		ImagePagerAdapter(String[] urls){			
			this.urls = urls; 
			inflater = getLayoutInflater();
		}

		@Override
		public void finishUpdate(View view) {}

		@Override
		public int getCount() {
			return urls.length;
		}

		@Override
		public Object instantiateItem(ViewGroup view, int position) {
			// The page is inflated without attaching and then added at index 0, and the view
			// itself serves as the page key.
			View item = inflater.inflate(R.layout.browse_image_pager_item, view, false);
			PhotoView photoView = (PhotoView) item.findViewById(R.id.image);
			final ProgressBar progressBar = (ProgressBar) item.findViewById(R.id.loading);
			photoView.setClickable(true);
			photoView.setOnPhotoTapListener(new BrowsePhotoTapListener(this));	//单击事件
			// The callback receives this page's progress bar so it can track loading of that page
			// alone.
			imageLoader.displayImage(urls[position], photoView, displayOptions, new ImageLoadCallback(this, progressBar));

			((SafeViewPager) view).addView(item, 0);
			return item;
		}
		
		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Pages match by identity because instantiateItem returns the view itself as the key.
			return view.equals(object);
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {}

		@Override
		public Parcelable saveState() {
			// No adapter state is saved; after recreation the pages rebuild from the URL array.
			return null;
		}

		@Override
		public void startUpdate(View view) {}

		@Override
		public void destroyItem(ViewGroup view, int position, Object object) {
			((SafeViewPager) view).removeView((View) object);
		}
	}
	
}
