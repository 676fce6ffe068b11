/*
 * Robolectric tests of the terminal-appointment lookup. The screen is reached through the timing
 * home screen's fourth icon and a choice screen that picks search by student or by car. A typed
 * value or a scanned QR code leads to a list screen started by intent; the tests build it from the
 * recorded intent and check its rows, a sync action and the result in the backend store. Data is
 * reset and a coach logged in before each test, because the sync test changes the stored
 * appointments. The scan tests grant the camera permission and feed the capture result back
 * through the activity's shadow.
 */
package com.wellano.carfriend_enterprise.chezai.ui;

import static org.junit.Assert.assertEquals;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.zxing.activity.CaptureActivity;
import com.wellano.carfriend_enterprise.R;
import com.wellano.carfriend_enterprise.TestBackend;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import standin.Store;

/** Look up terminal appointments (终端预约) by student or car, typed or scanned, and sync hours. */
@RunWith(RobolectricTestRunner.class)
public class ZDYYSelectActivityTest {

    @BeforeClass
    public static void backend() {
        TestBackend.start();
    }

    @Before
    public void login() {
        // Resets the store, so the flags set by the sync test do not carry into others.
        TestBackend.resetData();
        TestBackend.loginCoach();
    }

    /** 车载计时 -> 终端预约 -> the row (by student rl_xy, by car rl_jlc). */
    private static ZDYYSelectActivity open(int row) {
        CheZaiJiShiActivity home = Robolectric.buildActivity(CheZaiJiShiActivity.class).setup().get();
        home.findViewById(R.id.iv4).performClick();
        ZDYYHomeActivity choice = Robolectric.buildActivity(ZDYYHomeActivity.class, Shadows.shadowOf(home).getNextStartedActivity()).setup().get();
        choice.findViewById(row).performClick();
        // Each screen in the chain is built from the intent the previous one recorded.
        return Robolectric.buildActivity(ZDYYSelectActivity.class, Shadows.shadowOf(choice).getNextStartedActivity()).setup().get();
    }

    private static ZDYYSelectActivity search(int row, String value) {
        ZDYYSelectActivity s = open(row);
        ((EditText) s.findViewById(R.id.et_cnbh)).setText(value);
        // The list may start only after a response, so callers wait for it in results().
        s.findViewById(R.id.tv_select).performClick();
        return s;
    }

    /** The list screen the search opened. */
    private static ZDYYListActivity results(ZDYYSelectActivity s) {
        // Polls the recorded start queue until the list intent is at its head, dropping one other
        // intent per poll.
        TestBackend.waitFor(() -> {
            Intent next = Shadows.shadowOf(s).peekNextStartedActivity();
            // peek leaves the intent queued, so the matching one can still be taken with
            // getNextStartedActivity below.
            if (next != null && !ZDYYListActivity.class.getName().equals(next.getComponent().getClassName())) {
                Shadows.shadowOf(s).getNextStartedActivity(); // the scanner, started before
                return false;
            }
            // null means nothing has started yet, so the poll goes on.
            return next != null;
        });
        return Robolectric.buildActivity(ZDYYListActivity.class, Shadows.shadowOf(s).getNextStartedActivity()).setup().get();
    }

    private static int rows(ZDYYListActivity l) {
        RecyclerView.Adapter<?> a = ((RecyclerView) l.findViewById(R.id.recyclerview)).getAdapter();
        // The adapter may be unset before data arrives, which counts as zero rows.
        return a == null ? 0 : a.getItemCount();
    }

    private static TextView dialogMessage() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Only a showing dialog counts, so one dismissed earlier cannot end a wait.
        return d == null || !d.isShowing() ? null : d.findViewById(R.id.txt_msg);
    }

    @Test
    public void studentWithoutSyncedHoursSyncsThem() {
        ZDYYListActivity l = results(search(R.id.rl_xy, "X2024002"));
        // The zero-hours panel shows because this student's appointment has no synced hours yet.
        assertEquals(View.VISIBLE, l.findViewById(R.id.ll_0_xueshi).getVisibility());
        assertEquals("查询内容：X2024002", ((TextView) l.findViewById(R.id.tv_id)).getText().toString());

        l.findViewById(R.id.tv_tbxs2).performClick();
        TestBackend.waitFor(() -> dialogMessage() != null);
        assertEquals("同步成功，共同步1条预约学时", dialogMessage().getText().toString());
        // Confirming the result dialog is expected to reload the list, which then holds one row.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        TestBackend.waitFor(() -> rows(l) == 1);
        assertEquals(View.GONE, l.findViewById(R.id.ll_0_xueshi).getVisibility());
        // Every stored appointment must carry synced = 1 after the sync, read straight from the
        // backend store.
        for (JsonElement a : TestBackend.server.store().obj("timing").getAsJsonArray("appointments")) {
            assertEquals("1", Store.text(a.getAsJsonObject(), "synced"));
        }
    }

    @Test
    public void scannedStudentCodeListsTheAppointments() throws Exception {
        // Granted up front, so the scan icon goes straight to the capture screen.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ZDYYSelectActivity s = open(R.id.rl_xy);
        s.findViewById(R.id.iv_saomiao).performClick();
        ShadowActivity.IntentForResult scan = Shadows.shadowOf(s).getNextStartedActivityForResult();
        assertEquals(CaptureActivity.class.getName(), scan.intent.getComponent().getClassName());

        // The result is delivered as if the capture screen returned it, with the code text under
        // the CaptureIsbn extra.
        Shadows.shadowOf(s).receiveResult(scan.intent, Activity.RESULT_OK,
                new Intent().putExtra("CaptureIsbn", qrCode("https://qr.example/yy?userid=X2024001&uuid=u-1")));
        ZDYYListActivity l = results(s);
        // The uuid from the code's query is passed on to the list screen, and two appointments
        // come back.
        assertEquals("u-1", l.getIntent().getStringExtra("uuid"));
        assertEquals(2, rows(l));
    }

    @Test
    public void carNumberListsItsAppointments() {
        ZDYYListActivity l = results(search(R.id.rl_jlc, "1001"));
        assertEquals(2, rows(l));
    }

    @Test
    public void emptyFieldAsksForTheStudentNumber() {
        search(R.id.rl_xy, "");
        assertEquals("请输入学习证号/身份证号", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unreadableCodeIsRejected() {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ZDYYSelectActivity s = open(R.id.rl_xy);
        s.findViewById(R.id.iv_saomiao).performClick();
        Shadows.shadowOf(s).receiveResult(Shadows.shadowOf(s).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, new Intent().putExtra("CaptureIsbn", "not a code"));
        // Text that is not a valid code is refused with this toast.
        assertEquals("二维码错误", ShadowToast.getTextOfLatestToast());
    }

    /** A student's booking QR code: the text AES/CBC encrypted with the app's QR key (utils.AesUtil). */
    private static String qrCode(String text) throws Exception {
        // The key bytes serve as the IV too.
        byte[] key = "AES_KEY_16_BYTES".getBytes(StandardCharsets.UTF_8);
        Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
        c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(key));
        // The Base64 of the ciphertext is the string a scanner would hand back.
        return Base64.getEncoder().encodeToString(c.doFinal(text.getBytes(StandardCharsets.UTF_8)));
    }
}
