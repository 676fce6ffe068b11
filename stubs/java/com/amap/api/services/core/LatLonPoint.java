// Stand-in for AMap search's LatLonPoint: the stand-in map SDK comes with its own search.
package com.amap.api.services.core;

/** A point in degrees, as the search API takes and returns it. */
public class LatLonPoint {
    private final double latitude;
    private final double longitude;

    public LatLonPoint(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
