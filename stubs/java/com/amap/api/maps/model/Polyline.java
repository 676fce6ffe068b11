// Stand-in for AMap's Polyline: the AMap map SDK needs native code, so it can't run on the JVM.
package com.amap.api.maps.model;

import java.util.ArrayList;
import java.util.List;

/** A line on an AMap; made by {@code AMap.addPolyline}. */
public final class Polyline {
    private final Runnable onChange;
    private final List<LatLng> points;
    private final int color;
    private final float width;
    private final float zIndex;
    private boolean removed;

    /** {@code onChange} runs when the line is removed. */
    public Polyline(PolylineOptions options, Runnable onChange) {
        this.onChange = onChange;
        points = new ArrayList<LatLng>(options.points);
        color = options.color;
        width = options.width;
        zIndex = options.zIndex;
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public int getColor() {
        return color;
    }

    public float getWidth() {
        return width;
    }

    public float getZIndex() {
        return zIndex;
    }

    public void remove() {
        removed = true;
        onChange.run();
    }

    public boolean isRemoved() {
        return removed;
    }
}
