// Stand-in for AMap search's GeocodeSearch: the stand-in map SDK comes with its own search.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.Places;

/**
 * Reverse geocoding against the stand-in's place list ({@link Places}): a point within the query's
 * radius of a place gets that place's address and name; a point within 50 km of one gets its city
 * and district; a point farther away gets no address.
 */
public class GeocodeSearch {
    /** The SDK's code for a successful search. */
    private static final int CODE_OK = 1000;
    private static final double CITY_RANGE_METRES = 50000;

    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) throws AMapException {
        if (context == null) {
            throw new AMapException("context is null");
        }
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    /** Looks the point up and reports the result to the listener on the main thread. */
    public void getFromLocationAsyn(RegeocodeQuery query) {
        LatLonPoint p = query.getPoint();
        int i = Places.nearest(p.getLatitude(), p.getLongitude());
        double metres = Places.distance(p.getLatitude(), p.getLongitude(),
                Places.latitude(i), Places.longitude(i));
        String address = null;
        if (metres <= query.getRadius()) {
            address = Places.fullAddress(i) + Places.get(i, Places.NAME);
        } else if (metres <= CITY_RANGE_METRES) {
            address = Places.get(i, Places.CITY) + Places.get(i, Places.DISTRICT);
        }
        final RegeocodeResult result = new RegeocodeResult(new RegeocodeAddress(address));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onRegeocodeSearched(result, CODE_OK);
                }
            }
        });
    }

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int resultCode);

        void onGeocodeSearched(GeocodeResult result, int resultCode);
    }
}
