package com.wellano.carfriend_enterprise.appbean;

import android.app.Application;
import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.wellano.carfriend_enterprise.common.AppPublicData;
import com.wellano.okhttp.OkHttpUtils;
import com.wellano.okhttp.persistentcookiejar.PersistentCookieJar;
import com.wellano.okhttp.persistentcookiejar.persistence.SharedPrefsCookiePersistor;

import okhttp3.OkHttpClient;

/**
 * The application: holds the application context for XCBPreference and the helpers, and does the
 * start-up work (server hosts, image loader, HTTP client with persistent cookies).
 */
public class CarFriendEmpApp extends Application {

    /** WeChat open-platform app id (placeholder). */
    public static String appID = "wx0000000000000000";

    private static Context context;

    public static Context getContext() {
        return context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        AppPublicData.configureEndpoints();
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        OkHttpUtils.initClient(new OkHttpClient.Builder()
                .cookieJar(new PersistentCookieJar(new SharedPrefsCookiePersistor(this)))
                .build());
    }
}
