// Stand-in for AMap search's RegeocodeAddress: the stand-in map SDK comes with its own search.
package com.amap.api.services.geocoder;

/** The address found for a point. */
public class RegeocodeAddress {
    private final String formatAddress;

    RegeocodeAddress(String formatAddress) {
        this.formatAddress = formatAddress;
    }

    /** The whole address, e.g. "北京市东城区东长安街天安门"; null when none is known. */
    public String getFormatAddress() {
        return formatAddress;
    }
}
