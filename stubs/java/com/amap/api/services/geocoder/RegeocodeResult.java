// Stand-in for AMap search's RegeocodeResult: the stand-in map SDK comes with its own search.
package com.amap.api.services.geocoder;

/** The answer to a {@link RegeocodeQuery}. */
public class RegeocodeResult {
    private final RegeocodeAddress address;

    RegeocodeResult(RegeocodeAddress address) {
        this.address = address;
    }

    public RegeocodeAddress getRegeocodeAddress() {
        return address;
    }
}
