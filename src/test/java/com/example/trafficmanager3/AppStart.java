package com.example.trafficmanager3;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.trafficmanager3.net.NetServiceBase;
import com.example.trafficmanager3.stub.BackendStub;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start (README): starts the backend stand-in from stubs/, points the app's server address at
 * it, opens the app from its launcher activity as a launcher would, and prints each screen and
 * dialog it shows while its clock runs. Run: mvn -B test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    /**
     * A field rather than a local so print can stamp each line with the current second.
     */
    private long mSecond;

    @Test
    public void start() throws Exception {
        HttpServer server = BackendStub.start(0);
        System.setProperty(NetServiceBase.SERVER_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort() + "/");
        try {
            Application app = RuntimeEnvironment.getApplication();
            // Resolves the launcher intent as a home screen would, so the first screen is the
            // activity declared as the launcher entry.
            show(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
            Dialog shown = null;
            // The bound is inclusive: the default start.seconds of 12 gives 13 rounds, seconds 0
            // to 12.
            for (mSecond = 0; mSecond <= Long.getLong("start.seconds", 12); mSecond++) {
                for (int i = 0; i < 25; i++) { // lets answers from the server arrive
                    // Each pass runs tasks already due on the main looper and then sleeps 20 ms of
                    // real time, about 0.5 s per round, so results posted from pool threads have
                    // time to land.
                    shadowOf(Looper.getMainLooper()).idle();
                    Thread.sleep(20);
                }
                Dialog dialog = ShadowDialog.getLatestDialog();
                // Comparing with the last printed dialog keeps a dialog that stays open from being
                // printed every second.
                if (dialog != null && dialog != shown && dialog.isShowing()) {
                    shown = dialog;
                    print("dialog " + dialog.getClass().getSimpleName(), dialog.getWindow().getDecorView());
                }
                // Only one started activity is taken per round; any others wait for the following
                // seconds.
                Intent next = shadowOf(app).getNextStartedActivity();
                if (next != null) {
                    show(next);
                }
                // Advances the looper clock by one second, running tasks scheduled within it.
                shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
            }
        } finally {
            server.stop(0);
        }
    }

    private void show(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup takes the activity to resumed and visible, so its views exist before printing.
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        print("screen " + cls.getSimpleName(), activity.getWindow().getDecorView());
    }

    private void print(String what, View root) {
        StringBuilder texts = new StringBuilder();
        collect(root, texts);
        System.out.println("[" + mSecond + " s] " + what + ":" + texts);
    }

    private void collect(View view, StringBuilder texts) {
        // A hidden or gone view is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            // Line breaks become spaces so each screen prints on one output line.
            texts.append(" [").append(((TextView) view).getText().toString().replace('\n', ' ')).append(']');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
