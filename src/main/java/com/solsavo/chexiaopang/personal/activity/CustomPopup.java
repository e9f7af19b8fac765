/*
 * Drop-down popup that lists saved custom filters as rows with check icons and reports the tapped
 * filter's id through a Handler. The constructor builds the window. For a non-empty list it then
 * creates the icons, builds the rows and checks the row matching selectedValue; an empty or null
 * list shows the none layout instead. With more than one filter, a leading all row with id 0 takes
 * row 0 and shifts every filter down by one, and the icon array, populateItems and the selection
 * lookup all rely on that shift. Taps send 810 with the id, showing sends 812 and every dismissal
 * sends 811.
 */
package com.solsavo.chexiaopang.personal.activity;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.solsavo.chexiaopang.data.CustomFilter;
import com.solsavo.chexiaopang.personal.R;
import com.solsavo.chexiaopang.personal.util.AppUtils;

import java.util.List;

public class CustomPopup implements View.OnClickListener {
    Context context;
    Handler handler;
    List<CustomFilter> items;
    /**
     * Row index whose icon is checked; it counts the all row when there is one.
     */
    int selectedIndex;
    int selectedValue;
    private View contentView;

    LinearLayout noneLayout;
    LinearLayout listLayout;
    ScrollView scrollView;

    /**
     * One icon per row, indexed like the rows; createItemView adds each icon to exactly one row.
     */
    ImageView[] checkIcons;
    int uncheckIcon;
    int checkIcon;

    private PopupWindow popupWindow;

    public CustomPopup(final Context ctx, final Handler handler, final List<CustomFilter> items, final int selectedValue) {
        this.selectedValue = -1;
        this.uncheckIcon = R.drawable.btn_uncheck;
        this.checkIcon = R.drawable.btn_check;
        this.selectedIndex = 0;

        this.context = ctx;
        this.handler = handler;
        this.items = items;
        this.selectedValue = selectedValue;

        final LayoutInflater inflater = (LayoutInflater) this.context.getSystemService("layout_inflater");
        this.contentView = inflater.inflate(R.layout.custom_list_popwindow, null);
        this.noneLayout = (LinearLayout) this.contentView.findViewById(R.id.ll_none);
        this.listLayout = (LinearLayout) this.contentView.findViewById(R.id.ll_list);
        this.scrollView = (ScrollView) this.contentView.findViewById(R.id.scroll);

        // -1 is MATCH_PARENT width and -2 WRAP_CONTENT height; ColorDrawable(0) below is fully
        // transparent.
        this.popupWindow = new PopupWindow(this.contentView, -1, -2, true);
        this.popupWindow.update();
        this.popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        this.popupWindow.setAnimationStyle(R.style.PopupWindowAnimation);
        this.popupWindow.setFocusable(true);
        this.popupWindow.setOutsideTouchable(true);
        if (items != null && items.size() > 0) {
            this.noneLayout.setVisibility(8);
            this.scrollView.setVisibility(0);
            this.listLayout.setVisibility(0);
            this.createCheckIcons();
            this.populateItems();
            // Positive values are filter ids, and the index of the matching item is used, staying
            // 0 if none matches. E.g. ids [7, 9, 12] with selectedValue 9 give i = 1, shifted to
            // row 2 because row 0 is the all row.
            if (selectedValue > 0) {
                for (int i = 0; i < items.size(); ++i) {
                    if (items.get(i).id == selectedValue) {
                        this.selectedIndex = i;
                        break;
                    }
                }
                // with more than one item the list starts with an extra "all" entry
                if (items.size() > 1) {
                    ++this.selectedIndex;
                }
            } else {
                // Zero or less is used directly as a row index: 0 checks row 0 (the all row, or
                // the only filter when there is just one), and a negative value checks nothing.
                this.selectedIndex = selectedValue;
            }
            if (this.selectedIndex > -1) {
                this.checkIcons[this.selectedIndex].setImageResource(this.checkIcon);
            }
        } else {
            this.noneLayout.setVisibility(0);
            this.scrollView.setVisibility(8);
            this.listLayout.setVisibility(8);
        }
        this.popupWindow.setOnDismissListener(new CustomPopupDismissListener(this));
    }

