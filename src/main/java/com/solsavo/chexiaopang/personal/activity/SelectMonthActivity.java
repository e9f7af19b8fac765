/*
 * Lets the user pick a year and then a month. Year labels run from a start year (taken from the
 * Intent, defaulting to MIN_YEAR) through the current year. When the start year is after the
 * current year, which would give no years, MIN_YEAR is used instead. Month labels are built on
 * demand by fillMonthLabels(). That method needs monthList, which initViews() sets, and the item
 * listeners receive this activity.
 */
package com.solsavo.chexiaopang.personal.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.solsavo.chexiaopang.personal.R;
import com.solsavo.chexiaopang.personal.adapter.YearListAdapter;

import java.util.Calendar;

/**
 * 选择月份
 */
public class SelectMonthActivity extends BaseActivity {

	public static final int MIN_YEAR = 1995; // 1995年

	String[] yearLabels, monthLabels;
	int yearCount, currentYear;

	YearListAdapter yearAdapter;
	YearListAdapter monthAdapter;

	ListView yearList, monthList;

	Calendar calendar;
	int startYear = MIN_YEAR; // 以1995年为起始年份

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.select_month);

		startYear = getIntent().getIntExtra("__extra_startyear", MIN_YEAR);

		calendar = Calendar.getInstance();

		currentYear = calendar.get(Calendar.YEAR);
		// Counts both ends of the range. A start year two years back gives 3 labels.
		yearCount = currentYear - startYear + 1;

		if (yearCount <= 0) {
			startYear = MIN_YEAR;
			yearCount = currentYear - startYear + 1;
		}

		yearLabels = new String[yearCount];
		fillYearLabels();

		yearAdapter = new YearListAdapter(this, yearLabels);

		initViews();
	}

	void fillYearLabels() {
		// Fills from the end of the array, so labels run from oldest to newest. With yearCount 3
		// and current year Y, i=3 writes Y at slot 2 and i=1 writes Y-2 at slot 0.
		int pointer = yearCount - 1;

		for (int i = currentYear - startYear + 1; i > 0; i--) {
			int year = currentYear - (yearCount - i);
			yearLabels[pointer] = String.valueOf(year) + "年";
			pointer--;
		}
	}

	/**
	 * Builds labels "01月" through to + "月", zero-padded below 10. For example, to=9 gives
	 * "01月"…"09月" and to=12 ends with "12月". A new adapter replaces the old month list each time.
	 */
	void fillMonthLabels(int to) {
		monthLabels = new String[to];

		for (int i = 0; i < to; i++) {
			String m = i + 1 < 10 ? "0" + (i + 1) : String.valueOf(i + 1);
			monthLabels[i] = m + "月";
		}

		monthAdapter = new YearListAdapter(this, monthLabels);
		monthList.setAdapter(monthAdapter);
	}

	void initViews() {
		super.initTopBar();
		top_title.setVisibility(View.VISIBLE);
		top_title.setText(R.string.shangpai);
		top_btn_left.setVisibility(View.VISIBLE);

		yearList = (ListView) findViewById(R.id.yearlist);
		yearList.setAdapter(yearAdapter);

		monthList = (ListView) findViewById(R.id.monthlist);

		yearList.setOnItemClickListener(new SelectMonthItemClickListener(this));
		monthList.setOnItemClickListener(new SelectDateResultListener(this));
	}

	@Override
	public void onClick(View v) {
	}

}
