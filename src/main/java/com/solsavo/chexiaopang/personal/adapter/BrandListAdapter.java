package com.solsavo.chexiaopang.personal.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;

import com.solsavo.chexiaopang.data.BrandInfo;
import com.solsavo.chexiaopang.personal.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Brand list of the brand picker, sorted by letter, with a letter header on the first brand of
 * each letter. Brands whose id is in the selected ids are highlighted. Tapping a brand sends
 * message 800 with the BrandInfo to the handler (the picker then opens the series choice).
 */
public class BrandListAdapter extends LetteredAdapter<BrandInfo> {

	private final Handler handler;
	private ArrayList<Integer> selectedIds;

	public BrandListAdapter(Context context, int itemLayout, List<BrandInfo> brands, Handler handler,
			ArrayList<Integer> selectedIds) {
		super(context, itemLayout, brands);
		this.handler = handler;
		this.selectedIds = selectedIds;
	}

	public void setSelectedIds(ArrayList<Integer> ids) {
		this.selectedIds = ids;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final BrandInfo brand = getItem(position);
		convertView = titledRow(position, convertView, parent, brand.name);
		RowHolder holder = (RowHolder) convertView.getTag();
		ItemsAdapter.showSelected(holder.title, selectedIds != null && selectedIds.contains(brand.id), R.style.font_black_16,
				R.drawable.list_item_selector);
		holder.title.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Message msg = handler.obtainMessage();
				msg.what = 800;
				msg.obj = brand;
				handler.sendMessage(msg);
			}
		});
		return convertView;
	}

	@Override
	String letterOf(BrandInfo brand) {
		return initial(brand.index);
	}

}
