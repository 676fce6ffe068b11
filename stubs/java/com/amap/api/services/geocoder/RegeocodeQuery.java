// Stand-in for AMap search's RegeocodeQuery: the stand-in map SDK comes with its own search.
package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

/**
 * A point-to-address request: the point, the search radius in metres and the coordinate type
 * ("autonavi" or "gps"; the stand-in takes every point as AMap's own).
 */
public class RegeocodeQuery {
    private final LatLonPoint point;
    private final float radius;

    public RegeocodeQuery(LatLonPoint point, float radius, String latLonType) {
        this.point = point;
        this.radius = radius;
    }

    public LatLonPoint getPoint() {
        return point;
    }

    public float getRadius() {
        return radius;
    }
}
