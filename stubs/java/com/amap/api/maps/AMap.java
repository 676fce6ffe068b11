// Stand-in for AMap's AMap: the AMap map SDK needs native code, so it can't run on the JVM.
package com.amap.api.maps;

import android.content.Context;
import android.graphics.PointF;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Poi;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * The map shown by a {@link MapView}: it keeps the markers, lines and camera the app sets, finds
 * the device through Android's LocationManager when my-location is on, and passes taps on to the
 * app's listeners. Positions on screen use the Web Mercator projection with 256-pixel tiles.
 */
public class AMap {
    private static final float MIN_ZOOM = 3f;
    private static final float MAX_ZOOM = 20f;
    private static final long LOCATION_INTERVAL_MS = 2000;

    private final MapView view;
    private final List<Marker> markers = new ArrayList<Marker>();
    private final List<Polyline> polylines = new ArrayList<Polyline>();
    private final UiSettings uiSettings = new UiSettings();
    private final Runnable repaint = new Runnable() {
        @Override
        public void run() {
            view.invalidate();
        }
    };
    private final LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            onMyLocation(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };
    /** Tiananmen at city zoom, where the SDK starts too. */
    private LatLng target = new LatLng(39.908722, 116.397499);
    private float zoom = 10f;
    private MyLocationStyle myLocationStyle = new MyLocationStyle();
    private boolean myLocationEnabled;
    private boolean locationRunning;
    private boolean trafficEnabled;
    private Location myLocation;
    private OnMyLocationChangeListener myLocationChangeListener;
    private OnMarkerClickListener markerClickListener;
    private OnMapClickListener mapClickListener;
    private OnPOIClickListener poiClickListener;

    AMap(MapView view) {
        this.view = view;
    }

    public Marker addMarker(MarkerOptions options) {
        prune();
        Marker marker = new Marker(options, repaint);
        markers.add(marker);
        view.invalidate();
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        prune();
        Polyline polyline = new Polyline(options, repaint);
        polylines.add(polyline);
        view.invalidate();
        return polyline;
    }

    /** Removes every marker and line. */
    public void clear() {
        for (Marker marker : markers) {
            marker.remove();
        }
        for (Polyline polyline : polylines) {
            polyline.remove();
        }
        prune();
    }

    /** The markers on the map, in the order they were added. */
    public List<Marker> getMapScreenMarkers() {
        prune();
        return new ArrayList<Marker>(markers);
    }

    /** The lines on the map, in the order they were added. */
    public List<Polyline> getPolylines() {
        prune();
        return new ArrayList<Polyline>(polylines);
    }

    /** Forgets removed markers and lines. */
    private void prune() {
        for (int i = markers.size() - 1; i >= 0; i--) {
            if (markers.get(i).isRemoved()) {
                markers.remove(i);
            }
        }
        for (int i = polylines.size() - 1; i >= 0; i--) {
            if (polylines.get(i).isRemoved()) {
                polylines.remove(i);
            }
        }
    }

