package com.solsavo.chexiaopang.personal.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;

/**
 * GridView with full-width header and footer rows, like ListView's. Each header or footer takes
 * one whole row: its view spans the grid's width in the first column, and the other columns of
 * that row hold empty cells of the same height. The adapter's items follow the headers; the last
 * row of items is filled up with empty cells so the footers start on a row of their own.
 * Headers and footers may be added or removed before or after setAdapter.
 */
public class GridViewWithHeaderAndFooter extends GridView {

	private final ArrayList<FixedView> headers = new ArrayList<FixedView>();
	private final ArrayList<FixedView> footers = new ArrayList<FixedView>();
	private HeaderFooterAdapter wrapper;

	public GridViewWithHeaderAndFooter(Context context) {
		super(context);
	}

	public GridViewWithHeaderAndFooter(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GridViewWithHeaderAndFooter(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/** Adds a header row; selectable decides whether tapping it reports an item click. */
	public void addHeaderView(View view, boolean selectable) {
		headers.add(new FixedView(view, selectable));
		if (wrapper != null) {
			wrapper.notifyDataSetChanged();
		}
	}

	/** Adds a footer row; selectable decides whether tapping it reports an item click. */
	public void addFooterView(View view, boolean selectable) {
		footers.add(new FixedView(view, selectable));
		if (wrapper != null) {
			wrapper.notifyDataSetChanged();
		}
	}

	/** Removes a header added before; an unknown view changes nothing. */
	public void removeHeaderView(View view) {
		for (int i = 0; i < headers.size(); i++) {
			if (headers.get(i).view == view) {
				headers.remove(i);
				if (wrapper != null) {
					wrapper.notifyDataSetChanged();
				}
				return;
			}
		}
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (wrapper != null) {
			wrapper.release();
		}
		wrapper = adapter == null ? null : new HeaderFooterAdapter(adapter);
		super.setAdapter(wrapper);
	}

	private int columns() {
		int n = getNumColumns();
		return n > 0 ? n : 1;
	}

	private int innerWidth() {
		return getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
	}

	private static final class FixedView {
		final View view;
		final boolean selectable;
		FullWidthLayout container;

		FixedView(View view, boolean selectable) {
			this.view = view;
			this.selectable = selectable;
		}
	}

	/** Holds a header or footer and measures itself to the grid's full inner width. */
	private final class FullWidthLayout extends FrameLayout {
		FullWidthLayout(Context context) {
			super(context);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			int width = innerWidth();
			if (width > 0) {
				widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
			}
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	/**
	 * Empty cell that takes the height of the first cell of its row, so the row keeps the height
	 * of its real content (the grid places the next row against the last cell of a row). The grid
	 * always builds a row from its first column on, so that cell exists when a filler is made.
	 */
	private static final class FillerView extends View {
		final View rowFirst;

		FillerView(Context context, View rowFirst) {
			super(context);
			this.rowFirst = rowFirst;
			setVisibility(View.INVISIBLE);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			int height = rowFirst == null ? 0 : rowFirst.getMeasuredHeight();
			setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
		}
	}

	private final class HeaderFooterAdapter extends BaseAdapter {
		private final ListAdapter inner;
		/** The cell last made for a first column: the first cell of the row being built. */
		private View rowFirst;
		private final DataSetObserver observer = new DataSetObserver() {
			@Override
			public void onChanged() {
				notifyDataSetChanged();
			}

			@Override
			public void onInvalidated() {
				notifyDataSetInvalidated();
			}
		};

		HeaderFooterAdapter(ListAdapter inner) {
			this.inner = inner;
			inner.registerDataSetObserver(observer);
		}

		void release() {
			inner.unregisterDataSetObserver(observer);
		}

		private int headerCells() {
			return headers.size() * columns();
		}

		/** Adapter items plus the empty cells that complete their last row. */
		private int itemCells() {
			int count = inner.getCount();
			int cols = columns();
			int rest = count % cols;
			return rest == 0 ? count : count + cols - rest;
		}

		@Override
		public int getCount() {
			return headerCells() + itemCells() + footers.size() * columns();
		}

		@Override
		public boolean hasStableIds() {
			return inner.hasStableIds();
		}

		@Override
		public boolean areAllItemsEnabled() {
			return false;
		}

		@Override
		public boolean isEnabled(int position) {
			int cols = columns();
			int headerCells = headerCells();
			if (position < headerCells) {
				return position % cols == 0 && headers.get(position / cols).selectable;
			}
			int p = position - headerCells;
			if (p < itemCells()) {
				return p < inner.getCount() && inner.isEnabled(p);
			}
			p -= itemCells();
			return p % cols == 0 && footers.get(p / cols).selectable;
		}

		@Override
		public Object getItem(int position) {
			int p = position - headerCells();
			if (p >= 0 && p < inner.getCount()) {
				return inner.getItem(p);
			}
			return null;
		}

		@Override
		public long getItemId(int position) {
			int p = position - headerCells();
			if (p >= 0 && p < inner.getCount()) {
				return inner.getItemId(p);
			}
			return -1;
		}

		@Override
		public int getViewTypeCount() {
			return inner.getViewTypeCount();
		}

		@Override
		public int getItemViewType(int position) {
			int p = position - headerCells();
			if (p >= 0 && p < inner.getCount()) {
				return inner.getItemViewType(p);
			}
			// Header, footer and filler cells are never recycled.
			return AdapterView.ITEM_VIEW_TYPE_IGNORE;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			int cols = columns();
			int headerCells = headerCells();
			if (position < headerCells) {
				return fixedCell(headers.get(position / cols), position, cols);
			}
			int p = position - headerCells;
			if (p < inner.getCount()) {
				View view = inner.getView(p, convertView, parent);
				if (position % cols == 0) {
					rowFirst = view;
				}
				return view;
			}
			if (p < itemCells()) {
				return new FillerView(getContext(), rowFirst);
			}
			p -= itemCells();
			return fixedCell(footers.get(p / cols), position, cols);
		}

		private View fixedCell(FixedView fixed, int position, int cols) {
			if (fixed.container == null) {
				fixed.container = new FullWidthLayout(getContext());
			}
			if (position % cols != 0) {
				return new FillerView(getContext(), fixed.container);
			}
			if (fixed.view.getParent() != fixed.container) {
				if (fixed.view.getParent() instanceof ViewGroup) {
					((ViewGroup) fixed.view.getParent()).removeView(fixed.view);
				}
				fixed.container.addView(fixed.view);
			}
			return fixed.container;
		}
	}
}
