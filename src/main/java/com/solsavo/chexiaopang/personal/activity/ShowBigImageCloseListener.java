/*
 * Click handler that closes the ShowBigImage screen.
 */
package com.solsavo.chexiaopang.personal.activity;

import android.view.View;

/**
 * 关闭按钮监听
 */
class ShowBigImageCloseListener implements View.OnClickListener {
	final ShowBigImage image;
	
	ShowBigImageCloseListener(ShowBigImage image) {
		this.image = image;
	}

	@Override
	public void onClick(View v) {
		image.finish();
	}
}
