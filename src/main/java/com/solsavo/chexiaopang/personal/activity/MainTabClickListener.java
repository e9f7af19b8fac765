/*
 * Click handler for MainActivity's bottom bar. The sell item starts a release-car screen and
 * returns without touching the tabs. For each of the three tabs, its radio button, its label and
 * its container all check that radio, switch tabHost to the tab and pass the radio's id to
 * updateTabSelection.
 */
package com.solsavo.chexiaopang.personal.activity;

import android.content.Intent;
import android.os.Build;
import android.view.View;

import com.solsavo.chexiaopang.personal.R;

class MainTabClickListener implements View.OnClickListener {
        final MainActivity mainActivity;

        MainTabClickListener(MainActivity activity) {
            mainActivity = activity;
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.ll_sell) {
                Intent intent;
                // The screen is chosen by platform level: 14 and above gets ReleaseCarActivity,
                // and older devices get ReleaseCar2xActivity.
                if (Build.VERSION.SDK_INT >= 14) {
                    intent = new Intent(mainActivity, ReleaseCarActivity.class);
                } else {
                    intent = new Intent(mainActivity, ReleaseCar2xActivity.class);
                }
                mainActivity.startActivity(intent);
                return;
            }
            // Starts as the clicked id, so an unlisted view still reaches updateTabSelection with
            // its own id. The cases replace it with the radio id; for example, a click on
            // main_tools_txt passes main_tools.
            int checkId = v.getId();
            switch (v.getId()) {
                case R.id.main_carlist:
                case R.id.main_carlist_txt:
                case R.id.ll_carlist:
                    mainActivity.carListRadio.setChecked(true);
                    checkId = R.id.main_carlist;
                    mainActivity.tabHost.setCurrentTabByTag("__tab__carlist");
                    break;
                case R.id.main_tools:
                case R.id.main_tools_txt:
                case R.id.ll_tools:
                    mainActivity.toolsRadio.setChecked(true);
                    checkId = R.id.main_tools;
                    mainActivity.tabHost.setCurrentTabByTag("__tab__tools");
                    break;
                case R.id.main_me:
                case R.id.main_me_txt:
                case R.id.ll_me:
                    mainActivity.meRadio.setChecked(true);
                    checkId = R.id.main_me;
                    mainActivity.tabHost.setCurrentTabByTag("__tab__me");
                    break;
            }
            mainActivity.updateTabSelection(checkId);
        }
    }
