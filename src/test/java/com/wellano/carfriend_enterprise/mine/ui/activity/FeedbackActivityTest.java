/*
 * Robolectric tests of the feedback screen. Each test resets the backend data and the app data,
 * logs in, and waits for five feedback types to load into the grid. send then picks a type, fills
 * in the text and phone, and taps submit. A success closes the screen and stores the entry in the
 * backend profile. A missing type, empty text or short phone is refused with a toast and nothing
 * is stored, and a server refusal appears in a dialog while the screen stays open.
 */
package com.wellano.carfriend_enterprise.mine.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.wellano.carfriend_enterprise.R;
import com.wellano.carfriend_enterprise.TestBackend;
import com.wellano.carfriend_enterprise.common.AppUtils;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** 意见反馈: a type from the grid, the text and a phone number. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {

    private FeedbackActivity a;
    private GridView types;

    @BeforeClass
    public static void backend() {
        TestBackend.start();
    }

    @Before
    public void open() {
        // Data is reset before logging in, so each test starts with no stored feedback and a fresh
        // session.
        TestBackend.resetData();
        AppUtils.cleanData();
        TestBackend.loginCoach();
        // Permissions are granted before the screen is built, because its setup runs inside
        // buildActivity.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        a = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        types = a.findViewById(R.id.search_lv_tips);
        // Five grid entries mean the types have arrived from the server; send relies on them being
        // there.
        TestBackend.waitFor(() -> types.getAdapter().getCount() == 5);
    }

    /**
     * A negative type skips the grid click and leaves any earlier selection in place.
     */
    private void send(int type, String text, String phone) {
        if (type >= 0) {
            // Drives the click through the AdapterView with no row view, using the index as both
            // position and id.
            types.performItemClick(null, type, type);
        }
        ((EditText) a.findViewById(R.id.edit_feekback_content)).setText(text);
        ((EditText) a.findViewById(R.id.edit_feedback_iphone)).setText(phone);
        a.findViewById(R.id.cardview).performClick();
    }

    private static JsonArray feedbacks() {
        JsonObject profile = TestBackend.server.store().obj("profile");
        // Returns an empty array when the profile has no feedbacks yet, so size() can be asserted
        // on a fresh store.
        return profile.has("feedbacks") ? profile.getAsJsonArray("feedbacks") : new JsonArray();
    }

    @Test
    public void feedbackIsSent() {
        send(1, "签到页面偶尔卡顿", "13800000001");
        TestBackend.waitFor(a::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        JsonObject f = feedbacks().get(0).getAsJsonObject();
        assertEquals("签到页面偶尔卡顿", f.get("content").getAsString());
        // Grid position 1 is stored as feedbackType "2", so the stored type is not the raw
        // position.
        assertEquals("2", f.get("feedbackType").getAsString());
        assertEquals("13800000001", f.get("phonenum").getAsString());
    }

    @Test
    public void missingTypeTextOrPhoneIsAskedFor() {
        send(-1, "内容", "13800000001");
        assertEquals("请选择建议选项！", ShadowToast.getTextOfLatestToast());
        send(0, "", "13800000001");
        assertEquals("请输入您的宝贵建议！", ShadowToast.getTextOfLatestToast());
        // Type 0 is still selected from the call before, so this call gets past the type and text
        // checks and fails on the 7-digit phone.
        send(-1, "内容", "1380000");
        assertEquals("请输入有效11位手机号", ShadowToast.getTextOfLatestToast());
        assertEquals(0, feedbacks().size());
    }

    @Test
    public void refusalIsShownInADialog() {
        // Emptying feedbackTypes after the grid has loaded makes the backend refuse the selected
        // type; the screen shows that refusal in a dialog.
        TestBackend.server.store().obj("profile").add("feedbackTypes", new JsonArray());
        send(0, "内容", "13800000001");
        // Skips any dialog that is not showing or has no txt_msg view.
        TestBackend.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.txt_msg) != null);
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("请选择反馈类型", ((TextView) d.findViewById(R.id.txt_msg)).getText().toString());
        assertTrue(!a.isFinishing());
    }
}
