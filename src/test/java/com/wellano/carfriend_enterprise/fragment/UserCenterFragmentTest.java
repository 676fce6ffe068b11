/*
 * Robolectric tests open the Mine tab of the main screen and check its rows with and without a
 * login, how the school's modules and flags show or hide rows, and the two customer-service
 * choices in its dialog. Backend data is reset and the in-memory login cleared before each test,
 * so a test is logged out unless it logs in, and school edits are made before login so the tab
 * reads them. mineTab launches the main screen, throws away the intents that launch started, and
 * taps the fourth tab, so later checks of started screens see only taps made on this tab.
 */
package com.wellano.carfriend_enterprise.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.google.gson.JsonArray;
import com.wellano.carfriend_enterprise.LoginActivity;
import com.wellano.carfriend_enterprise.MainActivityTab;
import com.wellano.carfriend_enterprise.MainSteps;
import com.wellano.carfriend_enterprise.R;
import com.wellano.carfriend_enterprise.TestBackend;
import com.wellano.carfriend_enterprise.WebviewActivity;
import com.wellano.carfriend_enterprise.common.AppUtils;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.Store;

/** The Mine tab: its rows by login, the school's modules and flags, and the customer-service choice. */
@RunWith(RobolectricTestRunner.class)
public class UserCenterFragmentTest {

    @BeforeClass
    public static void backend() {
        TestBackend.start();
    }

    @Before
    public void data() {
        TestBackend.resetData();
        AppUtils.cleanData(); // a new process: nothing of an earlier test's login in memory
    }

    private static MainActivityTab mineTab() {
        MainActivityTab main = MainSteps.launch();
        // Clears whatever the launch started, so that an empty queue later means the tapped row
        // started nothing.
        shadowOf(main).clearNextStartedActivities();
        main.findViewById(R.id.main_tab_four).performClick();
        // The condition is true from the start, so this wait is a pause point rather than a check.
        TestBackend.waitFor(() -> true);
        return main;
    }

    @Test
    public void rowsFollowTheSchoolsModulesAndFlags() {
        // Both school edits are made before login, so the tab is drawn from the changed school
        // data.
        TestBackend.server.store().school("100001").addProperty("oilCardRecordEnabled", "0");
        JsonArray modules = TestBackend.server.store().school("100001").getAsJsonArray("modules");
        // Walks backwards so that removing an entry does not shift the entries still to be
        // checked.
        for (int i = modules.size() - 1; i >= 0; i--) {
            if (Store.text(modules.get(i).getAsJsonObject(), "moduleid").equals("29")) {
                modules.remove(i);
            }
        }
        TestBackend.loginCoach();
        MainActivityTab main = mineTab();
        assertEquals("王教练", MainSteps.text(main, R.id.mine_username_tv));
        // With these settings the rl_youka row is shown and the refuelling row is hidden.
        assertEquals(View.VISIBLE, main.findViewById(R.id.rl_youka).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.mine_jiayou_rl).getVisibility());
        // The bus row refuses with a not-yet-open toast and starts no screen.
        main.findViewById(R.id.mine_bus_rll).performClick();
        assertEquals("该功能暂未开通", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void withoutLoginTheHeaderOpensTheLogin() {
        MainActivityTab main = mineTab();
        // Without a login the header invites the user to log in or register, and the rl_youka row
        // is hidden.
        assertEquals("登录/注册", MainSteps.text(main, R.id.mine_username_tv));
        assertEquals(View.GONE, main.findViewById(R.id.rl_youka).getVisibility());
        main.findViewById(R.id.mine_login_rl).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void customerServiceChatsOnlineOrCalls() {
        TestBackend.loginCoach();
        MainActivityTab main = mineTab();
        // The service row opens a choice dialog; tv_photo is the online-chat choice.
        main.findViewById(R.id.mine_service_rl).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_photo).performClick();
        Intent chat = shadowOf(main).getNextStartedActivity();
        assertEquals(WebviewActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("在线客服", chat.getStringExtra("webview_title"));

        // Granting CALL_PHONE first makes the app's permission check succeed, so the call choice
        // can start a call.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        main.findViewById(R.id.mine_service_rl).performClick();
        Dialog choice = ShadowDialog.getLatestDialog();
        // txt_camera is the phone choice in this dialog.
        choice.findViewById(R.id.txt_camera).performClick();
        Intent call = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The call goes straight to the service number as a tel: URI.
        assertEquals("tel:4000000000", call.getDataString());
    }
}
