/*
 * Checks navigation and titles: each main-screen entry starts its own activity, the report screens
 * show their titles and finish when the title bar's left text is tapped, and the HTML page loads
 * the markup passed in its intent.
 */
package com.example.trafficmanager3;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.example.trafficmanager3.activity.MainActivity;
import com.example.trafficmanager3.activity.MsgModifyNewActivity;
import com.example.trafficmanager3.activity.NotifyChangeActivity;
import com.example.trafficmanager3.activity.NotifyChangeNewActivity;
import com.example.trafficmanager3.activity.RealNameActivity;
import com.example.trafficmanager3.activity.ReportActivity;
import com.example.trafficmanager3.activity.TakePhotoActivity;
import com.example.trafficmanager3.activity.VerifiedLoginNewActivity;
import com.example.trafficmanager3.activity.WebHtmlCodeActivity;
import com.example.trafficmanager3.views.MyWebView;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends AppTestCase {

    @Test
    public void eachEntryOpensItsScreen() {
        MainActivity main = open(MainActivity.class);
        // Opening the main screen must not start another activity by itself, or the first check
        // below would read that intent.
        assertNull(shadowOf(app).getNextStartedActivity());
        // entries and screens are parallel arrays: a click on entries[i] must start screens[i], so
        // both need the same order and length.
        int[] entries = {R.id.main_login, R.id.main_real_name, R.id.main_msg_modify, R.id.main_notify, R.id.main_notify_new};
        Class<?>[] screens = {VerifiedLoginNewActivity.class, RealNameActivity.class, MsgModifyNewActivity.class,
                NotifyChangeActivity.class, NotifyChangeNewActivity.class};
        for (int i = 0; i < entries.length; i++) {
            main.findViewById(entries[i]).performClick();
            // getNextStartedActivity removes the intent it returns, so each pass checks only the
            // activity started by its own click.
            assertEquals(screens[i].getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        }
    }

    private String title(Activity screen) {
        // Reads the middle text of the TitleView on each screen.
        return ((TextView) screen.findViewById(R.id.title_center)).getText().toString();
    }

    @Test
    public void reportScreensShowTheirTitleAndClose() {
        ReportActivity report = open(ReportActivity.class);
        assertEquals("违法举报", title(report));
        // TakePhotoActivity is opened only to check its title; only the report screen is closed.
        assertEquals("拍照举报", title(open(TakePhotoActivity.class)));
        report.findViewById(R.id.title_left).performClick();
        assertTrue(report.isFinishing());
    }

    @Test
    public void htmlPageShowsItsCodeAndTitle() {
        // The screen takes its title from the title extra and its markup from the msg extra.
        Intent intent = new Intent(app, WebHtmlCodeActivity.class).putExtra("title", "实名认证").putExtra("msg", "<p>ok</p>");
        WebHtmlCodeActivity page = open(WebHtmlCodeActivity.class, intent);
        assertEquals("实名认证", title(page));
        MyWebView web = page.findViewById(R.id.web_html);
        // The view's getView result is cast to the platform WebView so Robolectric's shadow can
        // report the content last passed to loadData.
        assertEquals("<p>ok</p>", shadowOf((android.webkit.WebView) web.getView()).getLastLoadData().data);
        page.findViewById(R.id.title_left).performClick();
        assertTrue(page.isFinishing());
    }
}
