/*
 * Shows every city from RegionData in a list sorted by its index letter, with a SideBar for
 * jumping through it. A chosen city goes back to the caller through returnCity.
 */
package com.solsavo.chexiaopang.personal.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.solsavo.chexiaopang.carbrand.RegionData;
import com.solsavo.chexiaopang.data.CityInfo;
import com.solsavo.chexiaopang.personal.R;
import com.solsavo.chexiaopang.personal.adapter.CityAdapter;
import com.solsavo.chexiaopang.personal.widget.SideBar;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CityListActivity extends BaseActivity {

    ListView listView;
    SideBar sideBar;

    List<CityInfo> cityList;
    CityAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.citylist);

        // The list is sorted in place below, and the adapter is given this same reference, so
        // sorting must happen before the adapter is built.
        cityList = RegionData.getAllCities();

        CityComparator comparator = new CityComparator();
        Collections.sort(cityList, comparator);

        adapter = new CityAdapter(this, R.layout.citylist_item, cityList);

        initViews();
    }

    void initViews() {
        super.initTopBar();
        top_title.setVisibility(View.VISIBLE);

        top_btn_left.setVisibility(View.VISIBLE);
        top_title.setText(R.string.citylist);

        listView = (ListView) findViewById(R.id.listview);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new CityListItemClick(this));

        sideBar = (SideBar) findViewById(R.id.sidrbar);
        // The side bar gets the list view so it can scroll the list to a tapped letter.
        sideBar.setListView(listView);
    }

    void returnCity(CityInfo city) {
        Intent intent = new Intent();
        // The caller reads the chosen city from the "__extra_city" extra once RESULT_OK arrives.
        intent.putExtra("__extra_city", city);

        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onClick(View v) {
    }

    // "@" entries sort first, "#" entries last, the rest by letter
    class CityComparator implements Comparator<CityInfo> {

        @Override
        public int compare(CityInfo arg0, CityInfo arg1) {
            // Equal indexes give 0. Collections.sort is stable, so cities with the same letter
            // keep the order RegionData gave them.
            if (arg0.index.equals(arg1.index))
                return 0;
            if (arg0.index.equals("@") || arg1.index.equals("#"))
                return -1;
            if (arg0.index.equals("#") || arg1.index.equals("@"))
                return 1;
            // For two plain letters the string order decides. For example, "B" against "A" gives a
            // positive value, so "A" comes first.
            return arg0.index.compareTo(arg1.index);
        }

    }
}
