/*
 * Draws a bus line on an AMap map from a StationListData: a polyline through all stations, plus a
 * start marker, middle-station markers and an end marker. setData stores the data and sets the
 * line colour. addToMap clears the previous drawing and builds two coordinate lists in
 * getOverlayOptions: one for the polyline and camera bounds, one for the markers. It keeps every
 * marker, in station order, in mBusStationMarks. removeFromMap removes the polyline and markers
 * and releases the icon descriptors, and zoomToSpan fits the camera to the line points, so it has
 * to run after addToMap.
 */
package com.wellano.carfriend_enterprise.regularbus.overlays;

import android.content.Context;
import android.graphics.Color;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.wellano.carfriend_enterprise.R;
import com.wellano.carfriend_enterprise.entity.StationDetail;
import com.wellano.carfriend_enterprise.entity.StationListData;

import java.util.ArrayList;
import java.util.List;

public class BusAmapLineOverlay {
    private AMap mAMap;
    private Context mContext;
    private StationListData data;//站点数据
    private Polyline mBusLinePolyline;
    private ArrayList<Marker> mBusStationMarks = new ArrayList<Marker>();
    private ArrayList<LatLonPoint> mLatLonPoints = new ArrayList<LatLonPoint>();
    private ArrayList<LatLonPoint> mLatLonStationPoints = new ArrayList<LatLonPoint>();
    private int linesColor = 0; // 线路的颜色

    private BitmapDescriptor startBit;
    private BitmapDescriptor endBit;
    private BitmapDescriptor busBit;

    public BusAmapLineOverlay(Context context, AMap amap) {
        mContext = context;
        mAMap = amap;
    }

    public void setData(StationListData stationListData){
        this.data = stationListData;
        // Alpha 178 of 255 makes the line about 70% opaque; until setData runs the colour stays 0,
        // which is fully transparent.
        linesColor = Color.argb(178, 0, 78, 255);
    }

    /**
     * Both lists come from the same station entries, with the first string as latitude and the
     * second as longitude. mLatLonPoints feeds the polyline and bounds, and mLatLonStationPoints
     * feeds the markers. A non-numeric value throws NumberFormatException. With null data or a
     * null ZDS list, neither list is rebuilt.
     */
    public void getOverlayOptions(){
        if (data != null && data.getZDS() != null) {
            mLatLonPoints = new ArrayList<LatLonPoint>();
            for (StationDetail detail:data.getZDS()){
                mLatLonPoints.add(new LatLonPoint(Float.valueOf(detail.getBDWD()),Float.valueOf(detail.getBDJD())));
            }
            if (data.getZDS() == null) {
                return;
            }
            mLatLonStationPoints = new ArrayList<LatLonPoint>();
            for (StationDetail detail:data.getZDS()){
                mLatLonStationPoints.add(new LatLonPoint(Float.parseFloat(detail.getBDWD()), Float.parseFloat(detail.getBDJD())));
            }

        }
    }

    public void addToMap() {
        try {
            if (mAMap == null) {
                return;
            }
            removeFromMap();
            getOverlayOptions();
            ArrayList<LatLng> lineArray = AMapServicesUtil.convertArrList(mLatLonPoints);
            // The polyline is 10 px wide at zIndex 0, so markers at zIndex 10 draw over it. It is
            // added before the size check, so it exists even when there are no points.
            mBusLinePolyline = mAMap.addPolyline(new PolylineOptions().addAll(lineArray)
                    .color(linesColor).width(10).zIndex(0));
            if (mLatLonPoints.size() < 1) {
                return;
            }
            // Markers go in station order: start at index 0, then the middles, then the end at the
            // last index, so getBusStationIndex returns the station's position in ZDS. With 4
            // stations: start 0, middles 1 and 2, end 3.
            Marker marker = mAMap.addMarker(getMarkerOptions(0));
            mBusStationMarks.add(marker);
            // The loop skips the first and last stations; with exactly two stations there are no
            // middle markers.
            if(mLatLonStationPoints!=null&&mLatLonStationPoints.size()>2){
                for(int i=1;i<mLatLonStationPoints.size()-1;i++){
                    marker = mAMap.addMarker(getMarkerOptions(i));
                    mBusStationMarks.add(marker);
                }
            }

            // With a single station the start marker is the only marker.
            if (mLatLonStationPoints.size() > 1) {
                marker = mAMap.addMarker(getMarkerOptions(mLatLonStationPoints.size()-1));
                mBusStationMarks.add(marker);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 清除所有Marker标记
     */
    public void removeFromMap() {
        if (mBusLinePolyline != null) {
            mBusLinePolyline.remove();
        }
        // mLatLonStationPoints is not cleared here; the next getOverlayOptions replaces it.
        if (mLatLonPoints != null) {
            mLatLonPoints.clear();
        }
        try {
            for (Marker marker : mBusStationMarks) {
                marker.remove();
            }
            mBusStationMarks.clear();
            destroyBit();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 释放Marker标记图片
     */
    private void destroyBit() {
        if (startBit != null) {
            startBit.recycle();
            startBit = null;
        }
        if (endBit != null) {
            endBit.recycle();
            endBit = null;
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
                // Moves the camera at once, with no animation, to frame all line points with 5 px
                // padding.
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

    /**
     * The icon depends on position: index 0 gets the start icon, the last index gets the end icon,
     * and any other index gets the shared bus icon centred on the point. With one station, index 0
     * is also the last index, but the first branch wins, so that station gets the start icon.
     */
    private MarkerOptions getMarkerOptions(int index) {
        MarkerOptions options = new MarkerOptions().position(new LatLng(mLatLonStationPoints.get(index).getLatitude(),
                mLatLonStationPoints.get(index).getLongitude()));
        if(index==0){
            options.icon(getStartBitmapDescriptor());
        }else if(index==mLatLonStationPoints.size()-1){
            options.icon(getEndBitmapDescriptor());
        }else {
            options.anchor(0.5f, 0.5f);
            options.icon(getBusBitmapDescriptor());
        }
        options.zIndex(10);
        return options;
    }

    protected BitmapDescriptor getStartBitmapDescriptor() {
        startBit = BitmapDescriptorFactory
                .fromResource(R.drawable.icon_start2);
        return startBit;
    }

    protected BitmapDescriptor getEndBitmapDescriptor() {
        endBit = BitmapDescriptorFactory
                .fromResource(R.drawable.icon_end2);
        return endBit;
    }

    /**
     * The middle-station descriptor is created once and shared by all middle markers until
     * destroyBit releases it.
     */
    protected BitmapDescriptor getBusBitmapDescriptor() {
        if (busBit == null) {
            busBit = BitmapDescriptorFactory
                    .fromResource(R.drawable.bus_station_icon2);
        }
        return busBit;
    }

    /**
     * Linear scan by equals. Returns the marker's insertion position, which matches its station
     * index, or -1 for a marker this overlay did not add.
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
