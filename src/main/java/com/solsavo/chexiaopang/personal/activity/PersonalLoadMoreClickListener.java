/*
 * Footer click listener for PersonalActivity that, when no request is running, shows the loading
 * text and progress bar in the footer, marks loading and requests the page after currentPage.
 */
package com.solsavo.chexiaopang.personal.activity;

import android.view.View;
import android.widget.TextView;

import com.solsavo.chexiaopang.personal.R;

// 加载更多点击
class PersonalLoadMoreClickListener implements View.OnClickListener {
	
	final PersonalActivity personalActivity;
	
	PersonalLoadMoreClickListener(PersonalActivity personalActivity){
		this.personalActivity = personalActivity;
	}
	
	@Override
	public void onClick(View v) {
		// The loading flag makes repeated taps during a request do nothing instead of starting
		// overlapping requests.
		if(!personalActivity.loading){
			((TextView)personalActivity.footerView.findViewById(R.id.txt_list_footer_title)).setText(R.string.loading_data);
			personalActivity.footerView.findViewById(R.id.progress_more).setVisibility(View.VISIBLE);
			personalActivity.loading = true;
			personalActivity.requestPage(personalActivity.currentPage + 1);
		}
	}
}
