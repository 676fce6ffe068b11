package com.privilin.sdk;

/**
 * Told when the BLE scan service that PriviLinManager.startScanService binds is connected, and
 * when its connection is lost.
 */
public interface ScanServiceStateCallback {

    void onServiceConnected();

    void onServiceDisconnected();
}
