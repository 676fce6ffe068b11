package com.wellano.carfriend_enterprise.utils;

import android.content.Context;

import com.wellano.carfriend_enterprise.common.AppUtils;
import com.wellano.okhttp.OkHttpUtils;
import com.wellano.okhttp.persistentcookiejar.PersistentCookieJar;
import com.wellano.okhttp.persistentcookiejar.persistence.SharedPrefsCookiePersistor;

import okhttp3.CookieJar;

/** Session cookies at logout. */
public class CookieUtil {

    /**
     * Forgets every login cookie: the HTTP client's cookie jar and its stored copy, the
     * session cookies held by AppUtils, and the cookies of both WebView engines.
     */
    public static void removeCookie(Context context) {
        CookieJar jar = OkHttpUtils.getOkHttpClient().cookieJar();
        if (jar instanceof PersistentCookieJar) {
            ((PersistentCookieJar) jar).clear();
        } else {
            new SharedPrefsCookiePersistor(context.getApplicationContext()).clear();
        }
        AppUtils.setCookie(null);
        AppUtils.setCookieLogin(null);
        try {
            android.webkit.CookieManager.getInstance().removeAllCookies(null);
        } catch (RuntimeException e) {
            // no system WebView available
        }
        try {
            com.tencent.smtt.sdk.CookieManager.getInstance().removeAllCookie();
        } catch (RuntimeException e) {
            // X5 core not available
        }
    }
}
