/*
 * Process-wide singleton wrapping the Bluetooth LE adapter for periodic beacon scans. initialize
 * stores the context and fetches the adapter, and the feature and enabled checks that guard start
 * and stop depend on both. As a result, start does nothing until initialize has run with Bluetooth
 * on. Every scan uses the same callback object, created once with this unit, which stopLeScan
 * needs in order to end the scan that start began.
 */
package com.privilin.sdk.locate;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

public final class BeaconScanUnit {

    private static BeaconScanUnit instance = null;
    private BluetoothAdapter bluetoothAdapter = null;
    private BluetoothAdapter.LeScanCallback scanCallback = null;
    private Context context = null;
    /**
     * Set from the result of startLeScan and cleared after a stop that does not throw; it is not
     * checked against the adapter's actual state.
     */
    private boolean scanning = false;

    private BeaconScanUnit() {
        scanCallback = new LeScanListener(this);
    }

    public static synchronized BeaconScanUnit getInstance() {
        if (instance == null) {
            instance = new BeaconScanUnit();
        }

        return instance;
    }

    // Is BLE supported by OS
    public final boolean isBleSupported() {
        // Before initialize the context is null, so the lookup throws; the exception is caught and
        // logged, and the result is false.
        try {
            return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
        } catch (Exception e) {
            Log.e("PriviLinScanUnit", "isSuportBeacon", e);
            return false;
        }
    }

    public final boolean isBluetoothEnabled() {
        if (bluetoothAdapter != null) {
            return bluetoothAdapter.isEnabled();
        } else {
            return false;
        }
    }

    public final boolean isScanning() {
        return scanning;
    }

    /**
     * The next initialize fetches the adapter again.
     */
    public final void releaseAdapter() {
        if (bluetoothAdapter != null) {
            bluetoothAdapter = null;
        }
    }

    // Initialize BluetoothAdapter
    public final boolean initialize(Context context) {
        // Called on every scan tick, so it re-reads the adapter each time. It returns true only
        // when the adapter exists and is enabled.
        synchronized (this) {
            this.context = context;
            if (isBleSupported()) {
                BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
                bluetoothAdapter = null;
                BluetoothAdapter adapter = bluetoothManager.getAdapter();
                bluetoothAdapter = adapter;
                if (bluetoothAdapter != null) {
                    return bluetoothAdapter.isEnabled();
                }
            }
            return false;
        }
    }

    // Start scanning
    public final void start() {
        // Does nothing before initialize. scanning becomes true only when startLeScan returns true.
        if (isBleSupported() && isBluetoothEnabled()) {
            if (bluetoothAdapter != null) {
                scanning = bluetoothAdapter.startLeScan(scanCallback);
            }
        }
    }

    // Stop scanning
    public final void stop() {
        if (isBleSupported()) {
            if (bluetoothAdapter != null) {
                try {
                    // Any exception from stopLeScan is swallowed and leaves scanning unchanged.
                    bluetoothAdapter.stopLeScan(scanCallback);
                    scanning = false;
                } catch (Exception ex) {
                    // ignored
                }
            }
        }
    }
}
