/*
 * Hosts an ImageGridFragment as the whole content view. The tag lookup stops a second fragment
 * being added when the activity is recreated and the fragment manager has already restored the
 * first one.
 */
package com.solsavo.chexiaopang.personal.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

public class ImageGridActivity extends FragmentActivity {

    private static final String TAG = "ImageGridActivity";
    
    
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // 只在Fragment尚未添加时添加
        if (getSupportFragmentManager().findFragmentByTag(TAG) == null) {
            final FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.add(android.R.id.content, new ImageGridFragment(), TAG);
            ft.commit();
        }
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {		
		// Only passes the result to FragmentActivity, which handles forwarding it to fragments.
		super.onActivityResult(requestCode, resultCode, data);
	}
	
}
