/*
 * Footer click handler for MarketActivity's list. Unless a load is running, it shows the loading
 * text and progress view in footerView and fetches page currentPage + 1 through fetchPageSilently.
 */
package com.solsavo.chexiaopang.personal.activity;

import android.view.View;
import android.widget.TextView;

import com.solsavo.chexiaopang.personal.R;

class LoadMoreClickListener implements View.OnClickListener {
        final MarketActivity marketActivity;

        LoadMoreClickListener(MarketActivity activity) {
            marketActivity = activity;
        }

        @Override
        public void onClick(View v) {
            if (!marketActivity.loading) {
                ((TextView) marketActivity.footerView.findViewById(R.id.txt_list_footer_title)).setText(R.string.loading_data);
                marketActivity.footerView.findViewById(R.id.progress_more).setVisibility(0);
                // Set before the fetch, so further clicks are ignored until loading is cleared.
                marketActivity.loading = true;
                marketActivity.fetchPageSilently(marketActivity.currentPage + 1);
            }
        }
    }
