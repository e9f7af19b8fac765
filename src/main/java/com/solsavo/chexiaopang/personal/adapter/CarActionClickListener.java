/*
 * Switches one car row between its info panel and its action panel, using the clicked image's
 * Integer tag as the state: tag 1 means info is showing, so a click shows the actions and sets the
 * tag to 0, and a click on tag 0 does the reverse, swapping the icon each time.
 */
package com.solsavo.chexiaopang.personal.adapter;

import android.view.View;
import android.widget.ImageView;

import com.solsavo.chexiaopang.personal.R;

/**
 * 二手车操作点击事件监听类
 */
class CarActionClickListener implements android.view.View.OnClickListener {
	private final LocalCarListAdapter adapter;
	private final LocalCarListAdapter.CarViewHolder holder;

	CarActionClickListener(LocalCarListAdapter adapter, LocalCarListAdapter.CarViewHolder holder) {
		this.adapter = adapter;
		this.holder = holder;
	}

	@Override
	public void onClick(View v) {
		// The tag must be an Integer; LocalCarListAdapter.getView resets it to 1 each time it
		// binds a car, so a recycled row starts on the info panel.
		int tag = (Integer) v.getTag();
		if (tag == 1) // 弹开操作菜单
		{
			v.setTag(0);
			((ImageView) v).setImageResource(R.drawable.mycar_icon_back_action_selector);

			holder.actionLayout.setVisibility(View.VISIBLE);
			holder.infoLayout.setVisibility(View.GONE);			
		} else {
			v.setTag(1);
			((ImageView) v).setImageResource(R.drawable.mycar_icon_action_selector);

			holder.actionLayout.setVisibility(View.GONE);
			holder.infoLayout.setVisibility(View.VISIBLE);
		}
	}
}
