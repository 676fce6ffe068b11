/*
 * Opens the text page with a title and a typeName extra, checks for a phrase from the basic-mode
 * explanation, and checks that the back button closes the page.
 */
package com.wellano.carfriend_enterprise.yinsi;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.wellano.carfriend_enterprise.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ShowTextHtmlActivityTest {

    @Test
    public void basicModePageShowsItsExplanationAndCloses() {
        Intent intent = new Intent().putExtra("title", "基本功能模式").putExtra("typeName", "JCGN");
        ActivityController<ShowTextHtmlActivity> c = Robolectric.buildActivity(ShowTextHtmlActivity.class, intent).setup();
        ShowTextHtmlActivity a = c.get();
        // The content is matched by one phrase rather than its full text.
        assertTrue(((TextView) a.findViewById(R.id.tv_content)).getText().toString().contains("什么是基本功能模式"));
        a.findViewById(R.id.title_back).performClick();
        // finish() takes effect at once on click, so isFinishing is already true when checked.
        assertTrue(a.isFinishing());
    }
}
