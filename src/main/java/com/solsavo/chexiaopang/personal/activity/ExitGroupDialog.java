/*
 * A bottom-sheet style screen that asks whether to leave a group. It confirms with RESULT_OK, and
 * it closes with no result on cancel or on any touch.
 */
package com.solsavo.chexiaopang.personal.activity;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.solsavo.chexiaopang.personal.R;

public class ExitGroupDialog extends BaseActivity {

    private TextView hintText;
    private Button exitButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.logout_actionsheet);
        hintText = (TextView) findViewById(R.id.tv_text);
        exitButton = (Button) findViewById(R.id.btn_exit);
        hintText.setText(R.string.exit_group_hint);
        // A "deleteToast" extra, when present, replaces the default hint.
        String st = getIntent().getStringExtra("deleteToast");
        if (st != null) {
            hintText.setText(st);
        }
        exitButton.setText(R.string.exit_group);
    }

    public void logout(View view) {
        // Only this path sets RESULT_OK. The caller treats any other result as no exit.
        setResult(RESULT_OK);
        finish();
    }

    public void cancel(View view) {
        finish();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        finish();
        return true;
    }

    @Override
    public void onClick(View v) {
    }
}
