/*
 * Drives the coach's business-card screen through Robolectric against a backend that runs in the
 * same process. A new coach reaches the screen through the identity and enrolment-kind screens,
 * fills in the card and submits it. Empty cards are refused on the device, and an edit to an
 * approved card with a bad phone is refused by the server. Rejected cards go back for review,
 * edited or unedited. A draft kept in XCBPreference is saved when the server has no card. Failed
 * loads and uploads and a missing start date are also handled. The backend starts once per class,
 * and each test resets its data and logs the coach in, so any route a test replaces must be
 * restored before the next test.
 */
package com.wellano.carfriend_enterprise.enroll;

import static com.wellano.carfriend_enterprise.enroll.EnrollSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.wellano.carfriend_enterprise.R;
import com.wellano.carfriend_enterprise.SelectEnrollSchoolActivity;
import com.wellano.carfriend_enterprise.TestBackend;
import com.wellano.carfriend_enterprise.appbean.XCBPreference;
import com.wellano.carfriend_enterprise.entity.SchoolInfo;
import com.wellano.carfriend_enterprise.singleselect.EnrolScreenActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import standin.EnrollApi;
import standin.Reply;

/** The coach's business card: filled in with a cropped photo and submitted, refused, resubmitted. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BusinessCardActivityTest {

    @BeforeClass
    public static void backend() {
        TestBackend.start();
    }

    @Before
    public void login() {
        // Resetting before login gives every test the seeded data, including the card for phone
        // 13800000001 that card() looks up, whatever an earlier test changed.
        TestBackend.resetData();
        TestBackend.loginCoach();
    }

    /**
     * Returns the object held inside the store's array, so addProperty on it changes what the
     * server answers. It returns null once the card has been removed.
     */
    private static JsonObject card() {
        return stored("cards", "phone", "13800000001");
    }

    /** The card screen of a coach who has a card (GetIdentity TYPE "2"), once the card is shown. */
    private static BusinessCardActivity openCard(boolean firstTime) {
        // Identity "2" selects the card-holder path; openDraft uses "0" instead.
        XCBPreference.setString("Identity", "2");
        BusinessCardActivity a = Robolectric.buildActivity(BusinessCardActivity.class).setup().get();
        // agreeToNotice throws when no notice dialog is showing, so a second opening within one
        // test, after the notice was already agreed, passes false.
        if (firstTime) {
            agreeToNotice();
        }
        // The card arrives asynchronously, and a non-empty name field is the sign that it has been
        // shown.
        TestBackend.waitFor(() -> !text(a, R.id.et_name).isEmpty());
        return a;
    }

    @Test
    public void newCoachFillsInCardWithCroppedPhotoAndSubmitsItForReview() throws Exception {
        // Removes the seeded card so this coach starts without one; JsonArray.remove finds the
        // very element card() took from that array.
        TestBackend.server.store().obj("enroll").getAsJsonArray("cards").remove(card());
        // Granting gallery access up front lets the photo menu go straight to the pick intent that
        // pickCroppedPhoto expects.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        SelectIdentitActivity identity = Robolectric.buildActivity(SelectIdentitActivity.class).setup().get();
        identity.findViewById(R.id.iv_zhaosheng).performClick();
        SelectEnrollActivity kind = next(identity, SelectEnrollActivity.class);
        kind.findViewById(R.id.card_select_enroll_geren).performClick();
        BusinessCardActivity a = next(kind, BusinessCardActivity.class);
        // Runs queued main-thread work, because opening the card screen is expected to finish both
        // earlier screens.
        ShadowLooper.idleMainLooper();
        assertTrue(kind.isFinishing() && identity.isFinishing());
        agreeToNotice();
        // The red photo is checked again only after reopening, which proves the upload reached the
        // server.
        pickCroppedPhoto(a, a.findViewById(R.id.head_img), Color.RED);
        assertEquals("上传成功！", ShadowToast.getTextOfLatestToast());
        type(a, R.id.et_name, "刘新");
        type(a, R.id.et_sfzh, "110101199002023456");
        // Sex is filled in from the ID number: its 17th digit, 5, is odd, and under the national
        // ID scheme an odd digit means male.
        assertEquals("男", text(a, R.id.sex_tv));
        pickSchool(a, "阳光驾校");
        a.findViewById(R.id.rl_zhiwu).performClick();
        // The job field opens a popup list, and clicking the option's text picks it.
        clickText(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "教练");
        a.findViewById(R.id.rl_jiaoling).performClick();
        View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // DatePicker months are zero-based, so 5 is June, and the stored BEGINTEACHDATE below
        // reads 2015-06-01.
        find(picker, DatePicker.class, null).updateDate(2015, 5, 1);
        clickText(picker, "确定");
        a.findViewById(R.id.rl_chexing).performClick();
        choose(a, "C2");
        type(a, R.id.et_phone, "13700000009");
        a.findViewById(R.id.rl_tese).performClick();
        choose(a, "通过率高", "不吸烟");
        type(a, R.id.et_jieshao, "新教练，认真负责。");
        a.findViewById(R.id.tv_commit).performClick();
        // Submission goes over the network, so the test waits for the screen to finish before
        // checking that it opened the reviewing screen.
        TestBackend.waitFor(a::isFinishing);
        next(a, ReviewingActivity.class);

        JsonObject c = card();
        // IDENTIFICATION 0 is the awaiting-review state. JXID 100002 belongs to the school picked
        // above, as the draft test also shows. FEATURE holds the two chosen features as a numeric
        // array.
        assertEquals("0 刘新 100002 教练 C2 [2,4] 2015-06-01 00:00:00", c.get("IDENTIFICATION").getAsString() + " "
                + c.get("NAME").getAsString() + " " + c.get("JXID") + " " + c.get("JOB").getAsString() + " "
                + c.get("TEACHTYPE").getAsString() + " " + c.get("FEATURE") + " " + c.get("BEGINTEACHDATE").getAsString());
        // Reopening reads the card back: the school name comes from the stored JXID, and the photo
        // comes from the uploaded file, compared by its centre pixel through near.
        BusinessCardActivity shown = openCard(false);
        assertEquals("阳光驾校", text(shown, R.id.et_jxmc));
        ImageView photo = shown.findViewById(R.id.head_img);
        TestBackend.waitFor(() -> photo.getDrawable() instanceof BitmapDrawable
                && near(((BitmapDrawable) photo.getDrawable()).getBitmap(), Color.RED));
    }

    /** Picks the school of that name in the list the card screen opens. */
    private static void pickSchool(BusinessCardActivity a, String name) {
        a.findViewById(R.id.rl_school).performClick();
        ListView schools = next(a, SelectEnrollSchoolActivity.class).findViewById(R.id.country_lvcountry);
        // Waits for all three seeded schools, then clicks every row whose name matches. With no
        // match nothing is clicked, and the caller's later checks fail instead.
        TestBackend.waitFor(() -> schools.getCount() == 3);
        for (int i = 0; i < 3; i++) {
            if (((SchoolInfo) schools.getItemAtPosition(i)).getNAME().equals(name)) {
                schools.performItemClick(null, i, i);
            }
        }
    }

    /** Picks the options in the choice screen the card screen started and hands its result back. */
    private static void choose(BusinessCardActivity a, String... options) {
        // The for-result intent is peeked before next() pops the started activity, because
        // receiveResult must be given that same intent to route the answer back to the request.
        Intent intent = shadowOf(a).peekNextStartedActivityForResult().intent;
        EnrolScreenActivity screen = next(a, EnrolScreenActivity.class);
        for (String o : options) {
            // Fails the test when an option label is not on the choice screen.
            assertTrue(clickText(screen.getWindow().getDecorView(), o));
        }
        screen.findViewById(R.id.tv_select_pay_sure).performClick();
        // The result set by the confirm button is handed to the card screen by hand, since the two
        // activities are built separately.
        shadowOf(a).receiveResult(intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    @Test
    public void emptyCardIsNotSent() {
        BusinessCardActivity a = Robolectric.buildActivity(BusinessCardActivity.class).setup().get();
        agreeToNotice();
        // Nothing has been typed, so the commit is refused on the device: the toast says nothing
        // was edited, and no activity is started.
        a.findViewById(R.id.tv_commit).performClick();
        assertEquals("您未编辑信息，无法提交审核", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void serverRefusesMalformedPhoneOfApprovedCard() {
        BusinessCardActivity a = openCard(true);
        // Clicked once before typing and once after, to open the card for editing and then send
        // the change.
        a.findViewById(R.id.RelativeLayoutNext).performClick();
        // A leading 2 makes the phone malformed. The refusal arrives later as a toast from the
        // server, and the stored phone stays as seeded.
        type(a, R.id.et_phone, "23800000001");
        a.findViewById(R.id.RelativeLayoutNext).performClick();
        TestBackend.waitFor(() -> "请填写正确的联系电话".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("13800000001", card().get("PHONENUM").getAsString());
    }

    @Test
    public void rejectedCardIsCorrectedAndSentForReviewAgain() {
        // IDENTIFICATION 2 marks the seeded card as rejected, and the coach reaches it again from
        // the review-result screen.
        card().addProperty("IDENTIFICATION", "2");
        XCBPreference.setString("Identity", "2");
        ReviewedActivity result = Robolectric.buildActivity(ReviewedActivity.class,
                new Intent().putExtra("title", "重新审核")).setup().get();
        // The screen appends a full-width exclamation mark to the title extra.
        assertEquals("重新审核！", text(result, R.id.reviewed_title));
        result.findViewById(R.id.card_commit).performClick();
        BusinessCardActivity a = next(result, BusinessCardActivity.class);
        agreeToNotice();
        // Once the rejected card has loaded, the commit button reads "重新审核" (review again).
        TestBackend.waitFor(() -> "重新审核".equals(text(a, R.id.tv_commit)));
        a.findViewById(R.id.RelativeLayoutNext).performClick();
        type(a, R.id.et_name, "王建华");
        a.findViewById(R.id.tv_commit).performClick();
        TestBackend.waitFor(a::isFinishing);
        next(a, ReviewingActivity.class);
        // Resubmitting stores the new name and puts the card back to 0, awaiting review.
        assertEquals("王建华 0", card().get("NAME").getAsString() + " " + card().get("IDENTIFICATION").getAsString());
    }

    /** The card screen of a user without a card (Identity "0") who has a whole coach's card as a draft. */
    private static BusinessCardActivity openDraft() {
        // Removes the server card so that only the draft in preferences can fill the screen; the
        // preference keys are named like the screen's views.
        TestBackend.server.store().obj("enroll").getAsJsonArray("cards").remove(card());
        XCBPreference.setString("Identity", "0");
        String[] draft = {"et_sfzh", "110101199002023456", "et_name", "刘新", "et_jxmc", "示例驾校", "et_jxid", "100001",
                "et_zhiwu", "教练", "et_jiaoling", "3年", "beginteachdate", "2022/05/01", "et_chexing", "C1",
                "et_phone", "13700000009", "et_jieshao", "新教练，认真负责。", "tese", "耐心细致",
                "image_header", TestBackend.server.baseUrl() + "/carfriend-standin/sample/coach.jpg"};
        // The array alternates key and value, so it is walked two at a time; an odd length would
        // throw at draft[i + 1].
        for (int i = 0; i < draft.length; i += 2) {
            XCBPreference.setString(draft[i], draft[i + 1]);
        }
        BusinessCardActivity a = Robolectric.buildActivity(BusinessCardActivity.class).setup().get();
        agreeToNotice();
        return a;
    }

    /** Makes the stand-in answer path with HTTP 500 until restoreRoutes. */
    private static void failRoute(String path) {
        // Answers with an empty 500 body. The backend is shared by every test in the class, so
        // callers restore the routes in a finally block, or later tests would meet the failure.
        TestBackend.server.route(path, r -> Reply.bytes(500, "text/plain", new byte[0]));
    }

    private static void restoreRoutes() {
        // Registering the API routes again overwrites any route that failRoute replaced.
        new EnrollApi().register(TestBackend.server);
    }

    @Test
    public void draftWithAnotherSchoolIsSavedWhenNoCardIsOnTheServer() {
        BusinessCardActivity a = openDraft();
        // The draft names 示例驾校 with id 100001, and picking 阳光驾校 must replace both its name and its
        // id, 100002, when saved.
        pickSchool(a, "阳光驾校");
        a.findViewById(R.id.RelativeLayoutNext).performClick();
        // With no card on the server, the save is kept locally and reported straight away, without
        // waiting on the network.
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertEquals("阳光驾校 100002", XCBPreference.getString("et_jxmc") + " " + XCBPreference.getString("et_jxid"));
    }

    @Test
    public void draftIsSubmittedWhenTheFeatureListFailedToLoad() {
        // The route fails before the screen opens, because the screen asks for the feature list
        // while it loads.
        failRoute("baomingapi/Feature/GetFeatureList");
        try {
            BusinessCardActivity a = openDraft();
            // Waits for the toast that reports the failed load before committing.
            TestBackend.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
            a.findViewById(R.id.tv_commit).performClick();
            // The commit then ends with the request to choose teaching features, and no card
            // reaches the server.
            TestBackend.waitFor(() -> "请选择教学特色".equals(ShadowToast.getTextOfLatestToast()));
            assertNull(card());
        } finally {
            restoreRoutes();
        }
    }

    @Test
    public void failedPhotoUploadKeepsThePreviousPhoto() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        BusinessCardActivity a = openDraft();
        // The draft's photo URL, which must survive the failed upload.
        String before = XCBPreference.getString("image_header");
        // Only the upload route fails, and only after the screen has loaded normally.
        failRoute("xcbapi/temporary/getxcbbaoming");
        try {
            pickCroppedPhoto(a, a.findViewById(R.id.head_img), Color.RED);
        } finally {
            restoreRoutes();
        }
        assertEquals("网络异常，请重新上传图片", ShadowToast.getTextOfLatestToast());
        // Saving the draft after the failure must not write the new local photo into image_header.
        a.findViewById(R.id.RelativeLayoutNext).performClick();
        assertEquals(before, XCBPreference.getString("image_header"));
    }

    @Test
    public void rejectedCardIsSentForReviewAgainUnedited() {
        // The card is rejected again, but this time the coach resends it without opening the form.
        card().addProperty("IDENTIFICATION", "2");
        BusinessCardActivity a = openCard(true);
        TestBackend.waitFor(() -> "重新审核".equals(text(a, R.id.tv_commit)));
        a.findViewById(R.id.tv_commit).performClick();
        TestBackend.waitFor(a::isFinishing);
        next(a, ReviewingActivity.class);
        // The ID number is still the seeded one, which proves the card was resent as it was, and
        // it is now awaiting review (0).
        assertEquals("110101198001011234 0", card().get("SFZH").getAsString() + " " + card().get("IDENTIFICATION").getAsString());
    }

    @Test
    public void cardWithoutTeachingStartDateIsShown() {
        // An empty start date must not stop the card from being shown, and the principal job (校长)
        // checks a job other than coach.
        card().addProperty("BEGINTEACHDATE", "");
        card().addProperty("JOB", "校长");
        BusinessCardActivity a = openCard(true);
        assertEquals("王建国 校长", text(a, R.id.et_name) + " " + text(a, R.id.et_zhiwu));
        // The empty date reaches preferences as an empty string.
        assertEquals("", XCBPreference.getString("beginteachdate"));
    }
}
