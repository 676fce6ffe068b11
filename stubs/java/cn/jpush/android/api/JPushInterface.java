// Stand-in for JPush's JPushInterface: no registry serves the library.
package cn.jpush.android.api;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

/**
 * The push SDK's entry point. The stand-in has no push server: it keeps the tags and alias the app
 * sets in SharedPreferences ("jpush_stand_in") and gives the device a registration id made once and
 * kept there. The intent action and extra names are the SDK's, for the app's push receiver: init
 * sends the registration id to it, and {@link #deliverNotification} plays the push service's part
 * for one notification.
 */
public final class JPushInterface {
    public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
    public static final String EXTRA_TITLE = "cn.jpush.android.TITLE";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
    public static final String EXTRA_ALERT = "cn.jpush.android.ALERT";
    public static final String EXTRA_NOTIFICATION_TITLE = "cn.jpush.android.NOTIFICATION_CONTENT_TITLE";
    public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";

    private static final String PREFS = "jpush_stand_in";
    private static final String KEY_TAGS = "tags";
    private static final String KEY_ALIAS = "alias";
    private static final String KEY_REGISTRATION_ID = "registration_id";
    private static final String CHANNEL_ID = "jpush_stand_in";
    /** Notification tag of what the stand-in shows, so clearAllNotifications removes only those. */
    private static final String NOTIFICATION_TAG = "jpush";
    private static int lastNotificationId;

    private JPushInterface() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Starts the SDK: makes the registration id if the device has none yet and, as the SDK does once
     * it has registered, sends it to the app's receiver (ACTION_REGISTRATION_ID).
     */
    public static void init(Context context) {
        Intent intent = new Intent(ACTION_REGISTRATION_ID).setPackage(context.getPackageName());
        intent.putExtra(EXTRA_REGISTRATION_ID, getRegistrationID(context));
        context.sendBroadcast(intent);
    }

    /** Replaces the device's tags; {@code sequence} identifies the request in the SDK's callbacks. */
    public static void setTags(Context context, int sequence, Set<String> tags) {
        prefs(context).edit().putStringSet(KEY_TAGS, new HashSet<String>(tags)).apply();
    }

    public static void setAlias(Context context, int sequence, String alias) {
        prefs(context).edit().putString(KEY_ALIAS, alias).apply();
    }

    /** The device's registration id: 32 hex digits, made on first use and kept. */
    public static String getRegistrationID(Context context) {
        SharedPreferences prefs = prefs(context);
        String id = prefs.getString(KEY_REGISTRATION_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY_REGISTRATION_ID, id).apply();
        }
        return id;
    }

    /**
     * Stand-in for the push service receiving a notification: shows it in the status bar and sends
     * ACTION_NOTIFICATION_RECEIVED to the app's receiver; tapping it sends ACTION_NOTIFICATION_OPENED
     * with the same extras (title, alert, the JSON extras, the notification id). Returns that id.
     */
    public static synchronized int deliverNotification(Context context, String title, String alert, String extras) {
        int id = ++lastNotificationId;
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_NOTIFICATION_TITLE, title);
        bundle.putString(EXTRA_ALERT, alert);
        bundle.putString(EXTRA_EXTRA, extras);
        bundle.putInt(EXTRA_NOTIFICATION_ID, id);
        Intent opened = new Intent(ACTION_NOTIFICATION_OPENED).setPackage(context.getPackageName()).putExtras(bundle);
        PendingIntent tap = PendingIntent.getBroadcast(context, id, opened,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "推送", NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        Notification notification = builder.setSmallIcon(android.R.drawable.stat_notify_chat)
                .setContentTitle(title).setContentText(alert).setContentIntent(tap).setAutoCancel(true).build();
        nm.notify(NOTIFICATION_TAG, id, notification);
        context.sendBroadcast(new Intent(ACTION_NOTIFICATION_RECEIVED).setPackage(context.getPackageName()).putExtras(bundle));
        return id;
    }

    /** Removes the notifications the push service showed. */
    public static synchronized void clearAllNotifications(Context context) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        for (int id = 1; id <= lastNotificationId; id++) {
            nm.cancel(NOTIFICATION_TAG, id);
        }
    }
}
