// Stand-in for Baidu's location SDK: reports a location read from system properties to its listeners.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

/**
 * start() reports one fix at once and then one every scan span (if the option sets one) until
 * stop(). Each fix is read from the system properties location.lat, location.lng,
 * location.country, location.province, location.city, location.district, location.street and
 * location.address, so a changed setting shows in the next fix. Listeners are called on the main
 * thread.
 */
public class LocationClient {

    private final Handler handler;
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started = false;

    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            BDLocation location = readLocation();
            for (BDLocationListener listener : new ArrayList<>(listeners)) {
                listener.onReceiveLocation(location);
            }
            if (option.scanSpan > 0) {
                handler.postDelayed(this, option.scanSpan);
            }
        }
    };

    public LocationClient(Context context) {
        handler = new Handler(context.getMainLooper());
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        if (started) {
            return;
        }
        started = true;
        handler.post(report);
    }

    public boolean isStarted() {
        return started;
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(report);
    }

    private BDLocation readLocation() {
        BDLocation location = new BDLocation();
        location.latitude = Double.parseDouble(System.getProperty("location.lat", "39.9042"));
        location.longitude = Double.parseDouble(System.getProperty("location.lng", "116.4074"));
        if (option.isNeedAddress) {
            location.country = System.getProperty("location.country", "中国");
            location.province = System.getProperty("location.province", "北京市");
            location.city = System.getProperty("location.city", "北京市");
            location.district = System.getProperty("location.district", "东城区");
            location.street = System.getProperty("location.street", "东长安街");
            location.addrStr = System.getProperty("location.address",
                    location.country + location.province + location.city + location.district + location.street);
        }
        return location;
    }
}
