/*
 * Checks the privacy consent dialog that SplashActivity shows. Agreeing stores "隐私协议" as true,
 * opens MainActivityTab and finishes the splash; a second launch goes straight to the main tab
 * with no new dialog. Refusing first offers an explanation page typed "JCGN", then the basic mode
 * page, whose confirm button leads back to a splash that asks again.
 */
package com.wellano.carfriend_enterprise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import com.wellano.carfriend_enterprise.appbean.XCBPreference;
import com.wellano.carfriend_enterprise.yinsi.ShowBaseYinSiActivity;
import com.wellano.carfriend_enterprise.yinsi.ShowTextHtmlActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** First launch: the privacy consent until it is given, the basic-function mode on refusal. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void consentOpensTheMainScreenAndIsAskedOnlyOnce() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Nothing is started while the dialog waits for an answer.
        assertNull(shadowOf(splash).getNextStartedActivity());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_commit).performClick();
        assertTrue(XCBPreference.getBoolean("隐私协议"));
        assertEquals(MainActivityTab.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // If the second launch showed a dialog, getLatestDialog would return that one, so equality
        // with the first proves none was shown.
        Dialog first = ShadowDialog.getLatestDialog();
        SplashActivity again = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(first, ShadowDialog.getLatestDialog());
        assertEquals(MainActivityTab.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void refusalOpensTheBasicModeWhoseConfirmComesBack() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Dialog consent = ShadowDialog.getLatestDialog();
        // This link only opens the explanation page; the dialog stays up and the preference is not
        // yet written.
        consent.findViewById(R.id.tv_noagree_msg).performClick();
        Intent explained = shadowOf(splash).getNextStartedActivity();
        assertEquals(ShowTextHtmlActivity.class.getName(), explained.getComponent().getClassName());
        assertEquals("JCGN", explained.getStringExtra("typeName"));

        // The same dialog is still usable after the explanation page opens; tv_noAgree is the
        // actual refusal.
        consent.findViewById(R.id.tv_noAgree).performClick();
        assertFalse(XCBPreference.getBoolean("隐私协议"));
        Intent basic = shadowOf(splash).getNextStartedActivity();
        assertEquals(ShowBaseYinSiActivity.class.getName(), basic.getComponent().getClassName());
        ShowBaseYinSiActivity page = Robolectric.buildActivity(ShowBaseYinSiActivity.class, basic).setup().get();
        page.findViewById(R.id.tv_confirm).performClick();
        Intent back = shadowOf(page).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), back.getComponent().getClassName());

        // The preference is still false, so the splash rebuilt from the back intent shows the
        // dialog again and starts nothing.
        SplashActivity asked = Robolectric.buildActivity(SplashActivity.class, back).setup().get();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(asked).getNextStartedActivity());
    }
}
