/*
 * Binds a list of CarInfo records to carlist_item rows in a list widget. The item list lives in
 * this adapter, and every mutator calls notifyDataSetChanged so the widget asks again for getCount
 * and getView. getView reuses a recycled row through its CarListViewHolder tag. It then fills in
 * the title, badges, a joined attribute line, city, price and time, plus a thumbnail that the
 * shared ImageLoader loads with the options built in the constructor.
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

import java.util.ArrayList;
import java.util.List;

public class MarketCarListAdapter extends BaseAdapter {
    /**
     * Starts as an empty ArrayList; setItems swaps in the caller's own list, so later add, remove
     * and clear calls change that same list object.
     */
    List<CarInfo> items;
    private Context context;
    ImageLoader imageLoader;
    DisplayImageOptions displayOptions;
    boolean flag = false;
    RelativeLayout container;
    ImageLoadingListener listenerHolder;
    boolean compact = true;

    public MarketCarListAdapter(Context context, boolean compact) {
        this.context = context;
        this.compact = compact;
        this.items = new ArrayList<CarInfo>();
        // The same default_car_small drawable shows while loading, for an empty URI and on
        // failure. resetViewBeforeLoading clears a recycled row's old picture first, and RGB_565
        // uses 2 bytes per pixel instead of 4.
        displayOptions = new DisplayImageOptions.Builder().showStubImage(R.drawable.default_car_small)
                .showImageForEmptyUri(R.drawable.default_car_small).showImageOnFail(R.drawable.default_car_small).resetViewBeforeLoading()
                .cacheInMemory().imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new RoundedBitmapDisplayer(0)).build();
        imageLoader = ImageLoaderHelper.getImageLoader(context);
    }

    public List<CarInfo> getItems() {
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
        // items may be null after setItems(null), so a null list counts as zero rows.
        return items == null ? 0 : items.size();
    }

    public void setItems(List<CarInfo> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void addAllItems(List<CarInfo> items) {
        if (items != null) {
            this.items.addAll(items);
            notifyDataSetChanged();
        }
    }

    public void addItem(CarInfo item) {
        if (item != null) {
            this.items.add(item);
            notifyDataSetChanged();
        }
    }

    public void removeItem(CarInfo item) {
        if (item != null) {
            this.items.remove(item);
            notifyDataSetChanged();

        }
    }

    @Override
    public Object getItem(int position) {
        // Out-of-range positions, such as -1 or getCount(), give null instead of throwing.
        return position < getCount() && position >= 0 ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids shift whenever items are inserted or removed before
        // a row.
        return position;
    }

    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {
        // Unlike getItem there is no range check here; it relies on the widget asking only for
        // positions below getCount().
        CarInfo item = items.get(position);
        CarListViewHolder holder;
        // A row without a holder tag is inflated fresh and its child views are looked up once.
        // Recycled rows reuse the tagged holder, so each field set below must be set in both
        // branches of every test, or a previous car's state would show through.
        if (convertView == null || convertView.getTag() == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.carlist_item,
                    null);
            holder = new CarListViewHolder();
            holder.logo = (ImageView) convertView.findViewById(R.id.item_logo);
            holder.sourceTypeIcon = (ImageView) convertView
                    .findViewById(R.id.item_source_type);
            holder.titleView = (TextView) convertView.findViewById(R.id.item_title);
            holder.attrView = (TextView) convertView.findViewById(R.id.item_attr);
            holder.cityView = (TextView) convertView.findViewById(R.id.item_city);
            holder.priceView = (TextView) convertView.findViewById(R.id.item_price);

            holder.deletedPriceView = (TextView) convertView
                    .findViewById(R.id.item_dele_price);
            // The strike-through is set once per inflated row and stays with the row when it is
            // recycled; the view itself is hidden again on every bind below.
            holder.deletedPriceView.getPaint().setFlags(
                    Paint.STRIKE_THRU_TEXT_FLAG);// 中划线
            holder.timeView = (TextView) convertView.findViewById(R.id.item_time);
            holder.certificationIcon = (ImageView) convertView
                    .findViewById(R.id.item_certification);
            holder.tradeIcon = (ImageView) convertView.findViewById(R.id.item_trade);
            convertView.setTag(holder);
        } else {
            holder = (CarListViewHolder) convertView.getTag();
        }
        if (item != null) {
            holder.titleView.setText(item.title);
            // A recommend value of 1, or of 2 and above, puts the icon_tui drawable at the right
            // of the title; the same test later hides the time.
            if (item.isRecommend == 1 || item.isRecommend >= 2) {
                holder.titleView
                        .setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_tui, 0);
            } else {
                holder.titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
            // isCompany == 1 hides the source icon; any other value shows the personal-source
            // drawable.
            if (item.isCompany == 1) {
                holder.sourceTypeIcon.setVisibility(View.GONE);
            } else {
                holder.sourceTypeIcon.setVisibility(View.VISIBLE);
                holder.sourceTypeIcon.setImageResource(R.drawable.car_personal);
            }
            // attr joins up to three parts with " | ": registration, mileage and emission.
            // Example: shangpai "2015-03", licheng 5 and a positive paifang give "2015-03上牌 | 5万公里
            // | " followed by the carinfo_paifang text.
            String attr = "";
            if (!TextUtils.isEmpty(item.shangpai)) {
                // A value that already contains 牌 is used as is; otherwise 上牌 is appended.
                if (item.shangpai.indexOf("牌") >= 0) {
                    attr = item.shangpai;
                } else {
                    attr = item.shangpai + "上牌";
                }
                if (!TextUtils.isEmpty("")) {
                    attr = "" + " | " + attr;
                }
            }
            // Mileage and emission are skipped when not positive, and the separator is only added
            // when attr already holds text, so the line never starts with " | ".
            if (item.licheng > 0) {
                if (TextUtils.isEmpty(attr)) {
                    attr = item.licheng + "万公里";
                } else {
                    attr = attr + " | " + item.licheng + "万公里";
                }
            }
            // The emission code goes through AppUtils.getEmissionName and is then placed into the
            // carinfo_paifang format string.
            if (item.paifang > 0) {
                String paifang = String.format(
                        context.getString(R.string.carinfo_paifang),
                        AppUtils.getEmissionName(item.paifang));
                if (TextUtils.isEmpty(attr)) {
                    attr = paifang;
                } else {
                    attr = attr + " | " + paifang;
                }
            }
            // cityView collapses when the name is empty or null.
            if (!TextUtils.isEmpty(item.cityName)) {
                holder.cityView.setVisibility(View.VISIBLE);
                holder.cityView.setText(item.cityName);
            } else {
                holder.cityView.setVisibility(View.GONE);
            }
            holder.attrView.setText(attr);

            holder.deletedPriceView.setVisibility(View.GONE);

            // The first positive value wins, checked in the order price, dealPrice, listPrice. If
            // none is positive, priceView is cleared.
            if (item.price > 0) {
                holder.priceView.setText(String.format(
                        context.getString(R.string.price_format),
                        String.valueOf(item.price)));
            } else if (item.jprice > 0) {
                holder.priceView.setText(String.format(
                        context.getString(R.string.price_format),
                        String.valueOf(item.jprice)));
            } else if (item.pprice > 0) {
                holder.priceView.setText(String.format(
                        context.getString(R.string.price_format),
                        String.valueOf(item.pprice)));
            } else {
                holder.priceView.setText("");
            }

            if (item.isRecommend >= 2) {
                holder.tradeIcon.setVisibility(View.GONE);
            } else {
                holder.tradeIcon.setVisibility(View.GONE);
            }
            holder.certificationIcon.setVisibility(View.GONE);

            // updateTime is parsed with the yyyy-MM-dd HH:mm:ss pattern, and DateFormatter.format
            // turns the parsed value into the displayed text.
            holder.timeView.setText(DateFormatter.format(
                    DateFormatter.parse(item.updateTime, "yyyy-MM-dd HH:mm:ss")));
            // The "-160x100" suffix is appended to the stored logo URL before loading. The loader
            // sets the image into holder.logo using the constructor's options.
            imageLoader.displayImage(item.logo + "-160x100", holder.logo,
                    displayOptions);
            // Recommended rows hide the time with INVISIBLE rather than GONE, so the time keeps
            // its space and the row layout does not shift.
            if (item.isRecommend >= 2 || item.isRecommend == 1) {
                holder.timeView.setVisibility(View.INVISIBLE);
            } else {
                holder.timeView.setVisibility(View.VISIBLE);
            }
        }
        return convertView;
    }

    class CarListViewHolder {
        public ImageView logo;
        public ImageView sourceTypeIcon;
        public ImageView tradeIcon;
        public ImageView certificationIcon;
        public TextView titleView;
        public TextView attrView;
        public TextView cityView;
        public TextView priceView;
        public TextView deletedPriceView;
        public TextView timeView;
    }

}