    /**
     * Array size is the item count plus one when there is more than one item, else 1: 3 filters
     * give 4 icons, 1 filter gives 1. With no items the array is not created.
     */
    void createCheckIcons() {
        final int count = 1;
        if (this.items != null && this.items.size() > 0) {
            this.checkIcons = new ImageView[(this.items.size() > count) ? (this.items.size() + count) : count];
        }
        // All icons share one WRAP_CONTENT params object and start unchecked.
        final LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-2, -2);
        if (this.checkIcons != null && this.checkIcons.length > 0) {
            for (int i = 0; i < this.checkIcons.length; ++i) {
                this.checkIcons[i] = new ImageView(this.context);
                this.checkIcons[i].setLayoutParams(lp);
                this.checkIcons[i].setImageResource(this.uncheckIcon);
            }
        }
    }

    /**
     * Rows are added in icon order: the all row at 0 when there are several filters, then each
     * filter at i + startIndex, each row followed by a divider.
     */
    void populateItems() {
        this.listLayout.removeAllViews();
        if (this.items != null && this.items.size() > 0) {
            int startIndex = 0;
            if (this.items.size() > 1) {
                // leading "all" entry with id 0
                final CustomFilter allItem = new CustomFilter();
                allItem.id = 0;
                final View itemView = this.createItemView(AppUtils.getCustomDesc(allItem, this.context), 0);
                itemView.setOnClickListener(new ItemClickListener(0, allItem));
                this.listLayout.addView(itemView);
                this.listLayout.addView(this.createDivider());
                startIndex = 1;
            }
            for (int i = 0; i < this.items.size(); ++i) {
                final CustomFilter item = this.items.get(i);
                final View itemView2 = this.createItemView(AppUtils.getCustomDesc(item, this.context), i + startIndex);
                itemView2.setOnClickListener(new ItemClickListener(i + startIndex, item));
                this.listLayout.addView(itemView2);
                this.listLayout.addView(this.createDivider());
            }
        }
    }

    /**
     * A view can have only one parent, so each checkIndex must be used for just one row.
     */
    View createItemView(final String text, final int checkIndex) {
        final LinearLayout layout = new LinearLayout(this.context);
        final LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1, -2);
        layout.setLayoutParams(lp);
        // 17 is Gravity.CENTER.
        layout.setGravity(17);
        layout.setClickable(true);
        // Left padding is the list_padding_left dimension plus 20 pixels.
        final int padding_left = (int) this.context.getResources().getDimension(R.dimen.list_padding_left) + 20;
        layout.setPadding(padding_left, (int) this.context.getResources().getDimension(R.dimen.list_padding_top), (int) this.context.getResources().getDimension(R.dimen.list_padding_right), (int) this.context.getResources().getDimension(R.dimen.list_padding_bottom));
        layout.setBackgroundResource(R.drawable.list_item_selector);
        final TextView txt = new TextView(this.context);
        // Width 0 with weight 1 lets the text take all the space left after the icon.
        final LinearLayout.LayoutParams txtLp = new LinearLayout.LayoutParams(0, -2, 1.0f);
        txtLp.setMargins(0, (int) this.context.getResources().getDimension(R.dimen.select_line_padding), 0, (int) this.context.getResources().getDimension(R.dimen.select_line_padding));
        txt.setLayoutParams(txtLp);
        txt.setTextAppearance(this.context, R.style.font_black_16);
        txt.setText(text);
        layout.addView(txt);
        layout.addView(this.checkIcons[checkIndex]);
        return layout;
    }

    View createDivider() {
        final View divider = new View(this.context);
        divider.setLayoutParams(new LinearLayout.LayoutParams(-1, context.getResources().getDimensionPixelSize(R.dimen.list_divider_height)));
        divider.setBackgroundResource(R.color.list_divider_color);
        return divider;
    }

    /**
     * Sends what 811; CustomPopupDismissListener calls it on every dismissal.
     */
    void notifyDismissed() {
        final Message msg = this.handler.obtainMessage();
        msg.what = 811;
        this.handler.sendMessage(msg);
    }

    void notifyShown() {
        final Message msg = this.handler.obtainMessage();
        msg.what = 812;
        this.handler.sendMessage(msg);
    }

    /**
     * The id travels boxed as an Integer in msg.obj with what 810. It is sent before dismiss, so
     * it reaches the handler ahead of the 811 from the dismiss listener.
     */
    void notifySelected(final int value) {
        final Message msg = this.handler.obtainMessage();
        msg.what = 810;
        msg.obj = value;
        this.handler.sendMessage(msg);
        this.popupWindow.dismiss();
        this.popupWindow.setFocusable(false);
    }

    /**
     * Shows the popup below view, with the anchor's layout-params width as the x offset, and sends
     * 812; if the popup is already showing, it closes it.
     */
    public void toggle(final View view) {
        if (!this.popupWindow.isShowing()) {
            this.popupWindow.showAsDropDown(view, view.getLayoutParams().width, 0);
            this.popupWindow.setFocusable(true);
            this.notifyShown();
        } else {
            this.popupWindow.dismiss();
            this.popupWindow.setFocusable(false);
        }
    }

    @Override
    public void onClick(final View v) {
    }

    class ItemClickListener implements View.OnClickListener {
        int position;
        CustomFilter item;

        public ItemClickListener(final int position, final CustomFilter item) {
            this.position = position;
            this.item = item;
        }

        @Override
        public void onClick(final View v) {
            // Unchecks every icon before checking the tapped one, so exactly one row shows as
            // checked; the all row reports id 0.
            for (int i = 0; i < CustomPopup.this.checkIcons.length; ++i) {
                CustomPopup.this.checkIcons[i].setImageResource(CustomPopup.this.uncheckIcon);
            }
            CustomPopup.this.checkIcons[this.position].setImageResource(CustomPopup.this.checkIcon);
            CustomPopup.this.notifySelected(this.item.id);
        }
    }
}
