/*
 * Long-click listener that returns true, consuming every long press so that the view's default
 * long-press handling does not run.
 */
package com.solsavo.chexiaopang.personal.activity;

import android.view.View;

/**
 * 拦截长按事件
 */
class ToolsLongClickListener implements View.OnLongClickListener {
	final ToolsActivity activity;
	
	ToolsLongClickListener(ToolsActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onLongClick(View v) {
		return true;
	}
}
