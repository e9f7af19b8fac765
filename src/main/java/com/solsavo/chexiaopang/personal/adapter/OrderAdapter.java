/*
 * Backs a list of orders and posts button clicks to a Handler given by the caller. orders stays
 * null until setOrders supplies a list, and getCount treats null as empty. Each bind fills title,
 * trade number, state, amount, coupon and time. It also rebuilds one text line per content map
 * entry and shows an action button only when the order has both a URL and a label. A click sends
 * message 837 carrying the order.
 */
package com.solsavo.chexiaopang.personal.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solsavo.chexiaopang.data.OrderItem;
import com.solsavo.chexiaopang.personal.R;

import java.text.DecimalFormat;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class OrderAdapter extends BaseAdapter {

	List<OrderItem> orders;
	/**
	 * Formats amounts with exactly two decimals, so 12.5 shows as "12.50" and 3 as "3.00".
	 */
	DecimalFormat priceFormat = new DecimalFormat("0.00");
	private Context context;
	/**
	 * Receives the Message built by OrderClickListener on each action button click.
	 */
	Handler handler;
	
	public OrderAdapter(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}
	
	public List<OrderItem> getOrders() {
		return orders;
	}
	
	public void refresh(){
		notifyDataSetChanged();
	}
	
	/**
	 * Empties the caller's list in place when one is set, then refreshes.
	 */
	public void clear() {
		if(orders != null) {
			orders.clear();
		}
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return orders == null ? 0 : orders.size();
	}
	
	public void setOrders(List<OrderItem> list) {
		orders = list;
		notifyDataSetChanged();
	}
	
	/**
	 * addOrders and addOrder need setOrders to have set a non-null list first, since they call it
	 * directly.
	 */
	public void addOrders(List<OrderItem> list) {
		if(list != null) {
			orders.addAll(list);
			notifyDataSetChanged();
		}
	}
	
	public void addOrder(OrderItem order) {
		if(order != null) {
			orders.add(order);
			notifyDataSetChanged();
		}	
	}

	public void removeOrder(OrderItem order) {
		if(order != null) {
			orders.remove(order);
			notifyDataSetChanged();
		}
	}

	@Override
	public Object getItem(int position) {
		return (position < getCount()) && (position >= 0)?orders.get(position):null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		OrderItem order = orders.get(position);
		OrderHolder holder = null;
		if((convertView == null) || (convertView.getTag() == null)) {
			convertView = LayoutInflater.from(context).inflate(R.layout.order_list_item, null);
			
			holder = new OrderHolder();
			holder.titleView = (TextView) convertView.findViewById(R.id.txt_title);
			holder.tradeNoView = (TextView) convertView.findViewById(R.id.txt_trade_no);
			holder.stateView = (TextView) convertView.findViewById(R.id.txt_state);
			holder.moneyView = (TextView) convertView.findViewById(R.id.txt_money);
			holder.couponView = (TextView) convertView.findViewById(R.id.txt_coupon);
			holder.timeView = (TextView) convertView.findViewById(R.id.txt_time);
			holder.actionButton = (Button)convertView.findViewById(R.id.btn_action);			
			holder.contentLayout = (LinearLayout) convertView.findViewById(R.id.ll_content);
			
			convertView.setTag(holder);
		}
		else {
			holder = (OrderHolder) convertView.getTag();
		}
		
		if(order != null) {
			holder.titleView.setText(order.title);
			holder.tradeNoView.setText(String.format(context.getString(R.string.balance_trade_no), order.id));
			holder.stateView.setText(order.stateName);
			
			// Removes the lines of whichever order last used this recycled row before adding this
			// order's lines.
			holder.contentLayout.removeAllViews();
			if(order.content != null) {
				// Each entry becomes its own TextView "key：value" in 14sp subtext color. The lines
				// appear in the map's iteration order.
				Iterator<Map.Entry<String, String>> it= order.content.entrySet().iterator();
				while(it.hasNext()) {
					Map.Entry<String, String> obj = it.next();
					String key = obj.getKey(); 
					String value = obj.getValue(); 
					
					TextView view = new TextView(context);
					LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					view.setLayoutParams(layoutParams);
					// The color resource is read as a string and parsed, so it must resolve to a
					// form Color.parseColor accepts, such as "#RRGGBB".
					view.setTextColor(Color.parseColor(context.getString(R.color.app_subfontcolor)));
					view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
					view.setText(key + "：" + value);
					holder.contentLayout.addView(view);
				}
			}

			holder.moneyView.setText(priceFormat.format(order.money));
			// The coupon line appears only for a positive coupon and is hidden otherwise, so
			// recycled rows don't show a stale coupon.
			if(order.coupon > 0) {
				holder.couponView.setVisibility(View.VISIBLE);
				holder.couponView.setText(String.format(context.getString(R.string.order_list_coupon), order.coupon));
			}
			else {
				holder.couponView.setVisibility(View.GONE);
			}
			
			// The button needs both url and urlName to be non-empty. Each bind attaches a new
			// listener tied to this order, which replaces any listener from the row's previous
			// order.
			if(!TextUtils.isEmpty(order.url) && !TextUtils.isEmpty(order.urlName)) {
				holder.actionButton.setVisibility(View.VISIBLE);
				holder.actionButton.setText(order.urlName);
				holder.actionButton.setOnClickListener(new OrderClickListener(order, 837));
			}
			else {
				holder.actionButton.setVisibility(View.GONE);
			}
			
			holder.timeView.setText(order.insertTime);
		}
		
		return convertView;
	}
	
	class OrderHolder{
		public TextView titleView;
		public TextView tradeNoView;
		public TextView stateView;
		public TextView moneyView;
		public TextView couponView;
		public TextView timeView;
		public Button actionButton;
		public LinearLayout contentLayout;
	}
	
	class OrderClickListener implements View.OnClickListener {
		OrderItem item;
		int what;

		public OrderClickListener(OrderItem item, int what) {
			this.item = item;
			this.what = what;
		}

		@Override
		public void onClick(View v) {
			// The message's what is the code given at construction and its obj is the order. The
			// handler decides what to do with it.
			Message msg = handler.obtainMessage();
			msg.what = what;
			msg.obj = item;
			handler.sendMessage(msg);
		}
		
	}	
	
}
