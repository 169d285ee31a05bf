/*
 * Checks both sign-in outcomes against the backend. A correct password stores the user and the
 * flags in the "demo" file and fills the static ad ids. A wrong password shows the backend's
 * message as a toast, and signup() opens SignUpActivity.
 */
package com.ixvevel.policy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.widget.EditText;

import com.ixvevel.policy.Activity.LoginActivity;
import com.ixvevel.policy.Activity.SignUpActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTest {
    @Test
    public void logsInSavesUserAndLoadsAds() throws Exception {
        signIn();
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("demo", 0);
        assertEquals("1", prefs.getString("user_id", null));
        assertEquals("WELCOME1", prefs.getString("refferal_key", null));
        // The default here is true, so the assertion passes only if login wrote false.
        assertFalse(prefs.getBoolean("flag1", true));
        assertTrue(prefs.getBoolean("logged_in", false));
        // The ad ids are read from LoginActivity's static fields, since login does not write them
        // to preferences.
        assertEquals("banner-unit-1", LoginActivity.bannerAdId);
        assertEquals("interstitial-unit-1", LoginActivity.interstitialAdId);
    }

    @Test
    public void wrongPasswordShowsBackendMessageAndSignUpIsReachable() throws Exception {
        launch();
        LoginActivity login = open(LoginActivity.class, nextStarted());
        ((EditText) login.findViewById(R.id.ed_mob)).setText("9000000001");
        ((EditText) login.findViewById(R.id.ed_pass)).setText("wrong");
        login.login(null);
        // The rejected answer comes back asynchronously, so the test waits for any toast before
        // comparing its text.
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Invalid Mobile Number or Password", ShadowToast.getTextOfLatestToast());

        login.signup(null);
        assertEquals(SignUpActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}
