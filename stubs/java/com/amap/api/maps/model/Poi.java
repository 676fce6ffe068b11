// Stand-in for AMap's Poi: the AMap map SDK needs native code, so it can't run on the JVM.
package com.amap.api.maps.model;

/** A named place on the base map. */
public class Poi {
    private final String name;
    private final LatLng coordinate;

    public Poi(String name, LatLng coordinate) {
        this.name = name;
        this.coordinate = coordinate;
    }

    public String getName() {
        return name;
    }

    public LatLng getCoordinate() {
        return coordinate;
    }
}
