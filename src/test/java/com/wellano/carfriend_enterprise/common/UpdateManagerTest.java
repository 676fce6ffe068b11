/*
 * Robolectric tests of the update check and the privacy notice that run when the main tab screen
 * starts. Before each test the store is reset, app data is cleaned, a coach logs in, the download
 * content provider is registered and the media permission is granted. The backend's update record
 * is then set to a newer version whose package path points at the test server. Each test starts
 * the main screen with a cleared dialog record, waits for the offer and presses its buttons, then
 * checks the install intent, the downloaded file, the hidden put-off button, the bad-address toast
 * or the policy notice.
 */
package com.wellano.carfriend_enterprise.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.raldarix.download.database.DownloadProvider;
import com.raldarix.download.util.FileHelper;
import com.wellano.carfriend_enterprise.MainActivityTab;
import com.wellano.carfriend_enterprise.R;
import com.wellano.carfriend_enterprise.ShowWebHtmlActivity;
import com.wellano.carfriend_enterprise.TestBackend;
import com.wellano.carfriend_enterprise.appbean.XCBPreference;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** The update check at the main screen's start: offer, download, hand to the installer; the privacy-policy notice. */
@RunWith(RobolectricTestRunner.class)
public class UpdateManagerTest {

    /**
     * A reference into the backend's update record, edited by each test before the main screen
     * starts and reads it.
     */
    private JsonObject update;

    @BeforeClass
    public static void backend() {
        TestBackend.start();
    }

    @Before
    public void newerVersionOnTheServer() {
        TestBackend.resetData();
        AppUtils.cleanData();
        TestBackend.loginCoach();
        // Registers the download library's provider under this authority, so its queries resolve
        // during the test.
        Robolectric.setupContentProvider(DownloadProvider.class, "com.wellano.carfriend_enterprise.uudownload");
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        // Holds a reference into the store, so later addProperty calls change what the backend
        // serves.
        update = TestBackend.server.store().obj("deviceParameters").getAsJsonObject("xcb_androi/update_enterpeis");
        update.addProperty("version", "6.3.0");
        update.addProperty("path", TestBackend.server.baseUrl() + "/download/carfriend-6.3.0.apk");
    }

    private static MainActivityTab startMain() {
        // Clears dialogs from earlier screens, so getLatestDialog can only return one that this
        // main screen shows.
        ShadowDialog.reset();
        return Robolectric.buildActivity(MainActivityTab.class).setup().get();
    }

    private static AlertDialog offer() {
        // Waits for an AlertDialog that is showing; other kinds of dialog do not count.
        TestBackend.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing());
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void press(AlertDialog d, int button) {
        d.getButton(button).performClick();
        // Runs the main looper, so work posted by the click happens before the caller checks.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void newVersionIsDownloadedAndHandedToTheInstaller() {
        MainActivityTab main = startMain();
        AlertDialog offer = offer();
        assertEquals("以后再说", offer.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        press(offer, DialogInterface.BUTTON_POSITIVE);
        Intent[] install = new Intent[1];
        // Each poll takes one started intent and keeps it only if it is a VIEW intent; others are
        // discarded, and the one-slot array lets the lambda hand the match out.
        TestBackend.waitFor(() -> {
            Intent i = Shadows.shadowOf(main).getNextStartedActivity();
            if (i != null && Intent.ACTION_VIEW.equals(i.getAction())) {
                install[0] = i;
            }
            return install[0] != null;
        });
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        assertEquals("com.wellano.carfriend_enterprise.fileprovider", install[0].getData().getAuthority());
        // The read grant lets the installer open the content URI served by the file provider.
        assertTrue((install[0].getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        File apk = new File(FileHelper.getDefaultSaveRootPath(), "学车不教练6.3.0.apk");
        // The saved file is expected to be 20480 bytes, under a name that ends with the offered
        // version 6.3.0.
        assertEquals(20480, apk.length());
    }

    @Test
    public void forcedUpdateCannotBePutOff() {
        // Forcing the update, with the offered version as the forced one, hides the put-off
        // button.
        update.addProperty("forcedupdating", "true");
        update.addProperty("forcedversion", "6.3.0");
        startMain();
        assertEquals(View.GONE, offer().getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
    }

    @Test
    public void badPackageAddressIsReported() {
        // An ftp path is refused once the offer is accepted.
        update.addProperty("path", "ftp://example.com/app.apk");
        startMain();
        press(offer(), DialogInterface.BUTTON_POSITIVE);
        assertEquals("更新地址有误", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void newerPrivacyPolicyIsAnnounced() {
        // Only the privacy version is raised above the stored one, 2 against 1.
        update.addProperty("version", "6.2.2");
        update.addProperty("privacyVersion", "2");
        XCBPreference.setString("privacyVersion", "1");
        MainActivityTab main = startMain();
        // The stored privacy version moves to 2 once the notice is handled, which marks when to
        // read the dialog.
        TestBackend.waitFor(() -> "2".equals(XCBPreference.getString("privacyVersion")));
        Dialog notice = ShadowDialog.getLatestDialog();
        assertEquals("《隐私政策》已更新，请点击查看最新内容", ((TextView) notice.findViewById(R.id.tv_msg)).getText().toString());
        notice.findViewById(R.id.tv_commit).performClick();
        Intent page = Shadows.shadowOf(main).getNextStartedActivity();
        // Skips other intents the main screen started until the web page's one; the loop ends on
        // null if none matches.
        while (page != null && !ShowWebHtmlActivity.class.getName().equals(page.getComponent().getClassName())) {
            page = Shadows.shadowOf(main).getNextStartedActivity();
        }
        assertNotNull(page);
        // The page address is expected to end with the policy path and its query.
        assertTrue(page.getStringExtra("html").endsWith("/xuechebu/protocol.html?jgid=0&code=ysxy_jly"));
    }
}
