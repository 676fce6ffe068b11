package com.wellano.carfriend_enterprise.push;

import android.content.Context;
import android.content.Intent;

import com.wellano.carfriend_enterprise.appbean.CarFriendEmpApp;

import cn.jpush.android.api.JPushInterface;

/**
 * Helpers of the message centre: opening the list of one message classify and clearing the push
 * notifications (the app icon's badge).
 */
public class JpushUtils {

    /**
     * Opens the messages of a classify. Reminder classifies (学车提醒, 预警 ...) carry study reminders
     * and open MsgStudyWarnActivity; every other classify (驾校通知 ...) opens MsgJxActivity. Both
     * read the classify from the extras MsgClassifyId and MsgClassifyName.
     */
    public static void startSelectActivity(Context context, String classifyId, String classifyName) {
        boolean reminder = classifyName != null && (classifyName.contains("提醒") || classifyName.contains("预警"));
        Intent intent = new Intent(context, reminder ? MsgStudyWarnActivity.class : MsgJxActivity.class);
        intent.putExtra("MsgClassifyId", classifyId);
        intent.putExtra("MsgClassifyName", classifyName);
        context.startActivity(intent);
    }

    /** Clears the push notifications still shown, and with them the badge. */
    public static void clearMsg() {
        JPushInterface.clearAllNotifications(CarFriendEmpApp.getContext());
    }
}
