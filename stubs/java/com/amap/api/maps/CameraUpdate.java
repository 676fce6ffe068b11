// Stand-in for AMap's CameraUpdate: the AMap map SDK needs native code, so it can't run on the JVM.
package com.amap.api.maps;

import com.amap.api.maps.model.LatLngBounds;

/** A camera move, made by {@link CameraUpdateFactory}. */
public final class CameraUpdate {
    final LatLngBounds bounds;
    final int padding;

    CameraUpdate(LatLngBounds bounds, int padding) {
        this.bounds = bounds;
        this.padding = padding;
    }
}
