// Stand-in for Tencent GDT ads' GDTAdSdk: no registry serves the library.
package com.qq.e.comm.managers;

import android.content.Context;

/** The ad SDK's entry point; the stand-in shows no ads, so there is nothing to set up. */
public final class GDTAdSdk {
    private GDTAdSdk() {
    }

    public static void init(Context context, String appId) {
    }
}
