package com.wellano.carfriend_enterprise;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.huawei.hms.hmsscankit.ScanKitActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Calendar;

/** Steps of the start and main-screen tests: launching the app, the title bar's scan, lists. */
public final class MainSteps {

    private MainSteps() {
    }

    /** Starts the app from its launcher, agrees to the privacy policy if asked, returns the main screen. */
    public static MainActivityTab launch() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent main = shadowOf(splash).getNextStartedActivity();
        if (main == null) {
            ShadowDialog.getLatestDialog().findViewById(R.id.tv_commit).performClick();
            main = shadowOf(splash).getNextStartedActivity();
        }
        return Robolectric.buildActivity(MainActivityTab.class, main).setup().get();
    }

    /** The user allows the camera and photos (scan) and location, and the device has a GPS fix. */
    public static void allowScanAt(double latitude, double longitude) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        locationAt(latitude, longitude);
    }

    /** The device reports a GPS fix at that position. */
    public static void locationAt(double latitude, double longitude) {
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setAccuracy(10);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).simulateLocation(fix);
        TestBackend.waitFor(() -> true);
    }

    /**
     * The user taps the title bar's scan icon (the first tap only locates the phone: it is tapped
     * again once located), types the code into the scanner and the result returns to the main screen.
     */
    public static void scan(MainActivityTab main, String code) {
        Intent scanner = null;
        for (int tap = 0; tap < 2 && scanner == null; tap++) {
            main.findViewById(R.id.BtnNextImage2).performClick();
            TestBackend.waitFor(() -> true);
            scanner = shadowOf(main).getNextStartedActivity();
            if (scanner == null) {
                locationAt(32.05, 118.78);
            }
        }
        scanned(main, scanner, code);
    }

    /** The scanner that the main screen opened reads the code, and its result returns to the main screen. */
    public static void scanned(MainActivityTab main, Intent scanner, String code) {
        ScanKitActivity kit = Robolectric.buildActivity(ScanKitActivity.class, scanner).setup().get();
        ((EditText) kit.findViewById(android.R.id.input)).setText(code);
        kit.findViewById(android.R.id.button1).performClick();
        shadowOf(main).receiveResult(scanner, shadowOf(kit).getResultCode(), shadowOf(kit).getResultIntent());
    }

    /** The list's child at index, after laying the list out tall enough to hold every row. */
    public static View row(ViewGroup list, int index) {
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 8000);
        return list.getChildAt(index);
    }

    /** A finger on the view where it shows: the window hands the touch to whatever lies on top there. */
    public static void tap(View v) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper();
    }

    /** Taps the date field and picks the day daysAgo before today in the picker it opens. */
    public static void pickDate(View field, int daysAgo) {
        tap(field);
        Dialog picker = ShadowDialog.getLatestDialog();
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, -daysAgo);
        ViewGroup bar = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        ((DatePicker) bar.getChildAt(1)).updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH),
                day.get(Calendar.DAY_OF_MONTH));
        ((ViewGroup) bar.getChildAt(0)).getChildAt(2).performClick();
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
