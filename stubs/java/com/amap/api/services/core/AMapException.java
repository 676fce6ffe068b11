// Stand-in for AMap search's AMapException: the stand-in map SDK comes with its own search.
package com.amap.api.services.core;

/** A failed search request. */
public class AMapException extends Exception {
    public AMapException(String message) {
        super(message);
    }
}
