/*
 * Tests WeChat account binding with the real SDK and no WeChat app on the device. Before each test
 * the data is reset, AppUtils' statics are cleared and the coach logs in. Tapping bind in
 * PersonalActivity, the Mine tab or BindWXActivity only shows the install toast. The tests then
 * post a SendAuth.Resp on the default EventBus, and the open screen handles it by its state,
 * "wxbindperform" or "wxbindregister".
 */
package com.wellano.carfriend_enterprise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Intent;
import android.widget.TextView;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.wellano.carfriend_enterprise.appbean.XCBPreference;
import com.wellano.carfriend_enterprise.common.AppUtils;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.Store;

/**
 * 绑定微信 with the real WeChat SDK, no WeChat app installed: the Mine tab's row, 账号信息's row and
 * BindWXActivity say so; WeChat's answer (SendAuth.Resp, as WXEntryActivity posts it) binds the account.
 */
@RunWith(RobolectricTestRunner.class)
public class WeChatBindingTest {

    @BeforeClass
    public static void backend() {
        TestBackend.start();
    }

    @Before
    public void login() {
        TestBackend.resetData();
        // Clearing before login means preferences such as the WeChat bind flag come only from this
        // test's login.
        AppUtils.cleanData();
        TestBackend.loginCoach();
    }

    @Test
    public void wechatAnswerBindsTheAccount() {
        PersonalActivity a = PersonalActivityTest.open(XCBPreference.getEMPID());
        a.findViewById(R.id.bind_wx_rl).performClick();
        assertEquals("请安装最新版微信客户端", ShadowToast.getTextOfLatestToast());
        SendAuth.Resp resp = new SendAuth.Resp();
        // The state picks which open screen handles the answer, and the code is what the backend
        // stores as the user's wxOpenId.
        resp.state = "wxbindperform";
        resp.code = "wx-code-1";
        EventBus.getDefault().post(resp);
        // The bind goes through the backend, so the test waits for the row's label to change
        // instead of checking right after posting.
        TestBackend.waitFor(() -> "已绑定".equals(((TextView) a.findViewById(R.id.bind_wx)).getText().toString()));
        // The bind is proved on both sides: the backend record and the local preference.
        assertEquals("wx-code-1", Store.text(TestBackend.server.store().user("13800000001"), "wxOpenId"));
        assertEquals("1", XCBPreference.getWXBind());
    }

    @Test
    public void aRefusedBindLeavesTheAccountUnbound() {
        Intent i = new Intent().putExtra("phone", "13800000001").putExtra("password", "123456");
        Robolectric.buildActivity(BindWXActivity.class, i).setup();
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.state = "wxbindregister";
        resp.code = "";
        // This answer goes to BindWXActivity by its state and carries no code; the screen must
        // show the failure toast and not set the bind flag.
        EventBus.getDefault().post(resp);
        TestBackend.waitFor(() -> "微信授权失败".equals(ShadowToast.getTextOfLatestToast()));
        assertNotEquals("1", XCBPreference.getWXBind());
    }

    @Test
    public void mineTabRowSaysWeChatIsMissing() {
        MainActivityTab m = Robolectric.buildActivity(MainActivityTab.class).setup().get();
        // Selecting tab 2 builds its fragment's views later on the main looper, so the test waits
        // for the row to exist before tapping it.
        m.setTabSelection(2);
        TestBackend.waitFor(() -> m.findViewById(R.id.bind_wx_rl) != null);
        m.findViewById(R.id.bind_wx_rl).performClick();
        assertEquals("请安装最新版微信客户端", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void bindWxScreenSaysWeChatIsMissing() {
        Intent i = new Intent().putExtra("phone", "13800000001").putExtra("password", "123456");
        BindWXActivity a = Robolectric.buildActivity(BindWXActivity.class, i).setup().get();
        a.findViewById(R.id.bindWX).performClick();
        assertEquals("请安装最新版微信客户端", ShadowToast.getTextOfLatestToast());
    }
}
