/*
 * Binds voice messages to rows showing the poster's region, the message text, the publish time, an
 * avatar, a name and a company, plus call, chat and avatar buttons. The buttons do no work
 * themselves: each posts a Message carrying the poster's UserInfoData to the Handler given at
 * construction, with a distinct what code per button, so whoever owns that handler decides what
 * happens. The item list starts empty and is changed through setItems, addItems, addItem,
 * removeItem and clear, each of which redraws the list.
 */
package com.solsavo.chexiaopang.personal.adapter;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solsavo.chexiaopang.carbrand.RegionData;
import com.solsavo.chexiaopang.data.VoiceMessage;
import com.solsavo.chexiaopang.data.UserInfoData;
import com.solsavo.chexiaopang.personal.R;
import com.solsavo.chexiaopang.personal.util.AppUtils;
import com.solsavo.chexiaopang.personal.util.DateFormatter;
import com.solsavo.chexiaopang.personal.util.ImageLoaderHelper;

import java.util.ArrayList;
import java.util.List;

public class UrgentListAdapter extends BaseAdapter {
	List<VoiceMessage> items;
	private Context context;
	ImageLoader imageLoader;
    DisplayImageOptions displayOptions;
    /**
     * Receives every button-click message, so it must be non-null before any row is clicked.
     */
    Handler handler;
    ImageLoadingListener loadingListener;

    public UrgentListAdapter(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
		items = new ArrayList<VoiceMessage>();
		imageLoader = ImageLoaderHelper.getImageLoader(context);
        // Avatars fall back to one placeholder for loading, empty URLs and failures, are cached on
        // disc and get corners rounded by 5.
        displayOptions = new DisplayImageOptions.Builder()
        .showStubImage(R.drawable.user_logo)
        .showImageForEmptyUri(R.drawable.user_logo)
        .showImageOnFail(R.drawable.user_logo)
        .resetViewBeforeLoading().cacheOnDisc()
        .imageScaleType(ImageScaleType.EXACTLY)
        .bitmapConfig(Bitmap.Config.RGB_565)
        .displayer(new RoundedBitmapDisplayer(5))
        .build();
	}

	public List<VoiceMessage> getItems() {
		return items;
	}

	/**
	 * Empties the current list in place, so a list passed to setItems is emptied too; the redraw
	 * happens even when the list was already empty or null.
	 */
	public void clear() {
        if (items != null && items.size() > 0)
        {
            items.clear();
        }

		notifyDataSetChanged();
	}

	public void refresh() {
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	public void setItems(List<VoiceMessage> items) {
		this.items = items;
		notifyDataSetChanged();
	}
	
	/**
	 * Appends to the current list, which must not be null; a null argument is ignored and nothing
	 * is redrawn.
	 */
	public void addItems(List<VoiceMessage> companies) {
		if (companies != null) {
			items.addAll(companies);
			notifyDataSetChanged();
		}

	}
	
	public void addItem(VoiceMessage company) {
		if (company != null) {
			items.add(company);
			notifyDataSetChanged();
		}
	}
	
	public void removeItem(VoiceMessage company) {
		if (company != null) {
			items.remove(company);
			notifyDataSetChanged();
		}
	}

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
		// Reads the list directly, so the index must be in range, and info.user must be non-null
		// because its fields are read below.
		VoiceMessage info =items.get(index);
		UrgentViewHolder holder = null;

		if (convertView == null || convertView.getTag() == null) {
			convertView  = LayoutInflater.from(context).inflate(R.layout.urgent_item, null);
			holder= new UrgentViewHolder();
			holder.areaView = (TextView) convertView.findViewById(R.id.item_area);
			holder.infoView = (TextView) convertView.findViewById(R.id.item_info);
			holder.timeView = (TextView) convertView.findViewById(R.id.item_time);
			holder.logoView = (ImageView) convertView.findViewById(R.id.item_logo);
			holder.nameView = (TextView) convertView.findViewById(R.id.item_name);
			holder.companyView = (TextView) convertView.findViewById(R.id.item_company);
			holder.chatView = (TextView) convertView.findViewById(R.id.item_chat);
			holder.telView = (TextView) convertView.findViewById(R.id.item_tel);
			convertView.setTag(holder);
		} else {
			holder =(UrgentViewHolder) convertView.getTag();
		}

		if (info != null) {
			String addressTag = "";
			// When RegionData.isMunicipality holds for the user's cid, only the area is shown;
			// otherwise the province is put in front. A full-width colon ends the tag in both
			// cases.
			if (RegionData.isMunicipality(info.user.cid)) {
				addressTag = info.area;
			} else {
				addressTag = info.province + info.area;
			}
			addressTag = addressTag + "：";
			holder.areaView.setText(addressTag);
			holder.infoView.setText(info.info);
			// If the publish time fails to parse, the error is logged and the time view is
			// cleared.
			try {
				holder.timeView.setText(DateFormatter.format(
                        DateFormatter.parse(info.addTime, "yyyy-MM-dd HH:mm:ss")));
            } catch (Exception e) {
            e.printStackTrace();
            holder.timeView.setText("");
            }

			imageLoader.displayImage(info.user.pic, holder.logoView, displayOptions);
			holder.nameView.setText(info.user.realname);
			// The company text is only set when non-empty. Otherwise the view is cleared.
			if (!TextUtils.isEmpty(info.user.company)) {
				holder.companyView.setText(info.user.company);
			} else {
				holder.companyView.setText("");
			}
			
			// New listeners are bound on every call, so a recycled row's buttons carry the user of
			// the message shown now rather than the one shown before.
			holder.telView.setOnClickListener(new TelClickListener(info.user));
			holder.chatView.setOnClickListener(new ChatClickListener(info.user));
			holder.logoView.setOnClickListener(new LogoClickListener(info.user));
			
		}

		return convertView;
	}

	class UrgentViewHolder {
		public TextView areaView;
		public TextView infoView;
		public TextView timeView;
		public ImageView logoView;
		public TextView nameView;
		public TextView companyView;
		public TextView telView;
		public TextView chatView;
	}
	
	class TelClickListener implements View.OnClickListener {
		UserInfoData user;
		
		public TelClickListener(final UserInfoData user) {
			this.user = user;
		}
        @Override
        public void onClick(View v) {
    		// Takes a pooled Message from the handler and posts code 803 with the user; the chat
    		// and avatar listeners do the same with 802 and 805.
    		Message message = handler.obtainMessage();
    		message.what = 803;
    		message.obj = user;
    		handler.sendMessage(message);
        		
        }
    }
	
	class ChatClickListener implements View.OnClickListener {
		UserInfoData user;
		
		public ChatClickListener(final UserInfoData user) {
			this.user = user;
		}
        @Override
        public void onClick(View v) {
    		Message message = handler.obtainMessage();
    		message.what = 802;
    		message.obj = user;
    		handler.sendMessage(message);
        		
        }
    }
	
	class LogoClickListener implements View.OnClickListener {
		UserInfoData user;
		
		public LogoClickListener(final UserInfoData user) {
			this.user = user;
		}
        @Override
        public void onClick(View v) {
    		Message message = handler.obtainMessage();
    		message.what = 805;
    		message.obj = user;
    		handler.sendMessage(message);
        		
        }
    }

}
