/*
 * Background loop started by ChexiaopangService that, every checkInterval milliseconds, looks at
 * the current user's pending-release records. It expires each record whose age from createTime, as
 * measured by AppUtils.daysBetween, exceeds 0.5. An expired record is deleted, its car task goes
 * back to status 1 and the car list broadcast is sent. It reads service.userInfo, which
 * UploadImageThread fills, so it does nothing until that thread has loaded a user.
 */
package com.solsavo.chexiaopang.personal.service;

import android.util.Log;

import com.solsavo.chexiaopang.data.PendingRelease;
import com.solsavo.chexiaopang.db.CarTaskDb;
import com.solsavo.chexiaopang.db.PendingReleaseDb;
import com.solsavo.chexiaopang.personal.util.AppUtils;

import java.util.List;

class CheckReleaseThread extends Thread {
    final ChexiaopangService service;
    CheckReleaseThread(ChexiaopangService service) {
        super();
        this.service = service;
    }

    @Override
    public void run() {
        while (!service.stopped) {
            try {
                Log.v("test1", "checkReleaseCarThread start");
                // An interrupt from onDestroy ends this sleep with an exception caught below; the
                // loop then sees stopped and exits.
                Thread.sleep(service.checkInterval);
                if (service.userInfo != null) {
                    List<PendingRelease> taskList =
                            PendingReleaseDb.getInstance(service).getByUser(service.userInfo.id);
                    if (taskList != null && taskList.size() > 0) {
                        for (PendingRelease releasePending : taskList) {
                            double dayLeft = AppUtils.daysBetween(releasePending.createTime,
                                    AppUtils.getCurrentTime("yyyy-MM-dd HH:mm:ss"));
                            if (dayLeft > 0.5) {
                                PendingReleaseDb.getInstance(service).delete(releasePending.carId,
                                        releasePending.userId);
                                CarTaskDb.getInstance(service).updateStatus(1,
                                        releasePending.carId, releasePending.userId);
                                service.notifyCarListUpdated();
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
