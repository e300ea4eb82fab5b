/*
 * Tests of the registration flow. The agreement screen loads an asset page, and its agree button
 * opens registration. fill types the name, identity number and card and can pick a user type from
 * a NumberPickerView popup. Type 0 registers and reaches ReportActivity. Type 1 first shows a
 * RedCommomDialog warning and then a WebHtmlCodeActivity review page. The tests also cover a card
 * that fails its check, an identity number held by another phone, and the order of the local field
 * checks.
 */
package com.example.trafficmanager3;

import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;

import com.example.trafficmanager3.activity.ReportActivity;
import com.example.trafficmanager3.activity.ReportAgreementActivity;
import com.example.trafficmanager3.activity.VerifiedRegisteredNewActivity;
import com.example.trafficmanager3.activity.WebHtmlCodeActivity;
import com.example.trafficmanager3.dialog.CommomDialog;
import com.example.trafficmanager3.dialog.RedCommomDialog;
import com.example.trafficmanager3.dialog.ToastDialog;
import com.example.trafficmanager3.views.LineLayout;
import com.example.trafficmanager3.views.MyWebView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.carbswang.android.numberpickerview.library.NumberPickerView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class VerifiedRegisteredNewActivityTest extends AppTestCase {

    /**
     * Opens a fresh screen and types the three rows. A type of 0 or more is chosen through the
     * popup picker and confirmed. A negative type skips the picker and leaves the user type unset.
     */
    private VerifiedRegisteredNewActivity fill(String name, String id, String card, int type) {
        VerifiedRegisteredNewActivity screen = open(VerifiedRegisteredNewActivity.class);
        type(screen, R.id.verified_ll_name, name);
        type(screen, R.id.verified_ll_identityNum, id);
        type(screen, R.id.verified_ll_bankNum, card);
        if (type >= 0) {
            tapEnd(screen, R.id.verified_ll_type);
            // The picker sits in a PopupWindow, so it is reached through the latest popup rather
            // than through the activity's views.
            PopupWindow popup = shadowOf(app).getLatestPopupWindow();
            View content = popup.getContentView();
            ((NumberPickerView) content.findViewById(R.id.type_select_view)).setValue(type);
            content.findViewById(R.id.select_jam_type_over).performClick();
            // Confirming the choice closes the popup.
            assertTrue(!popup.isShowing());
        }
        return screen;
    }

    @Test
    public void agreementIsShownThenLeadsToRegistration() {
        Intent intent = new Intent(app, ReportAgreementActivity.class).putExtra("INTENT_WEB_ASSETS", "weifa_agreement.htm");
        ReportAgreementActivity agreement = open(ReportAgreementActivity.class, intent);
        MyWebView web = agreement.findViewById(R.id.web_view);
        // The agreement is loaded with loadDataWithBaseURL from the asset, so the test waits for
        // that call and checks that its data is HTML.
        waitFor(() -> shadowOf((android.webkit.WebView) web.getView()).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf((android.webkit.WebView) web.getView()).getLastLoadDataWithBaseURL().data.contains("<html"));
        agreement.findViewById(R.id.agree).performClick();
        waitStarted(VerifiedRegisteredNewActivity.class);
    }

    @Test
    public void personalUserIsRegistered() {
        sendCode(PHONE);
        VerifiedRegisteredNewActivity screen = fill(NAME, ID, CARD, 0);
        // Picker value 0 shows in the type row as the personal-user label.
        assertEquals("个人用户", ((LineLayout) screen.findViewById(R.id.verified_ll_type)).getEditText());
        screen.findViewById(R.id.verified_btn_verified).performClick();
        waitStarted(ReportActivity.class);
        assertEquals("实名注册成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void policeUserIsWarnedThenShownTheReviewPage() {
        sendCode(PHONE);
        VerifiedRegisteredNewActivity screen = fill(NAME, ID, CARD, 1);
        // Choosing type 1 raises the warning right after the pick, before submit. Confirming it
        // lets the submission go ahead.
        RedCommomDialog warning = waitDialog(RedCommomDialog.class);
        warning.findViewById(R.id.commom_submit).performClick();
        screen.findViewById(R.id.verified_btn_verified).performClick();
        Intent page = waitStarted(WebHtmlCodeActivity.class);
        // For type 1, the result is a review page titled with the real-name label, whose HTML
        // contains the name.
        assertEquals("实名认证", page.getStringExtra("title"));
        assertTrue(page.getStringExtra("msg").contains(NAME));
    }

    @Test
    public void cardFailingItsCheckShowsTheChecklist() {
        sendCode(PHONE);
        // A card number that fails the check shows a ToastDialog instead of a toast.
        fill(NAME, ID, "4111111111111112", 0).findViewById(R.id.verified_btn_verified).performClick();
        waitDialog(ToastDialog.class);
    }

    @Test
    public void idOfAnotherPhoneShowsTheServersReason() {
        // The identity number is first registered under another phone, so this phone's attempt is
        // refused, and the server's reason fills the dialog's content.
        register("13900139000", ID);
        sendCode(PHONE);
        fill(NAME, ID, CARD, 0).findViewById(R.id.verified_btn_verified).performClick();
        CommomDialog dialog = waitDialog(CommomDialog.class);
        assertEquals("该身份证号已被其他手机号注册",
                ((android.widget.TextView) dialog.findViewById(R.id.commom_content)).getText().toString());
    }

    @Test
    public void missingFieldsAreToldInOrderWithoutARequest() {
        // Each call opens a new screen. Missing or bad fields are reported in order: name, then
        // identity number, then user type.
        fill("", ID, CARD, 0).findViewById(R.id.verified_btn_verified).performClick();
        assertEquals("姓名为空", ShadowToast.getTextOfLatestToast());
        // The identity number is wrong and the card is empty, yet the identity message is shown,
        // so the identity check runs before the card check. The expected text starts with a space.
        fill(NAME, "110105199003071238", "", 0).findViewById(R.id.verified_btn_verified).performClick();
        assertEquals(" 身份证号格式不正确", ShadowToast.getTextOfLatestToast());
        fill(NAME, ID, CARD, -1).findViewById(R.id.verified_btn_verified).performClick();
        assertEquals("请选择用户类型", ShadowToast.getTextOfLatestToast());
        // Every field is valid, but no code was sent in this test. Submitting shows no dialog and
        // starts no activity.
        fill(NAME, ID, CARD, 0).findViewById(R.id.verified_btn_verified).performClick();
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
