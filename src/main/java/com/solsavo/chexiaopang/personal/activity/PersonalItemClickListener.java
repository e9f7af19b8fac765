/*
 * Opens CarInfoActivity for a tapped list row whose item is a CarInfo, passing that item as the
 * "__extra_carinfo" extra; rows holding other objects are ignored.
 */
package com.solsavo.chexiaopang.personal.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.solsavo.chexiaopang.data.CarInfo;

// 列表Item点击监听
class PersonalItemClickListener implements AdapterView.OnItemClickListener {
	
	final PersonalActivity personalActivity;
	
	PersonalItemClickListener(PersonalActivity personalActivity){
		this.personalActivity = personalActivity;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The instanceof check lets rows holding other objects be tapped without a
		// ClassCastException.
		if(parent.getItemAtPosition(position) instanceof CarInfo){
			CarInfo item = (CarInfo) parent.getItemAtPosition(position);
			Intent iInfo = new Intent(personalActivity, CarInfoActivity.class);
			iInfo.putExtra("__extra_carinfo", item);
			personalActivity.startActivity(iInfo);
		}
	}
}
