/*
 * Shows a swipeable, zoomable set of images whose URLs come from the __extra_images intent extra,
 * starting at a given position. The page index is saved in onSaveInstanceState and read back in
 * onCreate, so after recreation it takes priority over the intent's position. Each page is a
 * PhotoView that the adapter fills through the shared image loader, with a spinner driven by
 * ImageLoadListener. Taps go to PhotoTapListener.
 */
package com.solsavo.chexiaopang.personal.activity;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.solsavo.chexiaopang.personal.R;
import com.solsavo.chexiaopang.personal.util.ImageLoaderHelper;
import com.solsavo.chexiaopang.personal.widget.SafeViewPager;
import com.solsavo.chexiaopang.personal.widget.photoview.PhotoView;
import com.viewpagerindicator.CirclePageIndicator;

public class ImagePagerActivity extends BaseActivity {
	
	private static final String STATE_POSITION_KEY = "STATE_POSITION";
	
	ImageLoader imageLoader;
	DisplayImageOptions displayOptions;
	CirclePageIndicator indicator;
	SafeViewPager pager;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_pager);

		Bundle bundle = getIntent().getExtras();
		String[] imageUrls = bundle.getStringArray("__extra_images");
		// The caller can choose the placeholder for empty URIs and failed loads. When it does not,
		// user_logo is used.
		int defaultResId = bundle.getInt("__extra_image_default",R.drawable.user_logo);
		int pagerPosition = bundle.getInt("__extra_image_position", 0);
		int currentPos = savedInstanceState != null ? savedInstanceState.getInt(STATE_POSITION_KEY) : pagerPosition;
		
		displayOptions = new DisplayImageOptions.Builder().showImageForEmptyUri(defaultResId).showImageOnFail(defaultResId).resetViewBeforeLoading().cacheOnDisc().imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).displayer(new FadeInBitmapDisplayer(300)).build();
		
		imageLoader = ImageLoaderHelper.getImageLoader(this);

		pager = (SafeViewPager) findViewById(R.id.pager);
		ImagePagerAdapter adapter = new ImagePagerAdapter(imageUrls);
		pager.setAdapter(adapter);
		indicator = (CirclePageIndicator)findViewById(R.id.indicator);
		indicator.setViewPager(pager);		
		// The indicator is bound before the current item is set, so it starts on the restored
		// page.
		pager.setCurrentItem(currentPos);
		
		// The dots are hidden for zero or one image, since there is nothing to page through.
		if(imageUrls==null||imageUrls.length<=1){
			indicator.setVisibility(View.GONE);
		}		
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Stores the page index read back by onCreate through STATE_POSITION_KEY.
		outState.putInt(STATE_POSITION_KEY, pager.getCurrentItem());
	}

	@Override
	public void onClick(View v) {		
	}
	
	class ImagePagerAdapter extends PagerAdapter {

		final ImagePagerActivity activity = ImagePagerActivity.this;

		private String[] imageUrls;
		private LayoutInflater inflater;

		ImagePagerAdapter(String[] imageUrls) {
			this.imageUrls = imageUrls;
			inflater = getLayoutInflater();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((SafeViewPager) container).removeView((View) object);
		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public int getCount() {
			return imageUrls.length;
		}

		@Override
		public Object instantiateItem(ViewGroup view, int position) {
			View imageLayout = inflater.inflate(R.layout.image_pager_item, view, false);

			PhotoView imageView = (PhotoView) imageLayout.findViewById(R.id.image);
			final ProgressBar spinner = (ProgressBar) imageLayout.findViewById(R.id.loading);
			imageView.setClickable(true);
			imageView.setOnPhotoTapListener(new PhotoTapListener(this));
			imageLoader.displayImage(imageUrls[position], imageView, displayOptions, new ImageLoadListener(this,spinner));

			((SafeViewPager) view).addView(imageLayout, 0);
			return imageLayout;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page's key object is its own root view, so identity equality is enough to match
			// them.
			return view.equals(object);
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}
	}
	
}
