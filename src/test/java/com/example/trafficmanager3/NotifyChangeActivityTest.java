/*
 * Tests of the two settings screens. The push switches are loaded with getPushInfo and saved with
 * updatePushInfo when the screen is left. Each check goes back to the server through flagOnServer.
 * The file also covers the version label, the privacy-policy link, and the logout dialog, whose
 * confirm button clears the token and the cached UserInfo rows on both the old and the new screen.
 */
package com.example.trafficmanager3;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.example.trafficmanager3.activity.MainActivity;
import com.example.trafficmanager3.activity.NotifyChangeActivity;
import com.example.trafficmanager3.activity.NotifyChangeNewActivity;
import com.example.trafficmanager3.activity.WebViewActivity;
import com.example.trafficmanager3.net.NetManager;
import com.example.trafficmanager3.utils.ConfigUtils;
import com.example.trafficmanager3.utils.DBHelper;
import com.example.trafficmanager3.views.SwitchButton;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class NotifyChangeActivityTest extends AppTestCase {

    /**
     * Reads the checked state of the SwitchButton with the given id.
     */
    private boolean on(Activity screen, int id) {
        return ((SwitchButton) screen.findViewById(id)).isChecked();
    }

    /**
     * Fetches the push settings afresh from the server and reads one integer flag, so assertions
     * see what was saved rather than what a switch shows.
     */
    private int flagOnServer(String key) {
        return ((JSONObject) request(cb -> NetManager.getInstance().getPushInfo(cb))).getIntValue(key);
    }

    @Test
    public void switchTurnedOnIsSentAsOnAndShownOnNextVisit() {
        logIn();
        // Seeds six comma-separated flags with only the second one on. The test then expects the
        // limit_number switch and limitNumRemind to be on and the rest off, which ties the second
        // position to that flag.
        request(cb -> NetManager.getInstance().updatePushInfo("0,1,0,0,0,0", cb));
        NotifyChangeActivity screen = open(NotifyChangeActivity.class);
        // The switches are set from an asynchronous reply. Waiting for limit_number makes sure the
        // reply has been applied before the click changes propagate_notify.
        waitFor(() -> on(screen, R.id.limit_number));
        assertFalse(on(screen, R.id.propagate_notify));
        screen.findViewById(R.id.propagate_notify).performClick();
        // Leaving the screen triggers the save. The save completes later, so the server flag is
        // polled instead of being read once.
        screen.onBackPressed();
        waitFor(() -> flagOnServer("publicityTips") == 1);
        assertEquals(1, flagOnServer("limitNumRemind"));
        assertEquals(0, flagOnServer("violationRemind"));

        // A fresh screen must show the saved state, so the switches are shown to come from the
        // server and not from the previous screen.
        NotifyChangeActivity again = open(NotifyChangeActivity.class);
        waitFor(() -> on(again, R.id.propagate_notify));
        assertFalse(on(again, R.id.break_rule_notify));
    }

    @Test
    public void failedSaveIsToasted() {
        logIn();
        NotifyChangeActivity screen = open(NotifyChangeActivity.class);
        waitFor(() -> on(screen, R.id.propagate_notify));
        // The server is stopped only after the switches have loaded, so the save is the request
        // that fails.
        server.stop(0);
        screen.findViewById(R.id.title_left).performClick();
        // The screen finishes at once and the failure toast arrives afterwards, so closing does
        // not wait for the save result.
        assertTrue(screen.isFinishing());
        waitToast("更改失败，请检查网络！");
    }

    @Test
    public void switchesNotFetchedAreNotSentAsOff() {
        NotifyChangeActivity screen = open(NotifyChangeActivity.class);
        // The screen opens before the login, so its fetch does not carry the user's flags. The
        // save on back fails with the toast, and publicityTips stays at 1 on the server.
        logIn();
        screen.onBackPressed();
        waitToast("更改失败，请检查网络！");
        assertEquals(1, flagOnServer("publicityTips"));
    }

    @Test
    public void showsVersionAndOpensThePrivacyPolicy() {
        NotifyChangeActivity screen = open(NotifyChangeActivity.class);
        assertEquals("V1.0.0", ((TextView) screen.findViewById(R.id.tv_versionName)).getText().toString());
        screen.findViewById(R.id.user_privacy_policy).performClick();
        Intent page = waitStarted(WebViewActivity.class);
        assertEquals(screen.getString(R.string.privacy_agreement), page.getStringExtra("INTENT_WEB_TITLE"));
    }

    /**
     * Shared by both settings screens. It confirms logout through the dialog's queren button, then
     * expects MainActivity, a null token and an empty UserInfo table.
     */
    private void logsOut(Activity screen) {
        screen.findViewById(R.id.user_caules_click).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.queren).performClick();
        assertFalse(dialog.isShowing());
        waitStarted(MainActivity.class);
        assertNull(ConfigUtils.getUserToken(app));
        assertEquals(0, DBHelper.getInstance().getSession().getUserInfoDao().count());
    }

    @Test
    public void logoutForgetsTokenAndCachedUser() {
        logIn();
        // One cached user row exists after login, so the later count of 0 shows that logout
        // deleted it.
        assertEquals(1, DBHelper.getInstance().getSession().getUserInfoDao().count());
        logsOut(open(NotifyChangeActivity.class));
    }

    @Test
    public void logoutFromTheNewSettingsScreen() {
        logIn();
        NotifyChangeNewActivity screen = open(NotifyChangeNewActivity.class);
        assertEquals("V1.0.0", ((TextView) screen.findViewById(R.id.tv_versionName)).getText().toString());
        logsOut(screen);
    }

    @Test
    public void cancelKeepsTheUserLoggedIn() {
        logIn();
        NotifyChangeNewActivity screen = open(NotifyChangeNewActivity.class);
        screen.findViewById(R.id.user_caules_click).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog's quxiao button only dismisses it, and the user stays logged in.
        dialog.findViewById(R.id.quxiao).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(ConfigUtils.isLogin(app));
    }
}
