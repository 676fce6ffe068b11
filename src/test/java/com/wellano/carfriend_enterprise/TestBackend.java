package com.wellano.carfriend_enterprise;

import android.widget.CheckBox;
import android.widget.EditText;

import com.wellano.carfriend_enterprise.utils.ExperimentalUtils;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/** The stand-in backend for tests, and the steps that every job's test starts with. */
public final class TestBackend {

    public static StandInServer server;

    private TestBackend() {
    }

    /**
     * Starts a fresh stand-in backend on a free port with the sample data and points the app's hosts at it.
     * Call it from @BeforeClass (or @Before), before the Application is created.
     */
    public static StandInServer start() {
        if (server != null) {
            server.stop();
        }
        try {
            server = StandInServer.start(0, Paths.get("stubs/server/data.json"));
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
        System.setProperty("carfriend.server", server.baseUrl());
        return server;
    }

    /**
     * Puts the sample data back into the running stand-in (the app keeps pointing at it), for test
     * classes whose tests change the data: call it from @Before.
     */
    public static void resetData() {
        try {
            com.google.gson.JsonObject fresh = standin.Store.load(Paths.get("stubs/server/data.json")).root();
            com.google.gson.JsonObject root = server.store().root();
            synchronized (server.store()) {
                for (String key : new java.util.ArrayList<>(root.keySet())) {
                    root.remove(key);
                }
                for (java.util.Map.Entry<String, com.google.gson.JsonElement> e : fresh.entrySet()) {
                    root.add(e.getKey(), e.getValue());
                }
            }
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper until the condition holds: answers arrive from OkHttp's threads. */
    public static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        ShadowLooper.idleMainLooper();
    }

    /** Logs in through LoginActivity as a user would, and waits until the school host's session is set up. */
    public static LoginActivity login(String phone, String password) {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.username)).setText(phone);
        ((EditText) a.findViewById(R.id.password)).setText(password);
        ((CheckBox) a.findViewById(R.id.check)).setChecked(true);
        a.findViewById(R.id.login_id).performClick();
        waitFor(() -> ExperimentalUtils.isLogin() == 0);
        return a;
    }

    /** The bound coach of the sample data. */
    public static LoginActivity loginCoach() {
        return login("13800000001", "123456");
    }
}
