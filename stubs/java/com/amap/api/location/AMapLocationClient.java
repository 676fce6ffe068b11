// Stand-in for AMap location's AMapLocationClient: the AMap SDK jar needs native code to run.
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Locates the device through Android's own LocationManager (GPS and/or network provider, as the
 * option's mode says) and reports each fix, or a failure, to its listeners on the main thread.
 * A single fix ({@code setOnceLocation(true)}) is the newest last known position, or, when there
 * is none or {@code setOnceLocationLatest(true)} asks for a fresh one, the first update; if none
 * comes within the option's timeout, the last known position or else a failure (code 4) is
 * reported. Without location permission a failure with code 12 is reported.
 */
public class AMapLocationClient {
    private static boolean privacyShown;
    private static boolean privacyAgreed;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<AMapLocationListener> listeners = new ArrayList<AMapLocationListener>();
    private final LocationListener updates = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            deliver(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private boolean started;
    private Location lastKnown;

    /** Throws unless the privacy policy was reported shown and agreed to, as the SDK does. */
    public AMapLocationClient(Context context) throws Exception {
        if (!privacyShown || !privacyAgreed) {
            throw new Exception("call updatePrivacyShow and updatePrivacyAgree before creating a client");
        }
        this.context = context.getApplicationContext();
    }

    public static void updatePrivacyShow(Context context, boolean isContains, boolean isShow) {
        privacyShown = isContains && isShow;
    }

    public static void updatePrivacyAgree(Context context, boolean isAgree) {
        privacyAgreed = isAgree;
    }

    /** Adds a listener (once). */
    public void setLocationListener(AMapLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(AMapLocationListener listener) {
        listeners.remove(listener);
    }

    /** Used by the next {@link #startLocation()}. */
    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void startLocation() {
        stopLocation();
        started = true;
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        List<String> providers = new ArrayList<String>();
        if (option.getLocationMode() != AMapLocationClientOption.AMapLocationMode.Battery_Saving) {
            providers.add(LocationManager.GPS_PROVIDER);
        }
        if (option.getLocationMode() != AMapLocationClientOption.AMapLocationMode.Device_Sensors) {
            providers.add(LocationManager.NETWORK_PROVIDER);
        }
        providers.retainAll(manager.getAllProviders());
        boolean once = option.isOnceLocation();
        try {
            // The newest last fix; with gpsFirst, a GPS fix wins over any network one.
            lastKnown = null;
            boolean gpsFix = false;
            for (String provider : providers) {
                Location known = manager.getLastKnownLocation(provider);
                if (known == null || (gpsFix && option.isGpsFirst())) {
                    continue;
                }
                if (lastKnown == null || known.getTime() > lastKnown.getTime()) {
                    lastKnown = known;
                    gpsFix = LocationManager.GPS_PROVIDER.equals(provider);
                }
            }
            if (once && lastKnown != null && !option.isOnceLocationLatest()) {
                post(lastKnown);
                return;
            }
            for (String provider : providers) {
                manager.requestLocationUpdates(provider, once ? 0 : option.getInterval(), 0, updates,
                        Looper.getMainLooper());
            }
        } catch (SecurityException e) {
            fail(AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION, "缺少定位权限");
            return;
        }
        if (once) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (lastKnown != null) {
                        deliver(lastKnown);
                    } else {
                        fail(AMapLocation.ERROR_CODE_FAILURE_CONNECTION, "定位超时");
                    }
                }
            }, option.getHttpTimeOut());
        } else if (lastKnown != null) {
            post(lastKnown);
        }
    }

    public void stopLocation() {
        started = false;
        handler.removeCallbacksAndMessages(null);
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        manager.removeUpdates(updates);
    }

    public void onDestroy() {
        stopLocation();
        listeners.clear();
    }

    private void post(final Location location) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                deliver(location);
            }
        });
    }

    private void deliver(Location location) {
        if (!started) {
            return;
        }
        if (option.isOnceLocation()) {
            stopLocation();
        }
        AMapLocation fix = new AMapLocation(location);
        if (option.isNeedAddress() && Geocoder.isPresent()) {
            try {
                List<Address> found = new Geocoder(context).getFromLocation(
                        location.getLatitude(), location.getLongitude(), 1);
                if (found != null && !found.isEmpty()) {
                    fix.setAddress(found.get(0));
                }
            } catch (IOException | IllegalArgumentException e) {
                // No address: the fix is reported without one.
            }
        }
        notifyListeners(fix);
    }

    private void fail(final int code, final String info) {
        stopLocation();
        handler.post(new Runnable() {
            @Override
            public void run() {
                notifyListeners(new AMapLocation("lbs", code, info));
            }
        });
    }

    private void notifyListeners(AMapLocation location) {
        for (AMapLocationListener listener : new ArrayList<AMapLocationListener>(listeners)) {
            listener.onLocationChanged(location);
        }
    }
}
