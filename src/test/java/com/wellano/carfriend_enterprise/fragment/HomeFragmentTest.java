/*
 * Robolectric tests launch the main tab screen through MainSteps and check the Home tab: how many
 * pages the banner has, the tile grid, the news list and where a tile tap leads. Before each test
 * the backend data is reset and AppUtils.cleanData clears the in-memory login, so a test is logged
 * out unless it logs in itself. The tile helper taps a grid position and returns the next started
 * intent, or null when nothing was started, which lets a test check both the screen that opened
 * and a refusal toast. Store edits, such as removing a module, are made before login and launch so
 * that the screen sees them.
 */
package com.wellano.carfriend_enterprise.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonArray;
import com.wellano.carfriend_enterprise.ActivateActivity;
import com.wellano.carfriend_enterprise.LoginActivity;
import com.wellano.carfriend_enterprise.MainActivityTab;
import com.wellano.carfriend_enterprise.MainSteps;
import com.wellano.carfriend_enterprise.R;
import com.wellano.carfriend_enterprise.TestBackend;
import com.wellano.carfriend_enterprise.TrainQueryActivity;
import com.wellano.carfriend_enterprise.WebviewActivity;
import com.wellano.carfriend_enterprise.banner.ConvenientBanner;
import com.wellano.carfriend_enterprise.utils.ExperimentalUtils;
import com.wellano.carfriend_enterprise.common.AppUtils;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.Store;

/** The Home tab: banner, module tiles gated by login, binding and the school's modules, news list. */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    @BeforeClass
    public static void backend() {
        TestBackend.start();
    }

    @Before
    public void data() {
        // Resets the shared backend's data so that a module removed in one test is back for the
        // next.
        TestBackend.resetData();
        AppUtils.cleanData(); // a new process: nothing of an earlier test's login in memory
    }

    /** Taps the tile at position and returns the screen it opened, or null. */
    private static Intent tile(MainActivityTab main, int position) {
        GridView grid = main.findViewById(R.id.gridview);
        // No item view is passed, and the position is also used as the row id.
        grid.performItemClick(null, position, position);
        // Robolectric hands out each started intent once, so this returns the oldest intent not
        // yet taken, which is only the tap's own if nothing was left over from earlier.
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void homeShowsBannerTilesAndTheNewsOfItsCategory() {
        TestBackend.loginCoach();
        MainActivityTab main = MainSteps.launch();
        RecyclerView news = main.findViewById(R.id.mListView);
        // The news is loaded after launch, so the test waits until at least ten items are in the
        // adapter.
        TestBackend.waitFor(() -> news.getAdapter().getItemCount() >= 10);
        ConvenientBanner<?> banner = main.findViewById(R.id.icv_topView);
        // The banner's first child is its ViewPager, and its adapter is only set once the banner
        // data has arrived.
        TestBackend.waitFor(() -> ((ViewPager) banner.getChildAt(0)).getAdapter() != null);
        assertEquals(2, ((ViewPager) banner.getChildAt(0)).getAdapter().getCount());
        // The grid shows eight tiles for a logged-in coach.
        assertEquals(8, ((GridView) main.findViewById(R.id.gridview)).getAdapter().getCount());

        assertEquals("教练员继续教育通知", MainSteps.text(MainSteps.row(news, 0), R.id.tv_title));
        MainSteps.row(news, 0).performClick();
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(WebviewActivity.class.getName(), page.getComponent().getClassName());
        // Only the end of the URL, the news page and the id of the tapped item, is checked, not
        // its host part.
        assertTrue(page.getStringExtra("webview_url").endsWith("/xuechebu/news.html?id=102"));
    }

    @Test
    public void tileOpensOnlyAModuleTheSchoolHasOpened() {
        JsonArray modules = TestBackend.server.store().school("100001").getAsJsonArray("modules");
        // Walks backwards so that removing an entry does not shift the entries still to be
        // checked; going forwards, two matches at indexes 2 and 3 would move the second to index 2
        // after the first removal, and it would be skipped.
        for (int i = modules.size() - 1; i >= 0; i--) {
            if (Store.text(modules.get(i).getAsJsonObject(), "moduleid").equals("33")) {
                modules.remove(i);
            }
        }
        TestBackend.loginCoach();
        MainActivityTab main = MainSteps.launch();
        // Tile 7 still opens its screen after module "33" is removed.
        assertEquals(TrainQueryActivity.class.getName(), tile(main, 7).getComponent().getClassName());
        // Tile 5 starts nothing; a toast says the feature is not open yet.
        assertEquals(null, tile(main, 5));
        assertEquals("该功能暂未开通", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tileAsksForLoginThenForTheSchoolBinding() {
        MainActivityTab main = MainSteps.launch();
        // Takes one intent off the queue before the tile tap, so that tile() then returns what the
        // tap started.
        shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), tile(main, 7).getComponent().getClassName());

        // LoginActivity is built separately, and main is not launched again, so the tile check
        // below reads the login state from memory.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.username)).setText("13800000002");
        ((EditText) login.findViewById(R.id.password)).setText("654321");
        ((CheckBox) login.findViewById(R.id.check)).setChecked(true);
        login.findViewById(R.id.login_id).performClick();
        // The login completes after the click, so the test waits until isLogin() reports 2.
        TestBackend.waitFor(() -> ExperimentalUtils.isLogin() == 2);
        // The logged-in user has no school bound, so tile 7 now leads to ActivateActivity with a
        // toast asking the user to bind a school first.
        assertEquals(ActivateActivity.class.getName(), tile(main, 7).getComponent().getClassName());
        assertEquals("请您先绑定驾校！", ShadowToast.getTextOfLatestToast());
    }
}
