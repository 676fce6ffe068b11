package com.wellano.carfriend_enterprise.enroll;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.wellano.carfriend_enterprise.LoginActivity;
import com.wellano.carfriend_enterprise.R;
import com.wellano.carfriend_enterprise.TestBackend;
import com.wellano.carfriend_enterprise.appbean.XCBPreference;
import com.yalantis.ucrop.UCrop;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/** Steps the enrolment screens' tests share. */
final class EnrollSteps {

    private EnrollSteps() {
    }

    /** Logs the enrolment centres' account (no coach bound to it) in through LoginActivity. */
    static void loginCentreAccount() {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(a, R.id.username, "13800000002");
        type(a, R.id.password, "654321");
        ((CheckBox) a.findViewById(R.id.check)).setChecked(true);
        a.findViewById(R.id.login_id).performClick();
        TestBackend.waitFor(() -> "13800000002".equals(XCBPreference.getUserPhone()));
    }

    /** Builds the activity the screen started last, checking its class. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Agrees to the notice on collecting the ID number that the form screens show first. */
    static void agreeToNotice() {
        for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && find(d.getWindow().getDecorView(), TextView.class, "同意") != null) {
                clickText(d.getWindow().getDecorView(), "同意");
                return;
            }
        }
        throw new AssertionError("no notice shown");
    }

    /** Picks a gallery picture through opener's menu and answers the crop intent as uCrop would. */
    static void pickCroppedPhoto(Activity a, View opener, int color) throws Exception {
        opener.performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.pickPhotoBtn).performClick();
        Intent pick = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        Intent crop = shadowOf(a).getNextStartedActivity();
        assertEquals("com.yalantis.ucrop.UCropActivity", crop.getComponent().getClassName());
        Uri out = crop.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        writeJpeg(out.getPath(), color);
        shadowOf(a).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, out));
    }

    static void writeJpeg(String path, int color) throws Exception {
        Bitmap b = Bitmap.createBitmap(200, 120, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        try (OutputStream o = new FileOutputStream(path)) {
            b.compress(Bitmap.CompressFormat.JPEG, 90, o);
        }
    }

    /** True when the stand-in serves at url a picture of about that colour. */
    static boolean serves(String url, int color) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return near(BitmapFactory.decodeStream(in), color);
        }
    }

    static boolean near(Bitmap b, int color) {
        int c = b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
        return Math.abs(Color.red(c) - Color.red(color)) + Math.abs(Color.green(c) - Color.green(color))
                + Math.abs(Color.blue(c) - Color.blue(color)) < 90;
    }

    /** The entry of the stand-in's enrolment list whose field has that value, or null. */
    static JsonObject stored(String list, String field, String value) {
        for (JsonElement e : TestBackend.server.store().obj("enroll").getAsJsonArray(list)) {
            if (e.getAsJsonObject().get(field).getAsString().equals(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** Clicks the first text view under root that shows text. */
    static boolean clickText(View root, String text) {
        TextView v = find(root, TextView.class, text);
        return v != null && v.performClick();
    }

    /** The first view of that type under root (showing text, when text isn't null). */
    static <T extends View> T find(View root, Class<T> type, String text) {
        if (type.isInstance(root) && (text == null || text.equals(((TextView) root).getText().toString()))) {
            return type.cast(root);
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T found = find(((ViewGroup) root).getChildAt(i), type, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }
}
