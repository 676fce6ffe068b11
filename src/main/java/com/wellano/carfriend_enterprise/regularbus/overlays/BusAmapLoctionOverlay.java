/*
 * Shows reported bus positions from a list of BusLocation entries as markers on an AMap map, and
 * can animate the camera to frame them. setData stores the list. addToMap clears earlier markers,
 * converts each entry to a coordinate in getOverlayOptions and adds one marker per coordinate, all
 * sharing one cached icon descriptor. removeFromMap removes the markers and releases that
 * descriptor. zoomToSpan reads the coordinate list that removeFromMap clears, so it only moves the
 * camera between addToMap and the next removeFromMap.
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
import com.wellano.carfriend_enterprise.R;
import com.wellano.carfriend_enterprise.entity.BusLocation;

import java.util.ArrayList;
import java.util.List;

public class BusAmapLoctionOverlay {
    private AMap mAMap;
    private Context mContext;
    private List<BusLocation> data;//定位点列表数据
    private ArrayList<Marker> mBusStationMarks = new ArrayList<Marker>();
    private ArrayList<LatLonPoint> mLatLonPoints = new ArrayList<LatLonPoint>();
    private int linesColor = 0; // 线路的颜色

    private BitmapDescriptor busBit;

    public BusAmapLoctionOverlay(Context context, AMap amap) {
        mContext = context;
        mAMap = amap;
    }

    public void setData(List<BusLocation> data){
        this.data = data;
    }

    /**
     * Parses each entry's LAT and LNG strings as latitude and longitude. An unparsable value
     * throws NumberFormatException, which the catch in addToMap swallows. With null or empty data
     * the list stays empty after removeFromMap, so nothing is drawn.
     */
    public void getOverlayOptions(){
        if (data != null && data.size() > 0) {
            mLatLonPoints = new ArrayList<LatLonPoint>();
            for (BusLocation busLocation:data){
                mLatLonPoints.add(new LatLonPoint(Float.valueOf(busLocation.getLAT()),Float.valueOf(busLocation.getLNG())));
            }
        }
    }

    public void addToMap() {
        try {
            if (mAMap == null) {
                return;
            }
            // Clearing first means each call replaces the previous positions instead of adding to
            // them.
            removeFromMap();
            getOverlayOptions();
            if (mLatLonPoints.size() < 1) {
                return;
            }
            for(int i=0;i<mLatLonPoints.size();i++){
                Marker marker = mAMap.addMarker(getMarkerOptions(i));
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
        if (mLatLonPoints != null) {
            mLatLonPoints.clear();
        }
        try {
            for (Marker marker : mBusStationMarks) {
                marker.remove();
            }
            mBusStationMarks.clear();
            // Recycled only after the markers are removed; the next addToMap creates the
            // descriptor again through getBusBitmapDescriptor.
            destroyBit();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 释放Marker标记图片
     */
    private void destroyBit() {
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
                // Animates the camera over 3 * 1000 = 3000 ms instead of moving it at once; the
                // callback does nothing on finish or cancel.
                mAMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 5), 3 * 1000, new AMap.CancelableCallback() {
                    @Override
                    public void onFinish() {
                    }

                    @Override
                    public void onCancel() {
                    }
                });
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
        // Anchor 0.5, 0.5 centres the icon on the reported position.
        options.anchor(0.5f, 0.5f);
        options.icon(getBusBitmapDescriptor());
        return options;
    }

    /**
     * The descriptor is created once and shared by all markers until destroyBit releases it.
     */
    protected BitmapDescriptor getBusBitmapDescriptor() {
        if (busBit == null) {
            busBit = BitmapDescriptorFactory
                    .fromResource(R.drawable.bus_icon4);
        }
        return busBit;
    }

}
