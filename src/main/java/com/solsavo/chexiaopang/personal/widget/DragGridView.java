/*
 * A grid whose cells can be dragged after a long press. The long-click listener snapshots the cell
 * into a bitmap and hides the cell. While dragBitmap is set, touch events are taken over and
 * dispatchDraw paints the snapshot under the finger. On release, the start position and the cell
 * under the finger go to onSelectionChanged. A non-null dragBitmap is the one flag for an active
 * drag; stopDrag clears it and shows the original cell again. Down coordinates are recorded in
 * both touch methods so startDrag can compute the grab offset.
 */
package com.solsavo.chexiaopang.personal.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

/**
 * GridView whose cells can be moved: a long press lifts the cell under the finger, a copy of it
 * follows the finger, and lifting the finger over another cell reports (from, to) to the
 * listener set with setImageGridListener. The listener decides whether the items are swapped.
 */
public class DragGridView extends GridView {

	/**
	 * With no listener set, startDrag refuses, so the grid never drags.
	 */
	private MultipleItemView.ImageGridListener dragListener;
	private int dragPosition = AdapterView.INVALID_POSITION;
	private Bitmap dragBitmap;
	private float dragX;
	private float dragY;
	private float offsetX;
	private float offsetY;
	private final Paint dragPaint = new Paint();

	public DragGridView(Context context) {
		super(context);
		init();
	}

	public DragGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public DragGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		// 180 of 255 makes the snapshot partly transparent, so cells underneath stay visible.
		dragPaint.setAlpha(180);
		setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				return startDrag(view, position);
			}
		});
	}

	public void setImageGridListener(MultipleItemView.ImageGridListener listener) {
		this.dragListener = listener;
	}

	private boolean startDrag(View cell, int position) {
		// A zero-sized cell is rejected because createBitmap cannot make a bitmap with a zero
		// width or height.
		if (dragListener == null || cell == null || cell.getWidth() <= 0 || cell.getHeight() <= 0) {
			return false;
		}
		Bitmap bitmap = Bitmap.createBitmap(cell.getWidth(), cell.getHeight(), Bitmap.Config.ARGB_8888);
		cell.draw(new Canvas(bitmap));
		dragBitmap = bitmap;
		dragPosition = position;
		// The finger's offset inside the cell at the last down event keeps the snapshot in the
		// same place under the finger. With the finger at (130,60) and the cell at (100,40), the
		// snapshot is drawn at the finger minus (30,20).
		offsetX = dragX - cell.getLeft();
		offsetY = dragY - cell.getTop();
		// INVISIBLE keeps the cell's space in the layout, so the grid does not reflow while
		// dragging.
		cell.setVisibility(View.INVISIBLE);
		invalidate();
		return true;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			// Recorded here as well as in onTouchEvent because a child may consume the down event,
			// and startDrag needs the last down point.
			dragX = ev.getX();
			dragY = ev.getY();
		}
		if (dragBitmap != null) {
			// Once dragging starts, children stop receiving events and this view's onTouchEvent
			// gets them.
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (dragBitmap == null) {
			if (ev.getAction() == MotionEvent.ACTION_DOWN) {
				dragX = ev.getX();
				dragY = ev.getY();
			}
			return super.onTouchEvent(ev);
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			dragX = ev.getX();
			dragY = ev.getY();
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
			// A drop on a gap, outside the grid, or on the starting cell reports nothing.
			int target = pointToPosition((int) ev.getX(), (int) ev.getY());
			int from = dragPosition;
			// The drag state is cleared and the hidden cell shown before the listener runs, so the
			// listener may change the adapter.
			stopDrag();
			if (target != AdapterView.INVALID_POSITION && target != from) {
				dragListener.onSelectionChanged(from, target);
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			stopDrag();
			break;
		default:
			break;
		}
		return true;
	}

	private void stopDrag() {
		// The child index is the adapter position minus the first visible position. getChildAt
		// returns null when that cell is not currently a child.
		View cell = getChildAt(dragPosition - getFirstVisiblePosition());
		if (cell != null) {
			cell.setVisibility(View.VISIBLE);
		}
		dragBitmap = null;
		dragPosition = AdapterView.INVALID_POSITION;
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (dragBitmap != null) {
			// Drawn after the children, so the snapshot appears on top of every cell.
			canvas.drawBitmap(dragBitmap, dragX - offsetX, dragY - offsetY, dragPaint);
		}
	}
}
