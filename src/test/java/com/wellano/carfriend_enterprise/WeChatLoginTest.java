/*
 * Tests logging in with WeChat when no WeChat app is installed. Each test starts from
 * AccountSteps.freshStart, opens LoginActivity and ticks its check box; @After destroys the
 * screen. The test builds WXEntryActivity and calls onResp with a login answer, as the SDK would.
 * The outcome is read from ExperimentalUtils.isLogin, the stored ids and the dialog text.
 */
package com.wellano.carfriend_enterprise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;
import android.widget.TextView;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.wellano.carfriend_enterprise.appbean.XCBPreference;
import com.wellano.carfriend_enterprise.utils.ExperimentalUtils;
import com.wellano.carfriend_enterprise.wxapi.WXEntryActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Log in with WeChat. No WeChat app here: its answer is handed to WXEntryActivity as the SDK would. */
@RunWith(RobolectricTestRunner.class)
public class WeChatLoginTest {

    private ActivityController<LoginActivity> login;

    @BeforeClass
    public static void backend() {
        TestBackend.start();
    }

    @Before
    public void openLogin() {
        AccountSteps.freshStart();
        login = Robolectric.buildActivity(LoginActivity.class).setup();
        ((CheckBox) login.get().findViewById(R.id.check)).setChecked(true);
    }

    @After
    public void closeLogin() {
        // Logging in must be possible without the app, so tapping the WeChat button first shows
        // the install toast.
        login.destroy(); // off the EventBus, so that the next test's answer reaches only its own screen
    }

    @Test
    public void coachWithBoundWeChatLogsIn() {
        // The store is locked while the code is bound to the coach, since the backend reads it on
        // other threads; the answer below carries the same code.
        synchronized (TestBackend.server.store()) {
            TestBackend.server.store().user("13800000001").addProperty("wxOpenId", "wx-code-1");
        }
        login.get().findViewById(R.id.wechat_login).performClick();
        assertEquals("请安装最新版微信客户端", ShadowToast.getTextOfLatestToast());

        WXEntryActivity entry = answer(BaseResp.ErrCode.ERR_OK, "wx-code-1");
        // isLogin() returning 0 is the logged-in state that TestBackend.login also waits for.
        TestBackend.waitFor(() -> ExperimentalUtils.isLogin() == 0);
        assertEquals("10001", XCBPreference.getEMPID());
        assertEquals("13800000001", XCBPreference.getUserPhone());
        // WXEntryActivity finishes itself after handing the answer on.
        assertTrue(entry.isFinishing());
    }

    @Test
    public void unboundWeChatIsToldToBindFirst() {
        answer(BaseResp.ErrCode.ERR_OK, "wx-code-unknown");
        // The dialog appears only after the backend's answer, so the wait needs both the dialog
        // and its message view.
        TestBackend.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.txt_msg) != null);
        assertEquals("您的微信账号未与学车不教练APP进行绑定，暂不支持微信快捷登录",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt_msg)).getText().toString());
        // isLogin() stays at 3 instead of the 0 that marks a login.
        assertEquals(3, ExperimentalUtils.isLogin());
    }

    /** WeChat's answer to the login screen's SendAuth request, as the SDK hands it to WXEntryActivity. */
    private static WXEntryActivity answer(int errCode, String code) {
        // The entry screen is set up first, then onResp is called directly with state "wxlogin",
        // which routes the answer to the login screen.
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.state = "wxlogin";
        resp.code = code;
        entry.onResp(resp);
        return entry;
    }
}
