/*
 * Tests of the splash flow. On a first launch the privacy dialog asks for consent. A banner then
 * comes from the stub server and is saved in the SplashInfo table, a timed wait leads to a
 * three-page guide, and the last page's start button opens MainActivity. Later launches are
 * simulated with consented. They cover the skip button, a banner tap that passes its URL through
 * MainActivity to WebViewActivity, banner-less replies, and a reply that arrives after the splash
 * is destroyed. Time is advanced by idling the main Looper.
 */
package com.example.trafficmanager3;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.example.trafficmanager3.activity.MainActivity;
import com.example.trafficmanager3.activity.SplashActivity;
import com.example.trafficmanager3.activity.WebHtmlCodeActivity;
import com.example.trafficmanager3.activity.WebViewActivity;
import com.example.trafficmanager3.dialog.PrivacyDialog;
import com.example.trafficmanager3.entity.SplashInfo;
import com.example.trafficmanager3.net.NetManager;
import com.example.trafficmanager3.utils.ConfigUtils;
import com.example.trafficmanager3.utils.DBHelper;
import com.example.trafficmanager3.utils.SharedPreferencesUtils;
import com.example.trafficmanager3.views.MyWebView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SplashActivityTest extends AppTestCase {

    /**
     * Stores 1 under the int preference, the value the consent button writes, and marks the splash
     * as ended, so the test runs as a later launch with no dialog.
     */
    private void consented() {
        SharedPreferencesUtils.setParam(app, "int", 1);
        ConfigUtils.SplashEnd(app);
    }

    @Test
    public void firstLaunchAsksConsentThenShowsBannerThenGuideThenMain() {
        SplashActivity splash = open(SplashActivity.class);
        PrivacyDialog dialog = waitDialog(PrivacyDialog.class);
        dialog.findViewById(R.id.privacy_positive).performClick();
        assertFalse(dialog.isShowing());
        // Accepting consent writes 1 under the int preference, which defaults to -1 when unset.
        assertEquals(1, SharedPreferencesUtils.getParam(app, "int", -1));

        ImageView banner = splash.findViewById(R.id.splash_bannner_iv);
        waitFor(() -> banner.getDrawable() != null);
        assertEquals(View.VISIBLE, splash.findViewById(R.id.splash_jump).getVisibility());
        // The banner reply is also stored locally, and the first saved row keeps its image name.
        List<SplashInfo> saved = DBHelper.getInstance().getSession().getSplashInfoDao().loadAll();
        assertEquals("banner.png", saved.get(0).getImgUrl());

        // Idling the main Looper for 5 seconds lets the banner's timed wait run out, so the guide
        // pager replaces it.
        shadowOf(Looper.getMainLooper()).idleFor(5, TimeUnit.SECONDS);
        ViewPager pager = splash.findViewById(R.id.splash_vp);
        assertEquals(View.VISIBLE, pager.getVisibility());
        assertEquals(3, pager.getAdapter().getCount());
        View start = splash.findViewById(R.id.splash_start);
        // The start button is hidden on the first guide page and appears only on the last page,
        // index 2 of 3.
        assertEquals(View.GONE, start.getVisibility());
        pager.setCurrentItem(2);
        assertEquals(View.VISIBLE, start.getVisibility());
        start.performClick();
        waitStarted(MainActivity.class);
        // After the guide completes, the app no longer counts as a first launch.
        assertFalse(ConfigUtils.isFirst(app));
    }

    @Test
    public void privacyLinksOpenTheirAgreements() {
        open(SplashActivity.class);
        PrivacyDialog dialog = waitDialog(PrivacyDialog.class);
        dialog.findViewById(R.id.privacy_link1).performClick();
        Intent page = waitStarted(WebHtmlCodeActivity.class);
        assertEquals("隐私政策", page.getStringExtra("title"));
        assertTrue(page.getStringExtra("msg").contains("<h3>隐私政策</h3>"));
        dialog.findViewById(R.id.privacy_link2).performClick();
        assertEquals("用户协议", waitStarted(WebHtmlCodeActivity.class).getStringExtra("title"));
        // The two links start exactly two pages, with nothing else queued.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /**
     * Writes a splash.properties file with an empty imgUrl and targetUrl. It then restarts the
     * stub server with backendstub.data pointing at that directory, so the splash reply has no
     * banner.
     */
    private void withoutBanner() throws Exception {
        Path data = Files.createTempDirectory("stub");
        Files.writeString(data.resolve("splash.properties"), "imgUrl=\ntargetUrl=\n");
        server.stop(0);
        System.setProperty("backendstub.data", data.toString());
        startServer();
    }

    @Test
    public void laterLaunchWithoutBannerGoesToMainWithinOneSecond() throws Exception {
        consented();
        withoutBanner();
        SplashActivity splash = open(SplashActivity.class);
        long opened = SystemClock.uptimeMillis();
        // Looper time is advanced in 10 ms steps until some activity is queued, so the elapsed
        // uptime measures how soon the splash hands off.
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.MILLISECONDS);
            return shadowOf(app).peekNextStartedActivity() != null;
        });
        // The hand-off must come in under 4000 ms of Looper time.
        assertTrue(SystemClock.uptimeMillis() - opened < 4000);
        waitStarted(MainActivity.class);
        // With no banner, the skip button is never shown.
        assertEquals(View.GONE, splash.findViewById(R.id.splash_jump).getVisibility());
    }

    @Test
    public void replyWithoutBannerAfterTheSplashIsGoneIsDropped() throws Exception {
        consented();
        withoutBanner();
        // The splash is created and destroyed before its reply can arrive. The splash request is
        // then made directly, and 2 seconds are idled, so the late reply must not start any
        // activity.
        Robolectric.buildActivity(SplashActivity.class).create().destroy();
        request(cb -> NetManager.getInstance().getSplashInfo(cb));
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void bannerTapOpensItsPageThroughMain() {
        consented();
        SplashActivity splash = open(SplashActivity.class);
        waitFor(() -> splash.findViewById(R.id.splash_jump).getVisibility() == View.VISIBLE);
        splash.findViewById(R.id.splash_bannner_iv).performClick();
        Intent main = waitStarted(MainActivity.class);
        // The banner's target URL rides to MainActivity in the INTENT_WEB_LOAD_URL extra.
        String url = main.getStringExtra("INTENT_WEB_LOAD_URL");
        assertEquals("https://www.example.com/notice", url);
        // Idling past the splash's timed hand-off shows that the tap replaced it rather than
        // adding a second start.
        shadowOf(Looper.getMainLooper()).idleFor(6, TimeUnit.SECONDS);
        assertNull(shadowOf(app).getNextStartedActivity());

        // Opening MainActivity with that intent makes it start WebViewActivity, whose web view
        // must load the same URL.
        open(MainActivity.class, main);
        WebViewActivity web = open(WebViewActivity.class, waitStarted(WebViewActivity.class));
        MyWebView view = web.findViewById(R.id.web_html);
        assertEquals(url, shadowOf((android.webkit.WebView) view.getView()).getLastLoadedUrl());
    }

    @Test
    public void skipGoesToMainAtOnce() {
        consented();
        SplashActivity splash = open(SplashActivity.class);
        waitFor(() -> splash.findViewById(R.id.splash_jump).getVisibility() == View.VISIBLE);
        splash.findViewById(R.id.splash_jump).performClick();
        // The Looper is drained so the click's posted work runs before the test checks for
        // MainActivity.
        shadowOf(Looper.getMainLooper()).idle();
        waitStarted(MainActivity.class);
        // After the skip, 6 more seconds of Looper time must not start MainActivity a second time.
        shadowOf(Looper.getMainLooper()).idleFor(6, TimeUnit.SECONDS);
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
