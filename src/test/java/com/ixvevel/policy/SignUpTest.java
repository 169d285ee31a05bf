/*
 * Drives SignUpActivity through the AppTest helpers. Each case grants the phone permission, sets a
 * device id, launches the app, opens the sign-up screen, fills the four fields and calls signup.
 * It then reads the outcome from the next started intent, the toasts, the "demo" preferences or
 * the fields' errors.
 */
package com.ixvevel.policy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;
import android.widget.EditText;

import com.ixvevel.policy.Activity.Dashboard;
import com.ixvevel.policy.Activity.SignUpActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class SignUpTest extends AppTest {
    SignUpActivity signUp(String name, String mobile, String password, String referral) throws Exception {
        // The device's part: the phone permission granted, and its device id.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        TelephonyManager telephony = (TelephonyManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setDeviceId("356938035643809");
        launch();
        nextStarted();
        SignUpActivity activity = open(SignUpActivity.class, null);
        int[] ids = {R.id.ed_name, R.id.ed_mob, R.id.ed_pass, R.id.ed_referal};
        String[] values = {name, mobile, password, referral};
        for (int i = 0; i < ids.length; i++) {
            ((EditText) activity.findViewById(ids[i])).setText(values[i]);
        }
        // signup is called directly with null as its argument rather than through a button click.
        activity.signup(null);
        return activity;
    }

    @Test
    public void signsUpWithSeedReferralAndOpensDashboard() throws Exception {
        signUp("Asha", "9876500001", "secret", "WELCOME1");
        assertEquals(Dashboard.class.getName(), nextStarted().getComponent().getClassName());
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("demo", 0);
        assertEquals("9876500001", prefs.getString("mobile", null));
        assertEquals("356938035643809", prefs.getString("imei_id", null));
        // flag2 is read with default true, so this check fails both when sign-up leaves it unset
        // and when it stores true.
        assertFalse(prefs.getBoolean("flag2", true));
        assertEquals("banner-unit-3", SignUpActivity.banner3);
    }

    @Test
    public void unknownReferralAndTakenMobileAreRefused() throws Exception {
        signUp("Ravi", "9876500002", "secret", "NOSUCHCODE");
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Enter Valid Referral Code", ShadowToast.getTextOfLatestToast());

        signUp("Ravi", "9000000001", "secret", "WELCOME1");
        // Toasts are counted across both attempts, so the second wait is for the second toast, not
        // merely for any toast.
        waitFor(() -> ShadowToast.shownToastCount() == 2);
        assertEquals("Mobile Number Already Registered", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutPermissionOrDeviceIdSignUpStillEnds() throws Exception {
        TelephonyManager telephony = (TelephonyManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.TELEPHONY_SERVICE);
        // Each signUp call grants the permission and sets the device id again, so each round's
        // change has to come after it; made before, signUp would undo it.
        SignUpActivity activity = signUp("Mira", "9876500003", "secret", "WELCOME1");
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        waitFor(() -> !activity.progressDialog.isShowing());
        // ACTION_REQUEST_PERMISSIONS is the action of the intent Android starts when an activity
        // requests a runtime permission.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, nextStarted().getAction());

        signUp("Mira", "9876500003", "secret", "WELCOME1");
        shadowOf(telephony).setDeviceId(null);
        assertEquals(Dashboard.class.getName(), nextStarted().getComponent().getClassName());
        // A null device id is expected to be stored as an empty string, not left out, since the
        // default given here is null.
        assertEquals("", RuntimeEnvironment.getApplication().getSharedPreferences("demo", 0).getString("imei_id", null));
    }

    @Test
    public void eachEmptyFieldShowsItsError() throws Exception {
        String[] values = {"Ravi", "9876500002", "secret", "WELCOME1"};
        int[] ids = {R.id.ed_name, R.id.ed_mob, R.id.ed_pass, R.id.ed_referal};
        for (int empty = 0; empty < ids.length; empty++) {
            String[] given = values.clone();
            // A single space rather than an empty string, so each field is expected to count as
            // empty when it holds only whitespace; the clone keeps every other field filled.
            given[empty] = " ";
            SignUpActivity activity = signUp(given[0], given[1], given[2], given[3]);
            for (int i = 0; i < ids.length; i++) {
                CharSequence error = ((EditText) activity.findViewById(ids[i])).getError();
                if (i == empty) assertNotNull(error); else assertNull(error);
            }
        }
    }
}
