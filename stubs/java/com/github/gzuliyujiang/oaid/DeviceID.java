// Stand-in for Android_CN_OAID's DeviceID: no registry serves the library.
package com.github.gzuliyujiang.oaid;

import android.content.Context;

/**
 * Device identifiers. The stand-in talks to no vendor's OAID service, so the device never has an
 * OAID: callers then fall back to their own identifier.
 */
public final class DeviceID {
    private DeviceID() {
    }

    /** The OAID obtained earlier; empty, as none is ever obtained. */
    public static String getOAID() {
        return "";
    }

    /** Whether this device offers an OAID service: never, without the vendor SDKs. */
    public static boolean supportedOAID(Context context) {
        return false;
    }
}
