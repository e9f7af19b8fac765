/*
 * A BaseAdapter over a list of CarInfo. Each row shows the car's title, prices and formatted
 * insert time; cars with state 1 also get an action button that flips the row to update and delete
 * actions through CarActionClickListener. Tapping update or delete does not change the list; it
 * posts a message carrying the CarInfo to the handler given to the constructor, with code 807 or
 * 806, and the handler decides what to do. The mutators change cars and call notifyDataSetChanged;
 * setCars keeps the caller's list object, so later add and remove calls change that same list.
 */
package com.solsavo.chexiaopang.personal.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solsavo.chexiaopang.data.CarInfo;
import com.solsavo.chexiaopang.personal.R;
import com.solsavo.chexiaopang.personal.util.AppUtils;
import com.solsavo.chexiaopang.personal.util.DateFormatter;

import java.util.ArrayList;
import java.util.List;

public class LocalCarListAdapter extends BaseAdapter {
	private Context context = null; // 上下文
	
	// UI处理
	Handler handler;

	// 二手车集合
	List<CarInfo> cars;

	public List<CarInfo> getCars() {
		return cars;
	}	
	
	/**
	 * Clears the list in place and notifies even when it was already empty.
	 */
	public void clearCars() {
		if(cars != null && cars.size() > 0){
			cars.clear();
		}		
		this.notifyDataSetChanged();
	}
	
	public void refresh(){
		this.notifyDataSetChanged();		
	}
	
	public int getCount() {
		// cars is null only after setCars(null); the count is then 0.
		return cars == null ? 0 : cars.size();
	}

	public LocalCarListAdapter(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;

		// 初始化
		cars = new ArrayList<CarInfo>();
	}

	/**
	 * 设置车辆信息
	 * 
	 * @param cars
	 */
	public void setCars(List<CarInfo> cars) {
		this.cars = cars;
		notifyDataSetChanged();
	}

	/**
	 * 添加车辆信息
	 * 
	 * @param cars
	 */
	public void addCars(List<CarInfo> cars) {
		// Appends to the current list rather than replacing it.
		this.cars.addAll(cars);
		notifyDataSetChanged();
	}

	/**
	 * 添加车辆信息
	 * 
	 * @param car
	 */
	public void addCar(CarInfo car) {
		if (car != null) {
			this.cars.add(car);

			notifyDataSetChanged();
		}
	}

	/**
	 * 删除车辆信息
	 * 
	 * @param car
	 */
	public void removeCar(CarInfo car) {
		if (car != null) {
			// List.remove(Object) removes only the first entry equal to car under CarInfo.equals.
			this.cars.remove(car);

			notifyDataSetChanged();
		}
	}

