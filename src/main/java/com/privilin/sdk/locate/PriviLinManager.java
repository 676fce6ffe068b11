package com.privilin.sdk.locate;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.privilin.sdk.RangingBeaconsListener;
import com.privilin.sdk.ScanServiceStateCallback;

import java.util.Timer;

/**
 * Entry point of the beacon SDK: binds {@link BleScanService} (which scans and fills the registry)
 * and, while ranging, hands the registry's beacons to the ranging listener on a timer.
 */
public final class PriviLinManager {

    private static PriviLinManager instance = null;

    boolean rangingStarted = false;
    /** The ranged region; null ranges all beacons. */
    SKYRegion rangingRegion = null;
    final BeaconFilter beaconFilter = new BeaconFilter();
    RangingBeaconsListener rangingListener = null;
    /** How long a reading counts, in milliseconds. */
    long cacheTimeMillisecond = 5000;
    /** Time between two ranging results, in milliseconds. */
    private long scanTimerIntervalMillisecond = 1000;

    private Context context = null;
    private Timer rangingTimer = null;
    private ScanServiceStateCallback serviceCallback = null;
    private boolean serviceBound = false;
    private boolean serviceConnected = false;

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            serviceConnected = true;
            if (serviceCallback != null) {
                serviceCallback.onServiceConnected();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            serviceConnected = false;
            if (serviceCallback != null) {
                serviceCallback.onServiceDisconnected();
            }
        }
    };

    private PriviLinManager() {
    }

    public static synchronized PriviLinManager getInstance() {
        if (instance == null) {
            instance = new PriviLinManager();
        }
        return instance;
    }

    /** Keeps the application context, which binds the scan service. */
    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setCacheTimeMillisecond(long millisecond) {
        cacheTimeMillisecond = millisecond;
    }

    /** Takes effect the next time ranging starts. */
    public void setScanTimerIntervalMillisecond(long millisecond) {
        scanTimerIntervalMillisecond = millisecond;
    }

    public void setRangingBeaconsListener(RangingBeaconsListener listener) {
        rangingListener = listener;
    }

    /**
     * Binds the scan service; callback hears when it is connected. While bound, a new call only
     * replaces the callback (told at once if the service is already connected).
     */
    public void startScanService(ScanServiceStateCallback callback) {
        serviceCallback = callback;
        if (serviceBound) {
            if (serviceConnected && callback != null) {
                callback.onServiceConnected();
            }
            return;
        }
        serviceBound = context.bindService(new Intent(context, BleScanService.class), connection,
                Context.BIND_AUTO_CREATE);
    }

    /** Unbinds the scan service, which then stops scanning. */
    public void stopScanService() {
        if (serviceBound) {
            context.unbindService(connection);
            serviceBound = false;
            serviceConnected = false;
        }
    }

    /**
     * Starts delivering ranged beacons of the region (null = all beacons) to the ranging listener,
     * the first result one interval from now; a new call changes the region.
     */
    public void startRangingBeacons(SKYRegion region) {
        rangingRegion = region == null ? null : new SKYRegion(region);
        rangingStarted = true;
        if (rangingTimer == null) {
            rangingTimer = new Timer();
            rangingTimer.scheduleAtFixedRate(new RangingTask(this, (byte) 0),
                    scanTimerIntervalMillisecond, scanTimerIntervalMillisecond);
        }
    }

    /** Stops ranging; one region is ranged at a time, so whichever was ranged stops. */
    public void stopRangingBeasons(SKYRegion region) {
        rangingStarted = false;
        if (rangingTimer != null) {
            rangingTimer.cancel();
            rangingTimer = null;
        }
    }
}
