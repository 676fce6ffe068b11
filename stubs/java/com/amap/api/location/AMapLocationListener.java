// Stand-in for AMap location's AMapLocationListener: the AMap SDK jar needs native code to run.
package com.amap.api.location;

public interface AMapLocationListener {
    /** A fix (error code 0) or a failure (any other code, see {@link AMapLocation}). */
    void onLocationChanged(AMapLocation location);
}
