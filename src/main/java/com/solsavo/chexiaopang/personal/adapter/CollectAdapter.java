/*
 * Binds a list of favourited CarInfo objects to item_collect rows and reuses inflated rows through
 * a Holder stored in the view tag. setData hands the list to ItemsAdapter.showItems, removeItem
 * drops one entry by id and refreshes, and getView fills a row from the car at its position.
 * Pictures load asynchronously through the shared ImageLoader with one options object built in the
 * constructor. Delete requests leave as handler messages; the adapter removes nothing until
 * removeItem is called.
 */
package com.solsavo.chexiaopang.personal.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.solsavo.chexiaopang.data.CarInfo;
import com.solsavo.chexiaopang.personal.R;
import com.solsavo.chexiaopang.personal.util.ImageLoaderHelper;

import java.util.List;

/**
 * Favourite cars: picture, title, price and time. The delete button of a row sends message 806
 * with the CarInfo to the handler, which asks before removing it.
 */
public class CollectAdapter extends ItemsAdapter<CarInfo> {

	private final Context context;
	private final Handler handler;
	private final LayoutInflater inflater;
	private final ImageLoader imageLoader;
	private final DisplayImageOptions displayOptions;

	public CollectAdapter(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
		this.inflater = LayoutInflater.from(context);
		this.imageLoader = ImageLoaderHelper.getImageLoader(context);
		// The default_car_small drawable stands in while loading, for a null or empty URL and on
		// failure; results are cached in memory and on disk, and RGB_565 uses two bytes per pixel.
		this.displayOptions = new DisplayImageOptions.Builder().showStubImage(R.drawable.default_car_small)
				.showImageForEmptyUri(R.drawable.default_car_small).showImageOnFail(R.drawable.default_car_small)
				.cacheInMemory().cacheOnDisc().imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	/**
	 * showItems keeps this very list, so removeItem later removes from the caller's list too.
	 */
	public void setData(List<CarInfo> cars) {
		showItems(cars);
	}

	/** Removes the car with the same id; nothing happens when there is none. */
	public void removeItem(CarInfo car) {
		if (car == null) {
			return;
		}
		// Only the first car with a matching id is removed, then the method returns; a duplicate
		// id further on stays.
		for (int i = 0; i < items.size(); i++) {
			if (items.get(i).id == car.id) {
				items.remove(i);
				notifyDataSetChanged();
				return;
			}
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		// Views are looked up only when a row is inflated; a recycled row reuses the Holder from
		// its tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_collect, parent, false);
			holder = new Holder();
			holder.logo = (ImageView) convertView.findViewById(R.id.img_logo);
			holder.title = (TextView) convertView.findViewById(R.id.txt_title);
			holder.price = (TextView) convertView.findViewById(R.id.txt_price);
			holder.time = (TextView) convertView.findViewById(R.id.txt_time);
			holder.delete = (TextView) convertView.findViewById(R.id.txt_delete);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		final CarInfo car = items.get(position);
		imageLoader.displayImage(car.logo, holder.logo, displayOptions);
		holder.title.setText(car.title);
		holder.price.setText(String.format(context.getString(R.string.price_format), String.valueOf(car.price)));
		// Shows updateTime when it is non-empty, otherwise insertTime.
		holder.time.setText(TextUtils.isEmpty(car.updateTime) ? car.insertTime : car.updateTime);
		// A new listener replaces the old one on every bind, so a recycled row always reports its
		// current car.
		holder.delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Message msg = handler.obtainMessage();
				msg.what = 806;
				msg.obj = car;
				handler.sendMessage(msg);
			}
		});
		return convertView;
	}

	static class Holder {
		ImageView logo;
		TextView title;
		TextView price;
		TextView time;
		TextView delete;
	}
}
