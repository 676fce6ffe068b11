/*
 * Robolectric tests of the training-car file lookup, reached from the timing home screen's second
 * icon. A number is typed and searched. A car that is found fills the data card, and the number is
 * expected to be saved in XCBPreference under JLC_CNBH. An empty number is refused with a toast,
 * and an unknown one is reported in a message dialog while the card stays hidden.
 */
package com.wellano.carfriend_enterprise.chezai.ui;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.wellano.carfriend_enterprise.R;
import com.wellano.carfriend_enterprise.TestBackend;
import com.wellano.carfriend_enterprise.appbean.XCBPreference;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Look up a training car's file (教练车档案) by its in-yard number. */
@RunWith(RobolectricTestRunner.class)
public class JLCRecordActivityTest {

    private JLCRecordActivity activity;

    @BeforeClass
    public static void backend() {
        TestBackend.start();
    }

    @Before
    public void open() {
        TestBackend.loginCoach();
        CheZaiJiShiActivity home = Robolectric.buildActivity(CheZaiJiShiActivity.class).setup().get();
        home.findViewById(R.id.iv2).performClick();
        // Built from the intent the home screen's icon started, following the app's own
        // navigation.
        activity = Robolectric.buildActivity(JLCRecordActivity.class, Shadows.shadowOf(home).getNextStartedActivity()).setup().get();
    }

    private void search(String cnbh) {
        ((EditText) activity.findViewById(R.id.et_cnbh)).setText(cnbh);
        activity.findViewById(R.id.tv_select).performClick();
    }

    private static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Yields an empty string while no dialog or message view exists, so polling code can
        // compare with equals without null checks.
        TextView msg = d == null ? null : d.findViewById(R.id.txt_msg);
        return msg == null ? "" : msg.getText().toString();
    }

    @Test
    public void coachLooksUpACarByNumber() {
        search("1002");
        View card = activity.findViewById(R.id.ll_parent_data);
        // The card turns visible only once data has arrived, so its text is read after this.
        TestBackend.waitFor(() -> card.getVisibility() == View.VISIBLE);
        assertEquals("车牌号码：苏A5678学", ((TextView) activity.findViewById(R.id.tv_cphm)).getText().toString());
        assertEquals("绑定教练：李明", ((TextView) activity.findViewById(R.id.tv_bdjl)).getText().toString());
        assertEquals("1002", XCBPreference.getString("JLC_CNBH"));
    }

    @Test
    public void emptyNumberIsNotSearched() {
        search("");
        assertEquals("请输入场内编号查询", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unknownCarIsReported() {
        search("9999");
        // The poll ends only on the exact message that contains the searched number.
        TestBackend.waitFor(() -> dialogText().equals("未查询到场内编号为9999的教练车"));
        assertEquals(View.GONE, activity.findViewById(R.id.ll_parent_data).getVisibility());
    }
}
