/*
 * Backs a list of car entries: it holds CarInfo objects, lets callers replace, append, update or
 * remove them, and calls notifyDataSetChanged after each change. Each row is bound through a view
 * holder stored in the row's tag. A bind shows either the status name or the click count, a
 * recommend badge, an attribute line joined with " | ", the price with an icon for its kind, a
 * trade mark and the formatted update time.
 */
package com.solsavo.chexiaopang.personal.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solsavo.chexiaopang.data.CarInfo;
import com.solsavo.chexiaopang.personal.App;
import com.solsavo.chexiaopang.personal.R;
import com.solsavo.chexiaopang.personal.util.AppUtils;
import com.solsavo.chexiaopang.personal.util.DateFormatter;

import java.util.ArrayList;
import java.util.List;

public class CarListAdapter extends BaseAdapter {

	/**
	 * Starts empty. setCars may replace it with null, and getCount then returns 0.
	 */
	List<CarInfo> cars;

	private Context context;
	
	public CarListAdapter(Context context) {
		this.context = context;
		cars = new ArrayList<CarInfo>();
	}
	
	public List<CarInfo> getCars() {
		return cars;
	}
	
	public void clear() {
		if(cars != null && cars.size() > 0) {
			cars.clear();
		}
		notifyDataSetChanged();
	}
	
	public void refresh(){ 
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return cars == null ? 0 : cars.size();
	}
	
	/**
	 * Replaces the list by reference, so later adds and removes change the caller's list too.
	 */
	public void setCars(List<CarInfo> list) {
		cars = list;
		notifyDataSetChanged();
	}
	
	public void addCars(List<CarInfo> list) {
		if(list != null) {
			cars.addAll(list);
			notifyDataSetChanged();
		}
	}
	
	public void addCar(CarInfo car) {
		if(car != null) {
			cars.add(car);
			notifyDataSetChanged();
		}	
	}

	/**
	 * Matches on id with ==, replaces only the first match, and does nothing when no id matches.
	 */
	public void updateCar(CarInfo car) {
		if(car != null && cars != null && cars.size() > 0) {
			for(int i=0; i < cars.size(); i++) {
				if(cars.get(i).id == car.id) {
					cars.set(i, car);
					notifyDataSetChanged();
					break;
				}
			}
		}
	}
	
	/**
	 * Removes only the first entry whose id equals car.id; the object passed in need not be the
	 * same instance.
	 */
	public void removeCar(CarInfo car) {
		if(car != null && cars != null && cars.size() > 0) {
			for(int i=0; i < cars.size(); i++) {
				if(cars.get(i).id == car.id) {
					cars.remove(i);
					notifyDataSetChanged();
					break;
				}
			}
		}
	}

