/*
 * Full-screen share popup that reaches its host only through the Handler passed in, posting
 * integer codes rather than calling the activity. Showing it posts 824, and every dismissal posts
 * 825 through the dismiss listener. Tapping the SMS button posts 826 and the gold link posts 827,
 * and each then closes the popup. Focus is switched on when the popup is shown and off after each
 * close.
 */
package com.solsavo.chexiaopang.personal.activity;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solsavo.chexiaopang.personal.R;

/**
 * 首页分享弹出窗口，包含短信分享按钮、金币详情链接和点击关闭区域。
 */
public class SharePopupWindow implements View.OnClickListener {
    Context context;

    PopupWindow popupWindow;

    ImageView smsButton;

    TextView goldText;

    View dismissArea;

    View contentView;

    Handler handler;

    public SharePopupWindow(final Context context, final Handler handler) {
        this.context = context;
        this.handler = handler;

        final LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflating with a null parent drops the root's layout params, so the popup's own
        // MATCH_PARENT size applies.
        this.contentView = layoutInflater.inflate(R.layout.home_share_pop, null);

        this.dismissArea = this.contentView.findViewById(R.id.view);
        this.dismissArea.setOnClickListener(this);

        this.smsButton = (ImageView) this.contentView.findViewById(R.id.img_sms);
        this.smsButton.setOnClickListener(this);

        this.goldText = (TextView) this.contentView.findViewById(R.id.txt_gold);
        this.goldText.setText(Html.fromHtml("<u>详情></u>"));
        this.goldText.setOnClickListener(this);

        // The last argument makes the popup focusable from creation, and MATCH_PARENT in both
        // directions makes it cover its window.
        this.popupWindow = new PopupWindow(this.contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        // On older platforms a PopupWindow closes on outside touches or the back key only when it
        // has a background, which this empty BitmapDrawable supplies.
        this.popupWindow.setBackgroundDrawable(new BitmapDrawable());
        this.popupWindow.setAnimationStyle(R.style.HomeSharePopupWindowAnimation);
        this.popupWindow.setFocusable(true);
        this.popupWindow.setOutsideTouchable(true);
        this.popupWindow.update();
        // Every closing path, including outside touches and the back key, reaches hideButton
        // through this listener.
        this.popupWindow.setOnDismissListener(new SharePopupDismissListener(this));
    }

    /**
     * 通知 Handler 隐藏视图
     */
    void hideButton() {
        final Message msg = this.handler.obtainMessage();
        // 825 is the code HomeMessageHandler handles by hiding its foreground view.
        msg.what = 825;
        this.handler.sendMessage(msg);
    }

    /**
     * 通知 Handler 显示视图
     */
    void showButton() {
        final Message msg = this.handler.obtainMessage();
        // Called only from togglePopup after the popup is shown; it pairs with the 825 sent on
        // dismiss.
        msg.what = 824;
        this.handler.sendMessage(msg);
    }

    /**
     * 打开通讯录列表
     */
    void openAddressList() {
        final Message msg = this.handler.obtainMessage();
        msg.what = 826;
        // 826 is queued before dismiss() is called, so it precedes the 825 that the dismiss
        // listener sends.
        this.handler.sendMessage(msg);
        this.popupWindow.dismiss();

        // togglePopup turns focus back on the next time the popup is shown.
        this.popupWindow.setFocusable(false);
    }

    /**
     * 打开赚取金币
     */
    void openWebPage() {
        final Message msg = this.handler.obtainMessage();
        msg.what = 827;
        // As in openAddressList, 827 is queued before dismiss(), so it arrives ahead of the 825
        // hide message.
        this.handler.sendMessage(msg);

        this.popupWindow.dismiss();
        this.popupWindow.setFocusable(false);
    }

    /**
     * 如果分享页面已显示，则关闭该页面
     */
    public void dismissIfShowing() {
        // While the popup is hidden this does nothing, so no extra 825 is sent.
        if (this.popupWindow.isShowing()) {
            this.popupWindow.dismiss();
            this.popupWindow.setFocusable(false);
        }
    }

    /**
     * 显示/隐藏分享窗口
     *
     * @param parentView 窗口父控件
     */
    public void togglePopup(final View parentView) {
        if (!this.popupWindow.isShowing()) {
            // Anchored to parentView's window at bottom centre; being MATCH_PARENT both ways, it
            // fills that window.
            this.popupWindow.showAtLocation(parentView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            this.popupWindow.setFocusable(true);
            // 824 follows the show call; the matching 825 comes later from the dismiss listener.
            showButton();
        } else {
            // A second toggle closes the popup, and the dismiss listener then sends 825.
            this.popupWindow.dismiss();
            this.popupWindow.setFocusable(false);
        }
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
        // Tapping this area only closes the popup; apart from the 825 sent on dismiss, no message
        // is posted.
        case R.id.view:
            this.popupWindow.dismiss();
            this.popupWindow.setFocusable(false);
            break;
        case R.id.img_sms:
            openAddressList();
            break;
        case R.id.txt_gold:
            openWebPage();
            break;
        default:
            break;
        }
    }
}