	@Override
	public Object getItem(int position) {
		// Positions out of range return null instead of throwing.
		if (position < getCount() && position >= 0) {
			return cars.get(position);
		}

		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CarViewHolder holder;

		// Reads cars directly, relying on the ListView asking only for positions below getCount.
		CarInfo car = cars.get(position);

		// A recycled view is reused only when it carries a holder tag; otherwise a new row is
		// inflated and its views are looked up once.
		if (convertView != null && convertView.getTag() != null) {
			holder = (CarViewHolder) convertView.getTag();
		} else {
			convertView = LayoutInflater.from(context).inflate(R.layout.localcarlist_item, null);
			holder = new CarViewHolder();
			holder.actionLayout = (LinearLayout) convertView.findViewById(R.id.ll_action);
			holder.updateText = (TextView) convertView.findViewById(R.id.txt_update);
			holder.deleteText = (TextView) convertView.findViewById(R.id.txt_delete);

			holder.infoLayout = (LinearLayout) convertView.findViewById(R.id.ll_info);
			holder.titleText = (TextView) convertView.findViewById(R.id.title);
			holder.priceText = (TextView) convertView.findViewById(R.id.price);
			holder.lpriceText = (TextView) convertView.findViewById(R.id.lprice);
			holder.timeText = (TextView) convertView.findViewById(R.id.time);
			holder.releaseText = (TextView) convertView.findViewById(R.id.txt_isrelease);
			holder.actionImage = (ImageView) convertView.findViewById(R.id.img_action);

			holder.actionImage.setTag(1);

			convertView.setTag(holder);
		}

		if (car != null) {
			// Tag, icon and panels are reset on every bind because a recycled row may have been
			// left on its action panel.
			holder.actionImage.setTag(1);
			holder.actionImage.setImageResource(R.drawable.mycar_icon_action_selector);

			holder.actionLayout.setVisibility(View.GONE);
			holder.infoLayout.setVisibility(View.VISIBLE);
			holder.titleText.setText(car.title);			
			
			// A price of 0 or less hides lprice; a positive price is shown through price_format.
			if(car.price <= 0){
				holder.lpriceText.setVisibility(View.GONE);	
			}else{
				holder.lpriceText.setVisibility(View.VISIBLE);
				holder.lpriceText.setText(String.format(context.getString(R.string.price_format), String.valueOf(car.price)));
			}
			
			// A positive jprice is shown with icon_ji; otherwise pprice is shown with icon_pi,
			// even when pprice is also 0.
			if(car.jprice <= 0){
				holder.priceText.setText(String.format(context.getString(R.string.price_format), String.valueOf(car.pprice)));
				holder.priceText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_pi, 0);
			}
			else{
				holder.priceText.setText(String.format(context.getString(R.string.price_format), String.valueOf(car.jprice)));
				holder.priceText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_ji, 0);
			}
			
			// If parsing fails, the stack trace is printed and the time text is cleared.
			try {				
				holder.timeText.setText(DateFormatter.format(DateFormatter.parse(car.insertTime, "yyyy-MM-dd HH:mm:ss")));
			} catch (Exception e) {
				holder.timeText.setText("");
				e.printStackTrace();
			}		

			// Only state 1 gets the action button; any other state shows releaseText and forces
			// the info panel.
			if (car.state == 1) {
				holder.actionImage.setVisibility(View.VISIBLE);
				holder.releaseText.setVisibility(View.INVISIBLE);
				
			} else {
				holder.actionImage.setVisibility(View.INVISIBLE);
				holder.releaseText.setVisibility(View.VISIBLE);
				
				holder.actionLayout.setVisibility(View.GONE);
				holder.infoLayout.setVisibility(View.VISIBLE);
			}

			// 事件绑定
			holder.actionImage.setOnClickListener(new CarActionClickListener(this, holder));
			holder.updateText.setOnClickListener(new UpdateClickListener(car));
			holder.deleteText.setOnClickListener(new DeleteClickListener(car));

			Log.v("test", car.info);
		}

		return convertView;
	}
	
	
	/**
	 * 删除二手车事件监听类
	 */
	class DeleteClickListener implements android.view.View.OnClickListener {
		CarInfo car;

		public DeleteClickListener(CarInfo car) {
			this.car = car;
		}

		@Override
		public void onClick(View v) {
			Message msg = handler.obtainMessage();
			// This listener does not change cars; the handler receives code 806 with the car in
			// obj.
			msg.what = 806;
			msg.obj = car;

			handler.sendMessage(msg);
		}
	}
	
	/**
	 * 更新二手车事件监听类
	 */
	class UpdateClickListener implements android.view.View.OnClickListener {
		CarInfo car;

		public UpdateClickListener(CarInfo car) {
			this.car = car;
		}

		@Override
		public void onClick(View v) {
			Message msg = handler.obtainMessage();
			// Same pattern as delete, with code 807.
			msg.what = 807;
			msg.obj = car;

			handler.sendMessage(msg);
		}
	}
	
	/**
	 * Stored as the row view's tag so that a recycled row skips findViewById.
	 */
	class CarViewHolder {
		// 车辆操作信息
		public LinearLayout actionLayout;
		public TextView updateText;
		public TextView deleteText;

		// 二手车基本信息
		public LinearLayout infoLayout;
		public TextView titleText;
		public TextView priceText;
		public TextView lpriceText;
		public TextView timeText;
		public TextView releaseText;
		public ImageView actionImage;
	}
}
