package com.wellano.carfriend_enterprise.regularbus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.wellano.carfriend_enterprise.R;
import com.wellano.carfriend_enterprise.TestBackend;
import com.wellano.carfriend_enterprise.appbean.XCBPreference;
import com.wellano.carfriend_enterprise.common.AppPublicData;
import com.wellano.okhttp.AsyRequestData;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class BusDetailActivityTest {

    @BeforeClass
    public static void backend() {
        TestBackend.start();
    }

    /** A request of the app's own client (with its login session), as the main screen's scan sends. */
    private static String request(String path, String xlid) {
        // Sends through the app's AsyRequestData client, so the request carries the logged-in
        // session; either callback stores its text, and the wait ends when one arrives.
        Map<String, String> params = new HashMap<>();
        params.put("type", "busLine");
        params.put("xlid", xlid);
        // One-element array so the anonymous callback can set a value that this method then
        // returns.
        String[] reply = new String[1];
        AsyRequestData.get(AppPublicData.carTimeUrl + path, params, new AsyRequestData.RequestCallback() {
            @Override
            public void processData(String data) {
                reply[0] = data;
            }

            @Override
            public void onFailure(String error) {
                reply[0] = error;
            }
        });
        TestBackend.waitFor(() -> reply[0] != null);
        return reply[0];
    }

    /** Boards line 101 with the request that the main screen's scan of its QR sends, and keeps the line as it does. */
    private static void board() {
        TestBackend.loginCoach();
        // "code":0 in the reply means the backend accepted the boarding; boardXLID is then set to
        // match what the main screen keeps after a scan.
        assertTrue(request("xcbapi/busLine/scanBoard", "101").contains("\"code\":0"));
        XCBPreference.setString("boardXLID", "101");
    }

    /** The screen as the main screen opens it after the boarding scan. */
    private static BusDetailActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BusDetailActivity.class)
                .putExtra("XLID", "101").putExtra("IsRealBus", true)
                .putExtra("xLTitle", "登车成功").putExtra("xLMessage", "您已登上1路");
        BusDetailActivity a = Robolectric.buildActivity(BusDetailActivity.class, intent).setup().get();
        ShadowDialog.getLatestDialog().dismiss();
        return a;
    }

    /** The bus marker, which the position poll puts on the map; null before. */
    private static Marker bus(MapView map) {
        // Returns the first marker whose icon resource is bus_icon4, or null when the poll has not
        // placed one yet.
        for (Marker m : map.getMap().getMapScreenMarkers()) {
            if (m.getIcon() != null && m.getIcon().getResId() == R.drawable.bus_icon4) {
                return m;
            }
        }
        return null;
    }

    private static void polled(BusDetailActivity a) {
        MapView map = a.findViewById(R.id.activity_bus_detail_map);
        // Waits for the first poll result, so the line data has loaded before any button is used.
        TestBackend.waitFor(() -> bus(map) != null);
    }

    @Test
    public void realTimeLineShowsItsStationsAndTheBusPosition() throws Exception {
        TestBackend.loginCoach();
        RealTimeActivity lines = Robolectric.buildActivity(RealTimeActivity.class).setup().get();
        ListView all = lines.findViewById(R.id.lv_realtime_all);
        // Three lines are listed; tapping item 0 starts the detail screen, which is built from
        // that intent.
        TestBackend.waitFor(() -> all.getAdapter().getCount() == 3);
        Shadows.shadowOf(all).performItemClick(0);
        BusDetailActivity a = Robolectric.buildActivity(BusDetailActivity.class,
                Shadows.shadowOf(lines).getNextStartedActivity()).setup().get();

        MapView map = a.findViewById(R.id.activity_bus_detail_map);
        // Six markers in all: the bus, at 39.925, 116.35, plus five others.
        TestBackend.waitFor(() -> bus(map) != null && map.getMap().getMapScreenMarkers().size() == 6);
        assertEquals(new LatLng(39.925, 116.35).toString(), bus(map).getPosition().toString());

        List<Marker> stations = map.getMap().getMapScreenMarkers();
        // Removing the bus from the returned list leaves only stations, so get(1) is the second
        // station, whose tap opens the station dialog.
        stations.remove(bus(map));
        SearchStationActivityTest.tap(map, stations.get(1));
        Dialog station = ShadowDialog.getLatestDialog();
        assertEquals("站点名称：国家图书馆站", ((TextView) station.findViewById(R.id.dialog_station_stop_tv)).getText().toString());
        assertEquals("停靠时间：07:15", ((TextView) station.findViewById(R.id.dialog_station_time_tv)).getText().toString());
        a.finish();
    }

    @Test
    public void coachStopsSharingHisLocationAsTheBus() {
        board();
        BusDetailActivity a = open();
        polled(a);
        TextView board = a.findViewById(R.id.tv_board);
        assertEquals(View.VISIBLE, board.getVisibility());
        board.performClick();
        Dialog stop = ShadowDialog.getLatestDialog();
        assertEquals("1路 中关村—驾校训练场", ((TextView) stop.findViewById(R.id.tv_xlmc)).getText().toString());
        // The dialog names the line; confirming hides tv_board, clears boardXLID and shows the
        // stop toast, and a second unScanBoard then gets the no-sharing reply, showing that the
        // server ended it.
        stop.findViewById(R.id.btn_ok).performClick();
        TestBackend.waitFor(() -> board.getVisibility() == View.GONE);
        assertEquals("已停止班车定位授权", ShadowToast.getTextOfLatestToast());
        assertEquals("", XCBPreference.getString("boardXLID"));
        assertTrue(request("xcbapi/busLine/unScanBoard", "101").contains("当前没有进行中的班车定位"));
        a.finish();
    }

    @Test
    public void aStopAfterSharingEndedElsewhereIsRefused() {
        board();
        BusDetailActivity a = open();
        polled(a);
        // Sharing ends after the poll, so the button still shows when tapped; the server's refusal
        // becomes the toast and the button stays visible.
        request("xcbapi/busLine/unScanBoard", "101");
        a.findViewById(R.id.tv_board).performClick();
        // Reset after the dialog opens, so only the toast for the stop reply ends the wait.
        ShadowToast.reset();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        TestBackend.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("当前没有进行中的班车定位", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_board).getVisibility());
        a.finish();
    }

    @Test
    public void sharingEndedElsewhereHidesTheStopButton() {
        board();
        // Sharing ends before the screen opens, so the screen hears it from the backend, hides the
        // stop button and clears the saved line.
        request("xcbapi/busLine/unScanBoard", "101");
        BusDetailActivity a = open();
        TestBackend.waitFor(() -> a.findViewById(R.id.tv_board).getVisibility() == View.GONE);
        assertEquals("", XCBPreference.getString("boardXLID"));
        a.finish();
    }
}
