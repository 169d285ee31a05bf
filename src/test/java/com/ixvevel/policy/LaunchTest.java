/*
 * Checks where the launcher sends the user. A fresh start lands on LoginActivity after push is set
 * up and the base URL and a token are in place, while a user who has signed in lands on Dashboard.
 * A missing network and an unreachable backend each end in their own toast.
 */
package com.ixvevel.policy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import org.robolectric.RuntimeEnvironment;

import com.ixvevel.policy.Activity.Dashboard;
import com.ixvevel.policy.Activity.LoginActivity;
import com.onesignal.OneSignal;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import unnamed.ApiConfig;
import unnamed.TokenStore;

public class LaunchTest extends AppTest {
    @Test
    public void newUserGoesToLoginAndSignedUpUserToDashboard() throws Exception {
        // TokenStore is static and keeps values from earlier tests, so it is cleared here to prove
        // that launch fetches a new token.
        TokenStore.save(null);
        launch();
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertNotNull(OneSignal.getPermissionSubscriptionState());
        assertEquals("https://app-server.example/service_diwali/", ApiConfig.baseUrl);
        assertNotNull(TokenStore.get());

        signIn();
        launch();
        assertEquals(Dashboard.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void withoutNetworkShowsToast() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, getActiveNetworkInfo() gives null, which the app reads as
        // offline.
        shadowOf(manager).setActiveNetworkInfo(null);
        launch();
        assertEquals("Please Check Your Internet Connection", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unreachableAdsConfigShowsToast() throws Exception {
        signIn();
        launch();
        // Points requests made after this line at a port nothing listens on, and the test then
        // waits for the failure toast.
        ApiConfig.baseUrl = "https://localhost:1/";
        waitFor(() -> "Connection Fail,Please Try again".equals(ShadowToast.getTextOfLatestToast()));
    }
}
