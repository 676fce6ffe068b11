package com.privilin.sdk.utils;

/**
 * Conversions shared by the SDK.
 */
public final class DataConvertUtils {

    private DataConvertUtils() {
    }

    /** The wall-clock time in milliseconds that scan readings are stamped and aged with. */
    public static long getCurrentTimestampMillisecond() {
        return System.currentTimeMillis();
    }
}
