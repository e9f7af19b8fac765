package com.solsavo.chexiaopang.personal.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.solsavo.chexiaopang.data.ChatGroupData;

import java.util.List;

/**
 * Area chat groups sorted by their pinyin index, with a letter header on the first group of each
 * letter.
 */
public class GroupAreaAdapter extends LetteredAdapter<ChatGroupData> {

	public GroupAreaAdapter(Context context, int itemLayout, List<ChatGroupData> groups) {
		super(context, itemLayout, groups);
	}

	@Override
	String letterOf(ChatGroupData group) {
		return initial(group.pyindex);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return titledRow(position, convertView, parent, getItem(position).groupname);
	}
}
