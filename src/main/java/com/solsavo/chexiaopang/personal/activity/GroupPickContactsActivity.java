/*
 * Runs only the base class setup on creation and ignores clicks; its contact list, selection,
 * search and selected-name fields are not set by its own methods.
 */
package com.solsavo.chexiaopang.personal.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import java.util.List;

public class GroupPickContactsActivity extends BaseActivity{
	private ListView contactListView;
	protected boolean isMultiSelect;
	private boolean isSearching;
	private List<String>selectedNames;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onClick(View v) {
		
	}

}
