/*
 * Hosts the main navigation drawer, which a custom toolbar button opens. Each menu item does one
 * thing: swaps a fragment into R.id.linear, opens an outside page, shares a referral text, or logs
 * out. The task fragment is loaded at start, and the drawer closes after any choice. Logout clears
 * the same "demo" preferences file that Dashboard reads for its ad flags. It then finishes the
 * Dashboard held in its static field and opens the login screen.
 */
package com.ixvevel.policy.Activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentTransaction;

import com.ixvevel.policy.R;
import com.google.android.material.navigation.NavigationView;

import unnamed.GroupFragment;
import unnamed.PrefsHelper;
import unnamed.TaskFragment;
import unnamed.WalletFragment;

public class DrawerActivity extends AppCompatActivity {
    public DrawerLayout drawerLayout;
    public NavigationView navigationView;
    public ActionBarDrawerToggle drawerToggle;
    public Toolbar toolbar;
    public SharedPreferences prefs;
    /**
     * Editor taken once in onCreate and used only by logout to wipe every key in the demo file.
     */
    public SharedPreferences.Editor prefsEditor;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_drawer);
        prefs = getSharedPreferences("demo", MODE_PRIVATE);
        prefsEditor = prefs.edit();
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        navigationView = (NavigationView) findViewById(R.id.nav_view);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("My Task");
        setSupportActionBar(toolbar);
        navigationView.getHeaderView(0);
        // A null tint list keeps the menu icons in their own colours instead of the default tint.
        navigationView.setItemIconTintList(null);
        drawerToggle =  new ActionBarDrawerToggle(this,drawerLayout,toolbar,R.string.app_name,R.string.app_name);
        // The toggle's own indicator is turned off and a custom icon takes its place; that icon's
        // click listener opens the drawer directly.
        drawerToggle.setDrawerIndicatorEnabled(false);
        toolbar.setNavigationIcon(R.drawable.ic_menu_of_three_lines);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawerLayout.openDrawer(GravityCompat.START);
            }
        });
        // The toggle is registered as the drawer listener so it tracks the drawer's slide, open
        // and close events.
        drawerLayout.setDrawerListener(drawerToggle);
        // The task fragment is shown first, matching the "My Task" title set above. Each later
        // menu choice replaces whatever is in R.id.linear.
        FragmentTransaction fragmentTransaction1 = getSupportFragmentManager().beginTransaction();
        fragmentTransaction1.replace(R.id.linear , new TaskFragment());
        fragmentTransaction1.commit();
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {

                // Separate if blocks, so the item id is tested against every case in turn before
                // the drawer is closed.
                if(item.getItemId() == R.id.mytask)
                {
                    toolbar.setTitle("My Task");
                    FragmentTransaction fragmentTransaction1 = getSupportFragmentManager().beginTransaction();
                    fragmentTransaction1.replace(R.id.linear , new TaskFragment());
                    fragmentTransaction1.commit();
                }
                if(item.getItemId() == R.id.wallet)
                {
                    toolbar.setTitle("Wallet");
                    FragmentTransaction fragmentTransaction1 = getSupportFragmentManager().beginTransaction();
                    fragmentTransaction1.replace(R.id.linear , new WalletFragment());
                    fragmentTransaction1.commit();
                }
                if(item.getItemId() == R.id.group)
                {
                    toolbar.setTitle("Group");
                    FragmentTransaction fragmentTransaction1 = getSupportFragmentManager().beginTransaction();
                    fragmentTransaction1.replace(R.id.linear , new GroupFragment());
                    fragmentTransaction1.commit();
                }
                if(item.getItemId() == R.id.subscribe)
                {
                    // The subscribe and telegram items open the same link. NO_HISTORY keeps the
                    // page off the back stack once the user leaves it. NEW_DOCUMENT with
                    // MULTIPLE_TASK opens it in its own task each time.
                    Uri uri = Uri.parse ("https://t.me/example_channel");
                    Intent i = new Intent (Intent.ACTION_VIEW, uri);
                    i.addFlags (Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                    startActivity (i);
                }
                if(item.getItemId() == R.id.telegram)
                {
                    Uri uri = Uri.parse ("https://t.me/example_channel");
                    Intent i = new Intent (Intent.ACTION_VIEW, uri);
                    i.addFlags (Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                    startActivity (i);
                }
                if(item.getItemId() == R.id.rate)
                {
                    // Builds the store listing from getPackageName, so the link always follows the
                    // installed package.
                    Intent viewIntent = new Intent("android.intent.action.VIEW",
                            Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName()));
                    startActivity(viewIntent);
                }
                if(item.getItemId() == R.id.share)
                {
                    // If no referral code is stored, the shared text carries an empty string in
                    // its place.
                    String id  = PrefsHelper.getString(DrawerActivity.this, PrefsHelper.KEY_REFERRAL_CODE, "");
                    Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                    shareIntent.setType("text/plain");
                    String shareSubText = "Hey,Earn Real Money by Rewardly app.\n\nHere is my Referral Code "+id+"\n\nhttps://play.google.com/store/apps/details?id="+getPackageName()+"\n\nTry it.";
                    shareIntent.putExtra(Intent.EXTRA_SUBJECT,getString(R.string.app_name));
                    shareIntent.putExtra(Intent.EXTRA_TEXT,shareSubText);
                    // The chooser lets the user pick the app that receives the plain-text message.
                    // The app name goes in the subject.
                    startActivity(Intent.createChooser(shareIntent, "Share via"));
                }
                if(item.getItemId() == R.id.policy)
                {
                    Uri uri = Uri.parse ("http://policy-host.example/");
                    Intent i = new Intent (Intent.ACTION_VIEW, uri);
                    startActivity (i);
                }
                if(item.getItemId() == R.id.logout)
                {
                    // Written through PrefsHelper before the demo file is cleared. commit writes
                    // synchronously, so the cleared state is stored before the login screen opens.
                    PrefsHelper.putBoolean(DrawerActivity.this, PrefsHelper.KEY_LOGGED_IN, false);
                    prefsEditor.clear();
                    prefsEditor.commit();
                    // Null when no Dashboard has been created in this process, so there is nothing
                    // to finish.
                    if(Dashboard.activity != null) {
                        Dashboard.activity.finish();
                    }
                    startActivity(new Intent(DrawerActivity.this, LoginActivity.class));
                    // Ends the drawer screen, so going back from login does not return here.
                    finish();
                }
                // Runs for every item, including after logout has already called finish.
                drawerLayout.closeDrawer(GravityCompat.START);
                // Returning true marks the tapped item as selected.
                return true;
            }
        });
    }
}
