/*
 * Finds the launcher activity through the package manager instead of naming it, and builds it
 * through setup. It then advances the main looper by SplashActivity.SPLASH_DELAY before reading
 * which screen was started next.
 */
package com.ixvevel.policy;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.ixvevel.policy.Activity.SplashActivity;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

// The start: with the backend stand-in running on a loopback port (AppTest),
// does the host's part under Robolectric and no more: Android has made the
// Application (myapplication); this opens the manifest's launcher activity and
// prints the screen the app reaches. Run by the README's start command.
public class Start extends AppTest {
    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> type = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
        Robolectric.buildActivity(type, launcher).setup();
        // Idling runs everything posted to the main looper with a delay up to SPLASH_DELAY; a task
        // posted with a longer delay would still be pending when nextStarted is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(SplashActivity.SPLASH_DELAY));
        System.out.println("Started " + app.getClass().getSimpleName() + " and " + type.getSimpleName()
                + "; the app shows " + nextStarted().getComponent().getShortClassName());
    }
}
