// Stand-in for AMap's MapsInitializer: the AMap map SDK needs native code, so it can't run on the JVM.
package com.amap.api.maps;

import android.content.Context;

/**
 * The map SDK's global settings. The app reports here whether the user was shown and agreed to the
 * privacy policy; the stand-in map sends nothing anywhere, so it works whatever the answer.
 */
public final class MapsInitializer {
    private MapsInitializer() {
    }

    public static void updatePrivacyShow(Context context, boolean isContains, boolean isShow) {
    }

    public static void updatePrivacyAgree(Context context, boolean isAgree) {
    }
}
