/*
 * Reports whether the active network is connected. A null context, a missing ConnectivityManager
 * or no active network all count as offline.
 */
package com.wellano.carfriend_enterprise.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/** Connectivity check. */
public class NetworkDetector {

    /** @return true if the device has a connected network */
    public static boolean detect(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        // Having an active network that is not yet connected, for example while connecting, also
        // gives false.
        return info != null && info.isConnected();
    }
}
