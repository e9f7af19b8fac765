/*
 * First-run guide: a swipeable pager of three full-screen images with a circle indicator, plus
 * register and login buttons. Each button starts its screen for a result with request code 10002.
 * When either screen returns RESULT_OK, the guide opens the main screen and finishes, so it is not
 * left in the back stack. The Home key is intercepted to move the task to the back instead of
 * taking the default handling.
 */
package com.solsavo.chexiaopang.personal.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.solsavo.chexiaopang.personal.R;
import com.solsavo.chexiaopang.personal.adapter.AdPagerAdapter;
import com.solsavo.chexiaopang.personal.util.AppUtils;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("InlinedApi")
public class GuideActivity extends BaseActivity {
	ViewPager pager;
	AdPagerAdapter pagerAdapter;
	List<View> pageViews;
	CirclePageIndicator pageIndicator;
	Button registerButton;
	Button loginButton;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.guide);
		initViews();
	}
	
	void initViews(){
		registerButton = (Button) findViewById(R.id.btn_register);
		registerButton.setOnClickListener(this);
		loginButton = (Button) findViewById(R.id.btn_login);
		loginButton.setOnClickListener(this);
		// The login button's background is set in code, which overrides whatever the layout
		// assigns.
		loginButton.setBackgroundResource(R.drawable.button_index_orange_bg_selector);
		
		// The page order follows this array, with guide3 shown first; reordering the array
		// reorders the pages.
		int[] imageIds = new int[] {R.drawable.guide3,R.drawable.guide1, R.drawable.guide2 };
		pageViews = new ArrayList<View>();
		for(int i=0;i<imageIds.length;i++){
			int imageId = imageIds[i];
			ImageView imageView = new ImageView(this);
			imageView.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
			// FIT_XY stretches each bitmap to fill the whole page, whatever its aspect ratio.
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			imageView.setImageBitmap(AppUtils.readBitmap(this, imageId));
            pageViews.add(imageView);
		}
		
		pagerAdapter = new AdPagerAdapter(pageViews);
    	pager = (ViewPager) findViewById(R.id.pager);
    	pager.setAdapter(pagerAdapter);
    	pageIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
    	pageIndicator.setFillColor(getResources().getColor(R.color.index_orange));
    	pageIndicator.setViewPager(pager);
    	// The page change listener is set on the indicator after it is bound to the pager, so page
    	// changes are reported through the indicator.
    	pageIndicator.setOnPageChangeListener(new GuidePageChangeListener(this));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_register:  
				// Both buttons use request code 10002, so onActivityResult treats success from
				// either screen the same way.
				startActivityForResult(new Intent(GuideActivity.this, RegisterActivity.class),10002);
				break;
			case R.id.btn_login:  
				startActivityForResult(new Intent(GuideActivity.this, LoginActivity.class),10002);
				break;
		}
	}
	
    @Override  
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {  
        super.onActivityResult(requestCode, resultCode, data);
        
        // Both conditions must hold. A cancelled result, or any other request code, leaves the
        // guide on screen so the user can choose again.
        if(resultCode == Activity.RESULT_OK && requestCode == 10002){
        	startActivity(new Intent(GuideActivity.this, MainActivity.class));
    		// Finishing after starting the main screen means pressing back from it does not return
    		// to the guide.
    		finish();
        }
    }
    
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The Home key is consumed here and the task moves to the back without finishing this
		// activity; all other keys get the base handling.
		if ( keyCode == KeyEvent.KEYCODE_HOME ) {
			moveTaskToBack(false);
			return true;
		}
		else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
