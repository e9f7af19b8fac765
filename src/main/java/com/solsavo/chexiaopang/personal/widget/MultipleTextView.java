package com.solsavo.chexiaopang.personal.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solsavo.chexiaopang.personal.R;

import java.util.List;

/**
 * Tags laid out left to right, wrapping onto a new line when a line is full. A tag whose text is
 * in the selected list starts in the selected colour, the others in the normal colour. A tap on a
 * tag is passed to the OnTagClickListener with the tag's view and index; the listener decides
 * what selecting means and recolours the view itself.
 */
public class MultipleTextView extends ViewGroup {

	public interface OnTagClickListener {
		void onTagClick(View view, int position);
	}

	private OnTagClickListener tagClickListener;
	private final int spacing;

	public MultipleTextView(Context context) {
		this(context, null);
	}

	public MultipleTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		spacing = (int) (8 * context.getResources().getDisplayMetrics().density);
	}

	/** Colour resource of a selected tag's text. */
	public int getSelectedColor() {
		return R.color.price;
	}

	/** Colour resource of an unselected tag's text. */
	public int getNormalColor() {
		return R.color.text_main;
	}

	public void setOnTagClickListener(OnTagClickListener listener) {
		this.tagClickListener = listener;
	}

	/** Replaces the tags; selected may be null. */
	public void setTags(List<String> tags, List<String> selected) {
		removeAllViews();
		if (tags == null) {
			return;
		}
		float density = getResources().getDisplayMetrics().density;
		int padH = (int) (12 * density);
		int padV = (int) (6 * density);
		for (int i = 0; i < tags.size(); i++) {
			String tag = tags.get(i);
			TextView view = new TextView(getContext());
			view.setText(tag);
			view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			view.setGravity(Gravity.CENTER);
			view.setPadding(padH, padV, padH, padV);
			view.setBackgroundResource(R.drawable.grid_item_bg_selector);
			boolean isSelected = selected != null && selected.contains(tag);
			view.setTextColor(getResources().getColor(isSelected ? getSelectedColor() : getNormalColor()));
			final int position = i;
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (tagClickListener != null) {
						tagClickListener.onTagClick(v, position);
					}
				}
			});
			addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int maxWidth = MeasureSpec.getSize(widthMeasureSpec);
		if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
			maxWidth = Integer.MAX_VALUE;
		}
		int lineWidth = maxWidth - getPaddingLeft() - getPaddingRight();
		int x = 0;
		int y = 0;
		int lineHeight = 0;
		int widest = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			measureChild(child, widthMeasureSpec, heightMeasureSpec);
			int w = child.getMeasuredWidth();
			int h = child.getMeasuredHeight();
			if (x > 0 && x + w > lineWidth) {
				x = 0;
				y += lineHeight + spacing;
				lineHeight = 0;
			}
			x += w + spacing;
			widest = Math.max(widest, x - spacing);
			lineHeight = Math.max(lineHeight, h);
		}
		int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY ? MeasureSpec.getSize(widthMeasureSpec)
				: widest + getPaddingLeft() + getPaddingRight();
		int height = y + lineHeight + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int lineWidth = r - l - getPaddingLeft() - getPaddingRight();
		int x = 0;
		int y = 0;
		int lineHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			int w = child.getMeasuredWidth();
			int h = child.getMeasuredHeight();
			if (x > 0 && x + w > lineWidth) {
				x = 0;
				y += lineHeight + spacing;
				lineHeight = 0;
			}
			int left = getPaddingLeft() + x;
			int top = getPaddingTop() + y;
			child.layout(left, top, left + w, top + h);
			x += w + spacing;
			lineHeight = Math.max(lineHeight, h);
		}
	}
}
