/*
 * Drop-down menu anchored to a view, offering three items that start ReleaseCarActivity or
 * ReleaseCar2xActivity, UrgentBuyActivity, or CustomActivity. The constructor sizes the window
 * from the display width and routes the three text items to onClick, which closes the menu before
 * starting the chosen screen. The context must be an Activity, since it is cast to one for the
 * display width and for startActivityForResult.
 */
package com.solsavo.chexiaopang.personal.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solsavo.chexiaopang.personal.R;

public class TopRightMenu implements View.OnClickListener {
    Context context;
    private PopupWindow popupWindow;
    private View contentView;

    public TopRightMenu(final Context ctx) {
        this.context = ctx;
        final LayoutInflater inflater = (LayoutInflater) this.context.getSystemService("layout_inflater");
        this.contentView = inflater.inflate(R.layout.add_more_menu, null);
        // Window width is half the display width minus 50 pixels; e.g. a 1080-pixel display gives
        // 490.
        final int width = ((Activity) this.context).getWindowManager().getDefaultDisplay().getWidth();
        (this.popupWindow = new PopupWindow(this.contentView, width / 2 - 50, -2, true)).update();
        this.popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        this.popupWindow.setAnimationStyle(R.style.AnimationPreview);
        ((TextView) this.contentView.findViewById(R.id.txt_release)).setOnClickListener(this);
        ((TextView) this.contentView.findViewById(R.id.txt_buy)).setOnClickListener(this);
        ((TextView) this.contentView.findViewById(R.id.txt_custom)).setOnClickListener(this);
    }

    public void toggle(final View view) {
        if (!this.popupWindow.isShowing()) {
            this.popupWindow.showAsDropDown(view, view.getLayoutParams().width, 0);
            this.popupWindow.setFocusable(true);
        } else {
            this.popupWindow.dismiss();
            this.popupWindow.setFocusable(false);
        }
    }

    @Override
    public void onClick(final View view) {
        switch (view.getId()) {
            case R.id.txt_release: {
                this.popupWindow.dismiss();
                Intent intent;
                // API level 11 and up gets ReleaseCarActivity; older devices get
                // ReleaseCar2xActivity.
                if (Build.VERSION.SDK_INT >= 11) {
                    intent = new Intent(this.context, ReleaseCarActivity.class);
                } else {
                    intent = new Intent(this.context, ReleaseCar2xActivity.class);
                }
                this.context.startActivity(intent);
                break;
            }
            case R.id.txt_buy: {
                this.popupWindow.dismiss();
                final Intent intent = new Intent(this.context, UrgentBuyActivity.class);
                this.context.startActivity(intent);
                break;
            }
            case R.id.txt_custom: {
                this.popupWindow.dismiss();
                final Intent intent = new Intent(this.context, CustomActivity.class);
                ((Activity) this.context).startActivityForResult(intent, 10010);
                break;
            }
        }
    }
}
