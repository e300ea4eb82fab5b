/*
 * Robolectric tests of the account-edit screen. After logIn the screen fills its LineLayout rows
 * (name, identity number, bank card, user type) from a server reply and keeps the identity row
 * disabled. A changed name is submitted, and the test reads it back from the server. Two more
 * tests check that the title bar closes the screen and what happens when no user is logged in.
 */
package com.example.trafficmanager3;

import com.alibaba.fastjson.JSON;
import com.example.trafficmanager3.activity.MsgModifyNewActivity;
import com.example.trafficmanager3.activity.ReportActivity;
import com.example.trafficmanager3.net.NetManager;
import com.example.trafficmanager3.views.LineLayout;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class MsgModifyNewActivityTest extends AppTestCase {

    /**
     * Returns the text held by the LineLayout row with the given id, so assertions compare field
     * contents rather than views.
     */
    private String row(MsgModifyNewActivity screen, int id) {
        return ((LineLayout) screen.findViewById(id)).getEditText();
    }

    @Test
    public void accountIsShownAndChangeIsSent() {
        logIn();
        MsgModifyNewActivity screen = open(MsgModifyNewActivity.class);
        // The rows are filled asynchronously from the server reply, so the test waits for the name
        // before it reads the other rows.
        waitFor(() -> NAME.equals(row(screen, R.id.verified_ll_name)));
        assertEquals(ID, row(screen, R.id.verified_ll_identityNum));
        assertEquals(CARD, row(screen, R.id.verified_ll_bankNum));
        assertEquals("个人用户", row(screen, R.id.verified_ll_type));
        // The identity number row's inner line_edit is disabled, so that number cannot be edited
        // from this screen.
        assertFalse(screen.findViewById(R.id.verified_ll_identityNum).findViewById(R.id.line_edit).isEnabled());

        type(screen, R.id.verified_ll_name, "李四");
        screen.findViewById(R.id.verified_btn_verified).performClick();
        waitStarted(ReportActivity.class);
        assertEquals("信息修改成功", ShadowToast.getTextOfLatestToast());
        // The saved name is read back from the server rather than from the screen, which proves
        // the change reached the backend and not just the view.
        Object account = request(cb -> NetManager.getInstance().getSAppuserByOpenidReal(cb));
        assertEquals("李四", JSON.parseObject(account.toString()).getJSONObject("msg").getString("name"));
    }

    @Test
    public void titleBarCloses() {
        MsgModifyNewActivity screen = open(MsgModifyNewActivity.class);
        screen.findViewById(R.id.verified_title_view).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void withoutLoginNothingIsFilledAndLoadingCloses() {
        sendCode(PHONE);
        MsgModifyNewActivity screen = open(MsgModifyNewActivity.class);
        // Only a code is sent here and there is no logIn, so no account data arrives. The loading
        // dialog must still close.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("", row(screen, R.id.verified_ll_name));
        // With the name row left empty, submitting stops at the empty-name toast.
        screen.findViewById(R.id.verified_btn_verified).performClick();
        assertEquals("姓名为空", ShadowToast.getTextOfLatestToast());
    }
}
