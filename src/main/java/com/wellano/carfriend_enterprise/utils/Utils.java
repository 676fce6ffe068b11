package com.wellano.carfriend_enterprise.utils;

import android.content.Context;
import android.preference.PreferenceManager;

/** Keeps the push log text that is saved in the default preferences. */
public class Utils {
    public static String logStringCache = "";

    /** @return the saved log text ("log_text"), or "" if none */
    public static String getLogText(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString("log_text", "");
    }
}
