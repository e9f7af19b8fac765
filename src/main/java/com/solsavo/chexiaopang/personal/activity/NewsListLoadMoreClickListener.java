/*
 * Footer click listener for NewsListActivity that, when no load is running, shows the loading text
 * and progress bar in the footer, marks isLoading and asks for the page after pageIndex.
 */
package com.solsavo.chexiaopang.personal.activity;

import android.view.View;
import android.widget.TextView;

import com.solsavo.chexiaopang.personal.R;

// 加载更多点击
class NewsListLoadMoreClickListener implements View.OnClickListener {
	
	final NewsListActivity newsListActivity;
	
	NewsListLoadMoreClickListener(NewsListActivity newsListActivity){
		this.newsListActivity = newsListActivity;
	}
	
	@Override
	public void onClick(View v) {
		// isLoading makes repeated taps during a load do nothing instead of starting overlapping
		// requests.
		if(!newsListActivity.isLoading){
			((TextView)newsListActivity.footerView.findViewById(R.id.txt_list_footer_title)).setText(R.string.loading_data);
			newsListActivity.footerView.findViewById(R.id.progress_more).setVisibility(View.VISIBLE);
			newsListActivity.isLoading = true;
			newsListActivity.loadMore(newsListActivity.pageIndex + 1);
		}
	}
}
