/*
 * Drives the account screen's avatar and call switch against the test backend. The avatar tests
 * tap the head row, pick gallery or camera in the popup and answer the started request with a
 * picture. The gallery test then runs uCrop's own activity on the crop request, feeds its result
 * back and waits for the upload to reach the store and the preferences. The switch tests wait for
 * the screen's loaded state before tapping, then check the store's call record or the refusing
 * toast. Native graphics mode lets real bitmaps be encoded, decoded and cropped.
 */
package com.wellano.carfriend_enterprise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ToggleButton;

import com.google.gson.JsonObject;
import com.wellano.carfriend_enterprise.appbean.XCBPreference;
import com.wellano.carfriend_enterprise.common.AppUtils;
import com.wellano.carfriend_enterprise.photopicker.utils.StorageUtil;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;
import com.yalantis.ucrop.view.GestureCropImageView;
import com.yalantis.ucrop.view.UCropView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import standin.Store;

/** 账号信息: a new avatar (gallery or camera, cropped by uCrop, uploaded) and the "students may call me" switch. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PersonalActivityTest {

    @BeforeClass
    public static void backend() {
        TestBackend.start();
    }

    @Before
    public void login() {
        TestBackend.resetData();
        AppUtils.cleanData();
        TestBackend.loginCoach();
    }

    /** The screen as the Mine tab opens it (also the start of the nickname, phone and password tests). */
    static PersonalActivity open(String empid) {
        // Carries the employee id and the stored jgid as extras. Passing an empty empid gives the
        // no-school case in the last test.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), PersonalActivity.class)
                .putExtra("empid", empid).putExtra("jgid", XCBPreference.getJGID());
        return Robolectric.buildActivity(PersonalActivity.class, i).setup().get();
    }

    /** The screen that from started last, built from the intent it started. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        // getNextStartedActivity removes the intent from the queue, so each call builds the next
        // screen started after the one built before.
        return Robolectric.buildActivity(type, Shadows.shadowOf(from).getNextStartedActivity()).setup().get();
    }

    /**
     * Taps the head row, then the given button in the newest popup window, and returns the request
     * that button started, with its request code.
     */
    private static ShadowActivity.IntentForResult choose(PersonalActivity a, int button) {
        a.findViewById(R.id.pinfo_head_rl).performClick();
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(button).performClick();
        return Shadows.shadowOf(a).getNextStartedActivityForResult();
    }

    /**
     * A plain blue picture saved as JPEG at quality 90. The tests use 300 by 200, so a square
     * result can only come from the crop.
     */
    private static void writeJpeg(File f, int width, int height) throws Exception {
        Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    @Test
    public void avatarFromTheGalleryIsCroppedAndUploaded() throws Exception {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        PersonalActivity a = open(XCBPreference.getEMPID());
        ShadowActivity sa = Shadows.shadowOf(a);
        ShadowActivity.IntentForResult pick = choose(a, R.id.pickPhotoBtn);
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        File picked = new File(a.getCacheDir(), "picked.jpg");
        writeJpeg(picked, 300, 200);
        sa.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        // uCrop's own screen opens from the app's intent, loads the picture and crops it when its tick is tapped
        ShadowActivity.IntentForResult crop = sa.getNextStartedActivityForResult();
        assertEquals(UCrop.REQUEST_CROP, crop.requestCode);
        assertEquals(Uri.fromFile(picked), crop.intent.getParcelableExtra(UCrop.EXTRA_INPUT_URI));
        UCropActivity cropper = Robolectric.buildActivity(UCropActivity.class, crop.intent).setup().get();
        GestureCropImageView image = ((UCropView) cropper.findViewById(com.yalantis.ucrop.R.id.ucrop)).getCropImageView();
        // The crop view loads the picture off the main thread, so the tick is only tapped once the
        // bitmap is there.
        TestBackend.waitFor(() -> image.getViewBitmap() != null);
        Shadows.shadowOf(cropper).clickMenuItem(com.yalantis.ucrop.R.id.menu_crop);
        // Cropping and saving finish asynchronously, and the activity finishing marks that its
        // result has been set.
        TestBackend.waitFor(cropper::isFinishing);
        Intent cropped = Shadows.shadowOf(cropper).getResultIntent();
        Bitmap square = BitmapFactory.decodeFile(UCrop.getOutput(cropped).getPath());
        // The 300 by 200 input came out with equal sides, so the crop produced a square.
        assertEquals(square.getWidth(), square.getHeight());
        // Delivers uCrop's result code and intent to the account screen as the system would, which
        // leads to the upload awaited below.
        sa.receiveResult(crop.intent, Shadows.shadowOf(cropper).getResultCode(), cropped);

        TestBackend.waitFor(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));
        JsonObject user = TestBackend.server.store().user("13800000001");
        // The store's HandImage path and the saved preference must agree once the upload toast
        // shows.
        assertTrue(Store.text(user, "HandImage").endsWith("/userphoto/1_1.jpg"));
        assertEquals(Store.text(user, "HandImage"), XCBPreference.getUserHeadImg());
    }

    @Test
    public void cameraPhotoGoesToTheCrop() throws Exception {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        PersonalActivity a = open(XCBPreference.getEMPID());
        ShadowActivity.IntentForResult camera = choose(a, R.id.takePhotoBtn);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // This is the Uri the screen chose for the photo, and it must come from the app's file
        // provider.
        Uri photo = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.wellano.carfriend_enterprise.fileprovider", photo.getAuthority());
        // the camera app writes the photo into the shared file
        writeJpeg(new File(StorageUtil.getImageDir(a), photo.getLastPathSegment()), 300, 200);
        // No data intent comes back, so the screen has to crop the Uri it supplied, as the next
        // check shows.
        Shadows.shadowOf(a).receiveResult(camera.intent, Activity.RESULT_OK, null);
        ShadowActivity.IntentForResult crop = Shadows.shadowOf(a).getNextStartedActivityForResult();
        assertEquals(photo, crop.intent.getParcelableExtra(UCrop.EXTRA_INPUT_URI));
    }

    @Test
    public void switchForbidsCalls() {
        PersonalActivity a = open(XCBPreference.getEMPID());
        ToggleButton allow = a.findViewById(R.id.mTogBtn);
        // Waits until the screen has loaded the call state and shows calls allowed, so the tap
        // below turns calls off rather than on.
        TestBackend.waitFor(allow::isChecked);
        allow.performClick();
        TestBackend.waitFor(() -> "已禁止！".equals(ShadowToast.getTextOfLatestToast()));
        // The first entry of the profile's callStates array is the coach's record: empId 10001
        // with iscall 0.
        JsonObject state = TestBackend.server.store().obj("profile").getAsJsonArray("callStates").get(0).getAsJsonObject();
        assertEquals("10001", state.get("empId").getAsString());
        assertEquals(0, state.get("iscall").getAsInt());
    }

    @Test
    public void switchNeedsABoundSchool() {
        // With an empty empid, the screen warns on opening, and a tap on the switch only brings a
        // longer warning and leaves it off.
        PersonalActivity a = open("");
        ToggleButton allow = a.findViewById(R.id.mTogBtn);
        TestBackend.waitFor(() -> "您还未绑定驾校".equals(ShadowToast.getTextOfLatestToast()));
        allow.performClick();
        assertEquals("您还未绑定驾校，请绑定驾校!", ShadowToast.getTextOfLatestToast());
        assertFalse(allow.isChecked());
    }
}
