package com.wellano.carfriend_enterprise;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.wellano.carfriend_enterprise.common.AppUtils;
import com.wellano.carfriend_enterprise.utils.ExperimentalUtils;
import com.wellano.carfriend_enterprise.view.VerifyEditText;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

/** Steps that the account jobs' tests share. */
final class AccountSteps {

    private AccountSteps() {
    }

    /**
     * For @Before: the sample data back in the stand-in, and the app without the login state that
     * AppUtils keeps in statics across the tests of a class (as a freshly started app).
     */
    static void freshStart() {
        TestBackend.resetData();
        AppUtils.cleanData();
        AppUtils.setContext(null);
    }

    /** Builds the screen that from has just started (it must be of that class). */
    static <T extends Activity> T next(Activity from, Class<T> screen) {
        Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
        if (intent == null || !screen.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + screen.getSimpleName() + " to start, got " + intent);
        }
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Waits until from starts another screen (after a server's answer), then builds it. */
    static <T extends Activity> T awaitNext(Activity from, Class<T> screen) {
        TestBackend.waitFor(() -> Shadows.shadowOf(from).peekNextStartedActivity() != null);
        return next(from, screen);
    }

    /** Types the SMS code that the stand-in last sent to the phone into SmsVerifyActivity's boxes. */
    static void typeSmsCode(SmsVerifyActivity a, String phone) {
        typeCode(a, TestBackend.server.store().smsCode(phone));
    }

    static void typeCode(SmsVerifyActivity a, String code) {
        VerifyEditText boxes = a.findViewById(R.id.verifyEdit);
        for (int i = 0; i < code.length(); i++) {
            ((EditText) boxes.getChildAt(i)).setText(code.substring(i, i + 1));
        }
    }

    /** Logs in through LoginActivity and waits until the account's login data is stored (bound or not). */
    static LoginActivity login(String phone, String password) {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.username)).setText(phone);
        ((EditText) a.findViewById(R.id.password)).setText(password);
        ((CheckBox) a.findViewById(R.id.check)).setChecked(true);
        a.findViewById(R.id.login_id).performClick();
        TestBackend.waitFor(() -> ExperimentalUtils.isLogin() != 3);
        return a;
    }

    /** Types the phone, ticks the consent and asks for the SMS code; the code screen opens. */
    static SmsVerifyActivity requestCode(ProRegistActivity a, String phone) {
        ((EditText) a.findViewById(R.id.regist_phone_et)).setText(phone);
        ((CheckBox) a.findViewById(R.id.check)).setChecked(true);
        a.findViewById(R.id.getCode).performClick();
        return awaitNext(a, SmsVerifyActivity.class);
    }

    /** The message of the app's AlertDialog on screen, or null. */
    static String message() {
        Dialog d = ShadowDialog.getLatestDialog();
        TextView msg = d == null || !d.isShowing() ? null : (TextView) d.findViewById(R.id.txt_msg);
        return msg == null ? null : msg.getText().toString();
    }
}
