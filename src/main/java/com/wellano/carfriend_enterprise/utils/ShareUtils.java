package com.wellano.carfriend_enterprise.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Checks before sharing to another app.
 */
public class ShareUtils {

    /** True when the WeChat client (com.tencent.mm) is installed. */
    public static boolean isWeixinAvilible(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
