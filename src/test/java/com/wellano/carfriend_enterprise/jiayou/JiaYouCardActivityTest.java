/*
 * Robolectric tests of the fuel-card screen, run against the test backend. A coach looks up a car
 * by its in-yard number and sees its training rows and total hours. Confirming then opens a dialog
 * whose QR image the test decodes with ZXing and compares with the expected JSON. The second test
 * walks through the refusals in order: empty input, an unknown car, a car with no training since
 * its last refuel, and confirming after the input changed without a new search.
 */
package com.wellano.carfriend_enterprise.jiayou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.wellano.carfriend_enterprise.MainActivityTab;
import com.wellano.carfriend_enterprise.R;
import com.wellano.carfriend_enterprise.TestBackend;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class JiaYouCardActivityTest {

    /**
     * Starts the backend once for the whole class, before any test logs in or builds a screen.
     */
    @BeforeClass
    public static void backend() {
        TestBackend.start();
    }

    /** Logs in and taps the row of the Mine tab, which the school's fuel-card flags show; returns the started intent. */
    static Intent mineRow(int row) {
        // Login comes before building the main screen, so the Mine tab loads with the coach's
        // session; the row is looked up only after the wait finds it.
        TestBackend.loginCoach();
        MainActivityTab main = Robolectric.buildActivity(MainActivityTab.class).setup().get();
        main.findViewById(R.id.main_tab_four).performClick();
        TestBackend.waitFor(() -> main.findViewById(row) != null);
        // Checks that the backend's flags made the row visible before clicking, because a click
        // alone would not show whether users can see it.
        assertEquals(View.VISIBLE, main.findViewById(row).getVisibility());
        main.findViewById(row).performClick();
        // Hands back the intent the click started, so the caller can build the target screen with
        // the extras the main screen gave it.
        return Shadows.shadowOf(main).getNextStartedActivity();
    }

    /** The toast that the action shows once the server has answered. */
    static String toastAfter(Runnable action) {
        // Without the reset, a toast left by an earlier step would end the wait at once, and its
        // text would be returned instead.
        ShadowToast.reset();
        action.run();
        TestBackend.waitFor(() -> ShadowToast.getLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    private static String query(JiaYouCardActivity a, String car) {
        ((EditText) a.findViewById(R.id.tv_cnbh_input)).setText(car);
        // Fills the car field and returns the toast that follows the search tap; callers that
        // ignore the text still use it to wait for the answer.
        return toastAfter(a.findViewById(R.id.search_btn_goto)::performClick);
    }

    @Test
    public void coachShowsTheRefuelQrOfHisCar() throws Exception {
        // Built from the Mine row's intent, so the screen gets the same extras it gets in the app.
        JiaYouCardActivity a = Robolectric.buildActivity(JiaYouCardActivity.class, mineRow(R.id.rl_youka)).setup().get();
        ((EditText) a.findViewById(R.id.tv_cnbh_input)).setText("A01");
        a.findViewById(R.id.search_btn_goto).performClick();
        RecyclerView trainings = a.findViewById(R.id.recyclerview);
        // Two training rows for A01 show that the search answered; the header then reads 8 hours
        // in total.
        TestBackend.waitFor(() -> trainings.getAdapter().getItemCount() == 2);
        assertEquals("加油小时数：8", ((TextView) a.findViewById(R.id.tv_total)).getText().toString());

        a.findViewById(R.id.tv_confirm).performClick();
        // Waits for a dialog that has the QR view, not for any dialog.
        TestBackend.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.iv_ewm) != null);
        Dialog qr = ShadowDialog.getLatestDialog();
        assertEquals("12", ((TextView) qr.findViewById(R.id.tv_jyl)).getText().toString());
        // Reads the QR back from the ImageView's bitmap: copies its pixels row by row (stride =
        // width), binarizes them and decodes them, so the test checks the encoded payload and not
        // just that an image exists.
        Bitmap code = ((BitmapDrawable) ((ImageView) qr.findViewById(R.id.iv_ewm)).getDrawable()).getBitmap();
        int[] pixels = new int[code.getWidth() * code.getHeight()];
        code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
        String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels)))).getText();
        // The payload holds the in-yard number, the plate and quantity 12, the same value the
        // dialog shows in tv_jyl.
        assertEquals("{\"cnbh\":\"A01\",\"cph\":\"京A12345\",\"quantity\":\"12\"}", text);
    }

    @Test
    public void aQrNeedsAKnownCarThatTrainedSinceItsLastRefuel() {
        TestBackend.loginCoach();
        JiaYouCardActivity a = Robolectric.buildActivity(JiaYouCardActivity.class).setup().get();
        assertEquals("请输入场内编号/车牌号", query(a, ""));
        assertEquals("未找到该车辆，请核对场内编号/车牌号", query(a, "Z99"));
        // A known plate whose last refuel has no later training: the search succeeds, and only the
        // confirm is refused.
        query(a, "京C80Q27");
        assertEquals("该车辆上次加油后没有训练记录，暂不能加油",
                toastAfter(a.findViewById(R.id.tv_confirm)::performClick));
        ((EditText) a.findViewById(R.id.tv_cnbh_input)).setText("A01");
        assertEquals("请重新查询后再试", toastAfter(a.findViewById(R.id.tv_confirm)::performClick));
        // The latest dialog is not the QR one after all these refusals.
        assertNull(qrDialog());
    }

    /**
     * Returns the latest dialog only if it holds the QR image view; returns null otherwise,
     * including when no dialog was shown.
     */
    private static Dialog qrDialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.findViewById(R.id.iv_ewm) != null ? d : null;
    }
}
