/*
 * Binds Coupon entries to wallet_coupon_list_item rows showing a whole-number amount, the name, a
 * minimum-spend condition and an end date. Mutators change the list and call notifyDataSetChanged.
 * getView reuses rows through a tagged WalletCouponViewHolder and rewrites all four texts on each
 * bind.
 */
package com.solsavo.chexiaopang.personal.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solsavo.chexiaopang.data.Coupon;
import com.solsavo.chexiaopang.personal.R;
import com.solsavo.chexiaopang.personal.util.AppUtils;

import java.text.DecimalFormat;
import java.util.List;

public class WalletCouponAdapter extends BaseAdapter {
	/**
	 * Null until setItems runs; addAllItems, addItem and removeItem use it directly, so setItems
	 * must come first.
	 */
	List<Coupon> items;
	private Context context;
	/**
	 * The "#" pattern drops the fraction using half-even rounding: 10.4 gives "10", 10.5 gives
	 * "10" and 11.5 gives "12".
	 */
	DecimalFormat priceFormat = new DecimalFormat("#");

	public WalletCouponAdapter(Context context) {
		this.context = context;
	}

	public List<Coupon> getItems() {
		return items;
	}

	public void refresh() {
		notifyDataSetChanged();
	}

	public void clearItems() {
		if (this.items != null) {
			this.items.clear();
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	public void setItems(List<Coupon> items) {
		this.items = items;
		notifyDataSetChanged();
	}

	public void addAllItems(List<Coupon> items) {
		if (items != null) {
			this.items.addAll(items);
			notifyDataSetChanged();
		}
	}

	public void addItem(Coupon item) {
		if (item != null) {
			this.items.add(item);
			notifyDataSetChanged();
		}
	}

	public void removeItem(Coupon item) {
		if (item != null) {
			this.items.remove(item);
			notifyDataSetChanged();

		}
	}

	@Override
	public Object getItem(int position) {
		// Positions outside 0 to getCount()-1 return null.
		return position < getCount() && position >= 0 ? items.get(position)
				: null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Coupon item = items.get(position);
		WalletCouponViewHolder holder;
		// A row without a holder tag is inflated anew and its four text views are looked up once;
		// recycled rows reuse them.
		if (convertView == null || convertView.getTag() == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.wallet_coupon_list_item, null);
			holder = new WalletCouponViewHolder();
			holder.priceView = (TextView) convertView
					.findViewById(R.id.txt_price);
			holder.titleView = (TextView) convertView
					.findViewById(R.id.txt_title);
			holder.whereView = (TextView) convertView
					.findViewById(R.id.txt_where);
			holder.validityView = (TextView) convertView
					.findViewById(R.id.txt_validity);
			convertView.setTag(holder);
		} else {
			holder = (WalletCouponViewHolder) convertView.getTag();
		}
		if (item != null) {
			//金额显示
			holder.priceView.setText(priceFormat.format(item.money));
			holder.titleView.setText(item.name);
			// A positive minimum spend is put into coupon_where; zero or below shows the fixed
			// coupon_where_not text instead.
			if (item.startMoney > 0) {
				holder.whereView.setText(String.format(context.getString(R.string.coupon_where), item.startMoney));
			} else {
				holder.whereView.setText(R.string.coupon_where_not);
			}
			
			//有效期
			String dat = AppUtils.formatDate(item.endTime, "yyyy-MM-dd");
			// endTime is formatted by AppUtils.formatDate with the yyyy-MM-dd pattern and then
			// placed into coupon_validity.
			holder.validityView.setText(String.format(context.getString(R.string.coupon_validity), dat));
		}
		return convertView;
	}

	class WalletCouponViewHolder {
		public TextView priceView;
		public TextView titleView;
		public TextView whereView;
		public TextView validityView;
	}
}
