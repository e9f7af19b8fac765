/*
 * A process-wide singleton that holds an LRU memory cache of decoded bitmaps, filled through put,
 * and prepares images for upload. getCompressedFile uses decodeBitmap to read a local image at no
 * more than 1280 px per side. It then uses saveBitmap to write a quality-80 JPEG into the temp
 * directory from StoragePaths, and finally recycles the decoded bitmap.
 */
package com.solsavo.chexiaopang.personal.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.LruCache;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 图片缓存与处理：已解码图片的内存缓存，上传前的压缩，按尺寸解码，保存到文件。
 */
public class ImageCache {

	/** 上传图片的最长边 */
	static final int UPLOAD_MAX_SIDE = 1280;
	static final int JPEG_QUALITY = 80;

	private static ImageCache instance;

	final LruCache<String, Bitmap> memory;

	public static synchronized ImageCache getInstance() {
		if (instance == null) {
			instance = new ImageCache();
		}
		return instance;
	}

	ImageCache() {
		// The cache budget is one eighth of the maximum heap, in KB; a 256 MB heap gives 32768.
		int maxKb = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
		memory = new LruCache<String, Bitmap>(maxKb) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				// Sizes are counted in KB to match the budget, with a minimum of 1 so tiny bitmaps
				// still count toward eviction.
				return Math.max(1, value.getByteCount() / 1024);
			}
		};
	}

	/** 放入内存缓存 */
	public void put(String key, Bitmap bitmap) {
		if (key != null && bitmap != null) {
			memory.put(key, bitmap);
		}
	}

	/**
	 * 为上传压缩本地图片：最长边缩到 1280 以内，存为临时目录里的 JPEG。
	 * 路径为空、不是图片或写不出时为 null（调用方此时上传原图）。
	 */
	public File getCompressedFile(String path) {
		if (TextUtils.isEmpty(path) || !new File(path).isFile()) {
			return null;
		}
		// Power-of-two sampling only guarantees that each side fits within 1280. A 3000x2000 photo
		// is sampled by 4 and decodes to 750x500.
		Bitmap bitmap = decodeBitmap(path, UPLOAD_MAX_SIDE, UPLOAD_MAX_SIDE);
		if (bitmap == null) {
			return null;
		}
		try {
			// The millisecond prefix stops repeated uploads of the same file from overwriting each
			// other. The old extension is replaced, so "car.png" becomes "<millis>_car.jpg".
			return saveBitmap(StoragePaths.getTempDir(), System.currentTimeMillis() + "_"
					+ new File(path).getName().replaceAll("\\.[^.]*$", "") + ".jpg", bitmap);
		} finally {
			// The bitmap is recycled in finally, so it is freed whether or not saving succeeds;
			// callers receive only the file.
			bitmap.recycle();
		}
	}

	/** 解码本地图片，缩小到不超过 width x height（按 2 的幂取样）；读不出时为 null */
	public Bitmap decodeBitmap(String path, int width, int height) {
		if (TextUtils.isEmpty(path)) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// A bounds-only pass: no pixels are allocated and only outWidth and outHeight are filled.
		// Non-positive sizes mean the file is not a decodable image.
		BitmapFactory.decodeFile(path, options);
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			return null;
		}
		int sample = 1;
		if (width > 0 && height > 0) {
			// Uses ceiling division, so a 1281-pixel side does not fit at sample 1, and sample 2
			// gives 641. A non-positive width or height skips scaling entirely.
			while ((options.outWidth + sample - 1) / sample > width || (options.outHeight + sample - 1) / sample > height) {
				sample *= 2;
			}
		}
		// Fresh options are needed so inJustDecodeBounds is no longer set and pixels are actually
		// decoded.
		options = new BitmapFactory.Options();
		options.inSampleSize = sample;
		try {
			return BitmapFactory.decodeFile(path, options);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			return null;
		}
	}

	/** 把图片存为 dir/name 的 JPEG；失败时为 null */
	public File saveBitmap(String dir, String name, Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		File folder = new File(dir);
		if (!folder.exists()) {
			folder.mkdirs();
		}
		File file = new File(folder, name);
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			// compress returns false when it cannot encode. The stream is closed and set to null
			// so finally does not close it twice, and the partial file is deleted.
			if (!bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out)) {
				out.close();
				out = null;
				file.delete();
				return null;
			}
			out.flush();
			return file;
		} catch (Exception e) {
			e.printStackTrace();
			file.delete();
			return null;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
}
