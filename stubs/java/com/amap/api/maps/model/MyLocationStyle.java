// Stand-in for AMap's MyLocationStyle: the AMap map SDK needs native code, so it can't run on the JVM.
package com.amap.api.maps.model;

/**
 * How the map shows the device's position. Types 1 to 4 move the camera to the position when the
 * style is set; 0 and 5 to 7 leave the camera where it is (the SDK's meanings of those numbers).
 */
public class MyLocationStyle {
    private boolean showMyLocation = true;
    private int myLocationType = 4;

    public MyLocationStyle showMyLocation(boolean show) {
        showMyLocation = show;
        return this;
    }

    public boolean isMyLocationShowing() {
        return showMyLocation;
    }

    public MyLocationStyle myLocationType(int type) {
        myLocationType = type;
        return this;
    }

    public int getMyLocationType() {
        return myLocationType;
    }
}
