// Stand-in for AMap's Marker: the AMap map SDK needs native code, so it can't run on the JVM.
package com.amap.api.maps.model;

/** A marker on an AMap; made by {@code AMap.addMarker}. */
public final class Marker {
    private final Runnable onChange;
    private LatLng position;
    private final BitmapDescriptor icon;
    private final String title;
    private final float anchorU;
    private final float anchorV;
    private float zIndex;
    private boolean removed;
    private boolean infoWindowShown;

    /** {@code onChange} runs whenever the marker moves, changes or is removed. */
    public Marker(MarkerOptions options, Runnable onChange) {
        this.onChange = onChange;
        position = options.position;
        icon = options.icon;
        title = options.title;
        anchorU = options.anchorU;
        anchorV = options.anchorV;
        zIndex = options.zIndex;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
        onChange.run();
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    public float getAnchorU() {
        return anchorU;
    }

    public float getAnchorV() {
        return anchorV;
    }

    public float getZIndex() {
        return zIndex;
    }

    /** Draws this marker above all others. */
    public void setToTop() {
        zIndex = Float.MAX_VALUE;
        onChange.run();
    }

    public void showInfoWindow() {
        infoWindowShown = true;
        onChange.run();
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }

    public void remove() {
        removed = true;
        onChange.run();
    }

    public boolean isRemoved() {
        return removed;
    }
}
