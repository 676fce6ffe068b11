package com.wellano.carfriend_enterprise.utils;

import android.os.Build;
import android.text.TextUtils;

import java.lang.reflect.Method;

/** Device model checks. */
public class ModelUtils {

    /** @return true on Huawei's EMUI (system property ro.build.version.emui, or a Huawei/Honor maker) */
    public static boolean isEMUI() {
        try {
            Class<?> properties = Class.forName("android.os.SystemProperties");
            Method get = properties.getMethod("get", String.class);
            if (!TextUtils.isEmpty((String) get.invoke(null, "ro.build.version.emui"))) {
                return true;
            }
        } catch (Exception e) {
            // property not readable: fall back to the manufacturer
        }
        return "HUAWEI".equalsIgnoreCase(Build.MANUFACTURER) || "HONOR".equalsIgnoreCase(Build.MANUFACTURER);
    }
}
