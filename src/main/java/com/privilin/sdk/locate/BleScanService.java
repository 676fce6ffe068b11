/*
 * Android service that drives scanning. While the service exists, a Timer thread runs ScanTask
 * about every 800 ms; destroying it stops the scan, drops the adapter and cancels the timer.
 */
package com.privilin.sdk.locate;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import java.util.Timer;

public class BleScanService extends Service {

    private Timer scanTimer;

    public BleScanService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.v("BleScanService", "BleSnifferService onBind");

        return new ScanServiceBinder(this);
    }

    @Override
    public void onCreate() {
        Log.v("BleScanService", "BleSnifferService onCreate");

        scanTimer = new Timer();
        // The first tick runs after 1 ms. At a fixed rate, a late tick is followed by catch-up
        // ticks in quick succession.
        scanTimer.scheduleAtFixedRate(new ScanTask(this, (byte) 0), 1, 800);

        super.onCreate();
    }

    @Override
    public void onDestroy() {
        BeaconScanUnit.getInstance().stop();
        BeaconScanUnit.getInstance().releaseAdapter();

        if (scanTimer != null) {
            scanTimer.cancel();
        }

        super.onDestroy();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }
}
