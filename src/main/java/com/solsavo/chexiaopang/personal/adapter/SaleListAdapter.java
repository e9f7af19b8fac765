/*
 * Binds car sale listings to rows of one layout, showing up to three photos, a title, a joined
 * attribute line, the city, the price, a struck-through original price with the saving, a
 * certification badge and a formatted publish time. The item list starts empty and is replaced by
 * setItems or changed by addItems, addItem and removeItem, each of which redraws the list. getView
 * keeps a holder of looked-up views in each row's tag so recycled rows skip the lookups, and every
 * bind resets each view's visibility because a recycled row keeps the state of the listing it
 * showed last.
 */
package com.solsavo.chexiaopang.personal.adapter;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solsavo.chexiaopang.data.CarInfo;
import com.solsavo.chexiaopang.personal.R;
import com.solsavo.chexiaopang.personal.util.AppUtils;
import com.solsavo.chexiaopang.personal.util.DateFormatter;
import com.solsavo.chexiaopang.personal.util.ImageLoaderHelper;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class SaleListAdapter extends BaseAdapter {
	List<CarInfo> items;
	private Context context;
	ImageLoader imageLoader;
    DisplayImageOptions displayOptions;
    ImageLoadingListener loadingListener;

    /**
     * Formats a saving of 10000 or more after it is divided by 10000, always with one decimal
     * digit, so 30000 becomes 3.0.
     */
    DecimalFormat priceFormat=new DecimalFormat("#.0");
    
	public SaleListAdapter(Context context) {
		this.context = context;
		items = new ArrayList<CarInfo>();
		imageLoader = ImageLoaderHelper.getImageLoader(context);
        // One placeholder image covers loading, empty URLs and failures; images are cached in
        // memory, sized exactly to the view and decoded as RGB_565.
        displayOptions = new DisplayImageOptions.Builder()
        .showStubImage(R.drawable.default_car_small)
        .showImageForEmptyUri(R.drawable.default_car_small)
        .showImageOnFail(R.drawable.default_car_small)
        .resetViewBeforeLoading().cacheInMemory()
        .imageScaleType(ImageScaleType.EXACTLY)
        .bitmapConfig(Bitmap.Config.RGB_565)
        .displayer(new RoundedBitmapDisplayer(0))
        .build();
	}

	public List<CarInfo> getItems() {
		return items;
	}

	public void refresh() {
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	/**
	 * Adopts the given list itself without copying it, so later add and remove calls change the
	 * caller's list.
	 */
	public void setItems(List<CarInfo> items) {
		this.items = items;
		notifyDataSetChanged();
	}
	
	/**
	 * Appends to the current list, so setItems must not have left it null; a null argument is
	 * ignored and nothing is redrawn.
	 */
	public void addItems(List<CarInfo> companies) {
		if (companies != null) {
			items.addAll(companies);
			notifyDataSetChanged();
		}

	}
	
	public void addItem(CarInfo company) {
		if (company != null) {
			items.add(company);
			notifyDataSetChanged();
		}
	}
	
	public void removeItem(CarInfo company) {
		if (company != null) {
			items.remove(company);
			notifyDataSetChanged();
		}
	}

	/**
	 * Out-of-range indexes give null instead of throwing, unlike getView, which reads the list
	 * directly.
	 */
	@Override
	public Object getItem(int index) {
		if (index >= getCount() || index < 0)
		{
			return null;
		}
		return items.get(index);
	}

	@Override
	public long getItemId(int index) {
		return index;
	}

	@Override
	public View getView(int index, View convertView, ViewGroup parent) {
		CarInfo info =items.get(index);
		SaleViewHolder holder = null;

		// A recycled view that has no holder in its tag is treated like no view at all, and a
		// fresh row is inflated.
		if (convertView == null || convertView.getTag() == null) {
			convertView  = LayoutInflater.from(context).inflate(R.layout.urgent_sale_item, null);
			holder= new SaleViewHolder();
			holder.logo1View = (ImageView) convertView.findViewById(R.id.item_logo_1);
			holder.logo2View = (ImageView) convertView.findViewById(R.id.item_logo_2);
			holder.logo3View = (ImageView) convertView.findViewById(R.id.item_logo_3);
			holder.titleView = (TextView) convertView.findViewById(R.id.item_title);
			holder.attrView = (TextView) convertView.findViewById(R.id.item_attr);
			holder.cityView = (TextView) convertView.findViewById(R.id.item_city);
			holder.priceView = (TextView) convertView.findViewById(R.id.item_price);
			holder.priceView = (TextView) convertView.findViewById(R.id.item_price);
			holder.deletePriceView = (TextView) convertView.findViewById(R.id.item_dele_price);
			// The strike-through flag is set once when the row is created and stays on that view's
			// paint through every later reuse.
			holder.deletePriceView.getPaint().setFlags(holder.deletePriceView.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG); //中间划线
			holder.timeView = (TextView) convertView.findViewById(R.id.item_time);
			holder.saleImageLayout = (RelativeLayout) convertView.findViewById(R.id.rl_sale_img);
	        holder.cheapView = (TextView) convertView.findViewById(R.id.item_cheap);
	        holder.certificationView = (ImageView)convertView.findViewById(R.id.item_certification);
			convertView.setTag(holder);
		} else {
			holder =(SaleViewHolder) convertView.getTag();
		}

		if (info != null) {
			String logo1 = "";
			String logo2 = "";
			String logo3 = "";
			String pic = info.pics;
			if (!TextUtils.isEmpty(pic)) {
				// Photo URLs are joined by "##"; only the first three are used. For "p1##p2" the
				// first two views load and the third is hidden.
				String[] pics = pic.split("##");
				logo1 = pics[0];
				if (pics.length > 1) {
					logo2 = pics[1];
				}
				if (pics.length > 2) {
					logo3 = pics[2];
				}
			}
			// Each photo view is shown or hidden on every bind, because a recycled row may have
			// shown more photos before.
			if (TextUtils.isEmpty(logo1)) {
				holder.logo1View.setVisibility(View.GONE);
			} else {
				holder.logo1View.setVisibility(View.VISIBLE);
				imageLoader.displayImage(logo1 + "-160x100", holder.logo1View, displayOptions);
			}
			if (TextUtils.isEmpty(logo2)) {
				holder.logo2View.setVisibility(View.GONE);
			} else {
				holder.logo2View.setVisibility(View.VISIBLE);
				imageLoader.displayImage(logo2 + "-160x100", holder.logo2View, displayOptions);
			}
			if (TextUtils.isEmpty(logo3)) {
				holder.logo3View.setVisibility(View.GONE);
			} else {
				holder.logo3View.setVisibility(View.VISIBLE);
				imageLoader.displayImage(logo3 + "-160x100", holder.logo3View, displayOptions);
			}

			holder.titleView.setText(info.title);
			String attr = "";
			// A plate value that already contains 牌 is used as it is; otherwise 上牌 is appended, so
			// 2015 becomes 2015上牌.
			if (!TextUtils.isEmpty(info.shangpai)) {
				if (info.shangpai.indexOf("牌") >= 0) {
					attr = info.shangpai;
				} else {
					attr = info.shangpai + "上牌";
				}
				if (!TextUtils.isEmpty("")) {
					attr = "" + " | " + attr;
				}
			}
			
			// Each further attribute is joined with " | " only when text already exists, so 2015上牌
			// plus a mileage of 3 gives 2015上牌 | 3万公里, and a mileage alone gives 3万公里.
			if (info.licheng > 0) {
				if (TextUtils.isEmpty(attr)) {
					attr = String.valueOf(info.licheng) + "万公里";
				} else {
					attr = attr + " | " + String.valueOf(info.licheng) + "万公里";
				}
			}
			
			// The emission value is turned into a name by AppUtils and placed into the
			// carinfo_paifang string resource.
			if (info.paifang > 0) {
				String paifang = String.format(context.getString(R.string.carinfo_paifang), AppUtils.getEmissionName(info.paifang));
				if (TextUtils.isEmpty(attr)) {
					attr = paifang;
				} else {
					attr = attr + " | " + paifang;
				}
			}
			holder.attrView.setText(attr);
			holder.cityView.setText(info.cityName);
			holder.priceView.setText(String.format(context.getString(R.string.price_format), String.valueOf(info.price)));
			// A positive original price shows the struck price and the saving block; otherwise
			// both are hidden.
			if (info.jprice > 0) {
				holder.saleImageLayout.setVisibility(View.VISIBLE);
				holder.deletePriceView.setVisibility(View.VISIBLE);
				holder.deletePriceView.setText(String.format(context.getString(R.string.price_format), String.valueOf(info.jprice)));
				// The saving is the price difference scaled by 10000. An original price of 15
				// against a price of 12 gives 30000, shown as ￥3.0万; anything below 10000, a
				// negative difference included, is shown as a whole number with its fraction cut
				// off.
				double hui = info.jprice * 10000 - info.price * 10000;
				String cheap = "";
				if (hui < 10000) {
					cheap = "￥" + String.valueOf((int)hui);
				} else {
					cheap = "￥" + priceFormat.format(hui / 10000)
                            + "万";
				}
				holder.cheapView.setText(cheap);
			} else {
				holder.deletePriceView.setVisibility(View.GONE);
				holder.saleImageLayout.setVisibility(View.GONE);
			}

	        // The company badge wins when both company and person certification equal 2; any other
	        // values hide the badge.
	        if (info.certificationCompany == 2) {
	        	holder.certificationView.setVisibility(View.VISIBLE);
	        	holder.certificationView.setImageResource(R.drawable.certification_company);
	        } else if (info.certificationPerson == 2) {
	        	holder.certificationView.setVisibility(View.VISIBLE);
	        	holder.certificationView.setImageResource(R.drawable.certification_person);
	        } else {
	        	holder.certificationView.setVisibility(View.GONE);
	        }

			// If the publish time fails to parse, the error is logged and the time view is
			// cleared.
			try {
                holder.timeView.setText(DateFormatter.format(
                DateFormatter.parse(info.insertTime,"yyyy-MM-dd HH:mm:ss")));
            } catch (Exception e) {
            e.printStackTrace();
            holder.timeView.setText("");
            }
		}

		return convertView;
	}



	class SaleViewHolder {
		public ImageView logo1View;
		public ImageView logo2View;
		public ImageView logo3View;
		public TextView titleView;
		public TextView attrView;
		public TextView cityView;
		public TextView priceView;
		public TextView timeView;
		public TextView deletePriceView;//删除线 原价
		public RelativeLayout  saleImageLayout;
        public TextView cheapView;//便宜了多少钱
        public ImageView certificationView;//认证图标
	}
	
}
