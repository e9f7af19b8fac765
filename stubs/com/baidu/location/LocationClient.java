// Stand-in for the Baidu location SDK's client (LocationClient), a location device. The position comes
// from the setting "chexiaopang.location" (system property) = "lat,lng,province,city,district,address";
// without it (or when it cannot be read) the result is a failure location type. start() delivers one
// result to the registered listeners on the main thread while the client is started.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    public LocationClient(Context context) {
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public boolean isStarted() {
        return started;
    }

    public void start() {
        if (started) {
            return;
        }
        started = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!started) {
                    return;
                }
                BDLocation location = locate();
                for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
                    listener.onReceiveLocation(location);
                }
            }
        });
    }

    public void stop() {
        started = false;
    }

    /** The device's position, read from the setting. */
    static BDLocation locate() {
        String setting = System.getProperty("chexiaopang.location");
        if (setting != null) {
            String[] parts = setting.split(",", 6);
            if (parts.length == 6) {
                try {
                    double lat = Double.parseDouble(parts[0].trim());
                    double lng = Double.parseDouble(parts[1].trim());
                    return new BDLocation(BDLocation.TypeNetWorkLocation, lat, lng, parts[2].trim(), parts[3].trim(),
                            parts[5].trim());
                } catch (NumberFormatException ignored) {
                    // falls through to a failure
                }
            }
        }
        return new BDLocation(BDLocation.TypeCriteriaException, Double.MIN_VALUE, Double.MIN_VALUE, null, null, null);
    }
}
