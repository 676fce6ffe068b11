// Stand-in for AMap's CameraPosition: the AMap map SDK needs native code, so it can't run on the JVM.
package com.amap.api.maps.model;

/** Where the map looks: its centre and zoom level (3 to 20). */
public final class CameraPosition {
    public final LatLng target;
    public final float zoom;

    public CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
