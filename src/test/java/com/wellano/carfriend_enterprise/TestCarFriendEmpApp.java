package com.wellano.carfriend_enterprise;

import android.app.Activity;
import android.app.Application;
import android.app.Instrumentation;
import android.os.Bundle;

import com.wellano.carfriend_enterprise.appbean.CarFriendEmpApp;
import com.wellano.carfriend_enterprise.common.AppUtils;
import com.wellano.okhttp.OkHttpUtils;

import org.robolectric.TestLifecycleApplication;
import org.robolectric.shadows.ShadowInstrumentation;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Dispatcher;

/**
 * The app as the tests run it (robolectric.properties names it). All tests share one JVM, and a screen
 * that a test leaves open keeps its EventBus subscription, timers and threads, which then act on the
 * following tests. So after each test every screen still open is closed (paused, stopped and destroyed,
 * as leaving it would), the requests still on their way are let finish (their answers go to the main
 * looper, which Robolectric then empties, instead of reaching the next test), and the statics that
 * AppUtils keeps (cached preferences of this test's app, cookies, login) are cleared, as in a freshly
 * started app.
 */
public class TestCarFriendEmpApp extends CarFriendEmpApp implements TestLifecycleApplication {

    /** The open screens, oldest first, and whether each is started (1) or resumed (2) too. */
    private final Map<Activity, Integer> open = new LinkedHashMap<>();

    @Override
    public void onCreate() {
        super.onCreate();
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity a, Bundle state) {
                open.put(a, 0);
            }

            @Override
            public void onActivityStarted(Activity a) {
                open.put(a, 1);
            }

            @Override
            public void onActivityResumed(Activity a) {
                open.put(a, 2);
            }

            @Override
            public void onActivityPaused(Activity a) {
                open.put(a, 1);
            }

            @Override
            public void onActivityStopped(Activity a) {
                open.put(a, 0);
            }

            @Override
            public void onActivitySaveInstanceState(Activity a, Bundle state) {
            }

            @Override
            public void onActivityDestroyed(Activity a) {
                open.remove(a);
            }
        });
    }

    @Override
    public void beforeTest(Method method) {
    }

    @Override
    public void prepareTest(Object test) {
    }

    @Override
    public void afterTest(Method method) {
        Instrumentation instrumentation = ShadowInstrumentation.getInstrumentation();
        List<Activity> screens = new ArrayList<>(open.keySet());
        for (int i = screens.size() - 1; i >= 0; i--) {
            Activity a = screens.get(i);
            Integer state = open.get(a);
            if (state == null) {
                continue; // destroyed meanwhile by another screen's onDestroy
            }
            if (state == 2) {
                instrumentation.callActivityOnPause(a);
            }
            if (state >= 1) {
                instrumentation.callActivityOnStop(a);
            }
            instrumentation.callActivityOnDestroy(a);
        }
        Dispatcher requests = OkHttpUtils.getOkHttpClient().dispatcher();
        long end = System.currentTimeMillis() + 5000;
        while (requests.runningCallsCount() + requests.queuedCallsCount() > 0 && System.currentTimeMillis() < end) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        AppUtils.cleanData();
        AppUtils.setContext(null);
    }
}
