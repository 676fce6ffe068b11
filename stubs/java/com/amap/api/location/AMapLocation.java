// Stand-in for AMap location's AMapLocation: the AMap SDK jar needs native code to run.
package com.amap.api.location;

import android.location.Address;
import android.location.Location;

/** A fix, or a failure with an error code and text (the SDK's codes). */
public class AMapLocation extends Location {
    static final int LOCATION_SUCCESS = 0;
    /** No fix came in time. */
    static final int ERROR_CODE_FAILURE_CONNECTION = 4;
    /** The app may not read the position. */
    static final int ERROR_CODE_FAILURE_LOCATION_PERMISSION = 12;

    private int errorCode = LOCATION_SUCCESS;
    private String errorInfo = "success";
    private String district = "";
    private String street = "";
    private String streetNum = "";
    private String aoiName = "";

    /** A successful fix taken from an Android location. */
    public AMapLocation(Location location) {
        super(location);
    }

    /** A failure. */
    AMapLocation(String provider, int errorCode, String errorInfo) {
        super(provider);
        this.errorCode = errorCode;
        this.errorInfo = errorInfo;
    }

    /** Takes district, street, number and place name from a geocoded address. */
    void setAddress(Address address) {
        district = address.getSubLocality() == null ? "" : address.getSubLocality();
        street = address.getThoroughfare() == null ? "" : address.getThoroughfare();
        streetNum = address.getSubThoroughfare() == null ? "" : address.getSubThoroughfare();
        aoiName = address.getFeatureName() == null ? "" : address.getFeatureName();
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public String getDistrict() {
        return district;
    }

    public String getStreet() {
        return street;
    }

    public String getStreetNum() {
        return streetNum;
    }

    public String getAoiName() {
        return aoiName;
    }
}
