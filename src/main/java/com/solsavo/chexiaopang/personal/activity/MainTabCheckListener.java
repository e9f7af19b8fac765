/*
 * When one of the three radio buttons is checked, switches MainActivity's tabHost to the tab
 * tagged __tab__carlist, __tab__tools or __tab__me. Any other checked id, including -1 when the
 * group is cleared, leaves the current tab alone. Unlike MainTabClickListener, it never calls
 * updateTabSelection.
 */
package com.solsavo.chexiaopang.personal.activity;

import android.widget.RadioGroup;

import com.solsavo.chexiaopang.personal.R;

class MainTabCheckListener implements RadioGroup.OnCheckedChangeListener {
        final MainActivity mainActivity;

        MainTabCheckListener(MainActivity activity) {
            mainActivity = activity;
        }

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            switch (checkedId) {
                case R.id.main_carlist:
                    mainActivity.tabHost.setCurrentTabByTag("__tab__carlist");
                    return;
                case R.id.main_tools:
                    mainActivity.tabHost.setCurrentTabByTag("__tab__tools");
                    return;
                case R.id.main_me:
                    mainActivity.tabHost.setCurrentTabByTag("__tab__me");
                    return;
                default:
                    return;
            }
        }
    }
