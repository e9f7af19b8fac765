package com.solsavo.chexiaopang.personal.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.CheckBox;

/**
 * On/off switch drawn as a rounded track with a round knob: green with the knob on the right
 * when checked, grey with the knob on the left when not. Tapping toggles it like any CheckBox.
 */
public class UISwitchButton extends CheckBox {

	private static final int TRACK_ON = 0xFF4CD964;
	private static final int TRACK_OFF = 0xFFD5D5D5;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF track = new RectF();
	private final int switchWidth;
	private final int switchHeight;

	public UISwitchButton(Context context) {
		this(context, null);
	}

	public UISwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		switchWidth = (int) (52 * density);
		switchHeight = (int) (30 * density);
		// The switch draws itself; no check mark and no text.
		setButtonDrawable(android.R.color.transparent);
		setBackgroundDrawable(null);
		setText(null);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(resolveSize(switchWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
				resolveSize(switchHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float left = getPaddingLeft();
		float top = (getHeight() - switchHeight) / 2f;
		track.set(left, top, left + switchWidth, top + switchHeight);
		float radius = switchHeight / 2f;
		paint.setColor(isChecked() ? TRACK_ON : TRACK_OFF);
		canvas.drawRoundRect(track, radius, radius, paint);

		float inset = 2 * getResources().getDisplayMetrics().density;
		float knobRadius = radius - inset;
		float cx = isChecked() ? track.right - radius : track.left + radius;
		paint.setColor(Color.WHITE);
		canvas.drawCircle(cx, track.centerY(), knobRadius, paint);
	}
}
