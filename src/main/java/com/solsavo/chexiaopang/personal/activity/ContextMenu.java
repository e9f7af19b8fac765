/*
 * Shows a context-menu layout picked by the message type in the "type" extra. It reports the
 * tapped action back to the caller as the result code, with the "position" extra passed through
 * unchanged.
 */
package com.solsavo.chexiaopang.personal.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.solsavo.chexiaopang.personal.R;
import com.easemob.chat.EMMessage;

public class ContextMenu extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int type = getIntent().getIntExtra("type", -1);
        // The type is matched against EMMessage.Type ordinals. An unmatched value, or -1 when the
        // extra is missing, sets no layout.
        if (type == EMMessage.Type.TXT.ordinal()) {
            setContentView(R.layout.context_menu_for_text);
        } else if (type == EMMessage.Type.LOCATION.ordinal()) {
            setContentView(R.layout.context_menu_for_location);
        } else if (type == EMMessage.Type.IMAGE.ordinal()) {
            setContentView(R.layout.context_menu_for_image);
        } else if (type == EMMessage.Type.VOICE.ordinal()) {
            setContentView(R.layout.context_menu_for_voice);
        } else if (type == EMMessage.Type.VIDEO.ordinal()) {
            setContentView(R.layout.context_menu_for_video);
        }
        // Defaults to -1 when the caller sent no position.
        position = getIntent().getIntExtra("position", -1);
    }

    private int position;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any touch reaching the activity closes it without setResult, so the caller gets a
        // cancelled result.
        finish();
        return true;
    }

    public void copy(View view) {
        // Result codes 1 to 6 identify the action, and the caller must map the same numbers.
        setResult(1, new Intent().putExtra("position", position));
        finish();
    }

    public void delete(View view) {
        setResult(2, new Intent().putExtra("position", position));
        finish();
    }

    public void selectMenuItem3(View view) {
        setResult(3, new Intent().putExtra("position", position));
        finish();
    }

    public void selectMenuItem4(View view) {
        setResult(4, new Intent().putExtra("position", position));
        finish();
    }

    public void selectMenuItem5(View view) {
        setResult(5, new Intent().putExtra("position", position));
        finish();
    }

    public void selectMenuItem6(View view) {
        setResult(6, new Intent().putExtra("position", position));
        finish();
    }

    @Override
    public void onClick(View v) {
    }

}
