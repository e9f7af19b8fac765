/*
 * Shows ChatGroupData names one per row using ArrayAdapter's storage. The caller's list goes to
 * ArrayAdapter as given, with null replaced by an empty list.
 */
package com.solsavo.chexiaopang.personal.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.solsavo.chexiaopang.data.ChatGroupData;

import java.util.ArrayList;
import java.util.List;

/**
 * Service chat groups in the order given, one name per row (the row layout is a TextView).
 */
public class GroupServiceAdapter extends ArrayAdapter<ChatGroupData> {

	private final int itemLayout;
	private final LayoutInflater inflater;

	public GroupServiceAdapter(Context context, int itemLayout, List<ChatGroupData> groups) {
		super(context, itemLayout, groups == null ? new ArrayList<ChatGroupData>() : groups);
		this.itemLayout = itemLayout;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The item layout's root must be a TextView; the cast fails otherwise, for reused views
		// too.
		TextView view = (TextView) (convertView != null ? convertView : inflater.inflate(itemLayout, parent, false));
		view.setText(getItem(position).groupname);
		return view;
	}
}