	@Override
	public Object getItem(int position) {
		// Out-of-range positions give null instead of throwing.
		return (position < getCount()) && (position >= 0)?cars.get(position):null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CarInfo info = cars.get(position);
		CarListHolder holder = null;
		// A recycled view without a holder tag is inflated again, so a reused row always has a
		// CarListHolder.
		if((convertView == null) || (convertView.getTag() == null)) {
			convertView = LayoutInflater.from(context).inflate(R.layout.mycarlist_item, null);
			
			holder = new CarListHolder();
			holder.statusView = (TextView) convertView.findViewById(R.id.item_status);
			holder.clickView = (TextView) convertView.findViewById(R.id.item_click);
			holder.titleView = (TextView) convertView.findViewById(R.id.item_title);
			holder.attrView = (TextView) convertView.findViewById(R.id.item_attr);
			holder.cityView = (TextView) convertView.findViewById(R.id.item_city);
			holder.priceView = (TextView) convertView.findViewById(R.id.item_price);
			holder.deletePriceView = (TextView) convertView.findViewById(R.id.item_dele_price);
			// The strike-through flag is set once when the view is inflated. This view is hidden
			// on every bind.
			holder.deletePriceView.getPaint().setFlags(holder.deletePriceView.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			holder.timeView = (TextView) convertView.findViewById(R.id.item_time);
			holder.certificationView = (ImageView) convertView.findViewById(R.id.item_certification);
			holder.tradeView = (ImageView) convertView.findViewById(R.id.item_trade);
			convertView.setTag(holder);
		}
		else {
			holder = (CarListHolder) convertView.getTag();
		}
		
		if(info != null) {
			holder.statusView.setText(App.getInstance().getCarStatusName(info.state));
			
			// For state 2 the click count replaces the status text. Every other state shows the
			// status and hides the click view, so recycled rows don't keep stale visibility.
			if(info.state == 2) {
				holder.clickView.setVisibility(View.VISIBLE);
				holder.statusView.setVisibility(View.GONE);
				holder.clickView.setText(String.format(context.getString(R.string.car_click), info.click));
			}
			else {
				holder.clickView.setVisibility(View.GONE);
				holder.statusView.setVisibility(View.VISIBLE);
			}
			
			holder.titleView.setText(info.title);
			
			if(info.isRecommend == 1) {
				holder.titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_tui, 0);
			}
			else {
				holder.titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			}
			
			// The attribute line starts empty and gets each part only when its value is present,
			// with " | " before every part after the first.
			String strAttr = "";
			if(!TextUtils.isEmpty(info.shangpai)) { //registration date
				String strColor;
				// A value that already contains "牌" is used as it is; otherwise "上牌" is appended,
				// so "2015-06" becomes "2015-06上牌".
				if(info.shangpai.indexOf("牌") >= 0) {
					strColor = info.shangpai;
				}
				else {
					strColor = info.shangpai + "上牌";
				}
				
				if(!TextUtils.isEmpty(strAttr)) {
					strAttr += " | ";
				}
				strAttr += strColor;
			}
			
			// Mileage is printed as the raw double followed by "万公里". For example, 3.5 gives
			// "3.5万公里", or "2015-06上牌 | 3.5万公里" after a registration part.
			if(info.licheng > 0.0) {
				String strMileage;
				if(TextUtils.isEmpty(strAttr)) {
					strMileage = info.licheng + "万公里";
					strAttr = strMileage;
				}
				else {
					strMileage = info.licheng + "万公里";
					strAttr += " | " + strMileage;
				}
			}
			
			// The emission code is turned into a name by AppUtils.getEmissionName and put into the
			// carinfo_paifang format string.
			if(info.paifang > 0) {
				String strEmission = String.format(context.getString(R.string.carinfo_paifang), AppUtils.getEmissionName(info.paifang));
				if(TextUtils.isEmpty(strAttr)) {
					strAttr = strEmission;
				}
				else {
					strAttr += " | " + strEmission;
				}
			}
			
			if(!TextUtils.isEmpty(info.cityName)) {
				holder.cityView.setVisibility(View.VISIBLE);
				holder.cityView.setText(info.cityName);
			}
			else {
				holder.cityView.setVisibility(View.GONE);
			}
			holder.attrView.setText(strAttr);
			
			holder.deletePriceView.setVisibility(View.GONE);
			
			// The price shown is jprice if it is positive, else pprice if it is positive, else
			// price. Only the first two get a trailing icon with 5px padding, and the plain case
			// clears both so a recycled row has no stale icon.
			if(info.jprice > 0.0) {
				holder.priceView.setText(String.format(context.getString(R.string.price_format), String.valueOf(info.jprice)));
				holder.priceView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_ji, 0);
				holder.priceView.setCompoundDrawablePadding(5);
			}
			else if(info.pprice > 0.0) {
				holder.priceView.setText(String.format(context.getString(R.string.price_format), String.valueOf(info.pprice)));
				holder.priceView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_pi, 0);
				holder.priceView.setCompoundDrawablePadding(5);
			}
			else {
				holder.priceView.setText(String.format(context.getString(R.string.price_format), String.valueOf(info.price)));
				holder.priceView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
				holder.priceView.setCompoundDrawablePadding(0);
			}
			
			
	
			// A tradeState of 1 or more shows the trade mark. A tradeState of 2 or more also hides
			// the time below.
			if(info.tradeState >= 1) {
				holder.tradeView.setVisibility(View.VISIBLE);
			}
			else {
				holder.tradeView.setVisibility(View.GONE);
			}
			holder.certificationView.setVisibility(View.GONE);
			
			
			// updateTime must match "yyyy-MM-dd HH:mm:ss"; nothing here catches a parse failure.
			holder.timeView.setText(DateFormatter.format(DateFormatter.parse(info.updateTime, "yyyy-MM-dd HH:mm:ss")));
			if(info.tradeState >= 2) {
				// INVISIBLE keeps the time's space in the layout, so the row height doesn't
				// change.
				holder.timeView.setVisibility(View.INVISIBLE);
			}
			else {
				holder.timeView.setVisibility(View.VISIBLE);
			}
		}
		
		
		return convertView;
	}
	
	class CarListHolder{
		public TextView statusView;//状态
		public TextView clickView; //点击量
		public TextView titleView; //标题
		public TextView attrView; //上牌 里程 排放 等属性
		public TextView cityView; //城市
		public TextView priceView; //价格
		public TextView deletePriceView; //价格
		public TextView timeView; //日期
		public ImageView certificationView; //认证标志
		public ImageView tradeView; //交易标志
	}
	
}
