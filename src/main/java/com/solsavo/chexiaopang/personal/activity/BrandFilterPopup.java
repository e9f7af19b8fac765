/*
 * Full-screen drop-down popup for picking a brand and then one of its series, with each result
 * sent as a Handler message. The constructor loads and sorts the brands and wires the brand list,
 * series list and side bar to listener classes. For a preselected brand with a positive id, it
 * also starts a BrandLoadTask at once. A brand tap either reports the choice directly (id 0) or
 * runs BrandLoadTask, which fetches series off the UI thread and shows them; a series tap reports
 * brand plus series. selectedBrand and selectedChexi are shared by the listeners, the task and the
 * select methods, and every dismissal also sends a reset message.
 */
package com.solsavo.chexiaopang.personal.activity;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.solsavo.chexiaopang.data.BrandInfo;
import com.solsavo.chexiaopang.data.ChexiItem;
import com.solsavo.chexiaopang.personal.R;
import com.solsavo.chexiaopang.personal.adapter.ChexiAdapter;
import com.solsavo.chexiaopang.personal.adapter.PinpaiAdapter;
import com.solsavo.chexiaopang.personal.util.BrandManager;
import com.solsavo.chexiaopang.personal.widget.LoadingDialog;
import com.solsavo.chexiaopang.personal.widget.SideBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class BrandFilterPopup implements View.OnClickListener {
    SideBar sideBar;
    Context context;
    Handler handler;
    List<BrandInfo> brands;
    PopupWindow popupWindow;
    View contentView;
    PinpaiAdapter pinpaiAdapter;
    ChexiAdapter chexiAdapter;

    TextView closeText;
    TextView clearText;

    ListView pinpaiList;
    ListView chexiList;

    /**
     * Current choices: they fill the message bundle and tell BrandLoadTask and the adapters which
     * rows to highlight.
     */
    BrandInfo selectedBrand;
    ChexiItem selectedChexi;

    /**
     * Only one loading dialog is kept; showLoading replaces it and updateLoading reuses it while
     * it is showing.
     */
    LoadingDialog loadingDialog;
    /**
     * One Toast reused by showToast, which swaps in a freshly inflated view on each call.
     */
    Toast toast;

    public BrandFilterPopup(final Context ctx, final Handler handler, final BrandInfo selectedBrand, final ChexiItem selectedChexi) {
        this.context = ctx;
        this.handler = handler;
        this.selectedBrand = selectedBrand;
        this.selectedChexi = selectedChexi;
        // A real brand given without a series defaults to that brand's all-series entry, so
        // BrandLoadTask has a series to match and highlight.
        if (this.selectedBrand != null && this.selectedBrand.id != 0 && this.selectedChexi == null) {
            this.selectedChexi = BrandManager.createAllChexi(this.selectedBrand);
        }
        // No brand given means the all-brands entry, which keeps selectedBrand non-null for the
        // lookups below.
        if (this.selectedBrand == null) {
            this.selectedBrand = BrandManager.createAllBrand();
        }
        // The returned list is sorted and prepended to in place, so it must be modifiable.
        this.brands = BrandManager.getBrands(ctx);
        final PinpaiComparator cp = new PinpaiComparator();
        Collections.sort(this.brands, cp);
        // Inserted after sorting, so the all-brands entry stays at index 0 whatever its index
        // letter.
        this.brands.add(0, BrandManager.createAllBrand());
        this.pinpaiAdapter = new PinpaiAdapter(ctx, R.layout.filter_pinpai_item, this.brands, this.selectedBrand, false);
        this.chexiAdapter = new ChexiAdapter(ctx);
        // layout_inflater is the value of Context.LAYOUT_INFLATER_SERVICE.
        final LayoutInflater inflater = (LayoutInflater) this.context.getSystemService("layout_inflater");
        this.contentView = inflater.inflate(R.layout.filter_chexinglist_popwindow, null);
        this.closeText = (TextView) this.contentView.findViewById(R.id.txt_close);
        this.closeText.setOnClickListener(this);
        this.clearText = (TextView) this.contentView.findViewById(R.id.txt_clear);
        this.clearText.setOnClickListener(this);
        (this.pinpaiList = (ListView) this.contentView.findViewById(R.id.pinpailist)).setAdapter(this.pinpaiAdapter);
        // Brand taps, brand scrolls and series taps go to separate listener classes, which call
        // back into this popup's package-private members.
        this.pinpaiList.setOnItemClickListener(new BrandItemClickListener(this));
        this.pinpaiList.setOnScrollListener(new BrandScrollListener(this));
        (this.chexiList = (ListView) this.contentView.findViewById(R.id.chexilist)).setAdapter(this.chexiAdapter);
        this.chexiList.setOnItemClickListener(new ChexiItemClickListener(this));
        (this.sideBar = (SideBar) this.contentView.findViewById(R.id.sidrbar)).setListView(this.pinpaiList);
        // Scrolls to the first brand whose id equals the selected one; with no match the position
        // stays 0, the all-brands entry.
        int pinpais_default_position = 0;
        if (this.selectedBrand != null && this.brands != null && this.brands.size() > 0) {
            for (int i = 0; i < this.brands.size(); ++i) {
                if (this.brands.get(i).id == this.selectedBrand.id) {
                    pinpais_default_position = i;
                    break;
                }
            }
        }
        this.pinpaiList.setSelection(pinpais_default_position);
        // Only positive ids load series at startup; id 0 and negative ids start no load.
        if (this.selectedBrand != null && this.selectedBrand.id > 0) {
            new BrandLoadTask().execute(new BrandInfo[]{this.selectedBrand});
        }
        // -1 by -1 is MATCH_PARENT in both directions, and true makes the window focusable.
        this.popupWindow = new PopupWindow(this.contentView, -1, -1, true);
        // On older Android releases a PopupWindow without a background ignores outside touches and
        // the back key, so an empty drawable is set.
        this.popupWindow.setBackgroundDrawable(new BitmapDrawable());
        this.popupWindow.setAnimationStyle(R.style.PopupWindowAnimation);
        this.popupWindow.setFocusable(true);
        this.popupWindow.setOutsideTouchable(true);
        this.popupWindow.update();
        this.popupWindow.setOnDismissListener(new BrandFilterDismissListener(this));
    }

    /**
     * Sends what 815 with no payload. The dismiss listener calls it, so it follows any selection
     * message already sent.
     */
    void notifyReset() {
        final Message msg = this.handler.obtainMessage();
        msg.what = 815;
        this.handler.sendMessage(msg);
    }

    /**
     * Sends what 814; only toggle calls it, right after the popup is shown.
     */
    void notifyOpened() {
        final Message msg = this.handler.obtainMessage();
        msg.what = 814;
        this.handler.sendMessage(msg);
    }

    /**
     * Reports a brand without a series. selectedChexi is cleared, so the bundle holds the brand
     * under __extra_pinpai and null under __extra_chexi, with what 816. The message is sent before
     * dismiss, so the handler gets 816 ahead of the 815 from the dismiss listener.
     */
    void selectBrand(final BrandInfo bi) {
        final Message msg = this.handler.obtainMessage();
        msg.what = 816;
        final Bundle bundle = new Bundle();
        this.selectedBrand = bi;
        this.selectedChexi = null;
        bundle.putSerializable("__extra_pinpai", selectedBrand);
        bundle.putSerializable("__extra_chexi", this.selectedChexi);
        msg.setData(bundle);
        this.handler.sendMessage(msg);
        this.popupWindow.dismiss();
        this.popupWindow.setFocusable(false);
    }

    /**
     * Same message shape as selectBrand, but it keeps the selectedBrand that BrandLoadTask last
     * stored and adds the tapped series.
     */
    void selectChexi(final ChexiItem item) {
        final Message msg = this.handler.obtainMessage();
        msg.what = 816;
        final Bundle bundle = new Bundle();
        this.selectedChexi = item;
        bundle.putSerializable("__extra_pinpai", selectedBrand);
        bundle.putSerializable("__extra_chexi", this.selectedChexi);
        msg.setData(bundle);
        this.handler.sendMessage(msg);
        this.popupWindow.dismiss();
        this.popupWindow.setFocusable(false);
    }

    /**
     * Sends what 823 with no bundle, then closes, leaving selectedBrand and selectedChexi
     * unchanged.
     */
    void clearChexi() {
        final Message msg = this.handler.obtainMessage();
        msg.what = 823;
        this.handler.sendMessage(msg);
        this.popupWindow.dismiss();
        this.popupWindow.setFocusable(false);
    }

    /**
     * Lets the host close the popup only when it is open; dismissal still sends 815.
     */
    public void dismissIfShowing() {
        if (this.popupWindow.isShowing()) {
            this.popupWindow.dismiss();
            this.popupWindow.setFocusable(false);
        }
    }

    /**
     * Shows the popup below view, using the anchor's layout-params width as the x offset, and
     * sends 814; if the popup is already showing, it closes it instead.
     */
    public void toggle(final View view) {
        if (!this.popupWindow.isShowing()) {
            this.popupWindow.showAsDropDown(view, view.getLayoutParams().width, 0);
            this.popupWindow.setFocusable(true);
            this.notifyOpened();
        } else {
            this.popupWindow.dismiss();
            this.popupWindow.setFocusable(false);
        }
    }

    @Override
    public void onClick(final View v) {
        // The close text only dismisses, so just 815 is sent; the clear text goes through
        // clearChexi and sends 823 before 815.
        switch (v.getId()) {
            case R.id.txt_close: {
                this.popupWindow.dismiss();
                this.popupWindow.setFocusable(false);
                break;
            }
            case R.id.txt_clear: {
                this.clearChexi();
                break;
            }
        }
    }

    /**
     * The text goes through Html.fromHtml, so it may carry simple markup; duration 0 is
     * Toast.LENGTH_SHORT.
     */
    void showToast(final String msg) {
        final LayoutInflater inflater = (LayoutInflater) this.context.getSystemService("layout_inflater");
        final View layout = inflater.inflate(R.layout.toast, null, true);
        final TextView txt = (TextView) layout.findViewById(R.id.toast_txt);
        txt.setText(Html.fromHtml(msg));
        if (this.toast != null) {
            this.toast.setView(layout);
        } else {
            this.toast = new Toast(this.context);
            this.toast.setDuration(0);
            this.toast.setView(layout);
        }
        this.toast.show();
    }

    /**
     * Any exception from dismissing is printed and ignored.
     */
    void dismissLoading() {
        try {
            if (this.loadingDialog != null && this.loadingDialog.isShowing()) {
                this.loadingDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Always builds a new dialog with msg, first closing any dialog that is showing.
     */
    void showLoading(final String msg) {
        try {
            if (this.loadingDialog != null && this.loadingDialog.isShowing()) {
                this.loadingDialog.dismiss();
            }
            (this.loadingDialog = LoadingDialog.createDialog(this.context)).setLoadingText(msg);
            this.loadingDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike showLoading, keeps a showing dialog and changes only its text; otherwise it creates
     * and shows one.
     */
    void updateLoading(final String msg) {
        try {
            if (this.loadingDialog != null && this.loadingDialog.isShowing()) {
                this.loadingDialog.setLoadingText(msg);
            } else {
                (this.loadingDialog = LoadingDialog.createDialog(this.context)).setLoadingText(msg);
                this.loadingDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // sorts by sort letter, "@" entries first and "#" entries last
    class PinpaiComparator implements Comparator {
        /**
         * Raw Comparator, so every element must be a BrandInfo or the cast throws
         * ClassCastException.
         */
        @Override
        public int compare(final Object o1, final Object o2) {
            return this.compareBrands((BrandInfo) o1, (BrandInfo) o2);
        }

        /**
         * index must be non-null on both sides. Equal strings tie first, so two @ or two # entries
         * return 0; the rest use String.compareTo, e.g. B, #, A, @ sorts to @, A, B, #.
         */
        public int compareBrands(final BrandInfo first, final BrandInfo second) {
            if (first.index.equals(second.index)) {
                return 0;
            }
            if (first.index.equals("@") || second.index.equals("#")) {
                return -1;
            }
            if (first.index.equals("#") || second.index.equals("@")) {
                return 1;
            }
            return first.index.compareTo(second.index);
        }
    }

    /**
     * Raw AsyncTask whose execute must get a BrandInfo[] array, which arrives as the varargs array
     * itself and is cast in doInBackground; a lone BrandInfo would be wrapped in an Object[] and
     * fail that cast.
     */
    class BrandLoadTask extends AsyncTask {
        /**
         * Row the series list scrolls to; loadChexis sets it to 0 or to the matching series'
         * index.
         */
        int selectedPosition;

        BrandLoadTask() {
            this.selectedPosition = -1;
        }

        @Override
        protected Object doInBackground(final Object... params) {
            return this.loadChexis((BrandInfo[]) params);
        }

        @Override
        protected void onPostExecute(final Object result) {
            this.showChexis((List<ChexiItem>) result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before loading: the series column is hidden (8 is View.GONE)
            // and a loading dialog shows until showChexis.
            BrandFilterPopup.this.pinpaiAdapter.setChexiVisible(false);
            BrandFilterPopup.this.chexiList.setVisibility(8);
            BrandFilterPopup.this.showLoading("加载车系...");
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        /**
         * Runs on the background thread and stores the brand in selectedBrand. A null result
         * becomes an empty list, and the brand's all-series entry always goes in at index 0, so
         * the list has at least one item. The row chosen is the first whose id equals
         * selectedChexi's, which a brand tap does not clear; e.g. series ids [5, 42] become [all,
         * 5, 42], and a selectedChexi with id 42 gives selectedPosition 2.
         */
        protected List<ChexiItem> loadChexis(final BrandInfo... params) {
            this.selectedPosition = 0;
            BrandFilterPopup.this.selectedBrand = params[0];
            List<ChexiItem> items = BrandManager.getSeriesList(BrandFilterPopup.this.selectedBrand.id, BrandFilterPopup.this.context);
            if (items == null) {
                items = new ArrayList<ChexiItem>();
            }
            items.add(0, BrandManager.createAllChexi(BrandFilterPopup.this.selectedBrand));
            // With no series selected, the position stays 0, the all-series entry.
            if (BrandFilterPopup.this.selectedChexi == null) {
                return items;
            }
            for (int i = 0; i < items.size(); ++i) {
                if (items.get(i).id == BrandFilterPopup.this.selectedChexi.id) {
                    this.selectedPosition = i;
                    return items;
                }
            }
            return items;
        }

        /**
         * Runs on the UI thread: closes the loading dialog, passes the list and both selections to
         * the adapter and scrolls to selectedPosition. A non-empty list shows the series column (0
         * is View.VISIBLE); a null or empty list leaves it hidden and shows a toast.
         */
        protected void showChexis(final List<ChexiItem> chexis) {
            BrandFilterPopup.this.dismissLoading();
            BrandFilterPopup.this.chexiAdapter.setData(chexis, BrandFilterPopup.this.selectedBrand, BrandFilterPopup.this.selectedChexi);
            BrandFilterPopup.this.chexiList.setSelection(this.selectedPosition);
            if (chexis != null && chexis.size() > 0) {
                BrandFilterPopup.this.pinpaiAdapter.setChexiVisible(true);
                BrandFilterPopup.this.chexiList.setVisibility(0);
            } else {
                BrandFilterPopup.this.showToast("该品牌没有车系");
            }
        }
    }
}
