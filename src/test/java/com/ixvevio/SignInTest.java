/*
 * Robolectric tests for signing in through the Facebook login and checking the phone number. They
 * cover the first screen, a new user's sign-up through to home, a returning user who had logged
 * out, a server that cannot answer, a phone check the server refuses, a link with no event, and
 * the OTP screen's own number checks. The installation and logout flags are set through
 * SharedPreferences before MainActivity is built, because the login path depends on them.
 */
package com.ixvevio;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;

import com.facebook.login.widget.LoginButton;
import com.ixvevio.fragments.MainFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import standin.AppServer;
import standin.Store;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SignInTest extends AppTest {

    @Test
    public void startShowsTheLoginPageWithTheFacebookButton() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        LoginButton button = activity.findViewById(R.id.fb_button);
        assertTrue(button.isShown());
        assertEquals("Continue with Facebook", button.getText().toString());
        assertTrue(texts(activity).contains("IxveVio"));
    }

    @Test
    public void aNewUserSignsUpChecksTheirPhoneAndReachesHome() throws Exception {
        // home() runs the whole sign-up, so the checks that follow read what it left in the store
        // and in preferences.
        MainFragment home = home("10001", "Asha Rao");

        Store.User user = server.store.user("10001");
        assertEquals("Asha Rao", user.name);
        assertTrue(user.verified);
        assertEquals("9845010001", user.phone);
        // The stored UserID must match the server's id for this user, so later requests are made
        // as the right user.
        assertEquals(user.id, home.getSharedPreferences("userssID", 0).getString("UserID", null));
    }

    @Test
    public void aKnownUserWhoLoggedOutSignsInStraightHome() throws Exception {
        server.store.addUser("10002", "Ravi Kumar").verified = true;
        // Marking the app as already installed and the user as logged out sends a verified user
        // straight home after the Facebook login, skipping the phone check.
        AppController.getContext().getSharedPreferences("VerifyInstallation", 0).edit().putBoolean("AlreadyInstalled", true).commit();
        AppController.getContext().getSharedPreferences("Logoutflag", 0).edit().putBoolean("logout", true).commit();

        Robolectric.buildActivity(MainActivity.class).setup();
        facebookLogin("10002", "Ravi Kumar");

        next(MainFragment.class);
        // Reaching home clears the logout flag.
        assertFalse(AppController.getContext().getSharedPreferences("Logoutflag", 0).getBoolean("logout", true));
    }

    @Test
    public void aSignUpTheServerCannotAnswerIsUnsuccessful() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        AppServer.stop();
        facebookLogin("10003", "Meera Das");

        waitUntil(() -> "Login Unsuccessful. Please Try again".equals(lastToast()));
    }

    @Test
    public void aPhoneCheckTheServerRefusesStartsOver() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECEIVE_SMS);
        Robolectric.buildActivity(MainActivity.class).setup();
        facebookLogin("10004", "Kiran Shah");
        OTP otp = next(OTP.class);
        // Ten characters but only nine digits, so the number fails at the server rather than in
        // the screen's length check.
        otp.pnumber.setText("98450 1234");   // ten characters, not ten digits
        otp.button.performClick();
        // Each round runs pending work and moves the main looper one second, twenty simulated
        // seconds in all, enough for the refused check to send the user back to a new OTP screen.
        for (int second = 0; second < 20; second++) {
            settle();
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }
        next(OTP.class);
        assertFalse(server.store.user("10004").verified);
    }

    @Test
    public void aLinkWithoutAnEventOpensTheLoginPage() throws Exception {
        MainActivity login = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("http://localhost/public/"))).setup().get();
        assertTrue(texts(login).contains("Continue with Facebook"));
        // A link whose path holds no event leaves the login page as usual and stores no eventID.
        assertFalse(login.getSharedPreferences("faceBookEventID", 0).contains("eventID"));
    }

    @Test
    public void thePhoneCheckWantsTenDigits() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECEIVE_SMS);
        OTP otp = Robolectric.buildActivity(OTP.class).setup().get();

        // The number checks run in order: an empty field gives one toast, a short number another,
        // and neither starts generation, so the button keeps its label.
        otp.button.performClick();
        assertEquals("Number Not Found", lastToast());
        otp.pnumber.setText("98450");
        otp.button.performClick();
        assertEquals("Invalid Number", lastToast());
        assertEquals("Generate", otp.button.getText().toString());
    }
}
