/*
 * Lists order types by name and disables the row whose key equals the selected type, so that row
 * shows as the current choice. The list passed to the constructor is used by reference, and
 * setSelectedType moves the disabled row by refreshing the list.
 */
package com.solsavo.chexiaopang.personal.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solsavo.chexiaopang.data.OrderType;
import com.solsavo.chexiaopang.personal.R;

import java.util.ArrayList;

public class OrderTypeAdapter  extends BaseAdapter{

	ArrayList<OrderType> orderTypes = new ArrayList<OrderType>();
	
	LayoutInflater inflater;
	
	/**
	 * With the default of -1, no row is disabled unless a type has key -1.
	 */
	int selectedType = -1;
	
	@Override
	public Object getItem(int position) {
		return getOrderType(position);
	}

	
	public OrderTypeAdapter( 
			Context context,
			ArrayList<OrderType> orderTypes,
			int selectedType)
	{
		super();
		this.orderTypes = orderTypes;
		this.selectedType = selectedType;
		// "layout_inflater" is the value of Context.LAYOUT_INFLATER_SERVICE.
		inflater = (LayoutInflater) context.getSystemService("layout_inflater");	
	}
		
	public void setSelectedType(int selectedType) {
		this.selectedType = selectedType;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return orderTypes.size();
	}
	
	public OrderType getOrderType(int position) {
		return orderTypes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		OrderTypeHolder holder;
		// Unlike the other adapters here, reuse relies only on convertView being non-null, because
		// every view this adapter inflates gets a holder tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.ordertype_list_item, null);
			holder = new OrderTypeHolder();
			holder.nameView = (TextView) convertView.findViewById(R.id.item_name);
			convertView.setTag(holder);
		} else { 
			holder = (OrderTypeHolder) convertView.getTag();
		}
		OrderType type = getOrderType(position);
		holder.nameView.setText(type.value);
		// Enabled is set both ways on every bind, so a recycled row never stays disabled after the
		// selection moves.
		if(selectedType == type.key) {
			holder.nameView.setEnabled(false);
		}
		else {
			holder.nameView.setEnabled(true);
		}
		
		return convertView;
	}

	public class OrderTypeHolder {
		TextView nameView;
	}

}
