package com.example.trafficmanager3;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.example.trafficmanager3.net.NetConstants;
import com.example.trafficmanager3.net.NetManager;
import com.example.trafficmanager3.net.NetServiceBase;
import com.example.trafficmanager3.stub.BackendStub;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs each test against a fresh backend stand-in from stubs/, with the app's server address
 * pointed at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    /**
     * Fixed user data the app's own checks accept: the phone has 11 digits starting with 1, the
     * ID's weighted sum 190 gives check character 9, and the card's Luhn sum is 30.
     */
    protected static final String PHONE = "13800138000";
    protected static final String NAME = "张三";
    protected static final String ID = "110105199003071239";
    protected static final String CARD = "4111111111111111";

    protected Application app;
    protected HttpServer server;

    @Before
    public void startServer() throws IOException {
        app = RuntimeEnvironment.getApplication();
        server = BackendStub.start(0);
        System.setProperty(NetServiceBase.SERVER_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    @After
    public void stopServer() {
        server.stop(0);
        System.clearProperty("backendstub.data");
    }

    /** Idles the main looper until the condition holds, so answers from the server arrive. */
    protected void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        // The condition is checked before each idle, so one that already holds returns at once
        // without running the looper.
        while (!condition.getAsBoolean()) {
            // Fails the test after 10 s of wall time; idle runs only tasks already due and does
            // not advance the looper clock.
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    protected <T extends Activity> T open(Class<T> cls) {
        // setup takes the activity through create, start and resume before returning it.
        return Robolectric.buildActivity(cls).setup().get();
    }

    protected <T extends Activity> T open(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Waits for the next activity that the app starts and checks its class. */
    protected Intent waitStarted(Class<? extends Activity> cls) {
        Intent[] next = new Intent[1];
        // The array lets the lambda hand back the intent; the first intent still queued is the one
        // checked, so one left over from an earlier action makes the class check fail.
        waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(cls.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    protected <T extends Dialog> T waitDialog(Class<T> cls) {
        // Both the type and the showing state are required, so a dismissed dialog of the right
        // class does not count.
        waitFor(() -> cls.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog().isShowing());
        return cls.cast(ShadowDialog.getLatestDialog());
    }

    protected void waitToast(String text) {
        // Only the latest toast is compared, so an earlier one with the same text that was since
        // replaced does not match.
        waitFor(() -> text.equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
    }

    /** Types into the EditText of a LineLayout row, or into an EditText. */
    protected void type(Activity activity, int id, String text) {
        View view = activity.findViewById(id);
        ((EditText) (view instanceof EditText ? view : view.findViewById(R.id.line_edit))).setText(text);
    }

    protected void tapEnd(Activity activity, int rowId) {
        // Clicks the row's trailing text, which calls the listener set through LineLayout's own
        // setOnClickListener.
        activity.findViewById(rowId).findViewById(R.id.line_end).performClick();
    }

    /** Sends a request through the app's network layer and returns its data. */
    protected Object request(Consumer<NetManager.RequestCallback> call) {
        Object[] result = new Object[2];
        call.accept((code, data, error) -> {
            // The data is stored before the code because a non-null code is what waitFor treats as
            // done.
            result[1] = data;
            result[0] = code;
        });
        waitFor(() -> result[0] != null);
        // Any error code fails the test here, so callers only receive data from a successful
        // reply.
        assertEquals(NetConstants.NetErrorCode.ERROR_SUCCESS, result[0]);
        return result[1];
    }

    /** The SMS code sent to the phone; the phone is stored as the user's. */
    protected String sendCode(String phone) {
        return (String) request(cb -> NetManager.getInstance().getVCode(phone, cb));
    }

    protected void register(String phone, String id) {
        sendCode(phone);
        // The code is requested first, which stores the phone as the user's; the registration call
        // carries the name, the ID, the card and two "0" arguments.
        request(cb -> NetManager.getInstance().regUserReal2(NAME, id, CARD, "0", "0", cb));
    }

    protected void logIn() {
        register(PHONE, ID);
        // A second code is requested because the login call takes a code just sent.
        String code = sendCode(PHONE);
        request(cb -> NetManager.getInstance().loginWfjbNew(ID, PHONE, code, cb));
    }
}
