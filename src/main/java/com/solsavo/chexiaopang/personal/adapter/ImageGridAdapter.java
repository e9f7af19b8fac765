package com.solsavo.chexiaopang.personal.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.solsavo.chexiaopang.data.CarImage;
import com.solsavo.chexiaopang.personal.R;
import com.solsavo.chexiaopang.personal.util.ImageLoaderHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Picture grid of the car publishing screens. A picture item (type 1) shows its picture and a
 * delete badge; the add tile (any other type) shows its icon (resId), and tapping it sends
 * message 809 (open the picture picker). Tapping a delete badge sends message 806 with the
 * CarImage. With removedByHandler true the handler removes that item itself (removeImage);
 * otherwise the item is first marked deleted (type 0) and the handler stores it back
 * (updateImage) and rebuilds the grid from the picture items.
 */
public class ImageGridAdapter extends ItemsAdapter<CarImage> {

	/** Type of a picture marked deleted. */
	static final int TYPE_DELETED = 0;
	private static final int TYPE_PICTURE = 1;

	private final Handler handler;
	private final boolean removedByHandler;
	private final LayoutInflater inflater;
	private final ImageLoader imageLoader;
	private final DisplayImageOptions displayOptions;

	public ImageGridAdapter(Context context, List<CarImage> items, Handler handler, boolean removedByHandler) {
		this.items = items == null ? new ArrayList<CarImage>() : items;
		this.handler = handler;
		this.removedByHandler = removedByHandler;
		this.inflater = LayoutInflater.from(context);
		this.imageLoader = ImageLoaderHelper.getImageLoader(context);
		this.displayOptions = new DisplayImageOptions.Builder().showStubImage(R.drawable.release_img_zone)
				.showImageForEmptyUri(R.drawable.release_img_zone).showImageOnFail(R.drawable.release_img_zone)
				.cacheInMemory().cacheOnDisc().imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	/** The live list shown, in grid order. */
	public List<CarImage> getItems() {
		return items;
	}

	public void setItems(List<CarImage> items) {
		showItems(items);
	}

	/** Puts the image in place of the item with the same url (or the same object). */
	public void updateImage(CarImage image) {
		for (int i = 0; i < items.size(); i++) {
			CarImage item = items.get(i);
			if (item == image || (item.url != null && item.url.equals(image.url))) {
				items.set(i, image);
				break;
			}
		}
		notifyDataSetChanged();
	}

	public void removeImage(CarImage image) {
		items.remove(image);
		notifyDataSetChanged();
	}

	/** Swaps the items at the two positions. */
	public void exchange(int from, int to) {
		if (from < 0 || to < 0 || from >= items.size() || to >= items.size() || from == to) {
			return;
		}
		CarImage moved = items.get(from);
		items.set(from, items.get(to));
		items.set(to, moved);
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_image_grid, parent, false);
		}
		ImageView picture = (ImageView) convertView.findViewById(R.id.img);
		ImageView delete = (ImageView) convertView.findViewById(R.id.img_del);
		final CarImage image = items.get(position);
		if (image.type == TYPE_PICTURE) {
			imageLoader.displayImage(image.url, picture, displayOptions);
			picture.setOnClickListener(null);
			picture.setClickable(false);
			delete.setVisibility(View.VISIBLE);
			delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!removedByHandler) {
						image.type = TYPE_DELETED;
					}
					send(806, image);
				}
			});
		} else {
			imageLoader.cancelDisplayTask(picture);
			picture.setImageResource(image.resId);
			delete.setVisibility(View.GONE);
			picture.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					send(809, null);
				}
			});
		}
		return convertView;
	}

	private void send(int what, Object obj) {
		Message msg = handler.obtainMessage();
		msg.what = what;
		msg.obj = obj;
		handler.sendMessage(msg);
	}
}
