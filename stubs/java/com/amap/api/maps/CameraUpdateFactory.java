// Stand-in for AMap's CameraUpdateFactory: the AMap map SDK needs native code, so it can't run on the JVM.
package com.amap.api.maps;

import com.amap.api.maps.model.LatLngBounds;

public final class CameraUpdateFactory {
    private CameraUpdateFactory() {
    }

    /** Centres on the box and zooms so it fits the map with {@code padding} pixels to spare. */
    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        return new CameraUpdate(bounds, padding);
    }
}
