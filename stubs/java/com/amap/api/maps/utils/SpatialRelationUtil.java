// Stand-in for AMap's SpatialRelationUtil: the AMap map SDK needs native code, so it can't run on the JVM.
package com.amap.api.maps.utils;

import android.util.Pair;

import com.amap.api.maps.model.LatLng;

import java.util.List;

public final class SpatialRelationUtil {
    private SpatialRelationUtil() {
    }

    /**
     * The point of the path nearest to {@code point}: first is the index of the path point where
     * that segment starts, second is the nearest point itself. Distances are measured in degrees,
     * with longitude shrunk by the cosine of the latitude.
     */
    public static Pair<Integer, LatLng> calShortestDistancePoint(List<LatLng> points, LatLng point) {
        if (points == null || points.isEmpty() || point == null) {
            return null;
        }
        if (points.size() == 1) {
            return new Pair<Integer, LatLng>(0, points.get(0));
        }
        double k = Math.cos(Math.toRadians(point.latitude));
        int bestIndex = 0;
        LatLng best = points.get(0);
        double bestDist = Double.MAX_VALUE;
        for (int i = 0; i < points.size() - 1; i++) {
            LatLng a = points.get(i);
            LatLng b = points.get(i + 1);
            double ax = a.longitude * k;
            double bx = b.longitude * k;
            double px = point.longitude * k;
            double dx = bx - ax;
            double dy = b.latitude - a.latitude;
            double len = dx * dx + dy * dy;
            double t = len == 0 ? 0 : ((px - ax) * dx + (point.latitude - a.latitude) * dy) / len;
            t = Math.max(0, Math.min(1, t));
            double nx = ax + t * dx;
            double ny = a.latitude + t * dy;
            double dist = (px - nx) * (px - nx) + (point.latitude - ny) * (point.latitude - ny);
            if (dist < bestDist) {
                bestDist = dist;
                bestIndex = i;
                best = new LatLng(ny, nx / k);
            }
        }
        return new Pair<Integer, LatLng>(bestIndex, best);
    }
}
