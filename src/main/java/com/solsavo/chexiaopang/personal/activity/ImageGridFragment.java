/*
 * Loads the device's videos into the shared videos list once in onCreate, then shows them through
 * GridAdapter in a GridView built in code, where position 0 is the record cell and position n is
 * videos[n - 1]. Thumbnails come from ThumbnailLoader, which fetches them on two background
 * threads, caches them and paints one only if the target ImageView's tag still holds the same
 * video id. A tapped video, or a recorded one resolved in onActivityResult, goes to returnVideo,
 * which sets the result and finishes the host. onDestroy stops the loader so that waiting jobs
 * end.
 */
package com.solsavo.chexiaopang.personal.activity;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.util.LruCache;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.solsavo.chexiaopang.personal.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Video picker shown by ImageGridActivity: a grid of the device's videos, newest first, with a
 * record cell in front. Picking a video (or recording one) ends the activity with RESULT_OK and the
 * extras "path" (file path) and "dur" (length in milliseconds), as ChatActivity reads them.
 */
public class ImageGridFragment extends Fragment implements AdapterView.OnItemClickListener {

	/** Request code for RecorderVideoActivity, which answers with the recorded video's "uri". */
	static final int REQUEST_RECORD_VIDEO = 100;

	/** Column sizing read by GridColumnLayoutListener, in pixels. */
	int minColumnWidth;
	/**
	 * Used both as the gap between cells and as the grid's padding on all four sides.
	 */
	int spacing;

	GridAdapter gridAdapter;
	/** Thumbnail loader; ItemListScrollListener pauses it during a fling. */
	ThumbnailLoader imageLoader;

