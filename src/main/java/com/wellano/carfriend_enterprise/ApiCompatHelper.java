/*
 * Static pass-throughs to framework APIs from newer Android releases: registering a receiver with
 * explicit flags on either of two activities, creating a NotificationChannel, and setting a
 * window's display-cutout mode. Each method makes exactly one framework call and adds nothing
 * else. AttenceActivity reaches the receiver overload only behind an Android 13 check.
 */
package com.wellano.carfriend_enterprise;

import android.app.NotificationChannel;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.WindowManager;

public final class ApiCompatHelper {
    public static Intent registerReceiverCompat(OldPasswordActivity activity, BroadcastReceiver broadcastReceiver, IntentFilter intentFilter, int flags) {
        return activity.registerReceiver(broadcastReceiver, intentFilter, flags);
    }

    /**
     * The flags are passed through unchanged; AttenceActivity supplies
     * Context.RECEIVER_NOT_EXPORTED for its Bluetooth state receiver.
     */
    public static Intent registerReceiverCompat(AttenceActivity activity, BroadcastReceiver broadcastReceiver, IntentFilter intentFilter, int flags) {
        return activity.registerReceiver(broadcastReceiver, intentFilter, flags);
    }

    public static NotificationChannel createNotificationChannel(String str, CharSequence charSequence, int importance) {
        return new NotificationChannel(str, charSequence, importance);
    }

    public static void setLayoutInDisplayCutoutMode(WindowManager.LayoutParams layoutParams, int layoutInDisplayCutoutMode) {
        layoutParams.layoutInDisplayCutoutMode = layoutInDisplayCutoutMode;
    }
}
