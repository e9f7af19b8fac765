package com.solsavo.chexiaopang.personal.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.solsavo.chexiaopang.personal.util.StoragePaths;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shows one picture fitted into the view and lets the user daub a mosaic over it with a finger
 * (to hide number plates, faces and the like). The picture is divided into square blocks; every
 * block the finger passes over is filled with the average colour of that block in the original.
 * save() writes the daubed picture as a new JPEG file.
 */
public class MosaicView extends View {

	/** Pixel size of a picture file. */
	public static class ImageSize {
		public int width;
		public int height;
	}

	/** Blocks across the longer side of the picture. */
	private static final int BLOCKS_ON_LONG_SIDE = 40;
	/** Brush radius in blocks. */
	private static final int BRUSH_RADIUS = 1;

	private Bitmap original;
	private Bitmap daubed;
	private String savePath;
	private int blockSize = 1;
	private boolean modified;

	private final Matrix drawMatrix = new Matrix();
	private final Matrix touchMatrix = new Matrix();
	private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
	private final Paint blockPaint = new Paint();
	private final float[] point = new float[2];

	public MosaicView(Context context) {
		super(context);
	}

	public MosaicView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MosaicView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/** Reads only the header of the file; a missing or unreadable file gives 0 x 0. */
	public ImageSize getImageSize(String path) {
		ImageSize size = new ImageSize();
		if (path == null) {
			return size;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		size.width = Math.max(options.outWidth, 0);
		size.height = Math.max(options.outHeight, 0);
		return size;
	}

	/**
	 * Starts daubing on the given picture, decoded from the file at path whose pixel size is
	 * size. save() writes a new file and leaves that one untouched.
	 */
	public void setImage(Bitmap bitmap, String path, ImageSize size) {
		this.original = bitmap;
		this.savePath = null;
		this.modified = false;
		this.daubed = null;
		if (bitmap != null) {
			daubed = bitmap.copy(Bitmap.Config.ARGB_8888, true);
			int longSide = Math.max(bitmap.getWidth(), bitmap.getHeight());
			blockSize = Math.max(1, longSide / BLOCKS_ON_LONG_SIDE);
		}
		updateMatrix();
		invalidate();
	}

	/** Drops the picture and every daub not saved. */
	public void clear() {
		original = null;
		daubed = null;
		modified = false;
		invalidate();
	}

	public boolean isModified() {
		return modified;
	}

	/**
	 * Writes the daubed picture to a new file in the image folder. Returns false when there is no
	 * picture or the file cannot be written.
	 */
	public boolean save() {
		if (daubed == null) {
			return false;
		}
		File dir = new File(StoragePaths.getImageDir());
		if (!dir.exists() && !dir.mkdirs()) {
			return false;
		}
		File file = new File(dir, "mosaic_" + System.currentTimeMillis() + ".jpg");
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			if (!daubed.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
				return false;
			}
			out.flush();
			savePath = file.getAbsolutePath();
			modified = false;
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/** Path of the file the last successful save() wrote, or null. */
	public String getSavePath() {
		return savePath;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		updateMatrix();
	}

	/** Fits the picture into the view, centred, keeping its aspect ratio. */
	private void updateMatrix() {
		drawMatrix.reset();
		touchMatrix.reset();
		if (daubed == null || getWidth() == 0 || getHeight() == 0) {
			return;
		}
		float scale = Math.min((float) getWidth() / daubed.getWidth(), (float) getHeight() / daubed.getHeight());
		float dx = (getWidth() - daubed.getWidth() * scale) / 2f;
		float dy = (getHeight() - daubed.getHeight() * scale) / 2f;
		drawMatrix.setScale(scale, scale);
		drawMatrix.postTranslate(dx, dy);
		drawMatrix.invert(touchMatrix);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (daubed != null) {
			canvas.drawBitmap(daubed, drawMatrix, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (daubed == null) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			for (int i = 0; i < event.getHistorySize(); i++) {
				daubAt(event.getHistoricalX(i), event.getHistoricalY(i));
			}
			daubAt(event.getX(), event.getY());
			invalidate();
			return true;
		default:
			return true;
		}
	}

	/** Pixelates the blocks around a touch point given in view coordinates. */
	private void daubAt(float x, float y) {
		point[0] = x;
		point[1] = y;
		touchMatrix.mapPoints(point);
		int col = (int) (point[0] / blockSize);
		int row = (int) (point[1] / blockSize);
		Canvas canvas = new Canvas(daubed);
		for (int r = row - BRUSH_RADIUS; r <= row + BRUSH_RADIUS; r++) {
			for (int c = col - BRUSH_RADIUS; c <= col + BRUSH_RADIUS; c++) {
				fillBlock(canvas, c, r);
			}
		}
	}

	private void fillBlock(Canvas canvas, int col, int row) {
		int left = col * blockSize;
		int top = row * blockSize;
		if (col < 0 || row < 0 || left >= original.getWidth() || top >= original.getHeight()) {
			return;
		}
		int right = Math.min(left + blockSize, original.getWidth());
		int bottom = Math.min(top + blockSize, original.getHeight());
		long red = 0;
		long green = 0;
		long blue = 0;
		int count = 0;
		// Every second pixel is enough for an average and keeps large blocks quick.
		for (int py = top; py < bottom; py += 2) {
			for (int px = left; px < right; px += 2) {
				int color = original.getPixel(px, py);
				red += (color >> 16) & 0xFF;
				green += (color >> 8) & 0xFF;
				blue += color & 0xFF;
				count++;
			}
		}
		if (count == 0) {
			return;
		}
		blockPaint.setColor(0xFF000000 | ((int) (red / count) << 16) | ((int) (green / count) << 8) | (int) (blue / count));
		canvas.drawRect(new Rect(left, top, right, bottom), blockPaint);
		modified = true;
	}
}
