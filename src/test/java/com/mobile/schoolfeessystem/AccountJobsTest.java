/*
 * Drives the account screens against the local server. It covers the splash route by login state,
 * OTP login, refusal of a wrong OTP and of bad or unknown mobiles, login with a stored password,
 * sign-up with its field checks, leaving a form before its reply, and loading and updating the
 * profile. Each test builds its own activities, types and clicks, then waits on the main looper
 * for the toast, dialog or started screen.
 */
package com.mobile.schoolfeessystem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import com.mobile.schoolfeessystem.activity.LoginActivity;
import com.mobile.schoolfeessystem.activity.MainActivity;
import com.mobile.schoolfeessystem.activity.ProfileActivity;
import com.mobile.schoolfeessystem.activity.SplashActivity;
import com.mobile.schoolfeessystem.prefmanager.PrefManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class AccountJobsTest extends AppTestSupport {

    /**
     * Builds the splash, checks that its label shows version name 1.3, touches it and returns the
     * class name of the screen it starts.
     */
    private static String splashRoute() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals("App Version : 1.3", ((TextView) splash.findViewById(R.id.tv_version)).getText().toString());
        splash.onTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0, 0, 0));
        return nextStarted(splash).getComponent().getClassName();
    }

    @Test
    public void splashRoutesByLoginState() {
        // With empty preferences the splash goes to login. Once logIn has written the login flag,
        // mobile and password, it goes to the main screen.
        assertEquals(LoginActivity.class.getName(), splashRoute());
        logIn(MOB, "secret1");
        assertEquals(MainActivity.class.getName(), splashRoute());
    }

    /**
     * Builds a fresh login screen, types only the mobile number, presses login and runs the queued
     * main-thread work once; the server's reply may still be pending when it returns.
     */
    private LoginActivity loginWith(String mob) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_mobile, mob);
        login.findViewById(R.id.btn_login).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return login;
    }

    /** Logs in through the OTP dialog with the given OTP, or the one the server sent when null. */
    private LoginActivity loginWithOtp(String mob, String otp) {
        LoginActivity login = loginWith(mob);
        // The OTP dialog appears asynchronously, so this waits until the latest dialog has an OTP
        // view.
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.otp_view) != null);
        Dialog otpDialog = ShadowDialog.getLatestDialog();
        ((TextView) otpDialog.findViewById(R.id.otp_view)).setText(otp != null ? otp : server.lastOtp(mob));
        otpDialog.findViewById(R.id.btn_submit).performClick();
        return login;
    }

    @Test
    public void logsInWithTheOtpTheServerSent() {
        LoginActivity login = loginWithOtp(MOB, null);
        // A correct OTP opens the main screen and stores the login flag, the server's user id, the
        // mobile, the OTP as the stored password and the user's name.
        assertEquals(MainActivity.class.getName(), nextStarted(login).getComponent().getClassName());
        assertEquals("true", pref(PrefManager.PREF_LOGIN));
        assertEquals(server.user(MOB).optString("id"), pref(PrefManager.PREF_ID));
        assertEquals(MOB, pref(PrefManager.PREF_MobileNo));
        assertEquals(server.lastOtp(MOB), pref(PrefManager.PREF_Passwordo));
        assertEquals("Asha Patel", pref(PrefManager.PREF_name));
    }

    @Test
    public void refusesWrongOtpBadAndUnknownMobiles() {
        // An OTP other than the one sent gives the invalid-credentials toast, starts no screen and
        // leaves the login flag empty.
        LoginActivity login = loginWithOtp(MOB, "0000000");
        waitFor(() -> "Invalid mobile number or password".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(login).getNextStartedActivity());
        assertEquals("", pref(PrefManager.PREF_LOGIN));

        // Clears the recorded dialogs so that the null check below refers only to the short-number
        // attempt.
        ShadowDialog.reset();
        // Five digits fail the local length check: the toast appears at once and no dialog opens,
        // not even the progress one.
        loginWith("98765");
        assertEquals("Enter Valid Mobile Number...!!!", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());

        // For a well-formed number the server does not know, a dialog opens, but it holds no OTP
        // view.
        loginWith("9000000000");
        waitFor(() -> "Mobile number is not registered".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(ShadowDialog.getLatestDialog().findViewById(R.id.otp_view));
    }

    @Test
    public void storedPasswordLogsInWithoutOtp() {
        // With a password already stored, login reaches the main screen and the server records no
        // OTP for the mobile.
        PrefManager.savePref(RuntimeEnvironment.getApplication(), PrefManager.PREF_Passwordo, "secret1");
        LoginActivity login = loginWith(MOB);
        assertEquals(MainActivity.class.getName(), nextStarted(login).getComponent().getClassName());
        assertNull(server.lastOtp(MOB));
    }

    /**
     * Opens the sign-up tab and idles so its fragment is attached. It fills the name, mobile and
     * password given, adds fixed email, parent and address values, and presses sign up.
     */
    private LoginActivity signUp(String name, String mob, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.btn_tab_signup).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        type(login, R.id.et_username, name);
        type(login, R.id.et_number, mob);
        type(login, R.id.et_email, "kiran@example.com");
        type(login, R.id.et_password, password);
        type(login, R.id.et_parentname, "Meena Rao");
        type(login, R.id.et_parentnumber, "9123400000");
        type(login, R.id.et_address, "4 Lake View");
        login.findViewById(R.id.btn_signup).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return login;
    }

    @Test
    public void signsUpThenLogsIn() {
        // A successful sign-up starts a new login screen with a toast, and the server keeps the
        // parent name. The new mobile can then log in by OTP.
        LoginActivity signup = signUp("Kiran Rao", "9123456789", "kiran123");
        assertEquals(LoginActivity.class.getName(), nextStarted(signup).getComponent().getClassName());
        assertEquals("Registered successfully", ShadowToast.getTextOfLatestToast());
        assertEquals("Meena Rao", server.user("9123456789").optString("parentName"));

        LoginActivity login = loginWithOtp("9123456789", null);
        assertEquals(MainActivity.class.getName(), nextStarted(login).getComponent().getClassName());
    }

    @Test
    public void signupChecksFieldsAndRefusesKnownMobile() {
        // A four-character password fails the local check with a toast and opens no dialog.
        signUp("Kiran Rao", "9123456789", "1234");
        assertEquals("Enter valid password...!!", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());

        // The server refuses a sign-up with an already registered mobile: no screen starts and the
        // stored user's name is unchanged.
        LoginActivity signup = signUp("Someone Else", MOB, "guess123");
        waitFor(() -> "Mobile number is already registered".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(signup).getNextStartedActivity());
        assertEquals("Asha Patel", server.user(MOB).optString("name"));
    }

    @Test
    public void leavingSignupBeforeTheReplyDoesNotCrash() {
        LoginActivity signup;
        synchronized (server) { // the server answers once the user has left for the other tab
            signup = signUp("Kiran Rao", "9123456789", "kiran123");
            signup.findViewById(R.id.btn_tab_login).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The progress dialog must still close once the late reply arrives, and the detached form
        // must start no screen.
        Dialog progress = ShadowDialog.getLatestDialog();
        waitFor(() -> !progress.isShowing());
        assertNull(shadowOf(signup).getNextStartedActivity());
    }

    @Test
    public void leavingLoginBeforeTheReplyDoesNotCrash() {
        // Runs both login paths: an empty stored password takes the OTP route and a stored one
        // logs in with that password.
        for (String stored : new String[]{"", "secret1"}) {
            PrefManager.savePref(RuntimeEnvironment.getApplication(), PrefManager.PREF_Passwordo, stored);
            LoginActivity login;
            // Holding the server's lock keeps its reply back until the form has been swapped for
            // the sign-up tab.
            synchronized (server) {
                login = loginWith(MOB);
                login.findViewById(R.id.btn_tab_signup).performClick();
                shadowOf(Looper.getMainLooper()).idle();
            }
            Dialog progress = ShadowDialog.getLatestDialog();
            waitFor(() -> !progress.isShowing());
            assertNull(shadowOf(login).getNextStartedActivity());
        }
        // Neither late reply may mark the user as logged in.
        assertEquals("", pref(PrefManager.PREF_LOGIN));
    }

    @Test
    public void profileOpensFromMainLoadsAndUpdates() {
        // logIn only writes preferences; the main screen's profile button then yields the intent
        // used to build the profile screen.
        logIn(MOB, "secret1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btn_profile).performClick();
        Intent open = nextStarted(main);
        assertEquals(ProfileActivity.class.getName(), open.getComponent().getClassName());

        Activity profile = Robolectric.buildActivity(ProfileActivity.class, open).setup().get();
        TextView name = profile.findViewById(R.id.et_username);
        // The fields fill only once the user info arrives, so this waits for the name.
        waitFor(() -> name.getText().toString().equals("Asha Patel"));
        assertEquals("9876500000", ((TextView) profile.findViewById(R.id.et_parentnumber)).getText().toString());

        // A five-digit parent number fails the local check: a toast appears and the progress
        // dialog is not left showing.
        type(profile, R.id.et_parentnumber, "98765");
        profile.findViewById(R.id.btn_submit).performClick();
        assertEquals("Enter valid parent number...!!", ShadowToast.getTextOfLatestToast());
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());

        // Valid values are saved on the server, and the profile then returns to the main screen.
        type(profile, R.id.et_parentnumber, "9000011111");
        type(profile, R.id.et_address, "7 New Street");
        profile.findViewById(R.id.btn_submit).performClick();
        assertEquals(MainActivity.class.getName(), nextStarted(profile).getComponent().getClassName());
        assertEquals("9000011111", server.user(MOB).optString("parentMobile"));
        assertEquals("7 New Street", server.user(MOB).optString("address"));
    }
}
