package com.solsavo.chexiaopang.personal.widget.photoview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

/**
 * Zoom and pan for an ImageView: the picture starts fitted and centred; pinching zooms between
 * 1x and 4x around the fingers, dragging a zoomed picture moves it (never past its edges), a
 * double tap toggles between 1x and 2x, and a single tap is reported to the PhotoViewTapListener.
 * While the picture is zoomed, drags are kept from the parent (a ViewPager), except when the
 * picture already touches the edge in the direction of the drag.
 */
public class PhotoAttacher implements View.OnTouchListener, View.OnLayoutChangeListener {

	/** Told about a single tap on the view; x and y are view coordinates. */
	public interface PhotoViewTapListener {
		void onViewTap(View view, float x, float y);
	}

	private static final float MIN_SCALE = 1f;
	private static final float MID_SCALE = 2f;
	private static final float MAX_SCALE = 4f;

	private final ImageView imageView;
	private final Matrix baseMatrix = new Matrix();
	private final Matrix suppMatrix = new Matrix();
	private final Matrix drawMatrix = new Matrix();
	private final float[] values = new float[9];
	private final GestureDetector gestureDetector;
	private final ScaleGestureDetector scaleDetector;
	private PhotoViewTapListener tapListener;
	private float lastX;
	private float lastY;

	public PhotoAttacher(ImageView view) {
		this.imageView = view;
		view.setScaleType(ImageView.ScaleType.MATRIX);
		view.setOnTouchListener(this);
		view.addOnLayoutChangeListener(this);
		gestureDetector = new GestureDetector(view.getContext(), new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				if (tapListener != null) {
					tapListener.onViewTap(imageView, e.getX(), e.getY());
					return true;
				}
				return false;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				float target = getScale() < MID_SCALE - 0.01f ? MID_SCALE : MIN_SCALE;
				zoomTo(target, e.getX(), e.getY());
				return true;
			}
		});
		scaleDetector = new ScaleGestureDetector(view.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				float factor = detector.getScaleFactor();
				float scale = getScale();
				if (scale * factor > MAX_SCALE) {
					factor = MAX_SCALE / scale;
				} else if (scale * factor < MIN_SCALE) {
					factor = MIN_SCALE / scale;
				}
				suppMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
				applyMatrix();
				return true;
			}
		});
	}

	public void setOnPhotoTapListener(PhotoViewTapListener listener) {
		this.tapListener = listener;
	}

	/** Fits a new picture again; called when the view's drawable changes. */
	public void update() {
		suppMatrix.reset();
		updateBaseMatrix();
		applyMatrix();
	}

	@Override
	public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop,
			int oldRight, int oldBottom) {
		if (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop) {
			updateBaseMatrix();
			applyMatrix();
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (imageView.getDrawable() == null) {
			return false;
		}
		scaleDetector.onTouchEvent(event);
		gestureDetector.onTouchEvent(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastX = event.getX();
			lastY = event.getY();
			if (v.getParent() != null) {
				v.getParent().requestDisallowInterceptTouchEvent(getScale() > MIN_SCALE + 0.01f);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (!scaleDetector.isInProgress() && event.getPointerCount() == 1) {
				float dx = event.getX() - lastX;
				float dy = event.getY() - lastY;
				suppMatrix.postTranslate(dx, dy);
				boolean atEdge = applyMatrixReportEdge(dx);
				if (v.getParent() != null) {
					v.getParent().requestDisallowInterceptTouchEvent(getScale() > MIN_SCALE + 0.01f && !atEdge);
				}
			}
			lastX = event.getX();
			lastY = event.getY();
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// The remaining finger continues the drag from where it is.
			int remaining = event.getActionIndex() == 0 ? 1 : 0;
			lastX = event.getX(remaining);
			lastY = event.getY(remaining);
			break;
		default:
			break;
		}
		return true;
	}

	private float getScale() {
		suppMatrix.getValues(values);
		return values[Matrix.MSCALE_X];
	}

	private void zoomTo(float scale, float focusX, float focusY) {
		float factor = scale / getScale();
		suppMatrix.postScale(factor, factor, focusX, focusY);
		applyMatrix();
	}

	private void updateBaseMatrix() {
		baseMatrix.reset();
		Drawable d = imageView.getDrawable();
		int viewW = imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
		int viewH = imageView.getHeight() - imageView.getPaddingTop() - imageView.getPaddingBottom();
		if (d == null || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0 || viewW <= 0 || viewH <= 0) {
			return;
		}
		RectF src = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		RectF dst = new RectF(0, 0, viewW, viewH);
		baseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
	}

	private void applyMatrix() {
		applyMatrixReportEdge(0);
	}

	/**
	 * Keeps the picture inside the view (centred where smaller), shows it, and tells whether a
	 * horizontal move of dx was stopped by an edge.
	 */
	private boolean applyMatrixReportEdge(float dx) {
		boolean atEdge = false;
		Drawable d = imageView.getDrawable();
		if (d != null) {
			drawMatrix.set(baseMatrix);
			drawMatrix.postConcat(suppMatrix);
			RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			drawMatrix.mapRect(rect);
			int viewW = imageView.getWidth();
			int viewH = imageView.getHeight();
			float shiftX = 0;
			float shiftY = 0;
			if (rect.width() <= viewW) {
				shiftX = (viewW - rect.width()) / 2f - rect.left;
				atEdge = true;
			} else if (rect.left > 0) {
				shiftX = -rect.left;
				atEdge = dx > 0;
			} else if (rect.right < viewW) {
				shiftX = viewW - rect.right;
				atEdge = dx < 0;
			}
			if (rect.height() <= viewH) {
				shiftY = (viewH - rect.height()) / 2f - rect.top;
			} else if (rect.top > 0) {
				shiftY = -rect.top;
			} else if (rect.bottom < viewH) {
				shiftY = viewH - rect.bottom;
			}
			suppMatrix.postTranslate(shiftX, shiftY);
		}
		drawMatrix.set(baseMatrix);
		drawMatrix.postConcat(suppMatrix);
		imageView.setImageMatrix(drawMatrix);
		return atEdge;
	}
}
