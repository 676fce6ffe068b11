package com.wellano.carfriend_enterprise.regularbus.overlays;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * Converts the search API's points into the map API's points.
 */
public class AMapServicesUtil {

    /** The points in the same order; an empty list for null. */
    public static ArrayList<LatLng> convertArrList(List<LatLonPoint> shapes) {
        ArrayList<LatLng> lineShapes = new ArrayList<LatLng>();
        if (shapes == null) {
            return lineShapes;
        }
        for (LatLonPoint point : shapes) {
            lineShapes.add(new LatLng(point.getLatitude(), point.getLongitude()));
        }
        return lineShapes;
    }
}
