/*
 * Timer task run by BleScanService on each scan tick. It re-initializes BeaconScanUnit, scans, and
 * has BeaconRegistry refresh its beacon list, checking monitored regions on a slower cadence.
 * Nothing happens on a tick when Bluetooth is off or unsupported.
 */
package com.privilin.sdk.locate;

import android.os.Build;

import java.util.TimerTask;

final class ScanTask extends TimerTask {

    private BleScanService service = null;
    private int cycleCount = 0;
    private int cycleLimit = 7;

    private ScanTask(BleScanService service) {
        this.service = service;
    }

    ScanTask(BleScanService service, byte unused) {
        this(service);
    }

    @Override
    public final void run() {

        if (BeaconScanUnit.getInstance().initialize(service.getApplicationContext())) {
            // Below Android API 24, each tick scans for 600 ms and then stops, blocking the timer
            // thread; with the 800 ms period, the radio is off for about 200 ms per tick. From API
            // 24 the scan stays on and is restarted only when not marked as scanning.
            if (Build.VERSION.SDK_INT < 24) {
                BeaconScanUnit.getInstance().start();

                try {
                    Thread.sleep(600);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                BeaconScanUnit.getInstance().stop();
                BeaconRegistry.getInstance().updateBeaconList();

                // every (cycleLimit + 1) ticks
                if (cycleCount >= cycleLimit) {
                    // cycleCount runs from 0 to 7, so regions are checked on every eighth tick,
                    // about every 6.4 s at 800 ms.
                    cycleCount = 0;
                    BeaconRegistry.getInstance().checkMonitoredRegions();
                } else {
                    cycleCount++;
                }
            } else {
                if (!BeaconScanUnit.getInstance().isScanning()) {
                    BeaconScanUnit.getInstance().start();
                }

                BeaconRegistry.getInstance().updateBeaconList();

                // every (cycleLimit + 1) ticks
                if (cycleCount >= cycleLimit) {
                    cycleCount = 0;
                    BeaconRegistry.getInstance().checkMonitoredRegions();
                } else {
                    cycleCount++;
                }
            }
        }
    }
}
