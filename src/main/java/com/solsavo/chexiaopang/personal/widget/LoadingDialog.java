/*
 * The private constructor builds the whole view in code and keeps only the text view, which
 * setLoadingText later fills or hides. createDialog is the only way to get an instance.
 */
package com.solsavo.chexiaopang.personal.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Modal "please wait" dialog: a spinner and one line of text on a dark rounded panel. Back
 * cancels it (callers listen with setOnCancelListener); touches outside do not.
 */
public class LoadingDialog extends Dialog {

	private final TextView messageView;

	private LoadingDialog(Context context) {
		super(context);
		// Window features must be requested before setContentView below; the platform refuses them
		// once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// Sizes are in dp turned into pixels: at a density of 2.0 the padding is 40 px, the
		// minimum width 240 px and the corner radius 16 px.
		float density = context.getResources().getDisplayMetrics().density;
		int padding = (int) (20 * density);

		LinearLayout panel = new LinearLayout(context);
		panel.setOrientation(LinearLayout.VERTICAL);
		panel.setGravity(Gravity.CENTER);
		panel.setPadding(padding, padding, padding, padding);
		panel.setMinimumWidth((int) (120 * density));
		GradientDrawable background = new GradientDrawable();
		// An alpha of 0xCC is 204 of 255, so the panel is black at about 80% opacity.
		background.setColor(0xCC000000);
		background.setCornerRadius(8 * density);
		panel.setBackgroundDrawable(background);

		ProgressBar progress = new ProgressBar(context);
		panel.addView(progress, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		// The text view starts visible with no text, so its top margin is kept until
		// setLoadingText hides it.
		messageView = new TextView(context);
		messageView.setTextColor(Color.WHITE);
		messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		messageView.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		textParams.topMargin = (int) (10 * density);
		panel.addView(messageView, textParams);

		setContentView(panel);
		// A transparent window background lets only the rounded panel show, not the theme's dialog
		// frame around it.
		if (getWindow() != null) {
			getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		}
		setCancelable(true);
		setCanceledOnTouchOutside(false);
	}

	public static LoadingDialog createDialog(Context context) {
		return new LoadingDialog(context);
	}

	/** An empty or null text hides the line, leaving the spinner alone. */
	public void setLoadingText(String text) {
		messageView.setText(text);
		messageView.setVisibility(text == null || text.length() == 0 ? android.view.View.GONE : android.view.View.VISIBLE);
	}
}
