// Stand-in for AMap's MovingPointOverlay: the AMap map SDK needs native code, so it can't run on the JVM.
package com.amap.api.maps.utils.overlay;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;

import java.util.ArrayList;
import java.util.List;

/**
 * Moves a marker along a path. The SDK glides it over the total duration; the stand-in sets it on
 * the path's start and then at once on its end.
 */
public class MovingPointOverlay {
    private final Marker marker;
    private final List<LatLng> points = new ArrayList<LatLng>();

    public MovingPointOverlay(AMap map, Marker marker) {
        this.marker = marker;
    }

    public void setPoints(List<LatLng> points) {
        this.points.clear();
        this.points.addAll(points);
        if (!this.points.isEmpty()) {
            marker.setPosition(this.points.get(0));
        }
    }

    /** How long the move takes in the SDK; the stand-in moves at once. */
    public void setTotalDuration(int seconds) {
    }

    public void startSmoothMove() {
        if (!points.isEmpty()) {
            marker.setPosition(points.get(points.size() - 1));
        }
    }

    /** Stops moving; the marker stays where it is. */
    public void destroy() {
        points.clear();
    }
}
