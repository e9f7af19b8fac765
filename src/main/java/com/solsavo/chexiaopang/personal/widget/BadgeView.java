package com.solsavo.chexiaopang.personal.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A small view (text or a background drawable) pinned to a corner or edge of a target view.
 * The target is wrapped in a FrameLayout that takes its place, index and layout params in the
 * parent, and the badge is laid over it. The badge starts hidden; show() and hide() toggle it.
 * BaseActivity uses it as the clear button at the right edge of an EditText.
 */
public class BadgeView extends TextView {

	public static final int POSITION_TOP_LEFT = 1;
	public static final int POSITION_TOP_RIGHT = 2;
	public static final int POSITION_BOTTOM_LEFT = 3;
	public static final int POSITION_BOTTOM_RIGHT = 4;
	public static final int POSITION_CENTER = 5;
	public static final int POSITION_CENTER_LEFT = 6;
	public static final int POSITION_CENTER_RIGHT = 7;

	private int badgePosition = POSITION_TOP_RIGHT;
	private int marginH;
	private int marginV;

	public BadgeView(Context context, View target) {
		super(context);
		float density = context.getResources().getDisplayMetrics().density;
		marginH = (int) (5 * density);
		marginV = (int) (5 * density);
		setGravity(Gravity.CENTER);
		setVisibility(View.GONE);
		if (target != null) {
			attachTo(target);
		}
	}

	private void attachTo(View target) {
		FrameLayout container = new FrameLayout(getContext());
		ViewParent parent = target.getParent();
		if (parent instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) parent;
			int index = group.indexOfChild(target);
			ViewGroup.LayoutParams params = target.getLayoutParams();
			group.removeView(target);
			group.addView(container, index, params);
			container.addView(target, new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		} else {
			container.addView(target);
		}
		container.addView(this, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		applyPosition();
	}

	public void setBadgePosition(int position) {
		this.badgePosition = position;
		applyPosition();
	}

	private void applyPosition() {
		if (!(getLayoutParams() instanceof FrameLayout.LayoutParams)) {
			return;
		}
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) getLayoutParams();
		lp.setMargins(0, 0, 0, 0);
		switch (badgePosition) {
		case POSITION_TOP_LEFT:
			lp.gravity = Gravity.LEFT | Gravity.TOP;
			lp.setMargins(marginH, marginV, 0, 0);
			break;
		case POSITION_BOTTOM_LEFT:
			lp.gravity = Gravity.LEFT | Gravity.BOTTOM;
			lp.setMargins(marginH, 0, 0, marginV);
			break;
		case POSITION_BOTTOM_RIGHT:
			lp.gravity = Gravity.RIGHT | Gravity.BOTTOM;
			lp.setMargins(0, 0, marginH, marginV);
			break;
		case POSITION_CENTER:
			lp.gravity = Gravity.CENTER;
			break;
		case POSITION_CENTER_LEFT:
			lp.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
			lp.setMargins(marginH, 0, 0, 0);
			break;
		case POSITION_CENTER_RIGHT:
			lp.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
			lp.setMargins(0, 0, marginH, 0);
			break;
		case POSITION_TOP_RIGHT:
		default:
			lp.gravity = Gravity.RIGHT | Gravity.TOP;
			lp.setMargins(0, marginV, marginH, 0);
			break;
		}
		setLayoutParams(lp);
	}

	public void show() {
		setVisibility(View.VISIBLE);
	}

	public void hide() {
		setVisibility(View.GONE);
	}
}
