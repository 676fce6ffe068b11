/*
 * Changes the nickname from PersonalActivity's nickname row, which opens ChangeNickActivity;
 * save() types a nickname and taps RelativeLayoutNext. Each test resets backend and local data and
 * logs in as the coach before opening the personal screen, whose label is checked after a save.
 * Empty and unchanged nicknames are answered with a toast at once, with no wait, while an overlong
 * one is refused with a toast only after waiting on the server.
 */
package com.wellano.carfriend_enterprise;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.TextView;

import com.wellano.carfriend_enterprise.appbean.XCBPreference;
import com.wellano.carfriend_enterprise.common.AppUtils;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.Store;

/** 修改昵称, from 账号信息. */
@RunWith(RobolectricTestRunner.class)
public class ChangeNickActivityTest {

    private PersonalActivity personal;

    @BeforeClass
    public static void backend() {
        TestBackend.start();
    }

    @Before
    public void login() {
        TestBackend.resetData();
        AppUtils.cleanData();
        TestBackend.loginCoach();
        // Opens the personal screen for the employee id stored at login.
        personal = PersonalActivityTest.open(XCBPreference.getEMPID());
    }

    private ChangeNickActivity save(String nick) {
        personal.findViewById(R.id.pinfo_nick_rl).performClick();
        ChangeNickActivity a = PersonalActivityTest.next(personal, ChangeNickActivity.class);
        ((EditText) a.findViewById(R.id.edit_nick)).setText(nick);
        a.findViewById(R.id.RelativeLayoutNext).performClick();
        return a;
    }

    @Test
    public void newNicknameIsSavedAndShown() {
        ChangeNickActivity a = save("老王");
        // Saving completes asynchronously, so the test waits for both the stored preference and
        // the edit screen finishing.
        TestBackend.waitFor(() -> "老王".equals(XCBPreference.getNickName()) && a.isFinishing());
        assertEquals("老王", Store.text(TestBackend.server.store().user("13800000001"), "nickName"));
        // The personal screen, still open underneath, shows the new name without being rebuilt.
        assertEquals("老王", ((TextView) personal.findViewById(R.id.pinfo_nickname)).getText().toString());
    }

    @Test
    public void emptyOrUnchangedNicknameIsNotSent() {
        save("");
        assertEquals("昵称不能为空！", ShadowToast.getTextOfLatestToast());
        // 王教练 is the coach's current nickname, as the stored value in the overlong test shows, so
        // this save is unchanged.
        save("王教练");
        assertEquals("您的昵称还是老样子", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void serverRefusesTooLongNickname() {
        // Seventeen characters (ten plus seven), one more than the 16 named in the server's
        // message.
        save("一二三四五六七八九十一二三四五六七");
        TestBackend.waitFor(() -> "昵称不能超过16个字".equals(ShadowToast.getTextOfLatestToast()));
        // The stored nickname is still 王教练 after the refusal.
        assertEquals("王教练", Store.text(TestBackend.server.store().user("13800000001"), "nickName"));
    }
}
