/*
 * ViewPager whose touch and intercept handlers wrap the superclass calls. An
 * IllegalArgumentException from either is printed and answered with false instead of propagating.
 */
package com.solsavo.chexiaopang.personal.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager that swallows the IllegalArgumentException thrown while handling
 * touch events and reports the event as not handled.
 */
public class SafeViewPager extends ViewPager {
	public SafeViewPager(Context context) {
		super(context);
	}

	public SafeViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// false tells the parent the event was not consumed; for a down event the pager then
		// receives no more events of that gesture.
		boolean result = false;
		try {
			result = super.onTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			return result;
		}
		return result;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// false lets the touch event continue to the child views instead of being claimed by the
		// pager.
		boolean result = false;
		try {
			result = super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			return result;
		}
		return result;
	}
}
