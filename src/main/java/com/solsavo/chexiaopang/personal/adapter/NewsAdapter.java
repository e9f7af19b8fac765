/*
 * Backs a list of news items: it holds NewsItem objects, refreshes the list after each change and
 * binds each row through a holder stored in the row's tag. A row shows the formatted release time,
 * title and short content. Its thumbnail is loaded through the shared ImageLoader with fixed
 * display options, or hidden when the item has no image URL.
 */
package com.solsavo.chexiaopang.personal.adapter;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solsavo.chexiaopang.data.NewsItem;
import com.solsavo.chexiaopang.personal.R;
import com.solsavo.chexiaopang.personal.util.AppUtils;
import com.solsavo.chexiaopang.personal.util.DateFormatter;
import com.solsavo.chexiaopang.personal.util.ImageLoaderHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class NewsAdapter extends BaseAdapter {

	Context context;
	
	List<NewsItem> news;
	ImageLoader imageLoader;
	DisplayImageOptions displayOptions;
	ImageLoadingListener loader;
	
	public NewsAdapter(Context ctx) {
		context = ctx;
		news = new ArrayList<NewsItem>();
		imageLoader = ImageLoaderHelper.getImageLoader(ctx);
		// Empty or failing URLs show news_img_default. The view is reset before loading so a
		// recycled row doesn't flash the previous image. Images are cached on disk, scaled
		// exactly, decoded as RGB_565 and faded in over 300 ms.
		displayOptions = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.news_img_default).
				showImageOnFail(R.drawable.news_img_default).resetViewBeforeLoading().cacheOnDisc().imageScaleType(ImageScaleType.EXACTLY).
				bitmapConfig(Bitmap.Config.RGB_565).displayer(new FadeInBitmapDisplayer(300)).build();
	}
	
	public List<NewsItem> getNews() {
		return news;
	}
	
	public void clear() {
		if(news != null && news.size() > 0) {
			news.clear();
		}
		
		notifyDataSetChanged();
	}
	
	public void refresh(){
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return news == null ? 0 : news.size();
	}
	
	/**
	 * A null list is ignored, so the current items stay. Otherwise the list is kept by reference.
	 */
	public void setNews(List<NewsItem> newset) {
		if(newset != null) {
			news = newset;
			notifyDataSetChanged();
		}
	}
	
	/**
	 * The argument must not be null, because addAll is called without a check.
	 */
	public void addNews(List<NewsItem> newset) {
		news.addAll(newset);
		notifyDataSetChanged();
	}
	
	public void addNewsItem(NewsItem newsItem) {
		if(newsItem != null) {
			news.add(newsItem);
			notifyDataSetChanged();
		}	
	}

	/**
	 * Removal uses List.remove(Object), so the match depends on NewsItem's equals.
	 */
	public void removeNewsItem(NewsItem newsItem) {
		if(newsItem != null) {
			news.remove(newsItem);
			notifyDataSetChanged();
		}
	}

	@Override
	public Object getItem(int position) {
		return (position < getCount()) && (position >= 0)?news.get(position):null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		NewsItem item = news.get(position);
		NewsHolder holder = null;
		// Rows whose tag holds no holder are inflated again, the same reuse rule as the other
		// adapters here.
		if((convertView == null) || (convertView.getTag() == null)) {
			convertView = LayoutInflater.from(context).inflate(R.layout.news_item, null);
			
			holder = new NewsHolder();
			
			holder.timeView = (TextView) convertView.findViewById(R.id.txt_time);
			holder.titleView = (TextView) convertView.findViewById(R.id.txt_title);
			holder.infoView = (TextView) convertView.findViewById(R.id.txt_info);
			holder.imageView = (ImageView) convertView.findViewById(R.id.img);
			
			convertView.setTag(holder);
		}
		else {
			holder = (NewsHolder) convertView.getTag();
		}
		
		if(item != null) {
			// If the publish time cannot be parsed, the stack trace is printed and timeView is
			// cleared.
			try {
				Date date = DateFormatter.parse(item.releaseTime, "yyyy-MM-dd HH:mm:ss");
				holder.timeView.setText(DateFormatter.format(date));
			}catch (Exception e) {
				e.printStackTrace();
				holder.timeView.setText("");
			}

			holder.titleView.setText(item.title);
			holder.infoView.setText(item.shortContent);
			
			// Visibility is set on every bind, so a recycled row that had an image is hidden when
			// this item has none.
			if(!TextUtils.isEmpty(item.img)) {
				holder.imageView.setVisibility(View.VISIBLE);
				imageLoader.displayImage(item.img, holder.imageView, displayOptions);
			}
			else {
				holder.imageView.setVisibility(View.GONE);
			}
		}
		
		
		return convertView;
	}

	class NewsHolder{
		TextView timeView;
		TextView titleView;
		TextView infoView;
		ImageView imageView;
	}
}
