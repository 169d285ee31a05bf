/*
 * Base for the app's Robolectric tests: one BackendServer runs for each test class, so the app's
 * real requests get scripted answers. launch() runs the splash past its delay, nextStarted() waits
 * for and takes the next started activity Intent, and open() builds that activity. signIn() chains
 * these into a full login. Volley answers on background threads and posts to the main looper, so
 * waitFor() keeps draining the looper until a condition holds.
 */
package com.ixvevel.policy;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.widget.EditText;

import org.robolectric.RuntimeEnvironment;

import com.ixvevel.policy.Activity.Dashboard;
import com.ixvevel.policy.Activity.LoginActivity;
import com.ixvevel.policy.Activity.SplashActivity;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;

// Runs the app under Robolectric against the backend stand-in, reached as an HTTPS proxy.
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    public static BackendServer backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = new BackendServer(0);
        backend.start();
        // These JVM-wide properties send HTTPS connections through the backend, so they are set
        // before any request is made and hold for every test in the class.
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(backend.port()));
    }

    // The device's part: an Android id, as every device has.
    @Before
    public void setAndroidId() {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    // Lets the looper run until done holds, while the backend answers.
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls up to 1000 times at 10 ms each, about 10 s in all. Each pass idles the main looper
        // so Volley callbacks posted there can run.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Fails the test if the condition still does not hold after the last pass.
        assertTrue(done.getAsBoolean());
    }

    public static Intent nextStarted() throws InterruptedException {
        // Peeks first so the wait does not consume the Intent, then takes it so the next call sees
        // the following one.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup() drives the activity through create, start and resume, so its onCreate has
        // already run when it is returned.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    // The launcher, past its splash delay.
    public static SplashActivity launch() {
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        // Advances the main looper's clock by SPLASH_DELAY so that work the splash posted with
        // that delay runs now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(SplashActivity.SPLASH_DELAY));
        return splash;
    }

    // Launches as a new user and logs in as the stand-in's seed user; gives the Dashboard it opens.
    public static Dashboard signIn() throws InterruptedException {
        launch();
        LoginActivity login = open(LoginActivity.class, nextStarted());
        ((EditText) login.findViewById(R.id.ed_mob)).setText("9000000001");
        ((EditText) login.findViewById(R.id.ed_pass)).setText("seed-pass");
        // login() does not use its View argument, so null is enough.
        login.login(null);
        return open(Dashboard.class, nextStarted());
    }
}
