/*
 * Background loop that, every releaseInterval milliseconds, submits each of the user's car tasks
 * in status 4 through ApiClient.editCar with the saved release options. It runs only when a user
 * is loaded, the network is up and the SD card is available. Before each submit it fills the
 * brand, series and model names from BrandManager. A reply with head code 0 and nonzero data
 * counts as released: the server id is stored, the status becomes 6 and the car list broadcast
 * goes out.
 */
package com.solsavo.chexiaopang.personal.service;

import android.util.Log;

import com.solsavo.chexiaopang.data.ApiResult;
import com.solsavo.chexiaopang.data.BrandInfo;
import com.solsavo.chexiaopang.data.CarInfo;
import com.solsavo.chexiaopang.data.CarModel;
import com.solsavo.chexiaopang.data.ChexiItem;
import com.solsavo.chexiaopang.db.CarTaskDb;
import com.solsavo.chexiaopang.personal.util.AppUtils;
import com.solsavo.chexiaopang.personal.storage.SdCardUtil;
import com.solsavo.chexiaopang.personal.util.BrandManager;

import java.util.List;

class ReleaseCarThread extends Thread {
    final ChexiaopangService service;
    ReleaseCarThread(ChexiaopangService service) {
        super();
        this.service = service;
    }

    @Override
    public void run() {
        while (!service.stopped) {
            try {
                Log.v("test1", "releaseCarService start");
                Thread.sleep(service.releaseInterval);
                // userInfo is set only by UploadImageThread, so nothing is released before that
                // thread's first pass.
                if (service.userInfo != null
                        && AppUtils.isNetworkAvailable(service) && SdCardUtil.isSdCardAvailable()) {
                    List<CarInfo> carList = CarTaskDb.getInstance(service)
                            .getCarsByStatus(service.userInfo.id, 4);
                    if (carList != null && carList.size() > 0) {
                        for (CarInfo car : carList) {
                            // Per-car try, so one car's exception does not stop the rest of the
                            // list.
                            try {
                                //品牌车系车型处理
                                BrandInfo brand = BrandManager.getBrand(
                                        car.pinpai, service);
                                ChexiItem chexi = BrandManager.getChexi(
                                        car.chexi, service);
                                CarModel model = BrandManager.getModel(
                                        car.chexing, service);
                                // A name keeps its earlier value when its lookup returns null.
                                if(brand!=null)
                                    car.pinpaiName = brand.name;
                                if(chexi!=null)
                                    car.chexiName = chexi.name;
                                if(model!=null)
                                    car.chexingName = model.name;

                                ApiResult data = service.localStore.editCar(
                                        car,
                                        service.dataManager.getReleaseOptions(),
                                        service.userInfo,
                                        service);
                                if (data != null && data.head != null) {
                                    if (data.head.code == 0) {
                                        // data.data carries the new server id; a value equal to 0
                                        // is treated as a failed release.
                                        if(!data.data.equals(0)){
                                            com.umeng.analytics.MobclickAgent.onEvent(service, "android_Release_Success");
                                            // The car's contact number becomes the user's mobile
                                            // and is saved with the user info.
                                            service.userInfo.mobile = car.linkNumber;
                                            service.dataManager.saveUserInfo(service.userInfo);
                                            Log.v("test1", "release success id:"
                                                    + data.data.toString());
                                            // The cast unboxes data.data as an Integer; any other
                                            // type throws into the per-car catch, which sets
                                            // status 1.
                                            CarTaskDb.getInstance(service).updateServerId(car.id,
                                                    (int)data.data);
                                            CarTaskDb.getInstance(service).updateStatus(
                                                    6, car.id,
                                                    service.userInfo.id);
                                            service.notifyCarListUpdated();
                                        } else {
                                            // Failures that return normally leave the car in
                                            // status 4, so the next pass submits it again.
                                            com.umeng.analytics.MobclickAgent.onEvent(service, "android_Release_Failure");
                                            Log.v("test1", "release failure id:"
                                                    + car.id);
                                        }
                                    } else {
                                        com.umeng.analytics.MobclickAgent.onEvent(service, "android_Release_Failure");
                                        Log.v("test1", "");
                                    }
                                } else {
                                    com.umeng.analytics.MobclickAgent.onEvent(service, "android_Release_Failure");
                                    Log.v("test1", "");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                // Status 1 takes the car out of the status 4 query, so it is not
                                // resubmitted automatically.
                                CarTaskDb.getInstance(service).updateStatus(1, car.id, car.mid);
                                service.notifyCarListUpdated();
                            }
                        }
                    } else {
                        Log.v("test1", "release data is null");
                    }
                }

            } catch (Exception e) {
                // Also catches the InterruptedException from onDestroy's interrupt; the loop
                // condition then ends the thread.
                e.printStackTrace();
            }
        }
    }
}