    public CameraPosition getCameraPosition() {
        return new CameraPosition(target, zoom);
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public boolean isTrafficEnabled() {
        return trafficEnabled;
    }

    /** Turns the traffic layer on or off (the stand-in has no traffic data to draw). */
    public void setTrafficEnabled(boolean enabled) {
        trafficEnabled = enabled;
    }

    public void moveCamera(CameraUpdate update) {
        applyBounds(update);
        view.invalidate();
    }

    /** Moves the camera at once (no animation), then tells {@code callback} it has finished. */
    public void animateCamera(CameraUpdate update, long durationMs, CancelableCallback callback) {
        moveCamera(update);
        if (callback != null) {
            callback.onFinish();
        }
    }

    public void setMyLocationStyle(MyLocationStyle style) {
        myLocationStyle = style;
        if (myLocation != null && centresOnLocation()) {
            target = new LatLng(myLocation.getLatitude(), myLocation.getLongitude());
        }
        view.invalidate();
    }

    /** Starts or stops following the device's position. */
    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        if (enabled) {
            startLocation();
        } else {
            stopLocation();
        }
        view.invalidate();
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    /** The last position found, or null. */
    public Location getMyLocation() {
        return myLocation;
    }

    public void setOnMyLocationChangeListener(OnMyLocationChangeListener listener) {
        myLocationChangeListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public void setOnPOIClickListener(OnPOIClickListener listener) {
        poiClickListener = listener;
    }

    // --- used by MapView ---

    MyLocationStyle myLocationStyle() {
        return myLocationStyle;
    }

    void pause() {
        stopLocation();
    }

    void resume() {
        if (myLocationEnabled) {
            startLocation();
        }
    }

    void destroy() {
        stopLocation();
    }

    /** A tap: a marker's click listener, else a base-map POI's, else the map's. */
    void tap(float x, float y, Marker marker, Poi poi) {
        if (marker != null) {
            if (markerClickListener == null || !markerClickListener.onMarkerClick(marker)) {
                marker.showInfoWindow();
            }
        } else if (poi != null && poiClickListener != null) {
            poiClickListener.onPOIClick(poi);
        } else if (mapClickListener != null) {
            mapClickListener.onMapClick(fromScreen(x, y));
        }
    }

    PointF toScreen(LatLng point) {
        double scale = 256 * Math.pow(2, zoom);
        float x = (float) ((worldX(point.longitude) - worldX(target.longitude)) * scale + view.getWidth() / 2f);
        float y = (float) ((worldY(point.latitude) - worldY(target.latitude)) * scale + view.getHeight() / 2f);
        return new PointF(x, y);
    }

    LatLng fromScreen(float x, float y) {
        double scale = 256 * Math.pow(2, zoom);
        double wx = (x - view.getWidth() / 2f) / scale + worldX(target.longitude);
        double wy = (y - view.getHeight() / 2f) / scale + worldY(target.latitude);
        return new LatLng(latitude(wy), wx * 360 - 180);
    }

    // --- camera ---

    private void applyBounds(CameraUpdate update) {
        LatLng sw = update.bounds.southwest;
        LatLng ne = update.bounds.northeast;
        double west = worldX(sw.longitude);
        double east = worldX(ne.longitude);
        double north = worldY(ne.latitude);
        double south = worldY(sw.latitude);
        target = new LatLng(latitude((north + south) / 2), (west + east) / 2 * 360 - 180);
        int width = view.getWidth() - 2 * update.padding;
        int height = view.getHeight() - 2 * update.padding;
        if (width > 0 && height > 0) {
            // log2 of the scale at which the box just fits; a single point gives infinity.
            double fit = Math.min(Math.log(width / (256 * (east - west))),
                    Math.log(height / (256 * (south - north)))) / Math.log(2);
            zoom = (float) Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, fit));
        }
    }

    private static double worldX(double longitude) {
        return (longitude + 180) / 360;
    }

    private static double worldY(double latitude) {
        double sin = Math.sin(Math.toRadians(latitude));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    private static double latitude(double worldY) {
        return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * worldY))));
    }

    // --- my location ---

    /** Types 1 to 4 of MyLocationStyle keep the camera on the device's position. */
    private boolean centresOnLocation() {
        int type = myLocationStyle.getMyLocationType();
        return type >= 1 && type <= 4;
    }

    private void startLocation() {
        if (locationRunning) {
            return;
        }
        LocationManager manager =
                (LocationManager) view.getContext().getSystemService(Context.LOCATION_SERVICE);
        Location last = null;
        try {
            for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                if (!manager.getAllProviders().contains(provider)) {
                    continue;
                }
                Location known = manager.getLastKnownLocation(provider);
                if (known != null && (last == null || known.getTime() > last.getTime())) {
                    last = known;
                }
                manager.requestLocationUpdates(provider, LOCATION_INTERVAL_MS, 0, locationListener,
                        Looper.getMainLooper());
                locationRunning = true;
            }
        } catch (SecurityException e) {
            // No location permission: the map shows no position.
            return;
        }
        if (last != null) {
            final Location fix = last;
            // Posted, so a listener set just after enabling still hears of it.
            view.post(new Runnable() {
                @Override
                public void run() {
                    if (myLocationEnabled && myLocation == null) {
                        onMyLocation(fix);
                    }
                }
            });
        }
    }

    private void stopLocation() {
        if (locationRunning) {
            LocationManager manager =
                    (LocationManager) view.getContext().getSystemService(Context.LOCATION_SERVICE);
            manager.removeUpdates(locationListener);
            locationRunning = false;
        }
    }

    private void onMyLocation(Location location) {
        myLocation = location;
        if (centresOnLocation()) {
            target = new LatLng(location.getLatitude(), location.getLongitude());
        }
        view.invalidate();
        if (myLocationChangeListener != null) {
            myLocationChangeListener.onMyLocationChange(location);
        }
    }

    public interface OnMyLocationChangeListener {
        void onMyLocationChange(Location location);
    }

    public interface OnMarkerClickListener {
        /** Returns true when the click was handled; otherwise the marker shows its title. */
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    public interface OnPOIClickListener {
        void onPOIClick(Poi poi);
    }

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }
}
