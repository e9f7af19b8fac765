/*
 * Shows brands as a list grouped under index headers and lets a fast-scroll list jump between the
 * groups. Each row draws a header only where its brand's index differs from the row above, and the
 * row matching the selected brand gets highlight styling. getSections builds the two lookup tables
 * that getPositionForSection and getSectionForPosition read, so it must run before either of them.
 */
package com.solsavo.chexiaopang.personal.adapter;

import android.content.Context;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.solsavo.chexiaopang.data.BrandInfo;
import com.solsavo.chexiaopang.personal.R;

import java.util.ArrayList;
import java.util.List;

public class ChexingBrandListAdapter extends ArrayAdapter implements SectionIndexer {
	private int itemLayout;
	private LayoutInflater inflater;
	private BrandInfo selected = null;
	Context context;

	private SparseIntArray sectionToPosition;
	private SparseIntArray positionToSection;

	/**
	 * Goes through getBrand, which calls the superclass getItem; calling this override there
	 * instead would recurse without end.
	 */
	@Override
	public Object getItem(int position) {
		return this.getBrand(position);
	}

	public ChexingBrandListAdapter (Context context, int itemLayout,
			List objects) {
		super(context, itemLayout, objects);
		this.itemLayout = itemLayout;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getViewTypeCount() {
		return 1;
	}

	@Override
	public int getItemViewType(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			view = this.inflater.inflate(this.itemLayout, null);
		}

		BrandInfo user = this.getBrand(position);
		TextView catalog = (TextView) view.findViewById(R.id.catalog);// 列表索引题
        TextView title = (TextView) view.findViewById(R.id.title);
        title.setText(user.name);
        

        String before = user.index;
        // A header shows on row 0, or when this index is non-null and differs from the row above;
        // for indexes A, A, B it shows on rows 0 and 2. An empty index hides it.
        if (position == 0 || !(before == null || before.equals(this.getBrand(position -1).index))) {
        	if ("".equals(before)) {
        		catalog.setVisibility(View.GONE);
        	} else {
        		catalog.setVisibility(View.VISIBLE);
        		catalog.setText(before);
        	}
        } else {
            catalog.setVisibility(View.GONE);
        }
        
        // Brands match by id. Both branches reset the style and background, since a recycled view
        // keeps the look of the row it showed last.
        if (selected != null && selected.id == user.id) {
        	title.setTextAppearance(context, R.style.font_white_16);
        	view.setBackgroundResource(R.color.pinpai_bg_selected);
        } else {
        	title.setTextAppearance(context, R.style.font_black_16);
        	view.setBackgroundResource(R.drawable.list_item_selector);
        }
        

		return view;
	}

	public BrandInfo getBrand(int position) {
		return (BrandInfo) super.getItem(position);
	}

	@Override
	public int getCount() {
		return super.getCount();
	}

	@Override
	public Object[] getSections() {
		sectionToPosition = new SparseIntArray();
		positionToSection = new SparseIntArray();
		int count = getCount();
		List<String> list = new ArrayList<String>();
		// Section 0 is a fixed label at position 0. Labels compare case-sensitively, so indexes A,
		// A, B give sections a, A, B, with A starting at row 0 and B at row 2; a null index stays
		// in the current section.
		list.add("a");//添加一个表头
		sectionToPosition.put(0, 0);
		positionToSection.put(0, 0);
		for (int i = 0; i < count; i++) {
			String letter = this.getBrand(i).index;
			int section = list.size() - 1;
			if (letter != null && !letter.equals(list.get(section))) {
				list.add(letter);
				section++;
				sectionToPosition.put(section, i);
			}
			positionToSection.put(i, section);
		}
		return list.toArray(new String[list.size()]);
	}

	/**
	 * Sections and positions that were never stored give 0, the default of SparseIntArray.get.
	 */
	@Override
	public int getPositionForSection(int section) {
		return sectionToPosition.get(section);
	}

	@Override
	public int getSectionForPosition(int position) {
		return positionToSection.get(position);
	}
	
	public void setSelected(BrandInfo selected) {
		this.selected = selected;
		notifyDataSetChanged();
	}
	
	public BrandInfo getSelected() {
		return this.selected;
	}

}
