// Stand-in for AMap's BitmapDescriptor: the AMap map SDK needs native code, so it can't run on the JVM.
package com.amap.api.maps.model;

/** A marker icon, kept as the drawable resource it comes from. */
public final class BitmapDescriptor {
    private final int resId;

    BitmapDescriptor(int resId) {
        this.resId = resId;
    }

    public int getResId() {
        return resId;
    }

    /**
     * Frees the descriptor's bitmap. Markers keep their own copy in the SDK, and the stand-in
     * holds no bitmap at all, so there is nothing to free.
     */
    public void recycle() {
    }
}
