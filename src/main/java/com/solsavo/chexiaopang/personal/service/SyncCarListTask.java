/*
 * Background task that merges newly chosen city ids with the user's saved cities and stores the
 * result through AppPrefs.saveUserCities. The constructor loads the user from AppPrefs.
 * doInBackground hands its arguments to syncCars, which reads only the first list.
 */
package com.solsavo.chexiaopang.personal.service;

import android.content.Context;
import android.os.AsyncTask;

import com.solsavo.chexiaopang.api.ApiClient;
import com.solsavo.chexiaopang.carbrand.AppPrefs;
import com.solsavo.chexiaopang.carbrand.RegionData;
import com.solsavo.chexiaopang.data.CityInfo;
import com.solsavo.chexiaopang.data.UserInfoData;

import java.util.ArrayList;
import java.util.List;

public class SyncCarListTask extends AsyncTask {

    int maxSize = 6;
    Context context;
    AppPrefs dataManager;
    ApiClient localStore;
    UserInfoData userInfo;

    public SyncCarListTask(Context context) {
        this.context = context;
        this.dataManager = new AppPrefs(context);
        this.localStore = new ApiClient();
        this.userInfo = this.dataManager.getUserInfo();
	}

    @Override
    protected Object doInBackground(Object... params) {
        return syncCars((ArrayList<Integer>[]) params);
    }
	
	protected Void syncCars(ArrayList<Integer>... data){
		List<CityInfo> cityList = null;
        List<CityInfo> originList = null;
        int size = 0;
        // The national id and ids RegionData cannot resolve are skipped; if nothing remains,
        // nothing is saved.
        for(int id : data[0]){
        	if(id!=RegionData.NATIONAL_ID){
        		CityInfo city = RegionData.findCityById(id);
        		if(city!=null){
        			if(cityList==null){
        				cityList = new ArrayList<CityInfo>();
        			}
        			cityList.add(city);
        		}
        	}
        }
		if (cityList != null  && cityList.size() > 0) {
			//本地取
			originList = dataManager.getUserCities(userInfo.id);
			size = cityList.size();
			if (originList!=null && originList.size()>0) {
				// Saved cities whose areaId is not already chosen are appended after the chosen
				// ones until the count reaches maxSize. For example, 4 chosen plus saved [A,B,C,D]
				// with A chosen adds B and C for 6. The check follows the add, so with 6 or more
				// chosen, one saved city is still appended.
				for (CityInfo origin : originList) {
					boolean found = false;
					for(CityInfo target:cityList){
						if(origin.areaId==target.areaId){
							found = true;
							break;
						}
					}
					if(!found){
						cityList.add(origin);
						size++;
						if (size >= maxSize) {
							break;
						}
					}
				}
            }
			//存到本地
			dataManager.saveUserCities(userInfo.id, cityList);
		}
		return null;
	}
}
