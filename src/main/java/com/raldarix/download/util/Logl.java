package com.raldarix.download.util;

import android.util.Log;

/** The downloader's log (tag "UuDownloader"). */
public class Logl {

    private static final String TAG = "UuDownloader";

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
