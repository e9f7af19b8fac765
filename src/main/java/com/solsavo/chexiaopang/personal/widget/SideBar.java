/*
 * Splits its height into equal bands, one per letter, and maps a touch to a band index.
 * onTouchEvent stores that index in touchedIndex and calls scrollToLetter only when the band
 * changes. onDraw reads touchedIndex to shade the bar and darken that letter. setListView must be
 * called first; without it, touches highlight letters but scroll nothing.
 */
package com.solsavo.chexiaopang.personal.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;

/**
 * Vertical A–Z (and #) index bar beside a list. Touching or sliding over a letter scrolls the
 * list to the first row of that letter's section, found through the list adapter's
 * SectionIndexer (getSections and getPositionForSection). Letters with no section do nothing.
 */
public class SideBar extends View {

	/**
	 * Array order is band order from the top: entry i is drawn in band i. Entries are matched to
	 * sections by their string.
	 */
	private static final String[] LETTERS = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
			"N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };

	private ListView listView;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * -1 means no finger is down, so onDraw draws no shade.
	 */
	private int touchedIndex = -1;

	public SideBar(Context context) {
		super(context);
		init();
	}

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public SideBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setColor(0xFF666666);
	}

	public void setListView(ListView listView) {
		this.listView = listView;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (touchedIndex >= 0) {
			canvas.drawColor(0x22000000);
		}
		float cell = (float) getHeight() / LETTERS.length;
		// Text is 80% of a band, capped at 14 sp: a 540 px tall bar has 20 px bands, giving 16 px
		// text.
		paint.setTextSize(Math.min(cell * 0.8f, 14 * getResources().getDisplayMetrics().scaledDensity));
		float x = getWidth() / 2f;
		for (int i = 0; i < LETTERS.length; i++) {
			paint.setColor(i == touchedIndex ? Color.BLACK : 0xFF666666);
			// Ascent is negative and descent positive, so subtracting their average moves the
			// baseline to centre the glyphs in the band.
			float y = cell * i + cell / 2f - (paint.descent() + paint.ascent()) / 2f;
			canvas.drawText(LETTERS[i], x, y, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			// With a height of 540 px, y = 100 gives 100 / 540 * 27 = 5, the letter "F". A finger
			// dragged past either end gives an index outside the array, which the clamp turns into
			// "A" or "#".
			int index = (int) (event.getY() / getHeight() * LETTERS.length);
			index = Math.max(0, Math.min(LETTERS.length - 1, index));
			if (index != touchedIndex) {
				touchedIndex = index;
				scrollToLetter(LETTERS[index]);
				invalidate();
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			touchedIndex = -1;
			invalidate();
			return true;
		default:
			return true;
		}
	}

	private void scrollToLetter(String letter) {
		if (listView == null) {
			return;
		}
		ListAdapter adapter = listView.getAdapter();
		int headers = 0;
		// When headers are present, ListView wraps the adapter, so the wrapper is unwrapped to
		// reach the SectionIndexer. The header count is added back because setSelection counts
		// header rows.
		if (adapter instanceof HeaderViewListAdapter) {
			headers = ((HeaderViewListAdapter) adapter).getHeadersCount();
			adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
		}
		if (!(adapter instanceof SectionIndexer)) {
			return;
		}
		SectionIndexer indexer = (SectionIndexer) adapter;
		Object[] sections = indexer.getSections();
		if (sections == null) {
			return;
		}
		for (int i = 0; i < sections.length; i++) {
			// The first section whose string equals the letter wins.
			if (sections[i] != null && letter.equals(sections[i].toString())) {
				listView.setSelection(indexer.getPositionForSection(i) + headers);
				return;
			}
		}
	}
}
