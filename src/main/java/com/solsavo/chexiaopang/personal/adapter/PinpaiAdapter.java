package com.solsavo.chexiaopang.personal.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solsavo.chexiaopang.data.BrandInfo;
import com.solsavo.chexiaopang.personal.R;

import java.util.List;

/**
 * Brand column of the brand filter popup, sorted by letter with letter headers. The selected
 * brand (matched by id) is highlighted; while its series column is shown beside the list
 * (setChexiVisible(true)) the selected row also points to it with an arrow.
 */
public class PinpaiAdapter extends LetteredAdapter<BrandInfo> {

	private final int itemLayout;
	private final LayoutInflater inflater;
	private BrandInfo selectedBrand;
	private boolean chexiVisible;

	public PinpaiAdapter(Context context, int itemLayout, List<BrandInfo> brands, BrandInfo selectedBrand,
			boolean chexiVisible) {
		super(context, itemLayout, brands);
		this.itemLayout = itemLayout;
		this.selectedBrand = selectedBrand;
		this.chexiVisible = chexiVisible;
		this.inflater = LayoutInflater.from(context);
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
		BrandInfo brand = getItem(position);
		bindCatalog(holder.catalog, position);
		holder.title.setText(brand.name);
		boolean selected = selectedBrand != null && selectedBrand.id == brand.id;
		if (selected) {
			holder.title.setTextAppearance(getContext(), R.style.font_white_16);
			holder.title.setBackgroundResource(R.color.pinpai_bg_selected);
		} else {
			holder.title.setTextAppearance(getContext(), R.style.font_black_16);
			holder.title.setBackgroundResource(R.drawable.list_item_selector);
		}
		holder.title.setCompoundDrawablesWithIntrinsicBounds(0, 0,
				selected && chexiVisible ? R.drawable.icon_arrow_right : 0, 0);
		return convertView;
	}
}
