/*
 * Verifies the enrolment QR codes with Robolectric by decoding the drawn images with ZXing. The
 * coach's referral-code QR is checked on screen, in the bytes saved through the content resolver,
 * and in the WeChat share intent. Sharing without WeChat installed and a card still under review
 * are both refused. The centres' account gets a QR for its approved centre. Each test resets the
 * backend data and then logs in its own account.
 */
package com.wellano.carfriend_enterprise.enroll;

import static com.wellano.carfriend_enterprise.enroll.EnrollSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentUris;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.wellano.carfriend_enterprise.R;
import com.wellano.carfriend_enterprise.TestBackend;
import com.wellano.carfriend_enterprise.appbean.XCBPreference;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.util.Collections;

/** The enrolment QR codes: the coach's and a centre's, saved to the gallery and shared to WeChat. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyQRCodeActivityTest {

    @BeforeClass
    public static void backend() {
        TestBackend.start();
    }

    @Before
    public void reset() {
        TestBackend.resetData();
    }

    /** The coach (GetIdentity TYPE "2") on QRCodeActivity, its codes drawn, on to the referral-code one. */
    private static MyQRCodeActivity coachReferralCodeQr() {
        TestBackend.loginCoach();
        XCBPreference.setString("Identity", "2");
        QRCodeActivity q = Robolectric.buildActivity(QRCodeActivity.class).setup().get();
        // The screen draws its codes after loading, and a drawable on ewm_number shows they are
        // ready.
        TestBackend.waitFor(() -> ((ImageView) q.findViewById(R.id.ewm_number)).getDrawable() != null);
        // Switches to the referral code, whose title is the coach's code JL10001.
        q.findViewById(R.id.ll_ewm_number).performClick();
        assertEquals("JL10001", text(q, R.id.tv_title_qrcode));
        q.findViewById(R.id.card_ewm).performClick();
        return next(q, MyQRCodeActivity.class);
    }

    private static String decode(Bitmap b) throws Exception {
        // Copies the pixels row by row, with a stride equal to the width, into one array for
        // RGBLuminanceSource; TRY_HARDER makes the reader search more thoroughly.
        int[] px = new int[b.getWidth() * b.getHeight()];
        b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(b.getWidth(),
                b.getHeight(), px))), Collections.singletonMap(DecodeHintType.TRY_HARDER, Boolean.TRUE)).getText();
    }

    private static String shownCode(MyQRCodeActivity m) throws Exception {
        // Assumes the QR image is a BitmapDrawable; any other drawable type fails the cast.
        return decode(((BitmapDrawable) ((ImageView) m.findViewById(R.id.iv_ewm)).getDrawable()).getBitmap());
    }

    @Test
    public void coachSavesAndSharesReferralCodeQr() throws Exception {
        MyQRCodeActivity m = coachReferralCodeQr();
        String url = TestBackend.server.baseUrl() + "/baoming/share?code=JL10001";
        assertEquals(url, shownCode(m));

        // The first image insert then gets id 1, so its content URI is known in advance and the
        // bytes written to it are caught in saved.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).setNextDatabaseIdForInserts(1);
        ByteArrayOutputStream saved = new ByteArrayOutputStream();
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .registerOutputStream(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1), saved);
        m.findViewById(R.id.card_ewm_save).performClick();
        assertEquals("已保存到手机", ShadowToast.getTextOfLatestToast());
        // The saved picture must decode to the same URL as the code on screen.
        assertEquals(url, decode(BitmapFactory.decodeByteArray(saved.toByteArray(), 0, saved.size())));

        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        // Installing a package named com.tencent.mm is how the screen finds WeChat; without it
        // sharing is refused, as the next test shows.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
        m.findViewById(R.id.iv_weixin).performClick();
        // The started activity is a chooser that wraps the share intent in EXTRA_INTENT. Its text
        // starts with a line naming the coach and ends with the URL.
        String shared = shadowOf(m).getNextStartedActivity().<Intent>getParcelableExtra(Intent.EXTRA_INTENT)
                .getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(shared, shared.startsWith("学车不-王建国\n") && shared.endsWith(url));
        TestBackend.waitFor(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void sharingWithoutWeChatIsRefused() {
        MyQRCodeActivity m = coachReferralCodeQr();
        m.findViewById(R.id.iv_weixin).performClick();
        assertEquals("请安装最新版微信客户端", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(m).getNextStartedActivity());
    }

    @Test
    public void cardAwaitingReviewGetsNoQr() {
        // IDENTIFICATION 0 puts the coach's card back under review, so QRCodeActivity makes no
        // codes and says so in a toast.
        stored("cards", "phone", "13800000001").addProperty("IDENTIFICATION", "0");
        TestBackend.loginCoach();
        XCBPreference.setString("Identity", "2");
        Robolectric.buildActivity(QRCodeActivity.class).setup();
        TestBackend.waitFor(() -> "我的名片审核成功方可生成二维码".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void centreQrIsMadeForTheApprovedCentreChosen() throws Exception {
        loginCentreAccount();
        XCBPreference.setString("Identity", "1");
        // With QRType 1 the list serves as a picker for QR codes, and only one row, the approved
        // centre, is expected instead of the two seeded ones.
        EnrollStationListActivity list = Robolectric.buildActivity(EnrollStationListActivity.class,
                new Intent().putExtra("QRType", 1)).setup().get();
        ListView rows = list.findViewById(R.id.lv_enroll_station);
        TestBackend.waitFor(() -> rows.getCount() == 1);
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.rl_stationList_detail).performClick();
        MyQRCodeActivity m = next(list, MyQRCodeActivity.class);
        TestBackend.waitFor(() -> ((ImageView) m.findViewById(R.id.iv_ewm)).getDrawable() != null);
        // The centre's code BMD1001 goes into the same share-URL form as the coach's code.
        assertEquals(TestBackend.server.baseUrl() + "/baoming/share?code=BMD1001", shownCode(m));
    }
}
