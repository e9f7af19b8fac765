/*
 * Binds TransactionRecord entries to wallet_balance_list_item rows showing name, time, trade
 * number and a signed amount. The list is set or extended by the mutators, each of which calls
 * notifyDataSetChanged. getView recycles rows through a tagged WalletBalanceViewHolder.
 */
package com.solsavo.chexiaopang.personal.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solsavo.chexiaopang.data.TransactionRecord;
import com.solsavo.chexiaopang.personal.R;

import java.text.DecimalFormat;
import java.util.List;

public class WalletBalanceAdapter extends BaseAdapter {
	/**
	 * Null until setItems runs; addAllItems, addItem and removeItem use it directly, so setItems
	 * must come first.
	 */
	List<TransactionRecord> items;
	private Context context;
	/**
	 * Always two decimals: 12.5 becomes "12.50", and a negative value keeps its own minus sign.
	 */
	DecimalFormat priceFormat = new DecimalFormat("0.00");

	public WalletBalanceAdapter(Context context) {
		this.context = context;
	}

	public List<TransactionRecord> getItems() {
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

	public void setItems(List<TransactionRecord> items) {
		this.items = items;
		notifyDataSetChanged();
	}

	public void addAllItems(List<TransactionRecord> items) {
		if (items != null) {
			this.items.addAll(items);
			notifyDataSetChanged();
		}
	}

	public void addItem(TransactionRecord item) {
		if (item != null) {
			this.items.add(item);
			notifyDataSetChanged();
		}
	}

	public void removeItem(TransactionRecord item) {
		if (item != null) {
			this.items.remove(item);
			notifyDataSetChanged();

		}
	}

	@Override
	public Object getItem(int position) {
		return position < getCount() && position >= 0 ? items.get(position)
				: null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TransactionRecord item = items.get(position);
		WalletBalanceViewHolder holder;
		// A row without a holder tag is inflated anew; otherwise its cached views are reused, and
		// all four texts are overwritten below.
		if (convertView == null || convertView.getTag() == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.wallet_balance_list_item, null);
			holder = new WalletBalanceViewHolder();
			holder.nameView = (TextView) convertView.findViewById(R.id.txt_name);
			holder.tradeNoView = (TextView) convertView.findViewById(R.id.txt_trade_no);
			holder.timeView = (TextView) convertView.findViewById(R.id.txt_time);
			holder.priceView = (TextView) convertView.findViewById(R.id.txt_price);
			convertView.setTag(holder);
		} else {
			holder = (WalletBalanceViewHolder) convertView.getTag();
		}
		if (item != null) {
			//金额显示
			if (item.money > 0) {
				// Only positive amounts get a "+": 12.5 shows "+12.50", 0 shows "0.00" and -3
				// shows "-3.00".
				holder.priceView.setText("+"+priceFormat.format(item.money));
			} else {
				holder.priceView.setText(priceFormat.format(item.money));
			}
			holder.nameView.setText(item.name);
			// insertTime is shown as stored, without reformatting.
			holder.timeView.setText(item.insertTime);
			// The trade code is placed into the balance_trade_no format string.
			holder.tradeNoView.setText(String.format(context.getString(R.string.balance_trade_no), item.tradeCode));
		}
		return convertView;
	}

	class WalletBalanceViewHolder {
		public TextView priceView;
		public TextView nameView;
		public TextView timeView;
		public TextView tradeNoView;
	}
}
