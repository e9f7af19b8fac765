/*
 * Backs a list of urgent voice messages and reports row actions to a caller's Handler. Each bind
 * shows the area, info and add time, then marks the row overdue when it was added 24 or more hours
 * ago. An overdue row gets the bgcolor background and a delete icon in place of the action toggle.
 * ActionToggleListener swaps a row's info and action panels. UrgentClickListener sends 807 for
 * update and 806 for delete, with the message as obj.
 */
package com.solsavo.chexiaopang.personal.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solsavo.chexiaopang.carbrand.RegionData;
import com.solsavo.chexiaopang.data.VoiceMessage;
import com.solsavo.chexiaopang.personal.R;
import com.solsavo.chexiaopang.personal.util.AppUtils;
import com.solsavo.chexiaopang.personal.util.DateFormatter;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class UrgentAdapter extends BaseAdapter {

	/**
	 * Starts empty. setItems may set it to null, and getCount then returns 0.
	 */
	List<VoiceMessage> items;
	
	Context context;
	
	Handler handler;
	
	public UrgentAdapter(Context ctx, Handler handler) {
		context = ctx;
		items = new ArrayList<VoiceMessage>();
		
		this.handler = handler;
	}
	
	public List<VoiceMessage> getItems() {
		return items;
	}
	
	public void clear() {
		if(items != null && items.size() > 0) {
			items.clear();
		}
		notifyDataSetChanged();
	}
	
	public void refresh(){ 
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}
	
	public void setItems(List<VoiceMessage> list) {
		items = list;
		notifyDataSetChanged();
	}
	
	public void addItems(List<VoiceMessage> list) {
		if(list != null) {
			items.addAll(list);
			notifyDataSetChanged();
		}
	}
	
	public void addItem(VoiceMessage urgent) {
		if(urgent != null) {
			items.add(urgent);
			notifyDataSetChanged();
		}	
	}

	/**
	 * Removes by List.remove(Object), so the match depends on VoiceMessage's equals.
	 */
	public void removeItem(VoiceMessage urgent) {
		if(urgent != null) {
			items.remove(urgent);
			notifyDataSetChanged();
		}
	}

	@Override
	public Object getItem(int position) {
		return (position < getCount()) && (position >= 0)?items.get(position):null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Declared final, so the listeners created below each capture this row's message.
		final VoiceMessage item = items.get(position);
		UrgentHolder holder = null;
		if((convertView == null) || (convertView.getTag() == null)) {
			convertView = LayoutInflater.from(context).inflate(R.layout.my_urgent_item, null);
			
			holder = new UrgentHolder();
			
			holder.actionLayout = (LinearLayout) convertView.findViewById(R.id.ll_action);
			holder.updateView = (TextView) convertView.findViewById(R.id.txt_update);
			holder.deleteView = (TextView) convertView.findViewById(R.id.txt_delete);
			holder.infoLayout = (LinearLayout) convertView.findViewById(R.id.ll_info);
			holder.areaView = (TextView) convertView.findViewById(R.id.item_area);
			holder.overdueView = (TextView) convertView.findViewById(R.id.item_overdue);
			holder.infoView = (TextView) convertView.findViewById(R.id.item_info);
			holder.timeView = (TextView) convertView.findViewById(R.id.item_time);
			holder.actionImage = (ImageView) convertView.findViewById(R.id.img_action);
			// Tag 1 marks info mode, the state ActionToggleListener expects before its first
			// click.
			holder.actionImage.setTag(1);
			holder.deleteImage = (ImageView) convertView.findViewById(R.id.img_del);
			
			
			convertView.setTag(holder);
		}
		else {
			holder = (UrgentHolder) convertView.getTag();
		}
		
		if(item != null) {
			String strArea;
			// Municipalities show only the city name; other places show province plus city.
			// item.user must not be null here.
			if (RegionData.isMunicipality(item.user.cid))
				strArea = item.area;
			else
				strArea = item.province+item.area;
			// A full-width colon separates the area from the info text, as in "北京：".
			strArea = strArea+"：";
			holder.areaView.setText(strArea);
			holder.infoView.setText(item.info);
			
			// If parsing fails, the stack trace is printed and timeView is cleared.
			try {
				Date date = DateFormatter.parse(item.addTime, "yyyy-MM-dd HH:mm:ss");
				String updatetime = DateFormatter.format(date);
				holder.timeView.setText(updatetime);			
			}catch (Exception ex) {
				ex.printStackTrace();
				holder.timeView.setText("");
			}
			
		}
		
		// Every bind resets the toggle to info mode, so a recycled row that was showing its
		// actions opens closed for the new item.
		holder.actionImage.setTag(1);
		holder.actionImage.setImageResource(R.drawable.mycar_icon_action_selector);
		holder.actionLayout.setVisibility(View.GONE);
		holder.infoLayout.setVisibility(View.VISIBLE);
		
		
		boolean isOverdue = false;

		// The hours count runs from addTime to the current time in the same pattern. For example,
		// 25.0 hours makes the row overdue and 23.5 does not.
		try {
			double hours = AppUtils.getHoursBetween(item.addTime, AppUtils.getCurrentTime("yyyy-MM-dd HH:mm:ss"));
			if(hours >= 24.0) {
				isOverdue = true;
			}
			else {
				isOverdue = false;
			}
		}catch (Exception ex) {
			ex.printStackTrace();
			isOverdue = true;//超时
		}
		
		if(isOverdue) {
			holder.overdueView.setVisibility(View.VISIBLE);
			convertView.setBackgroundResource(R.color.bgcolor);
			
			holder.deleteImage.setVisibility(View.VISIBLE);
			holder.actionImage.setVisibility(View.GONE);
		}
		else {
			holder.overdueView.setVisibility(View.GONE);
			convertView.setBackgroundResource(R.color.list_item_bgcolor);
			
			holder.deleteImage.setVisibility(View.GONE);
			holder.actionImage.setVisibility(View.VISIBLE);
		}	
		
		// New listeners are attached on every bind so they point at this row's holder and message,
		// not at whatever the recycled row showed before.
		holder.actionImage.setOnClickListener(new ActionToggleListener(this, holder));
		// The delete text and the delete image both send 806, so the caller handles them the same
		// way.
		holder.updateView.setOnClickListener(new UrgentClickListener(item, 807));
		holder.deleteView.setOnClickListener(new UrgentClickListener(item, 806));
		holder.deleteImage.setOnClickListener(new UrgentClickListener(item, 806));
		
		
		return convertView;
	}
	
	class UrgentHolder{
		public LinearLayout actionLayout;
		public TextView updateView;
		public TextView deleteView;
		public LinearLayout infoLayout;
		public TextView areaView;
		public TextView overdueView;
		public TextView infoView;
		public TextView timeView;
		public ImageView actionImage;
		public ImageView deleteImage;
	}
	
	/**
	 * Sends a message through the adapter's handler with what set to the given code and obj set to
	 * the VoiceMessage.
	 */
	class UrgentClickListener implements View.OnClickListener {
		VoiceMessage order;
		int what;

		public UrgentClickListener(VoiceMessage order, int what) {
			this.order = order;
			this.what = what;
		}

		@Override
		public void onClick(View v) {
			Message msg = handler.obtainMessage();
			msg.what = what;
			msg.obj = order;
			handler.sendMessage(msg);
		}
		
	}	
	
}
