/*
 * Exercises the enrolment-centre list of the centres' account with Robolectric. Each test logs
 * that account in, grants gallery and camera access, and waits for the two seeded centres to load.
 * A new centre is built through EnrollDetailActivity from cropped photos, a place tapped on the
 * map, a school and an album picture, then checked both in the list and in the backend store. A
 * centre without its top picture is refused on the device, an approved centre edits its phone, and
 * a centre is deleted after its dialog is confirmed.
 */
package com.wellano.carfriend_enterprise.enroll;

import static com.wellano.carfriend_enterprise.enroll.EnrollSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.maps.MapView;
import com.google.gson.JsonObject;
import com.wellano.carfriend_enterprise.R;
import com.wellano.carfriend_enterprise.SelectEnrollSchoolActivity;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;

/** The enrolment centres of the centres' account: created with photos and a map place, edited, deleted. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EnrollStationListActivityTest {

    /**
     * Rebuilt by openList before every test; rows(), row() and newCentre() all read from it.
     */
    private EnrollStationListActivity list;

    @BeforeClass
    public static void backend() {
        TestBackend.start();
    }

    /** The centres' account (GetIdentity TYPE "1") on its list of centres. */
    @Before
    public void openList() {
        TestBackend.resetData();
        loginCentreAccount();
        // Identity "1" routes the enrolment screens to the centres' account path.
        XCBPreference.setString("Identity", "1");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.CAMERA);
        list = Robolectric.buildActivity(EnrollStationListActivity.class).setup().get();
        // The list loads asynchronously. Its two rows are seeded centres 1 and 2 in that order,
        // which the edit and delete tests rely on.
        TestBackend.waitFor(() -> rows().getCount() == 2);
    }

    private ListView rows() {
        return list.findViewById(R.id.lv_enroll_station);
    }

    private View row(int i) {
        // Builds a fresh row view from the adapter instead of reading a laid-out child, so any row
        // can be inspected whether or not the ListView has drawn it.
        return rows().getAdapter().getView(i, null, rows());
    }

    private EnrollDetailActivity newCentre() {
        list.findViewById(R.id.ll_addStation).performClick();
        EnrollDetailActivity d = next(list, EnrollDetailActivity.class);
        agreeToNotice();
        return d;
    }

    @Test
    public void centreWithPhotosAndMapPlaceIsSubmittedAndListedAwaitingReview() throws Exception {
        EnrollDetailActivity d = newCentre();
        pickCroppedPhoto(d, d.findViewById(R.id.img_door), Color.GREEN);
        type(d, R.id.et_name, "天安门报名点");
        d.findViewById(R.id.rl_address).performClick();
        BaomingMap map = next(d, BaomingMap.class);
        // A tap at the map's centre picks the place shown there, and the stored name 天安门 and
        // coordinates 39.908722, 116.397499 come from that pick.
        tapMiddle(map.findViewById(R.id.activity_search_station_mapview));
        map.findViewById(R.id.RelativeLayoutNext).performClick();
        // Lets the map screen's result reach the detail screen before the address is checked.
        ShadowLooper.idleMainLooper();
        assertEquals("天安门", text(d, R.id.tv_address));
        type(d, R.id.et_address, "东长安街1号");
        d.findViewById(R.id.rl_school).performClick();
        ListView schools = next(d, SelectEnrollSchoolActivity.class).findViewById(R.id.country_lvcountry);
        TestBackend.waitFor(() -> schools.getCount() == 3);
        // Position 0 is the school whose id, 100003, later appears in JXIDS.
        schools.performItemClick(null, 0, 0);
        type(d, R.id.et_personName, "李明");
        pickCroppedPhoto(d, d.findViewById(R.id.rl_photo), Color.BLUE);
        type(d, R.id.et_sfzh, "11010119850202234X");
        type(d, R.id.et_phone, "13800000002");
        type(d, R.id.et_stationPhone, "01012345678");
        RecyclerView photos = d.findViewById(R.id.recycler_view_photo);
        // The last child of the photo grid is the add tile. Its picker's answer is given by hand
        // as a list of file paths under pathList_result.
        photos.getChildAt(photos.getChildCount() - 1).findViewById(R.id.iv_photo).performClick();
        Intent picker = shadowOf(d).getNextStartedActivity();
        File album = new File(d.getCacheDir(), "album.jpg");
        writeJpeg(album.getPath(), Color.YELLOW);
        ArrayList<String> paths = new ArrayList<>();
        paths.add(album.getPath());
        shadowOf(d).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("pathList_result", paths));
        type(d, R.id.et_brief, "天安门旁，交通便利。");
        d.findViewById(R.id.tv_commit).performClick();
        TestBackend.waitFor(d::isFinishing);
        next(d, ReviewingActivity.class);

        TestBackend.waitFor(() -> rows().getCount() == 3);
        // The new centre comes third in the list and is marked as awaiting review.
        assertTrue(find(row(2), TextView.class, "天安门报名点") != null && find(row(2), TextView.class, "(等待审核)") != null);
        JsonObject st = stored("stations", "NAME", "天安门报名点");
        assertEquals("天安门 39.908722 116.397499 100003 01012345678", st.get("LOCATIONADDRESS").getAsString() + " "
                + st.get("LATITUDE") + " " + st.get("LONGITUDE") + " " + st.get("JXIDS").getAsString() + " "
                + st.get("PHONENUM").getAsString());
        // Each photo is fetched over HTTP and its centre pixel compared, so green and blue prove
        // that the door photo and the person photo are stored where their URLs point.
        assertTrue(serves(st.get("PHOTO").getAsString(), Color.GREEN) && serves(st.get("USERPHOTO").getAsString(), Color.BLUE));
        String albumUrl = st.getAsJsonArray("BMDALBUM").get(0).getAsString();
        // The album file finishes uploading after submission, so the test waits until its object
        // key appears in ossObjects. The key is the URL part after the 18-character
        // "carfriend-standin/" prefix.
        TestBackend.waitFor(() -> TestBackend.server.store().obj("enroll").getAsJsonObject("ossObjects")
                .has(albumUrl.substring(albumUrl.indexOf("carfriend-standin/") + 18)));
        assertTrue(serves(albumUrl, Color.YELLOW));
    }

    private static void tapMiddle(MapView map) {
        // Down and up share one timestamp and one point, which the map takes as a single tap.
        long t = SystemClock.uptimeMillis();
        map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, map.getWidth() / 2f, map.getHeight() / 2f, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, map.getWidth() / 2f, map.getHeight() / 2f, 0));
    }

    @Test
    public void centreWithoutTopPictureIsNotSent() {
        EnrollDetailActivity d = newCentre();
        type(d, R.id.et_name, "天安门报名点");
        d.findViewById(R.id.tv_commit).performClick();
        // The top picture is checked before anything is sent, even when a name is typed.
        assertEquals("请上传顶部展示图", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(d).getNextStartedActivity());
    }

    @Test
    public void approvedCentreChangesItsPhone() {
        row(0).findViewById(R.id.rl_stationList_detail).performClick();
        EnrollDetailActivity d = next(list, EnrollDetailActivity.class);
        agreeToNotice();
        TestBackend.waitFor(() -> !text(d, R.id.et_name).isEmpty());
        // Clicked before and after typing, to open the form for editing and then save it.
        d.findViewById(R.id.RelativeLayoutNext).performClick();
        type(d, R.id.et_stationPhone, "01099998888");
        d.findViewById(R.id.RelativeLayoutNext).performClick();
        TestBackend.waitFor(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        JsonObject st = stored("stations", "ID", "1");
        // The phone changes while IDENTIFICATION stays 1, so the approved centre is not sent back
        // for review.
        assertEquals("01099998888 1", st.get("PHONENUM").getAsString() + " " + st.get("IDENTIFICATION").getAsString());
    }

    @Test
    public void centreIsDeletedFromTheList() {
        row(1).findViewById(R.id.iv_station_delete).performClick();
        // btn_pos is the confirm button of the delete dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
        TestBackend.waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, rows().getCount());
        // Row 1 is centre 2, which must be gone from both the list and the store.
        assertNull(stored("stations", "ID", "2"));
    }
}
