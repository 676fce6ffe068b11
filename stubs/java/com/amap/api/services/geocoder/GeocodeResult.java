// Stand-in for AMap search's GeocodeResult: the stand-in map SDK comes with its own search.
package com.amap.api.services.geocoder;

/** The answer to an address-to-point search; the stand-in makes none. */
public class GeocodeResult {
}
