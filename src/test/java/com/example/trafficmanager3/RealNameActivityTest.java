/*
 * Tests of the two-step real-name check. The identity step (name, identity number, archive number)
 * is submitted first. On success the bank-card row appears and the name field is locked.
 * Submitting the card opens a WebHtmlCodeActivity result page and finishes the screen. The tests
 * also cover going back between steps, numbers refused before any request, a server refusal, an
 * unreachable server, and the licence sample dialog.
 */
package com.example.trafficmanager3;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.example.trafficmanager3.activity.RealNameActivity;
import com.example.trafficmanager3.activity.WebHtmlCodeActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class RealNameActivityTest extends AppTestCase {

    /**
     * Opens a fresh screen, types the three identity fields and presses submit. It returns the
     * screen so callers can continue with the card step or inspect the toasts.
     */
    private RealNameActivity check(String name, String id, String archive) {
        RealNameActivity screen = open(RealNameActivity.class);
        type(screen, R.id.et_input_name, name);
        type(screen, R.id.et_input_card_id, id);
        type(screen, R.id.archivesno, archive);
        screen.findViewById(R.id.sb_submit_review).performClick();
        return screen;
    }

    @Test
    public void identityThenCardEndOnTheResultPage() {
        RealNameActivity screen = check(NAME, ID, "110100123456");
        waitToast("实名认证成功，请添加银行卡！");
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_input_bank_id).getVisibility());
        // During the card step the name field is no longer focusable, so the verified identity
        // cannot be changed under it.
        assertFalse(screen.findViewById(R.id.et_input_name).isFocusable());

        type(screen, R.id.et_input_bank_id, CARD);
        screen.findViewById(R.id.sb_submit_review).performClick();
        Intent page = waitStarted(WebHtmlCodeActivity.class);
        // The result page gets its HTML in the msg extra, and that HTML includes the verified
        // name.
        assertTrue(page.getStringExtra("msg").contains(NAME));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void backFromTheCardStepReturnsToTheIdentityStep() {
        RealNameActivity screen = check(NAME, ID, "110100123456");
        waitToast("实名认证成功，请添加银行卡！");
        // The first back press only leaves the card step and restores the editable identity
        // fields. The second back press finishes the screen.
        screen.onBackPressed();
        assertEquals(View.GONE, screen.findViewById(R.id.ll_input_bank_id).getVisibility());
        assertTrue(screen.findViewById(R.id.et_input_name).isFocusable());
        assertFalse(((EditText) screen.findViewById(R.id.et_input_name)).isTextSelectable());
        assertFalse(screen.isFinishing());
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void badNumbersAreStoppedBeforeAnyRequest() {
        // The identity number carries an impossible birth date, 30 February. The second case gives
        // an archive number of 11 characters where the accepted one has 12.
        check(NAME, "110105199002301236", "110100123456");
        assertEquals("请输入正确的身份证号！", ShadowToast.getTextOfLatestToast());
        check(NAME, ID, "11010012345");
        assertEquals("请输入正确的驾驶证档案编号！", ShadowToast.getTextOfLatestToast());
        // No dialog was ever shown, so neither bad input started a loading dialog or a request.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void nameOtherThanTheRegisteredOneIsRefused() {
        register(PHONE, ID);
        // The registered identity belongs to the default name, so a different name is refused, and
        // the toast mentions the name field.
        check("李四", ID, "110100123456");
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("姓名"));
    }

    @Test
    public void unreachableServerIsAMismatch() {
        // With the server down, the result is reported as the mismatch toast, and the loading
        // dialog is still closed.
        server.stop(0);
        check(NAME, ID, "110100123456");
        waitToast("人证不符！");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void licenceSampleEnlargesAndCloses() {
        RealNameActivity screen = open(RealNameActivity.class);
        // Tapping the archive-number icon opens a dialog with the sample image. Tapping the
        // image's parent dismisses it.
        screen.findViewById(R.id.iv_driver_license_File_number).performClick();
        Dialog sample = ShadowDialog.getLatestDialog();
        assertTrue(sample.isShowing());
        ImageView image = sample.findViewById(R.id.image_show);
        assertNotNull(image.getDrawable());
        ((View) image.getParent()).performClick();
        assertFalse(sample.isShowing());
    }
}
