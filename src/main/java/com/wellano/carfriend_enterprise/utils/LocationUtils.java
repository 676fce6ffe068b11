package com.wellano.carfriend_enterprise.utils;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.baidu.location.BDLocation;

/**
 * Location for the old sign-in pages: while started, follows the device's GPS and network
 * providers and keeps the newest fix (also the last known one at start) for
 * {@link #getmCurLocation()}. Without location permission nothing is recorded.
 */
public class LocationUtils {

    private static final long MIN_TIME_MS = 5000;

    private static BDLocation mCurLocation;

    private final LocationManager manager;
    private boolean started;
    private final LocationListener listener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            record(location);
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

    public LocationUtils(Context context) {
        manager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
    }

    /** The newest fix, or null while none has been had. */
    public static BDLocation getmCurLocation() {
        return mCurLocation;
    }

    /** Starts following the providers (a second start while running does nothing). */
    public void start() {
        if (started || manager == null) {
            return;
        }
        for (String provider : new String[] {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            try {
                if (manager.isProviderEnabled(provider)) {
                    record(manager.getLastKnownLocation(provider));
                    manager.requestLocationUpdates(provider, MIN_TIME_MS, 0, listener, Looper.getMainLooper());
                    started = true;
                }
            } catch (SecurityException | IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
    }

    /** Stops following the providers; the last fix stays available. */
    public void stop() {
        if (manager != null) {
            manager.removeUpdates(listener);
        }
        started = false;
    }

    private static void record(Location location) {
        if (location != null) {
            BDLocation fix = new BDLocation();
            fix.setLatitude(location.getLatitude());
            fix.setLongitude(location.getLongitude());
            mCurLocation = fix;
        }
    }
}
