/*
 * Opens the tapped news item's url in WebAppActivity under a fixed title.
 */
package com.solsavo.chexiaopang.personal.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.solsavo.chexiaopang.data.NewsItem;

class NewsListItemClickListener implements AdapterView.OnItemClickListener {

	final NewsListActivity activity;

	NewsListItemClickListener(NewsListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Rows whose item is not a NewsItem do nothing.
		if (parent.getItemAtPosition(position) instanceof NewsItem) {
			NewsItem news = (NewsItem) parent.getItemAtPosition(position);
			Intent intent = new Intent(activity, WebAppActivity.class);
			// The url and the title travel to WebAppActivity as __extra_web_url and
			// __extra_web_title.
			intent.putExtra("__extra_web_url", news.url);
			intent.putExtra("__extra_web_title", "二手车新闻");
			activity.startActivity(intent);
		}
	}
}
