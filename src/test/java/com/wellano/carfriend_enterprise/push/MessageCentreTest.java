/*
 * Robolectric tests of the push message centre. They cover the category list opened from the main
 * screen's message icon, one category's message list, and a message opened as a web page. Opening
 * a category marks its messages read in the backend store, which read checks, and a new centre
 * then hides that category's unread badge. Other tests check loading the next page of a long
 * report list by scrolling to the end, and the failure panel for an unknown category id. Each test
 * starts from reset data, cleared app data and a fresh login.
 */
package com.wellano.carfriend_enterprise.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.wellano.carfriend_enterprise.MainActivityTab;
import com.wellano.carfriend_enterprise.MainSteps;
import com.wellano.carfriend_enterprise.R;
import com.wellano.carfriend_enterprise.TestBackend;
import com.wellano.carfriend_enterprise.WebviewActivity;
import com.wellano.carfriend_enterprise.common.AppUtils;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** The message centre by category, and a category's messages (marked read on opening). */
@RunWith(RobolectricTestRunner.class)
public class MessageCentreTest {

    @BeforeClass
    public static void backend() {
        TestBackend.start();
    }

    @Before
    public void login() {
        TestBackend.resetData();
        AppUtils.cleanData(); // a new process: nothing of an earlier test's login in memory
        TestBackend.loginCoach();
    }

