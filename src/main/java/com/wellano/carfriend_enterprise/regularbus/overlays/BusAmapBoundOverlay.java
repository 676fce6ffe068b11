/*
 * Places one marker per station from a list of Station4BoundData entries on an AMap map, plus an
 * optional marker for the first POI of a search result. The overlay can later remove these markers
 * or fit the camera to the stations. setData stores the input, and addToMap clears anything drawn
 * before, rebuilds the coordinate list through getOverlayOptions and adds the markers. Every
 * marker is kept in mBusStationMarks so that removeFromMap and getBusStationIndex can reach it.
 * zoomToSpan reads the same coordinate list, so it only has an effect after addToMap and before
 * the next removeFromMap.
 */
package com.wellano.carfriend_enterprise.regularbus.overlays;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.wellano.carfriend_enterprise.R;
import com.wellano.carfriend_enterprise.entity.Station4BoundData;

import java.util.ArrayList;
import java.util.List;

public class BusAmapBoundOverlay {
    private AMap mAMap;
    private Context mContext;
    private List<Station4BoundData> data;//站点数据
    private ArrayList<Marker> mBusStationMarks = new ArrayList<Marker>();
    private ArrayList<LatLonPoint> mLatLonPoints = new ArrayList<LatLonPoint>();
    private PoiResult mPoiResult = null;
    private Marker searchMarker;//地点标识
    private int linesColor = 0; // 线路的颜色

    private BitmapDescriptor poiBit;
    private BitmapDescriptor busBit;

    public BusAmapBoundOverlay(Context context, AMap amap) {
        mContext = context;
        mAMap = amap;
    }

    /**
     * Only stores references; nothing is drawn until addToMap runs. A null poiResult means no
     * search marker is added.
     */
    public void setData(List<Station4BoundData> data, PoiResult poiResult){
        this.data = data;
        this.mPoiResult = poiResult;
    }

    /**
     * Parses each station's two string fields, the first as latitude and the second as longitude,
     * into a fresh list. With null or empty data the list is left as it is, which after
     * removeFromMap is empty, so addToMap draws nothing. A value Float.valueOf cannot parse throws
     * NumberFormatException, and the catch in addToMap swallows it.
     */
    public void getOverlayOptions(){
        if (data != null && data.size() > 0) {
            mLatLonPoints = new ArrayList<LatLonPoint>();
            for (Station4BoundData station:data){
                mLatLonPoints.add(new LatLonPoint(Float.valueOf(station.getBDWD()),Float.valueOf(station.getBDJD())));
            }
        }
    }

    public void addToMap() {
        try {
            if (mAMap == null) {
                return;
            }
            // Clearing first stops repeated calls from stacking duplicate markers; it also empties
            // mLatLonPoints, which getOverlayOptions then refills.
            removeFromMap();
            getOverlayOptions();
            if (mLatLonPoints.size() < 1) {
                return;
            }
            for(int i=0;i<mLatLonPoints.size();i++){
                Marker marker = mAMap.addMarker(getMarkerOptions(i));
                mBusStationMarks.add(marker);
            }
            if(mPoiResult!=null){
                // Only the first POI is shown. An empty POI list throws here, and the catch below
                // swallows it, leaving the station markers already placed.
                PoiItem poiItem = mPoiResult.getPois().get(0);
                // zIndex 10 draws the search marker above the station markers, which keep the
                // default zIndex.
                searchMarker = mAMap.addMarker(new MarkerOptions().
                                position(new LatLng(poiItem.getLatLonPoint().getLatitude(),
                                        poiItem.getLatLonPoint().getLongitude()))
                                .zIndex(10)
                                .anchor(0.5f, 0.5f)
                                .icon(getPoiBitmapDescriptor()).title(poiItem.getTitle()));
                // Added after the stations, so for n stations getBusStationIndex returns n for the
                // search marker.
                mBusStationMarks.add(searchMarker);
            }


        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 清除所有Marker标记
     */
    public void removeFromMap() {
        if(searchMarker!=null){
            searchMarker.remove();
        }
        if (mLatLonPoints != null) {
            mLatLonPoints.clear();
        }
        try {
            for (Marker marker : mBusStationMarks) {
                marker.remove();
            }
            mBusStationMarks.clear();
            // Descriptors are released only after every marker using them has been removed.
            destroyBit();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 释放Marker标记图片
     */
    private void destroyBit() {
        if (poiBit != null) {
            poiBit.recycle();
            poiBit = null;
        }
        if (busBit != null) {
            busBit.recycle();
            busBit = null;
        }
    }

    /**
     * 调整视图，显示全部标记
     */
    public void zoomToSpan() {
        if (mAMap == null)
            return;
        try {
            if (mLatLonPoints != null && mLatLonPoints.size() > 0) {
                LatLngBounds bounds = getLatLngBounds(mLatLonPoints);
                // Only station points form these bounds, so the search marker can fall outside the
                // view; 5 is the padding around the bounds.
                mAMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 5));
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据地点数据计算矩形显示范围
     */
    private LatLngBounds getLatLngBounds(List<LatLonPoint> points) {
        LatLngBounds.Builder b = LatLngBounds.builder();
        for (int i = 0; i < points.size(); i++) {
            b.include(new LatLng(points.get(i).getLatitude(), points.get(i)
                    .getLongitude()));
        }
        return b.build();
    }

    private MarkerOptions getMarkerOptions(int index) {
        MarkerOptions options = new MarkerOptions().position(new LatLng(mLatLonPoints.get(index).getLatitude(),
              mLatLonPoints.get(index).getLongitude()));
        options.anchor(0.5f, 0.5f);
        options.icon(getBusBitmapDescriptor());
        return options;
    }

    protected BitmapDescriptor getBusBitmapDescriptor() {
        busBit = BitmapDescriptorFactory
                .fromResource(R.drawable.bus_station_icon2);
        return busBit;
    }

    protected BitmapDescriptor getPoiBitmapDescriptor() {
        poiBit = BitmapDescriptorFactory
                .fromResource(R.drawable.icon_gcoding);
        return poiBit;
    }

    /**
     * Linear scan by equals. Returns the marker's position in insertion order (0 to n-1 for
     * stations), or -1 for a marker this overlay did not add.
     */
    public int getBusStationIndex(Marker marker) {
        for (int i = 0; i < mBusStationMarks.size(); i++) {
            if (mBusStationMarks.get(i).equals(marker)) {
                return i;
            }
        }
        return -1;
    }
}
