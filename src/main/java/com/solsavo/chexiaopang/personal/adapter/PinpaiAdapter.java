package com.solsavo.chexiaopang.personal.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.solsavo.chexiaopang.data.BrandInfo;
import com.solsavo.chexiaopang.personal.R;

import java.util.List;

/**
 * Brand column of the brand filter popup, sorted by letter with letter headers. The selected
 * brand (matched by id) is highlighted; while its series column is shown beside the list
 * (setChexiVisible(true)) the selected row also points to it with an arrow.
 */
public class PinpaiAdapter extends LetteredAdapter<BrandInfo> {

	private BrandInfo selectedBrand;
	private boolean chexiVisible;

	public PinpaiAdapter(Context context, int itemLayout, List<BrandInfo> brands, BrandInfo selectedBrand,
			boolean chexiVisible) {
		super(context, itemLayout, brands);
		this.selectedBrand = selectedBrand;
		this.chexiVisible = chexiVisible;
	}

	public void setChexiVisible(boolean visible) {
		this.chexiVisible = visible;
		notifyDataSetChanged();
	}

	public void setSelectedBrand(BrandInfo brand) {
		this.selectedBrand = brand;
		notifyDataSetChanged();
	}

	@Override
	String letterOf(BrandInfo brand) {
		return initial(brand.index);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BrandInfo brand = getItem(position);
		convertView = titledRow(position, convertView, parent, brand.name);
		RowHolder holder = (RowHolder) convertView.getTag();
		boolean selected = selectedBrand != null && selectedBrand.id == brand.id;
		ItemsAdapter.showSelected(holder.title, selected, R.style.font_black_16, R.drawable.list_item_selector);
		holder.title.setCompoundDrawablesWithIntrinsicBounds(0, 0,
				selected && chexiVisible ? R.drawable.icon_arrow_right : 0, 0);
		return convertView;
	}
}
