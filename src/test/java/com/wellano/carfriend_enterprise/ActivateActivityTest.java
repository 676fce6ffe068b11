package com.wellano.carfriend_enterprise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.wellano.carfriend_enterprise.appbean.XCBPreference;
import com.wellano.carfriend_enterprise.utils.ExperimentalUtils;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * Bind (or rebind) the account to a driving school. Then a module tile connects to the school's
 * host (BindingEmpinfo) and opens the module.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivateActivityTest {

    @BeforeClass
    public static void backend() {
        TestBackend.start();
    }

    @Before
    public void data() {
        AccountSteps.freshStart();
    }

    @Test
    public void unboundCoachBindsFromAModuleTileAndOpensIt() {
        // This account starts unbound: its stored empId is "" in the refusal test, and its first
        // tile tap below is refused.
        AccountSteps.login("13800000002", "654321");
        MainActivityTab main = Robolectric.buildActivity(MainActivityTab.class).setup().get();
        GridView tiles = main.findViewById(R.id.gridview);
        Shadows.shadowOf(tiles).performItemClick(1); // 预约查询
        assertEquals("请您先绑定驾校！", ShadowToast.getTextOfLatestToast());
        ActivateActivity bind = AccountSteps.next(main, ActivateActivity.class);
        fill(bind, "11010119850202234X", "李明");
        bind.findViewById(R.id.RelativeLayoutNext).performClick(); // 认证
        // The bound employee id reaching XCBPreference marks the server's answer as handled; only
        // after that are the toast and finish checked.
        TestBackend.waitFor(() -> "10002".equals(XCBPreference.getEMPID()));
        assertEquals("绑定成功！", ShadowToast.getTextOfLatestToast());
        assertTrue(bind.isFinishing());
        assertEquals("10002", TestBackend.server.store().user("13800000002").get("empId").getAsString());

        // The same tile now passes the binding check, shows the connecting toast and opens
        // CoachQueryActivity once the school host answers.
        Shadows.shadowOf(tiles).performItemClick(1);
        assertEquals("正在与驾校连接，请稍候", ShadowToast.getTextOfLatestToast());
        AccountSteps.awaitNext(main, CoachQueryActivity.class);
        assertEquals(0, ExperimentalUtils.isLogin());
    }

    @Test
    public void coachSeesTheSchoolAndRebindsFromSettings() {
        TestBackend.loginCoach();
        MySchoolActivity mine = Robolectric.buildActivity(MySchoolActivity.class).setup().get();
        assertEquals("示例驾校", text(mine, R.id.pinfo_school));
        // The 18-character ID number is shown with only its first three and last characters: 110,
        // then 14 asterisks, then 4.
        assertEquals("110**************4", text(mine, R.id.pinfo_card));
        assertEquals("王建国", text(mine, R.id.pinfo_name));

        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.chongxinbangding).performClick();
        ActivateActivity rebind = AccountSteps.next(settings, ActivateActivity.class);
        // Opened from settings, the screen titles itself 重新绑定.
        assertEquals("重新绑定", text(rebind, R.id.BtnBack));
        fill(rebind, "110101198001011234", "王建国");
        rebind.findViewById(R.id.RelativeLayoutNext).performClick();
        TestBackend.waitFor(rebind::isFinishing);
        assertEquals("绑定成功！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void schoolMustBeChosen() {
        // No login and no school picked. The toast is asserted right after the click without
        // waiting, so this check happens before any request.
        ActivateActivity a = Robolectric.buildActivity(ActivateActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.activate_editText3)).setText("11010119850202234X");
        ((EditText) a.findViewById(R.id.activate_editText4)).setText("李明");
        a.findViewById(R.id.RelativeLayoutNext).performClick();
        assertEquals("请选择驾校", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void coachBoundToAnotherAccountIsRefused() {
        AccountSteps.login("13800000002", "654321");
        ActivateActivity a = Robolectric.buildActivity(ActivateActivity.class).setup().get();
        fill(a, "110101198001011234", "王建国");
        a.findViewById(R.id.RelativeLayoutNext).performClick();
        // The refusal is only shown as a toast, so the test waits for that text.
        TestBackend.waitFor(() -> "该教练已被其他账号绑定".equals(ShadowToast.getTextOfLatestToast()));
        // The empId stays empty, so the refused attempt left the account unbound.
        assertEquals("", TestBackend.server.store().user("13800000002").get("empId").getAsString());
    }

    /** Agrees to the ID notice, picks the sample school from the list and types the ID number and name. */
    private static void fill(ActivateActivity a, String idNumber, String name) {
        // The latest dialog is the ID notice shown when the screen opens; tapping tv_commit agrees
        // to it.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_commit).performClick(); // 同意
        a.findViewById(R.id.ll_select_school).performClick();
        SelectSchoolActivity select = AccountSteps.next(a, SelectSchoolActivity.class);
        ListView schools = select.findViewById(R.id.country_lvcountry);
        TestBackend.waitFor(() -> schools.getAdapter().getCount() > 0);
        Shadows.shadowOf(schools).performItemClick(0);
        // Picking a school closes the list and writes the school's name into the binding screen.
        assertTrue(select.isFinishing());
        assertEquals("示例驾校", text(a, R.id.activate_editText_select));
        ((EditText) a.findViewById(R.id.activate_editText3)).setText(idNumber);
        ((EditText) a.findViewById(R.id.activate_editText4)).setText(name);
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
