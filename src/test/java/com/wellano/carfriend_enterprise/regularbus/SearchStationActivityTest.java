/*
 * Robolectric tests for the station search map. open() grants both location permissions and plants
 * a last-known GPS fix before the activity is built. tap() clicks a marker by sending touch events
 * at the rectangle the map draws it in. toastAfter() runs an action and waits for the toast it
 * causes. The tests cover three cases: binding the nearby station and seeing the change on a bus
 * overview already open, empty and unknown searches, and a place with no nearby stations that
 * finds them once the radius is widened.
 */
package com.wellano.carfriend_enterprise.regularbus;

import static org.junit.Assert.assertEquals;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.wellano.carfriend_enterprise.R;
import com.wellano.carfriend_enterprise.TestBackend;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;

@RunWith(RobolectricTestRunner.class)
public class SearchStationActivityTest {

    @BeforeClass
    public static void backend() {
        TestBackend.start();
    }

    /** Opens the screen with the phone at (lat, lng). */
    private static SearchStationActivity open(double lat, double lng) {
        Application app = RuntimeEnvironment.getApplication();
        // Permissions and the fix are set up before the activity is built, because setup() runs
        // the lifecycle through resume and the screen reads them then.
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(lat);
        here.setLongitude(lng);
        // The fix is stamped with the current time so it is a fresh reading rather than an
        // epoch-zero one.
        here.setTime(System.currentTimeMillis());
        Shadows.shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        return Robolectric.buildActivity(SearchStationActivity.class).setup().get();
    }

    /** Taps the marker on the map view, where the map draws it. */
    static void tap(MapView map, Marker marker) throws Exception {
        // markerRect is a non-public MapView method reached by reflection, which is why
        // setAccessible is needed; if it is renamed, getDeclaredMethod throws
        // NoSuchMethodException.
        Method where = MapView.class.getDeclaredMethod("markerRect", Marker.class);
        where.setAccessible(true);
        Rect r = (Rect) where.invoke(map, marker);
        long t = SystemClock.uptimeMillis();
        // A DOWN and an UP at the same point and time, with no move between them, make a single
        // tap at the centre of the marker's rectangle.
        map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, r.exactCenterX(), r.exactCenterY(), 0));
        map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, r.exactCenterX(), r.exactCenterY(), 0));
    }

    private static String toastAfter(Runnable action) {
        // The toast record is cleared first, or the wait would return at once on an earlier toast.
        // In searchingNeedsAPlaceThatExists, for example, the second search would read the first
        // search's empty-input message.
        ShadowToast.reset();
        action.run();
        TestBackend.waitFor(() -> ShadowToast.getLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void bindsTheStationNearTheUserAndTheOverviewShowsIt() throws Exception {
        TestBackend.loginCoach();
        // The overview is built before the search screen and kept alive, so the test can see it
        // update after binding without rebuilding it.
        BusServiceActivity overview = Robolectric.buildActivity(BusServiceActivity.class).setup().get();
        SearchStationActivity a = open(39.9830, 116.3160);
        MapView map = a.findViewById(R.id.activity_search_station_mapview);
        // Exactly one marker is expected around this fix: the station the test then taps.
        TestBackend.waitFor(() -> map.getMap().getMapScreenMarkers().size() == 1);

        tap(map, map.getMap().getMapScreenMarkers().get(0));
        Dialog station = ShadowDialog.getLatestDialog();
        assertEquals("站点名称：中关村站", ((TextView) station.findViewById(R.id.dialog_station_stop_tv)).getText().toString());
        TextView bind = station.findViewById(R.id.dialog_station_bind_station_tv);
        assertEquals("绑定站点", bind.getText().toString());
        assertEquals("绑定成功：中关村站", toastAfter(bind::performClick));
        assertEquals("已绑定", bind.getText().toString());

        TextView bound = overview.findViewById(R.id.bus_service_bind_value_tv);
        // The overview's bound-station text updates asynchronously; contentEquals compares the
        // CharSequence directly, so no toString is needed while polling.
        TestBackend.waitFor(() -> "中关村站".contentEquals(bound.getText()));
        assertEquals("重新绑定", ((TextView) overview.findViewById(R.id.bus_service_go_bind_tv)).getText().toString());
    }

    @Test
    public void searchingNeedsAPlaceThatExists() {
        TestBackend.loginCoach();
        SearchStationActivity a = open(39.9830, 116.3160);
        // The input is still empty on the first click, so the screen must refuse before any
        // lookup; the second click searches a name that matches nothing.
        assertEquals("搜索内容不能为空！", toastAfter(a.findViewById(R.id.search_btn_goto)::performClick));
        ((EditText) a.findViewById(R.id.search_et_input)).setText("不存在的地方");
        assertEquals("没有找到您要搜索的位置！", toastAfter(a.findViewById(R.id.search_btn_goto)::performClick));
    }

    @Test
    public void aPlaceWithoutStationsNearbyFindsThemInALargerRadius() {
        TestBackend.loginCoach();
        SearchStationActivity a = open(39.9830, 116.3160);
        MapView map = a.findViewById(R.id.activity_search_station_mapview);
        TestBackend.waitFor(() -> map.getMap().getMapScreenMarkers().size() == 1);
        ((EditText) a.findViewById(R.id.search_et_input)).setText("颐和园");
        assertEquals("您所查找的地点附近没有找到班车站点，您可以扩大搜索范围再试试",
                toastAfter(a.findViewById(R.id.search_btn_goto)::performClick));

        // BtnNextImage opens a popup of radius choices, and scale_5 selects one of them.
        a.findViewById(R.id.BtnNextImage).performClick();
        PopupWindow pop = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        pop.getContentView().findViewById(R.id.scale_5).performClick();
        // After widening there are two markers, and the one at index 1 must be the searched place.
        TestBackend.waitFor(() -> map.getMap().getMapScreenMarkers().size() == 2);
        // Idling the main looper runs any posted UI work, so the marker title is in place before
        // it is read.
        ShadowLooper.idleMainLooper();
        assertEquals("颐和园", map.getMap().getMapScreenMarkers().get(1).getTitle());
    }
}
