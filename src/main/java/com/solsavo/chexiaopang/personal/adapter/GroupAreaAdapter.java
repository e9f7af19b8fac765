package com.solsavo.chexiaopang.personal.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solsavo.chexiaopang.data.ChatGroupData;
import com.solsavo.chexiaopang.personal.R;

import java.util.List;

/**
 * Area chat groups sorted by their pinyin index, with a letter header on the first group of each
 * letter.
 */
public class GroupAreaAdapter extends LetteredAdapter<ChatGroupData> {

	private final int itemLayout;
	private final LayoutInflater inflater;

	public GroupAreaAdapter(Context context, int itemLayout, List<ChatGroupData> groups) {
		super(context, itemLayout, groups);
		this.itemLayout = itemLayout;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	String letterOf(ChatGroupData group) {
		return initial(group.pyindex);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RowHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(itemLayout, parent, false);
			holder = new RowHolder();
			holder.catalog = (TextView) convertView.findViewById(R.id.catalog);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			convertView.setTag(holder);
		} else {
			holder = (RowHolder) convertView.getTag();
		}
		bindCatalog(holder.catalog, position);
		holder.title.setText(getItem(position).groupname);
		return convertView;
	}
}
