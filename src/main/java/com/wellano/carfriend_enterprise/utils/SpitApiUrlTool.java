package com.wellano.carfriend_enterprise.utils;

import android.text.TextUtils;

import java.util.HashMap;

/**
 * Splits the login response's "apiurl" into its named API bases. Format: entries
 * {@code name=url} separated by ';' or ',', e.g.
 * {@code jiaxiaohttps=https://a.example;bookingcarapi=https://b.example;drivingschoolapi=https://c.example}.
 * Only the first '=' of an entry separates name and value; blanks around both are dropped.
 */
public class SpitApiUrlTool {

    /** @return the name → url map (empty, never null, for an empty or null apiurl) */
    public static HashMap<String, String> spitUrl2Map(String apiurl) {
        HashMap<String, String> map = new HashMap<>();
        if (TextUtils.isEmpty(apiurl)) {
            return map;
        }
        for (String entry : apiurl.split("[;,]")) {
            int eq = entry.indexOf('=');
            if (eq > 0) {
                map.put(entry.substring(0, eq).trim(), entry.substring(eq + 1).trim());
            }
        }
        return map;
    }
}
