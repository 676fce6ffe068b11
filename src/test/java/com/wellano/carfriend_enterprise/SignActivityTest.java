/*
 * Drives the coach's daily sign-in screen against the local test backend. The backend starts once
 * per class, and before each test the data is reset and the coach logs in; @After closes the
 * screen the test opened. The main test taps the first lesson, builds the QR screen from the
 * intent that tap started, and decodes its bitmap with ZXing. It then requests the decoded URL as
 * the student's app would and follows the lesson's button label from 签到 to 签退 to 去评价. The other
 * two tests check that a missing location fix or a server refusal starts no QR screen.
 */
package com.wellano.carfriend_enterprise;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/** 今日签到: today's lessons, and signing a student in and out with the QR code the student scans. */
@RunWith(RobolectricTestRunner.class)
public class SignActivityTest {

    /**
     * PURE_BARCODE tells ZXing's reader that the image holds only an upright code, so it skips
     * locating the code; the bitmap here is one the app rendered itself.
     */
    private static final Map<DecodeHintType, Object> PURE = Collections.singletonMap(DecodeHintType.PURE_BARCODE, true);

    /**
     * Each test assigns it, and close() takes it through pause, stop and destroy.
     */
    private ActivityController<SignActivity> sign;

    @BeforeClass
    public static void backend() {
        TestBackend.start();
    }

    @Before
    public void login() {
        TestBackend.resetData();
        // The reset comes first, so lesson states changed by the previous test's sign-in and
        // sign-out are back to the sample data before the coach logs in.
        LessonSteps.loginCoach();
    }

    @After
    public void close() {
        sign.pause().stop().destroy();
    }

    @Test
    public void coachSignsStudentInAndOutByQrCode() throws Exception {
        // These coordinates become the location fix; the latitude 32.0415 reaches the backend
        // unchanged and is read back below as the scanned code's "wzwd".
        LessonSteps.allowLocation(32.0415, 118.7781);
        sign = LessonSteps.openSignActivity();
        assertEquals("张三", LessonSteps.text(LessonSteps.lesson(sign.get(), 0), R.id.tv_sign_textName));
        // Type 1 with 签到 for the first scan; afterwards the button reads 签退, which the second call
        // checks before tapping.
        assertEquals("签到成功", showQrAndScan(1, "签到"));
        assertEquals("32.0415", TestBackend.server.store().list("lessonQrCodes").get(0).getAsJsonObject().get("wzwd").getAsString());
        assertEquals("签退成功", showQrAndScan(2, "签退"));
        assertEquals("去评价", LessonSteps.text(LessonSteps.lesson(sign.get(), 0), R.id.tv_sign_fankui));
    }

    /** Taps the first lesson's button, lets the student scan the code shown, goes back; the student app's answer. */
    private String showQrAndScan(int type, String word) throws Exception {
        // The precondition is that the first lesson's button shows the expected word, so the tap
        // is known to request this type.
        assertEquals(word, LessonSteps.text(LessonSteps.lesson(sign.get(), 0), R.id.tv_sign_fankui));
        LessonSteps.lesson(sign.get(), 0).findViewById(R.id.rel_item_sign).performClick();
        // Robolectric only records started activities, so the QR screen is built from this
        // captured intent by hand.
        Intent next = LessonSteps.nextStarted(sign.get());
        assertEquals(type, next.getIntExtra("type", 0));
        ActivityController<SignErWeiMaActivity> qr = Robolectric.buildActivity(SignErWeiMaActivity.class, next).setup();
        assertTrue(LessonSteps.text(qr.get(), R.id.erweima_tv).contains("供学员" + word));
        Bitmap image = ((BitmapDrawable) ((ImageView) qr.get().findViewById(R.id.erweima_img)).getDrawable()).getBitmap();
        // getPixels fills one ARGB int per pixel, row by row with a stride of the bitmap width,
        // which is the layout RGBLuminanceSource reads.
        int[] pixels = new int[image.getWidth() * image.getHeight()];
        image.getPixels(pixels, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
        String code = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(image.getWidth(), image.getHeight(), pixels))), PURE).getText();
        // The decoded text is a URL; fetching it with a plain OkHttp client plays the student's
        // scan, and the backend answers with JSON.
        String answer = new OkHttpClient().newCall(new Request.Builder().url(code).build()).execute().body().string();
        // Pressing back and then destroying the QR screen makes the sign screen reload its list.
        qr.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        qr.pause().stop().destroy(); // asks today's list to reload
        // The reload arrives on OkHttp's threads, so the loop waits until the button no longer
        // shows the word it had before the scan.
        TestBackend.waitFor(() -> !LessonSteps.text(LessonSteps.lesson(sign.get(), 0), R.id.tv_sign_fankui).equals(word));
        return new JSONObject(answer).getString("message");
    }

    @Test
    public void noLocationFixShowsRetryDialog() {
        // Location is allowed but no coordinates are passed, which is the case this test names as
        // having no fix.
        LessonSteps.allowLocation();
        sign = LessonSteps.openSignActivity();
        LessonSteps.lesson(sign.get(), 1).findViewById(R.id.rel_item_sign).performClick();
        ShadowLooper.idleMainLooper(21, TimeUnit.SECONDS); // the location request's timeout
        assertEquals("定位失败请重试！", LessonSteps.text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.txt_msg));
        // No QR screen may be started without a fix.
        assertNull(shadowOf(sign.get()).getNextStartedActivity());
    }

    @Test
    public void serverRefusalIsShown() {
        LessonSteps.allowLocation(32.0415, 118.7781);
        sign = LessonSteps.openSignActivity();
        // The store is changed after the list has loaded, so the screen still offers the action
        // while the server refuses it.
        TestBackend.server.store().find("lessons", "id", "2").addProperty("state", "2"); // signed out meanwhile
        LessonSteps.lesson(sign.get(), 1).findViewById(R.id.rel_item_sign).performClick();
        // The refusal toast comes after a network round trip, hence waitFor rather than a direct
        // check.
        TestBackend.waitFor(() -> "该学员今日训练已签退".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(sign.get()).getNextStartedActivity());
    }
}
