// Stand-in for AMap's BitmapDescriptorFactory: the AMap map SDK needs native code, so it can't run on the JVM.
package com.amap.api.maps.model;

public final class BitmapDescriptorFactory {
    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromResource(int resId) {
        return new BitmapDescriptor(resId);
    }
}
