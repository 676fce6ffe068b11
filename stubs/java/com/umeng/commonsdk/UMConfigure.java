// Stand-in for Umeng's UMConfigure: the served SDK fails class verification under Robolectric, and an
// analytics service can't be had here, so set-up does nothing.
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {

    public static final int DEVICE_TYPE_PHONE = 1;

    public static void init(Context context, String appkey, String channel, int deviceType, String pushSecret) {
    }
}
