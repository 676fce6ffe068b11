// Stand-in for AMap's MapView: the AMap map SDK needs native code, so it can't run on the JVM.
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Poi;
import com.amap.api.maps.model.Polyline;
import com.amap.api.services.core.Places;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * A plain map view: no tiles, only a background with the stand-in's known places as base-map
 * POIs, and the lines, markers and device position of its {@link AMap}. A tap goes to the
 * topmost marker under it, else a POI within reach, else to the map as a point.
 */
public class MapView extends FrameLayout {
    private final AMap map;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        density = context.getResources().getDisplayMetrics().density;
        map = new AMap(this);
    }

    public AMap getMap() {
        return map;
    }

    /** The stand-in has no saved state to restore. */
    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
        map.resume();
    }

    public void onPause() {
        map.pause();
    }

    public void onDestroy() {
        map.destroy();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(0xFFF2EFE9);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(12 * density);
        for (int i = 0; i < Places.count(); i++) {
            PointF p = map.toScreen(new LatLng(Places.latitude(i), Places.longitude(i)));
            paint.setColor(Color.GRAY);
            canvas.drawCircle(p.x, p.y, 3 * density, paint);
            canvas.drawText(Places.get(i, Places.NAME), p.x + 5 * density, p.y + 4 * density, paint);
        }
        paint.setStyle(Paint.Style.STROKE);
        for (Polyline line : map.getPolylines()) {
            paint.setColor(line.getColor());
            paint.setStrokeWidth(line.getWidth());
            PointF last = null;
            for (LatLng point : line.getPoints()) {
                PointF p = map.toScreen(point);
                if (last != null) {
                    canvas.drawLine(last.x, last.y, p.x, p.y, paint);
                }
                last = p;
            }
        }
        paint.setStyle(Paint.Style.FILL);
        Location me = map.getMyLocation();
        if (me != null && map.isMyLocationEnabled() && map.myLocationStyle().isMyLocationShowing()) {
            PointF p = map.toScreen(new LatLng(me.getLatitude(), me.getLongitude()));
            paint.setColor(0xFF2D8CF0);
            canvas.drawCircle(p.x, p.y, 7 * density, paint);
        }
        for (Marker marker : byZIndex()) {
            Rect r = markerRect(marker);
            Drawable icon = icon(marker);
            if (icon != null) {
                icon.setBounds(r);
                icon.draw(canvas);
            } else {
                paint.setColor(Color.RED);
                canvas.drawCircle(r.exactCenterX(), r.exactCenterY(), r.width() / 2f, paint);
            }
            if (marker.isInfoWindowShown() && marker.getTitle() != null) {
                paint.setColor(Color.BLACK);
                canvas.drawText(marker.getTitle(), r.left, r.top - 4 * density, paint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only a finger being lifted is handled here, and every lift counts as a tap, even after a
        // drag. The AMap SDK's map view pans and zooms with gestures, but this stub never moves
        // the camera on touch.
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            performClick();
            float x = event.getX();
            float y = event.getY();
            List<Marker> markers = byZIndex();
            Collections.reverse(markers);
            Marker hit = null;
            for (Marker marker : markers) {
                if (markerRect(marker).contains((int) x, (int) y)) {
                    hit = marker;
                    break;
                }
            }
            Poi poi = null;
            float reach = 24 * density;
            for (int i = 0; hit == null && poi == null && i < Places.count(); i++) {
                LatLng place = new LatLng(Places.latitude(i), Places.longitude(i));
                PointF p = map.toScreen(place);
                if (Math.abs(p.x - x) <= reach && Math.abs(p.y - y) <= reach) {
                    poi = new Poi(Places.get(i, Places.NAME), place);
                }
            }
            map.tap(x, y, hit, poi);
        }
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /** Markers with a position, lowest zIndex first (adding order among equals). */
    private List<Marker> byZIndex() {
        List<Marker> shown = new ArrayList<Marker>();
        for (Marker marker : map.getMapScreenMarkers()) {
            if (marker.getPosition() != null) {
                shown.add(marker);
            }
        }
        Collections.sort(shown, new Comparator<Marker>() {
            @Override
            public int compare(Marker a, Marker b) {
                return Float.compare(a.getZIndex(), b.getZIndex());
            }
        });
        return shown;
    }

    private Drawable icon(Marker marker) {
        if (marker.getIcon() == null) {
            return null;
        }
        return getContext().getDrawable(marker.getIcon().getResId());
    }

    /** Where the marker's icon lies on screen, placed by its anchor. */
    private Rect markerRect(Marker marker) {
        Drawable icon = icon(marker);
        int w = icon != null && icon.getIntrinsicWidth() > 0 ? icon.getIntrinsicWidth() : (int) (16 * density);
        int h = icon != null && icon.getIntrinsicHeight() > 0 ? icon.getIntrinsicHeight() : (int) (16 * density);
        PointF p = map.toScreen(marker.getPosition());
        int left = Math.round(p.x - marker.getAnchorU() * w);
        int top = Math.round(p.y - marker.getAnchorV() * h);
        return new Rect(left, top, left + w, top + h);
    }
}
