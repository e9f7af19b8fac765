package com.solsavo.chexiaopang.personal.activity;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.solsavo.chexiaopang.personal.R;
import com.solsavo.chexiaopang.personal.util.ImageLoaderHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 从相册选图片。extras: "__extra_maxnum" 最多可选张数（0 为只选一张，选中即返回），
 * "__extra_selectednum" 已有的张数。返回 "__extra_uris"：所选图片的 "file://" 地址。
 */
public class MultipleImageActivity extends BaseActivity {

	ImageAdapter imageAdapter;
	/** 在界面线程上读取图片列表（MultipleImageLooperThread 投递） */
	Handler handler = new Handler();
	int maxCount = 0;
	int existingCount = 0;

	GridView gridView;
	ImageLoader imageLoader;
	DisplayImageOptions displayOptions;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		maxCount = getIntent().getIntExtra("__extra_maxnum", 0);
		existingCount = getIntent().getIntExtra("__extra_selectednum", 0);
		imageLoader = ImageLoaderHelper.getImageLoader(this);
		// Stub, empty-uri and failure images are the same drawable; RGB_565 uses half the memory
		// per pixel of ARGB_8888, and memory caching keeps thumbnails scrolled back to.
		displayOptions = new DisplayImageOptions.Builder().showStubImage(R.drawable.none)
				.showImageForEmptyUri(R.drawable.none).showImageOnFail(R.drawable.none).cacheInMemory()
				.imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).build();

		setContentView(R.layout.multiple_image);
		initTopBar();
		top_btn_left.setVisibility(View.VISIBLE);
		top_title.setVisibility(View.VISIBLE);
		top_title.setText(R.string.select_image);
		top_right_title.setVisibility(View.VISIBLE);
		top_right_title.setText(R.string.btn_cancel_txt);
		top_right_title.setOnClickListener(this);

		imageAdapter = new ImageAdapter();
		gridView = (GridView) findViewById(R.id.gridview);
		gridView.setAdapter(imageAdapter);
		gridView.setOnItemClickListener(new MultipleImageItemClickListener(this));

		new MultipleImageLooperThread(this).start();
	}

	/** 设备上的图片，最新的在前 */
	List<ImageItem> queryImages() {
		List<ImageItem> images = new ArrayList<ImageItem>();
		Cursor cursor = null;
		try {
			cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					new String[] { MediaStore.Images.Media.DATA }, null, null,
					MediaStore.Images.Media.DATE_MODIFIED + " DESC");
			if (cursor != null) {
				while (cursor.moveToNext()) {
					String path = cursor.getString(0);
					// Media store rows can name files deleted since indexing; those, and rows with
					// a null path, are skipped.
					if (path != null && new File(path).exists()) {
						ImageItem item = new ImageItem();
						item.path = path;
						images.add(item);
					}
				}
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		// The toast is shown here, so the caller just gets an empty list.
		if (images.isEmpty()) {
			showToastInfo(getString(R.string.cant_find_pictures));
		}
		return images;
	}

	/** 完成：返回所选图片；一张没选时为取消 */
	void finishSelection() {
		List<ImageItem> selected = imageAdapter.getSelected();
		if (selected.isEmpty()) {
			// With nothing selected, the right title button, labelled with the cancel string, ends
			// as a cancel.
			setResult(RESULT_CANCELED);
		} else {
			String[] uris = new String[selected.size()];
			for (int i = 0; i < uris.length; i++) {
				uris[i] = "file://" + selected.get(i).path;
			}
			setResult(RESULT_OK, new Intent().putExtra("__extra_uris", uris));
		}
		finish();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.top_right_title) {
			finishSelection();
		}
	}

	/** 一张图片：路径与是否选中 */
	static class ImageItem {
		String path;
		boolean selected;
	}

	class ImageAdapter extends BaseAdapter {
		List<ImageItem> images = new ArrayList<ImageItem>();

		void setData(List<ImageItem> data) {
			// A null list becomes empty so getCount and getSelected never meet null.
			images = data != null ? data : new ArrayList<ImageItem>();
			notifyDataSetChanged();
		}

		List<ImageItem> getSelected() {
			List<ImageItem> selected = new ArrayList<ImageItem>();
			for (ImageItem item : images) {
				if (item.selected) {
					selected.add(item);
				}
			}
			return selected;
		}

		ImageItem getImage(int position) {
			return images.get(position);
		}

		/** 切换选中状态，并更新该格的勾选图标 */
		void toggle(View view, int position) {
			// Only this cell's icon is updated, with no notifyDataSetChanged, so view must be the
			// cell currently bound to position.
			ImageItem item = images.get(position);
			item.selected = !item.selected;
			showCheck(view, item);
		}

		void showCheck(View view, ImageItem item) {
			ImageView check = (ImageView) view.findViewById(R.id.img_check);
			// A layout without the check view just shows no mark.
			if (check != null) {
				check.setImageResource(item.selected ? R.drawable.btn_check : R.drawable.btn_uncheck);
			}
		}

		@Override
		public int getCount() {
			return images.size();
		}

		@Override
		public Object getItem(int position) {
			return images.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// No holder here; both child views are looked up on every bind.
			if (convertView == null) {
				convertView = LayoutInflater.from(MultipleImageActivity.this).inflate(R.layout.multiple_image_item,
						parent, false);
			}
			ImageItem item = images.get(position);
			imageLoader.displayImage("file://" + item.path, (ImageView) convertView.findViewById(R.id.image),
					displayOptions);
			showCheck(convertView, item);
			return convertView;
		}
	}
}
