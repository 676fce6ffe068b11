/*
 * Tests the privacy screens reached from settings: the data export by e-mail, the
 * collected-information list, and withdrawing consent. @Before resets the backend and local data,
 * logs in as a coach, and sets the consent preference to true so the last test can see it cleared.
 * It then builds SettingActivity. next() builds whichever activity the given one last started.
 * exportTo() walks from settings through the hub, detail and export screens. It returns the commit
 * screen, or null when the export screen started nothing.
 */
package com.wellano.carfriend_enterprise.yinsi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.wellano.carfriend_enterprise.R;
import com.wellano.carfriend_enterprise.SettingActivity;
import com.wellano.carfriend_enterprise.SplashActivity;
import com.wellano.carfriend_enterprise.TestBackend;
import com.wellano.carfriend_enterprise.appbean.XCBPreference;
import com.wellano.carfriend_enterprise.common.AppPublicData;
import com.wellano.carfriend_enterprise.common.AppUtils;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import cn.jpush.android.api.JPushInterface;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/** 个人信息与权限: my data exported by e-mail, the collection list, and withdrawing consent. */
@RunWith(RobolectricTestRunner.class)
public class PersonalInformationActivityTest {

    private SettingActivity settings;

    @BeforeClass
    public static void backend() {
        TestBackend.start();
    }

    @Before
    public void login() {
        TestBackend.resetData();
        AppUtils.cleanData();
        TestBackend.loginCoach();
        XCBPreference.setBoolean("隐私协议", true);
        settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    private static <T extends Activity> T next(Activity from, Class<T> type) {
        // getNextStartedActivity consumes the recorded intent, so each started screen can be taken
        // only once.
        return Robolectric.buildActivity(type, Shadows.shadowOf(from).getNextStartedActivity()).setup().get();
    }

    private InformationCommitActivity exportTo(String email) {
        settings.findViewById(R.id.rl_grxxyqx).performClick();
        PersonalInformationActivity hub = next(settings, PersonalInformationActivity.class);
        hub.findViewById(R.id.rl_information).performClick();
        PInformationDetailActivity mine = next(hub, PInformationDetailActivity.class);
        // The phone 13800000001 is shown as 138****0001, with the middle four digits hidden; the
        // backend record keeps the full number.
        assertEquals("138****0001", ((TextView) mine.findViewById(R.id.pinfo_phone)).getText().toString());
        mine.findViewById(R.id.tv_export).performClick();
        InformationExportActivity export = next(mine, InformationExportActivity.class);
        ((EditText) export.findViewById(R.id.et_email)).setText(email);
        export.findViewById(R.id.tv_next).performClick();
        Intent i = Shadows.shadowOf(export).getNextStartedActivity();
        // A null here means the export screen refused the address itself and started no screen.
        return i == null ? null : Robolectric.buildActivity(InformationCommitActivity.class, i).setup().get();
    }

    @Test
    public void myDataIsSentToMyEmail() {
        InformationCommitActivity commit = exportTo("wang@example.com");
        commit.findViewById(R.id.tv_commit).performClick();
        TestBackend.waitFor(commit::isFinishing);
        InformationResultActivity result = next(commit, InformationResultActivity.class);
        assertTrue(((TextView) result.findViewById(R.id.tv_email)).getText().toString().endsWith("wang@example.com"));
        // The export request is read as the first entry of the profile's dataEmails array.
        JsonObject sent = TestBackend.server.store().obj("profile").getAsJsonArray("dataEmails").get(0).getAsJsonObject();
        assertEquals("wang@example.com", sent.get("email").getAsString());
        assertEquals("13800000001", sent.get("phone").getAsString());
    }

    @Test
    public void badAddressIsRefused() {
        assertEquals(null, exportTo("wang@example"));
        assertEquals("邮箱格式错误", ShadowToast.getTextOfLatestToast());
        InformationCommitActivity commit = exportTo("wang%1@example.com");
        commit.findViewById(R.id.tv_commit).performClick();
        // The reply comes asynchronously, so the test waits until a dialog is showing and already
        // has its message view.
        TestBackend.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.txt_msg) != null);
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("邮箱地址格式不正确", ((TextView) d.findViewById(R.id.txt_msg)).getText().toString());
        assertFalse(commit.isFinishing());
    }

    @Test
    public void collectionListShowsWhatTheAppSent() throws Exception {
        // With location granted and the IMEI set, the page reports 位置权限：1. It shows the
        // 16-character id as 1234********cdef, with eight characters masked between the first four
        // and the last four.
        Shadows.shadowOf(settings.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        AppPublicData.setImei("1234567890abcdef");
        settings.findViewById(R.id.rl_sjqd).performClick();
        ShowYinSiHtmlActivity page = next(settings, ShowYinSiHtmlActivity.class);
        ShadowWebView web = Shadows.shadowOf((android.webkit.WebView) page.findViewById(R.id.web_view));
        TestBackend.waitFor(() -> web.getLastLoadedUrl() != null);
        String url = web.getLastLoadedUrl();
        // The page URL must be the backend's collection page, with the values it lists passed in
        // the query after "?".
        assertTrue(url.startsWith(TestBackend.server.baseUrl() + "/xuechebu/xinxishouji/gerenxinxi_jl.html?"));
        String html = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute().body().string();
        assertTrue(html, html.contains("微信绑定：0</p><p>位置权限：1</p><p>OAID：1234********cdef"));
    }

    @Test
    public void withdrawingConsentLogsOutAndStartsAgain() {
        // init broadcasts the registration id, and the test waits until the backend lists one push
        // device.
        JPushInterface.init(settings.getApplicationContext());
        TestBackend.waitFor(() -> TestBackend.server.store().list("pushDevices").size() == 1);
        settings.findViewById(R.id.rl_grxxyqx).performClick();
        PersonalInformationActivity hub = next(settings, PersonalInformationActivity.class);
        hub.findViewById(R.id.ll_qxys).performClick();
        // In this dialog tv_cancle is the button that confirms the withdrawal.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancle).performClick();
        assertEquals(SplashActivity.class.getName(),
                Shadows.shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
        // Withdrawing must empty the user id, clear the consent flag and, asynchronously, remove
        // the push device.
        assertEquals("", XCBPreference.getUserId());
        assertFalse(XCBPreference.getBoolean("隐私协议"));
        TestBackend.waitFor(() -> TestBackend.server.store().list("pushDevices").size() == 0);
    }
}
