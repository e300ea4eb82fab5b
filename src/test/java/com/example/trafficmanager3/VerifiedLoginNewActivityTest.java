/*
 * Tests of the code-based login screen. Tapping the end label of the verify-code row asks the
 * server for a code for the typed phone under a loading dialog, then counts down for 60 seconds. A
 * failed request restores the label at once. The phone is checked locally before any request.
 * Login with identity number and code goes through a CommomDialog to ReportActivity and caches the
 * user, while a mismatched identity number gets the server's reason. The title bar and the
 * register button are covered too.
 */
package com.example.trafficmanager3;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.example.trafficmanager3.activity.ReportActivity;
import com.example.trafficmanager3.activity.ReportAgreementActivity;
import com.example.trafficmanager3.activity.VerifiedLoginNewActivity;
import com.example.trafficmanager3.dialog.CommomDialog;
import com.example.trafficmanager3.utils.ConfigUtils;
import com.example.trafficmanager3.utils.DBHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class VerifiedLoginNewActivityTest extends AppTestCase {

    @Test
    public void codeGoesToTypedPhoneThenCountsDown() {
        VerifiedLoginNewActivity login = open(VerifiedLoginNewActivity.class);
        type(login, R.id.verified_ll_phone, PHONE);
        tapEnd(login, R.id.verified_ll_verifyCode);
        // The loading dialog shows while the code request is pending. Once the stored phone
        // matches, the reply has been handled and the dialog is gone.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        waitFor(() -> PHONE.equals(ConfigUtils.getUserPhone(app)));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        TextView end = login.findViewById(R.id.verified_ll_verifyCode).findViewById(R.id.line_end);
        // One second of Looper time turns the label from 60 to 59s, so the countdown starts at 60
        // and drops by one each second.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        assertEquals("59s", end.getText().toString());
        // Tapping the label during the countdown only shows the waiting toast and sends no new
        // request.
        end.performClick();
        assertEquals(login.getString(R.string.waiting), ShadowToast.getTextOfLatestToast());
        // After 60 more seconds the countdown ends, and the label offers to get a code again.
        shadowOf(Looper.getMainLooper()).idleFor(60, TimeUnit.SECONDS);
        assertEquals(login.getString(R.string.get_vrcode_again), end.getText().toString());
    }

    @Test
    public void badPhoneIsToldBeforeAnyRequest() {
        VerifiedLoginNewActivity login = open(VerifiedLoginNewActivity.class);
        // The empty phone is caught first, then the 10-digit number starting with 2. The login
        // button has its own wording for a bad phone.
        tapEnd(login, R.id.verified_ll_verifyCode);
        assertEquals("手机号码为空", ShadowToast.getTextOfLatestToast());
        type(login, R.id.verified_ll_phone, "2380013800");
        tapEnd(login, R.id.verified_ll_verifyCode);
        assertEquals("手机号格式不正确！", ShadowToast.getTextOfLatestToast());
        type(login, R.id.verified_ll_code, ID);
        type(login, R.id.verified_ll_verifyCode, "123456");
        login.findViewById(R.id.verified_btn_login).performClick();
        assertEquals("手机号码格式不正确", ShadowToast.getTextOfLatestToast());
        // No dialog was ever shown, so none of the three refusals started a request.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void failedCodeRequestCanBeAskedAgain() {
        // The server is down before the code request, so the failure path restores the label's
        // text and its theme_color2 colour for another try.
        server.stop(0);
        VerifiedLoginNewActivity login = open(VerifiedLoginNewActivity.class);
        type(login, R.id.verified_ll_phone, PHONE);
        tapEnd(login, R.id.verified_ll_verifyCode);
        TextView end = login.findViewById(R.id.verified_ll_verifyCode).findViewById(R.id.line_end);
        waitFor(() -> login.getString(R.string.get_vrcode_again).equals(end.getText().toString()));
        assertEquals(login.getColor(R.color.theme_color2), end.getCurrentTextColor());
    }

    @Test
    public void registeredUserLogsInWithIdAndCode() {
        // The phone is registered with the identity number, and a code is sent, so the typed
        // values match the server's records.
        register(PHONE, ID);
        String code = sendCode(PHONE);
        VerifiedLoginNewActivity login = open(VerifiedLoginNewActivity.class);
        type(login, R.id.verified_ll_phone, PHONE);
        type(login, R.id.verified_ll_code, ID);
        type(login, R.id.verified_ll_verifyCode, code);
        login.findViewById(R.id.verified_btn_login).performClick();
        // A successful login first shows a CommomDialog. Only its submit button leads on to
        // ReportActivity.
        CommomDialog dialog = waitDialog(CommomDialog.class);
        dialog.findViewById(R.id.commom_submit).performClick();
        waitStarted(ReportActivity.class);
        assertTrue(ConfigUtils.isLogin(app));
        // One UserInfo row is cached for the logged-in user.
        assertEquals(1, DBHelper.getInstance().getSession().getUserInfoDao().count());
    }

    @Test
    public void wrongIdIsRefusedWithTheServersReason() {
        register(PHONE, ID);
        String code = sendCode(PHONE);
        VerifiedLoginNewActivity login = open(VerifiedLoginNewActivity.class);
        type(login, R.id.verified_ll_phone, PHONE);
        // This identity number differs from the registered one. The toast carries the server's
        // reason, and no login is recorded.
        type(login, R.id.verified_ll_code, "11010519900307125X");
        type(login, R.id.verified_ll_verifyCode, code);
        login.findViewById(R.id.verified_btn_login).performClick();
        waitToast("身份证号与注册信息不符");
        assertFalse(ConfigUtils.isLogin(app));
    }

    @Test
    public void titleBarClosesAndRegisterOpensTheAgreement() {
        VerifiedLoginNewActivity login = open(VerifiedLoginNewActivity.class);
        // title_left does not close this screen. The verified_title_view does.
        login.findViewById(R.id.title_left).performClick();
        assertFalse(login.isFinishing());
        login.findViewById(R.id.verified_title_view).performClick();
        assertTrue(login.isFinishing());

        login = open(VerifiedLoginNewActivity.class);
        login.findViewById(R.id.verified_btn_registered).performClick();
        Intent agreement = waitStarted(ReportAgreementActivity.class);
        // The register button opens the agreement screen and names its asset page in the
        // INTENT_WEB_ASSETS extra.
        assertEquals("weifa_agreement.htm", agreement.getStringExtra("INTENT_WEB_ASSETS"));
    }
}
