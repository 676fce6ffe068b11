/*
 * Robolectric tests check rules of the OkHttpUtils client that every screen depends on, against
 * TestBackend. A login's cookies are found again by a new PersistentCookieJar over
 * SharedPreferences, as at the next app start. An error status reaches onError on the main looper
 * and never onResponse. A stopped server ends in the login screen's error toast. The last test
 * stops the shared server and restarts it in finally, so later tests still have a backend.
 */
package com.wellano.carfriend_enterprise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.wellano.okhttp.OkHttpUtils;
import com.wellano.okhttp.callback.Callback;
import com.wellano.okhttp.persistentcookiejar.PersistentCookieJar;
import com.wellano.okhttp.persistentcookiejar.persistence.SharedPrefsCookiePersistor;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Cookie;
import okhttp3.HttpUrl;
import okhttp3.Response;

/** The HTTP client's rules that every job rests on: answers and errors reach the main thread, and the session persists. */
@RunWith(RobolectricTestRunner.class)
public class HttpClientTest {

    @BeforeClass
    public static void backend() {
        TestBackend.start();
    }

    @Before
    public void data() {
        AccountSteps.freshStart();
    }

    @Test
    public void loginSessionCookieSurvivesARestart() {
        // Logging in stores the session cookies that the new jar below must load.
        TestBackend.loginCoach();
        // what CarFriendEmpApp builds at the next start
        PersistentCookieJar jar = new PersistentCookieJar(
                new SharedPrefsCookiePersistor(RuntimeEnvironment.getApplication()));
        List<String> names = new ArrayList<>();
        // loadForRequest returns only the cookies that match this URL, here the server's root
        // path.
        for (Cookie c : jar.loadForRequest(HttpUrl.get(TestBackend.server.baseUrl() + "/"))) {
            names.add(c.name());
        }
        // The message lists the names found, so a failure shows which cookie is missing.
        assertTrue(names.toString(), names.contains("Webapi_LoginOn_client"));
        assertTrue(names.toString(), names.contains("JX_LoginOn"));
    }

    @Test
    public void refusedStatusReachesOnErrorOnTheMainThread() {
        List<String> seen = new ArrayList<>();
        // The request goes to a path the server doesn't serve, so it comes back with an error
        // status.
        OkHttpUtils.get().url(TestBackend.server.baseUrl() + "/no/such/endpoint").params(null).build()
                .execute(new Callback<String>() {
                    @Override
                    public String parseNetworkResponse(Response response, int id) throws Exception {
                        return response.body().string();
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Records whether the error callback ran on the main looper, as "true
                        // error" when it did.
                        seen.add((Looper.myLooper() == Looper.getMainLooper()) + " error");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        seen.add("response");
                    }
                });
        // Callbacks arrive later through the looper, so the test waits for the first one.
        TestBackend.waitFor(() -> !seen.isEmpty());
        // Exactly one entry: onError once on the main thread, and onResponse never.
        assertEquals("[true error]", seen.toString());
    }

    @Test
    public void unreachableServerIsToldOnTheLoginScreen() {
        // The server is stopped before the login is tried, so the connection fails.
        TestBackend.server.stop();
        LoginActivity a = org.robolectric.Robolectric
                .buildActivity(LoginActivity.class).setup().get();
        ((android.widget.EditText) a.findViewById(R.id.username)).setText("13800000001");
        ((android.widget.EditText) a.findViewById(R.id.password)).setText("123456");
        ((android.widget.CheckBox) a.findViewById(R.id.check)).setChecked(true);
        try {
            a.findViewById(R.id.login_id).performClick();
            // the login's onError shows the exception
            TestBackend.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("NetworkException"));
        } finally {
            // The restart is in finally, so the server comes back even if the wait fails.
            TestBackend.start();
        }
    }
}
