package com.wellano.carfriend_enterprise.common;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.wellano.carfriend_enterprise.appbean.XCBPreference;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

/**
 * Device and app helpers: network state, dp conversion, version name/code, upload file names.
 */
public class DeviceUtils {

    /**
     * True when a network connection is up.
     */
    public static boolean isNetWorkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * The app's versionName ("" when it cannot be read).
     */
    public static String getVersion(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * The app's versionCode (0 when it cannot be read).
     */
    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * The version sent to the servers and written to logs: the versionName.
     */
    public static String getAppVersion(Context context) {
        return getVersion(context);
    }

    /**
     * Turns a dotted version into a comparable number by keeping the first dot and dropping the
     * others: "6.2.2" gives 6.22. Text that is not a version gives 0.
     */
    public static float conversVersion(String version) {
        if (version == null) {
            return 0;
        }
        String v = version.trim();
        int dot = v.indexOf('.');
        if (dot >= 0) {
            v = v.substring(0, dot + 1) + v.substring(dot + 1).replace(".", "");
        }
        try {
            return Float.parseFloat(v);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Current year and month, "yyyyMM", used as the folder of uploaded pictures.
     */
    public static String getDataYyMm() {
        return new SimpleDateFormat("yyyyMM", Locale.CHINA).format(new Date());
    }

    /**
     * A fresh random id without dashes, used as the name of an uploaded picture.
     */
    public static String getMyUUID() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /**
     * True on the first call of each calendar day (the day is then remembered), so a notice shown
     * when this returns true appears once a day.
     */
    public static boolean isDataSameDay() {
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
        if (today.equals(XCBPreference.getString("noticeShownDay"))) {
            return false;
        }
        XCBPreference.setString("noticeShownDay", today);
        return true;
    }

    /**
     * Sets the height of a ListView (inside a ScrollView) to the sum of its rows and dividers.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View item = adapter.getView(i, null, listView);
            item.measure(0, 0);
            totalHeight += item.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
        listView.setLayoutParams(params);
    }
}
