/*
 * Walks the drawer menu after sign-in. The drawer starts on My Task with TaskFragment in
 * R.id.linear, and Wallet swaps in WalletFragment and retitles the toolbar. The policy item opens
 * a web page, and share opens a chooser whose text carries the referral code. Logout clears the
 * stored user, finishes the Dashboard and starts LoginActivity.
 */
package com.ixvevel.policy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.Menu;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.navigation.NavigationView;
import com.ixvevel.policy.Activity.Dashboard;
import com.ixvevel.policy.Activity.DrawerActivity;
import com.ixvevel.policy.Activity.LoginActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import unnamed.TaskFragment;
import unnamed.WalletFragment;

public class DrawerTest extends AppTest {
    @Test
    public void menuSwapsScreensSharesAndLogsOut() throws Exception {
        Dashboard dashboard = signIn();
        dashboard.Start(null);
        DrawerActivity drawer = open(DrawerActivity.class, nextStarted());
        Toolbar toolbar = drawer.findViewById(R.id.toolbar);
        assertEquals("My Task", toolbar.getTitle());
        assertTrue(drawer.getSupportFragmentManager().findFragmentById(R.id.linear) instanceof TaskFragment);
        Menu menu = ((NavigationView) drawer.findViewById(R.id.nav_view)).getMenu();

        menu.performIdentifierAction(R.id.wallet, 0);
        // Fragment transactions are committed asynchronously, so they are run now, before the
        // fragment is looked up.
        drawer.getSupportFragmentManager().executePendingTransactions();
        assertEquals("Wallet", toolbar.getTitle());
        assertTrue(drawer.getSupportFragmentManager().findFragmentById(R.id.linear) instanceof WalletFragment);

        menu.performIdentifierAction(R.id.policy, 0);
        assertEquals("http://policy-host.example/", nextStarted().getDataString());

        menu.performIdentifierAction(R.id.share, 0);
        // The share intent is wrapped in a chooser, so the inner intent is read from EXTRA_INTENT.
        Intent share = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Policy", share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("Referral Code WELCOME1"));

        menu.performIdentifierAction(R.id.logout, 0);
        // After logout, user_id must be gone from the "demo" file, and the Dashboard from signIn()
        // must be finishing.
        assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("demo", 0).contains("user_id"));
        assertTrue(dashboard.isFinishing());
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}
