/*
 * Base for the app's Robolectric tests. Before each test it starts a SchoolServer with the fees
 * sample data and points the app's base address at it; after each test it stops the server. Its
 * helpers run the main looper until a condition holds, take started intents, fake a logged-in
 * state in preferences, type into fields and read preferences.
 */
package com.mobile.schoolfeessystem;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.mobile.schoolfeessystem.apputils.AppUtils;
import com.mobile.schoolfeessystem.prefmanager.PrefManager;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import schoolserver.SchoolServer;

/** Starts the school server's stand-in with the sample data on a free local port for each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestSupport {

    /**
     * A mobile number that the sample data registers, used across the tests.
     */
    protected static final String MOB = "9876543210";
    protected SchoolServer server;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, so the base address has to be read from the
        // server afterwards.
        server = new SchoolServer(0, AppUtils.VERSION, "stubs/fees.json");
        AppUtils.BASE_URL = server.baseUrl();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    protected static void waitFor(BooleanSupplier condition) {
        // Each round idles the looper for 20 ms of virtual time, checks the condition, then sleeps
        // 20 ms of real time so that server threads can answer. After 10000 ms it fails with
        // "timed out".
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    protected static Intent nextStarted(Activity activity) {
        // A one-element array lets the lambda hand the intent out. getNextStartedActivity removes
        // the intent it returns, so each call sees the next one.
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    protected static void logIn(String mob, String pass) {
        PrefManager.savePref(RuntimeEnvironment.getApplication(), PrefManager.PREF_LOGIN, "true");
        PrefManager.savePref(RuntimeEnvironment.getApplication(), PrefManager.PREF_MobileNo, mob);
        PrefManager.savePref(RuntimeEnvironment.getApplication(), PrefManager.PREF_Passwordo, pass);
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static String pref(String key) {
        return PrefManager.getPref(RuntimeEnvironment.getApplication(), key);
    }
}