	/**
	 * Filled newest first by loadVideos; the adapter and the click handler read it with an offset
	 * of one for the record cell.
	 */
	final List<VideoEntry> videos = new ArrayList<VideoEntry>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		minColumnWidth = dp(100);
		spacing = dp(2);
		gridAdapter = new GridAdapter();
		imageLoader = new ThumbnailLoader();
		// The query runs synchronously here, before onCreateView, so the adapter already has its
		// count when the grid is attached.
		loadVideos();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		GridView gridView = new GridView(getActivity());
		gridView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		// AUTO_FIT with STRETCH_COLUMN_WIDTH fits as many columns of minColumnWidth as the width
		// allows, then widens them to fill the row.
		gridView.setNumColumns(GridView.AUTO_FIT);
		gridView.setColumnWidth(minColumnWidth);
		gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		gridView.setHorizontalSpacing(spacing);
		gridView.setVerticalSpacing(spacing);
		gridView.setPadding(spacing, spacing, spacing, spacing);
		gridView.setAdapter(gridAdapter);
		gridView.setOnItemClickListener(this);
		gridView.setOnScrollListener(new ItemListScrollListener(this));
		// The cell size is known only once the grid has its width.
		gridView.getViewTreeObserver().addOnGlobalLayoutListener(new GridColumnLayoutListener(this, gridView));
		return gridView;
	}

	@Override
	public void onDestroy() {
		// shutdownNow interrupts running jobs, and the unpause inside shutdown wakes any job still
		// blocked on the pause lock.
		imageLoader.shutdown();
		super.onDestroy();
	}

	/**
	 * Converts density-independent pixels to pixels, truncating: at density 1.5, dp(100) is 150
	 * and dp(2) is 3.
	 */
	int dp(int value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				getActivity().getResources().getDisplayMetrics());
	}

	/** Reads the device's videos from the media store. */
	void loadVideos() {
		videos.clear();
		Cursor cursor = null;
		try {
			ContentResolver resolver = getActivity().getContentResolver();
			cursor = resolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
					new String[] { MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA,
							MediaStore.Video.Media.DURATION },
					null, null, MediaStore.Video.Media.DATE_MODIFIED + " DESC");
			// Column indexes 0, 1 and 2 follow the projection order: id, file path, duration in
			// milliseconds.
			while (cursor != null && cursor.moveToNext()) {
				VideoEntry entry = new VideoEntry();
				entry.id = cursor.getLong(0);
				entry.path = cursor.getString(1);
				entry.duration = cursor.getInt(2);
				videos.add(entry);
			}
		} catch (Exception e) {
			// A failed query keeps whatever rows were read before the failure, possibly none, and
			// the grid then shows just those after the record cell.
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	void returnVideo(String path, int duration) {
		Activity activity = getActivity();
		Intent data = new Intent();
		data.putExtra("path", path);
		data.putExtra("dur", duration);
		activity.setResult(Activity.RESULT_OK, data);
		activity.finish();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Recording hands control to RecorderVideoActivity; the fragment finishes only once
		// onActivityResult resolves the returned uri.
		if (position == 0) {
			startActivityForResult(new Intent(getActivity(), RecorderVideoActivity.class), REQUEST_RECORD_VIDEO);
		} else {
			VideoEntry entry = videos.get(position - 1);
			returnVideo(entry.path, entry.duration);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled recording, another request code or a missing intent leaves the picker open.
		if (requestCode != REQUEST_RECORD_VIDEO || resultCode != Activity.RESULT_OK || data == null) {
			return;
		}
		Uri uri = data.getParcelableExtra("uri");
		if (uri == null) {
			return;
		}
		Cursor cursor = null;
		try {
			// The uri is resolved through the media store to the same path and duration a grid
			// pick returns; if no row matches, nothing is returned and the picker stays open.
			cursor = getActivity().getContentResolver().query(uri,
					new String[] { MediaStore.Video.Media.DATA, MediaStore.Video.Media.DURATION }, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				returnVideo(cursor.getString(0), cursor.getInt(1));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/** "m:ss" for a length in milliseconds, e.g. 75400 gives "1:15". */
	static String formatDuration(int millis) {
		// Integer division drops leftover milliseconds and minutes are not wrapped into hours:
		// 3725000 ms gives 3725 s and "62:05".
		int seconds = millis / 1000;
		return String.format("%d:%02d", seconds / 60, seconds % 60);
	}

	static class VideoEntry {
		long id;
		String path;
		int duration;
	}

	static class CellHolder {
		ImageView thumb;
		TextView label;
	}

	/** The record cell followed by one cell per video; cells are square, columnWidth wide. */
	class GridAdapter extends BaseAdapter {
		/**
		 * Stays 0 until a width is reported; until then cells keep the size from their inflated
		 * layout.
		 */
		int columnWidth = 0;

		void setColumnWidth(int width) {
			// Notifies only on a real change, so layout passes reporting the same width do not
			// rebind every cell.
			if (width != columnWidth) {
				columnWidth = width;
				notifyDataSetChanged();
			}
		}

		@Override
		public int getCount() {
			// One extra for the record cell, so an empty video list still shows one cell.
			return videos.size() + 1;
		}

		@Override
		public Object getItem(int position) {
			return position == 0 ? null : videos.get(position - 1);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			CellHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.video_grid_item, parent, false);
				holder = new CellHolder();
				holder.thumb = (ImageView) convertView.findViewById(R.id.img_thumb);
				holder.label = (TextView) convertView.findViewById(R.id.txt_duration);
				convertView.setTag(holder);
			} else {
				holder = (CellHolder) convertView.getTag();
			}
			if (columnWidth > 0) {
				convertView.setLayoutParams(new AbsListView.LayoutParams(columnWidth, columnWidth));
			}
			if (position == 0) {
				// Clearing the tag makes any pending thumbnail job for this recycled view see a
				// different key and skip painting over the record icon.
				holder.thumb.setTag(null);
				holder.thumb.setScaleType(ImageView.ScaleType.CENTER);
				holder.thumb.setImageResource(R.drawable.app_panel_video_icon);
				holder.label.setText(R.string.video_grid_record);
			} else {
				VideoEntry entry = videos.get(position - 1);
				holder.thumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
				imageLoader.load(entry.id, holder.thumb);
				holder.label.setText(formatDuration(entry.duration));
			}
			return convertView;
		}
	}

	/**
	 * Loads video thumbnails from the media store off the UI thread and keeps the last ones in
	 * memory. While paused, queued loads wait.
	 */
	class ThumbnailLoader {
		/**
		 * LruCache counts entries here, not bytes, so up to 60 bitmaps stay in memory; it is
		 * written by worker threads and read on the UI thread.
		 */
		final LruCache<Long, Bitmap> cache = new LruCache<Long, Bitmap>(60);
		/**
		 * Two worker threads; jobs queue without limit while paused.
		 */
		final ExecutorService executor = Executors.newFixedThreadPool(2);
		final Handler mainHandler = new Handler(Looper.getMainLooper());
		final Object pauseLock = new Object();
		boolean paused = false;

		void setPaused(boolean paused) {
			// paused is read and written only under pauseLock, and unpausing wakes every job
			// blocked in run.
			synchronized (pauseLock) {
				this.paused = paused;
				if (!paused) {
					pauseLock.notifyAll();
				}
			}
		}

		void load(long videoId, ImageView view) {
			Long key = Long.valueOf(videoId);
			// Set before the cache check so that a job started earlier for this view sees the new
			// key and drops its result.
			view.setTag(key);
			Bitmap cached = cache.get(key);
			if (cached != null) {
				view.setImageBitmap(cached);
				return;
			}
			// Clears the previous video's picture from a recycled cell while the new one loads.
			view.setImageDrawable(null);
			executor.execute(new LoadJob(key, view));
		}

		void shutdown() {
			executor.shutdownNow();
			setPaused(false);
		}

		class LoadJob implements Runnable {
			final Long key;
			final ImageView view;

			LoadJob(Long key, ImageView view) {
				this.key = key;
				this.view = view;
			}

			@Override
			public void run() {
				try {
					synchronized (pauseLock) {
						// The wait also ends after shutdown, because the executor is already shut
						// down when shutdown unpauses.
						while (paused && !executor.isShutdown()) {
							pauseLock.wait();
						}
					}
				} catch (InterruptedException e) {
					// Interruption from shutdownNow ends the job without loading.
					return;
				}
				// The cell was reused for another video while this job waited.
				if (!key.equals(view.getTag()) || getActivity() == null) {
					return;
				}
				final Bitmap bitmap = MediaStore.Video.Thumbnails.getThumbnail(getActivity().getContentResolver(),
						key.longValue(), MediaStore.Video.Thumbnails.MINI_KIND, null);
				if (bitmap == null) {
					return;
				}
				// Cached even if the cell has moved on, so the next load of this id is served from
				// memory.
				cache.put(key, bitmap);
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						// Checked again on the UI thread, because the cell may have been rebound
						// between the background check and this post.
						if (key.equals(view.getTag())) {
							view.setImageBitmap(bitmap);
						}
					}
				});
			}
		}
	}
}
