/*
 * Switches one urgent-list row between its info panel and its action panel when the action image
 * is clicked. The clicked view's Integer tag holds the mode: 1 means the info panel is showing and
 * the click reveals the actions, and any other value switches back.
 */
package com.solsavo.chexiaopang.personal.adapter;

import android.view.View;
import android.widget.ImageView;

import com.solsavo.chexiaopang.personal.R;

class ActionToggleListener implements View.OnClickListener {
	
	final UrgentAdapter adapter;
	private final UrgentAdapter.UrgentHolder holder;

	ActionToggleListener(UrgentAdapter adapter, UrgentAdapter.UrgentHolder holder) {
		this.adapter = adapter;
		this.holder = holder;
	}

	@Override
	public void onClick(View v) {
		// The tag must already hold an Integer, or the unboxing throws; UrgentAdapter sets it to 1
		// on every bind.
		int type = (Integer) v.getTag();
		if(type == 1) {
			v.setTag(0);
			((ImageView)v).setImageResource(R.drawable.mycar_icon_back_action_selector);
			holder.actionLayout.setVisibility(View.VISIBLE);
			holder.infoLayout.setVisibility(View.GONE);
		}
		else {
			v.setTag(1);
			((ImageView)v).setImageResource(R.drawable.mycar_icon_action_selector);
			holder.actionLayout.setVisibility(View.GONE);
			holder.infoLayout.setVisibility(View.VISIBLE);
		}
	}


}
