// Stand-in for Baidu location's BDLocation: no registry serves the Baidu location SDK.
package com.baidu.location;

/** One location fix: latitude and longitude in degrees. */
public class BDLocation {

    private double latitude;
    private double longitude;

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
