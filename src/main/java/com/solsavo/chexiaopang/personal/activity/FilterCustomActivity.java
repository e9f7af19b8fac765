/*
 * Lists the user's saved custom filters from CustomDao as tappable rows, with an "all" entry at
 * the top. Tapping a row returns that filter to the caller under "__extra_custom" with RESULT_OK.
 */
package com.solsavo.chexiaopang.personal.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solsavo.chexiaopang.data.CustomFilter;
import com.solsavo.chexiaopang.data.UserInfoData;
import com.solsavo.chexiaopang.db.CustomDao;
import com.solsavo.chexiaopang.personal.R;
import com.solsavo.chexiaopang.personal.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class FilterCustomActivity extends BaseActivity {

    UserInfoData userInfo;

    LinearLayout listContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        userInfo = share.getUserInfo();

        setContentView(R.layout.filter_custom);
        initViews();

        loadFilters();
    }

    void initViews() {
        listContainer = (LinearLayout) findViewById(R.id.ll_list);
    }

    View createDivider() {
        View view = new View(this);
        LinearLayout.LayoutParams lpp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
        view.setLayoutParams(lpp);

        view.setBackgroundResource(R.color.list_divider_color);

        return view;
    }

    void loadFilters() {
        // Clears old rows so a reload does not duplicate them.
        listContainer.removeAllViews();

        List<CustomFilter> list = CustomDao.getInstance(this).getCustoms(userInfo.id);
        // A null result from the DAO becomes an empty list, so the "all" row still appears.
        if (list == null) {
            list = new ArrayList<CustomFilter>();
        }

        // entry with id -1 stands for "all"
        CustomFilter all = new CustomFilter();
        all.id = -1;

        // Inserted at index 0 so "all" is the first row.
        list.add(0, all);

        if (list != null && list.size() > 0) {
            for (CustomFilter filter : list) {
                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View itemView = inflater.inflate(R.layout.custom_item, null, false);
                TextView textView = (TextView) itemView.findViewById(R.id.txt_info);
                textView.setText(AppUtils.getCustomDesc(filter, this));
                itemView.setOnClickListener(new FilterClickListener(filter));
                listContainer.addView(itemView);
                // Every row, the last one included, is followed by a divider one pixel tall.
                listContainer.addView(createDivider());
            }
        }
    }

    void returnFilter(CustomFilter filter) {
        Intent intent = new Intent();
        intent.putExtra("__extra_custom", filter);

        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onClick(View v) {
    }

    class FilterClickListener implements View.OnClickListener {

        /**
         * Each row gets its own listener, so each click returns the filter built for that row.
         */
        CustomFilter filter;

        public FilterClickListener(CustomFilter filter) {
            this.filter = filter;
        }

        @Override
        public void onClick(View v) {
            returnFilter(filter);
        }

    }
}