    /** The list's row at index, once it has count items. */
    private static View row(RecyclerView list, int count, int index) {
        TestBackend.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() >= count);
        return MainSteps.row(list, index);
    }

    private boolean read(String messageId) {
        // A message counts as read only when its stored record has read set to true; a missing
        // field means unread.
        JsonObject m = TestBackend.server.store().find("pushMessages", "ID", messageId);
        return m.has("read") && m.get("read").getAsBoolean();
    }

    /** Opens the message centre from the main screen's message icon, as a user does. */
    static PushMsgCenterActivity openCentre() {
        MainActivityTab main = MainSteps.launch();
        // The icon click only records a started intent; the test checks its target class and then
        // builds the centre from it.
        main.findViewById(R.id.BtnNextImage).performClick();
        Intent open = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(PushMsgCenterActivity.class.getName(), open.getComponent().getClassName());
        return Robolectric.buildActivity(PushMsgCenterActivity.class, open).setup().get();
    }

    @Test
    public void schoolNoticesOpenMarkedReadAndShowTheirPage() {
        PushMsgCenterActivity centre = openCentre();
        // Of the two category rows, row 0 is the school notices, showing its latest title and a
        // visible unread badge.
        View notices = row(centre.findViewById(R.id.recycler_view), 2, 0);
        assertEquals("驾校通知", MainSteps.text(notices, R.id.tv_push_msg_title));
        assertEquals("端午节放假安排", MainSteps.text(notices, R.id.tv_push_msg_title_content));
        assertEquals(View.VISIBLE, notices.findViewById(R.id.tv_push_msg_num).getVisibility());

        notices.findViewById(R.id.rel_push_msg_item_parent).performClick();
        Intent open = Shadows.shadowOf(centre).getNextStartedActivity();
        // Just building the category screen marks both 5001 and 5002 read, before any row is
        // tapped.
        MsgJxActivity jx = Robolectric.buildActivity(MsgJxActivity.class, open).setup().get();
        RecyclerView messages = jx.findViewById(R.id.recycler_view);
        TestBackend.waitFor(() -> read("5001") && read("5002"));
        assertEquals("端午节放假安排", MainSteps.text(row(messages, 2, 0), R.id.tv_jxmsg_title));
        assertEquals("教练员例会通知", MainSteps.text(row(messages, 2, 1), R.id.tv_jxmsg_title));

        // Tapping a message starts WebviewActivity with the message title and a URL ending in its
        // id.
        row(messages, 2, 1).findViewById(R.id.rel_push_msg_item_parent).performClick();
        Intent page = Shadows.shadowOf(jx).getNextStartedActivity();
        assertEquals(WebviewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("教练员例会通知", page.getStringExtra("webview_title"));
        assertTrue(page.getStringExtra("webview_url").endsWith("/xuechebu/message.html?id=5002"));

        // A new centre reloads the categories from the backend; its first row's badge must now be
        // GONE because both messages are read.
        PushMsgCenterActivity again = Robolectric.buildActivity(PushMsgCenterActivity.class).setup().get();
        RecyclerView after = again.findViewById(R.id.recycler_view);
        TestBackend.waitFor(() -> row(after, 2, 0).findViewById(R.id.tv_push_msg_num).getVisibility() == View.GONE);
    }

    @Test
    public void studyRemindersListTheirMessagesMarkedRead() {
        PushMsgCenterActivity centre = openCentre();
        // Row 1 is the study-reminder category, which opens MsgStudyWarnActivity rather than
        // MsgJxActivity.
        row(centre.findViewById(R.id.recycler_view), 2, 1).findViewById(R.id.rel_push_msg_item_parent).performClick();
        Intent open = Shadows.shadowOf(centre).getNextStartedActivity();
        MsgStudyWarnActivity warn = Robolectric.buildActivity(MsgStudyWarnActivity.class, open).setup().get();
        TestBackend.waitFor(() -> read("5003"));
        assertEquals("学员预约提醒", MainSteps.text(row(warn.findViewById(R.id.recycler_view), 1, 0), R.id.tv_jxmsg_title));
        assertEquals("学车提醒", MainSteps.text(warn, R.id.Titel));
    }

    @Test
    public void schoolReportsLoadTheirNextPage() {
        // Giving category 201 the report code and adding 15 messages (ids 600 to 6014) makes its
        // list long enough to need a second page.
        TestBackend.server.store().find("pushClassify", "CLASSIFYID", "201").addProperty("code", "xx_jl_xxbb");
        for (int i = 0; i < 15; i++) {
            JsonObject m = new JsonObject();
            m.addProperty("ID", "60" + i);
            m.addProperty("classifyid", "201");
            m.addProperty("Title", "学习报告" + i);
            TestBackend.server.store().list("pushMessages").add(m);
        }
        Intent open = new Intent().putExtra("code", "xx_jl_xxbb").putExtra("MsgClassifyName", "学习报告");
        MsgJxActivity jx = Robolectric.buildActivity(MsgJxActivity.class, open).setup().get();
        RecyclerView messages = jx.findViewById(R.id.recycler_view);
        // At least 16 rows must be there before scrolling; after the next page there are exactly
        // 17, and the last (index 16) is the report with suffix 14.
        row(messages, 16, 0);
        // Measuring and laying out at 480x800 gives the rows real positions, so a very large
        // scrollBy reaches the end and asks for the next page.
        messages.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY)); // a phone's screen
        messages.layout(0, 0, 480, 800);
        messages.scrollBy(0, 100000);
        assertEquals("学习报告14", MainSteps.text(row(messages, 17, 16), R.id.tv_jxmsg_title));
        assertEquals(17, messages.getAdapter().getItemCount());
    }

    @Test
    public void unknownCategoryShowsTheServersRefusal() {
        // The backend has no category 999, so the screen shows the server's refusal text in its
        // failure panel instead of a list.
        Intent open = new Intent().putExtra("MsgClassifyId", "999").putExtra("MsgClassifyName", "驾校通知");
        MsgJxActivity jx = Robolectric.buildActivity(MsgJxActivity.class, open).setup().get();
        TestBackend.waitFor(() -> jx.findViewById(R.id.tv_load_fail_msg) != null
                && jx.findViewById(R.id.tv_load_fail_msg).isShown());
        assertEquals("消息分类不存在", MainSteps.text(jx, R.id.tv_load_fail_msg));
    }
}
