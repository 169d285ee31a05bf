/*
 * Checks the drawer's task screen after sign-in: the counts it shows, the current task it stores,
 * and where the start button leads for tasks 1, 3 and 0. Also checks that a task answer arriving
 * after the drawer is destroyed shows no toast.
 */
package com.ixvevel.policy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.widget.TextView;

import com.ixvevel.policy.Activity.DrawerActivity;
import com.ixvevel.policy.Activity.InstallActivity;
import com.ixvevel.policy.Activity.StartActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import unnamed.ApiConfig;
import unnamed.PrefsHelper;
import unnamed.RequestQueueHolder;

public class TaskTest extends AppTest {
    @Test
    public void showsTodaysTaskAndStartsIt() throws Exception {
        signIn().Start(null);
        DrawerActivity drawer = open(DrawerActivity.class, nextStarted());
        TextView totalClicks = drawer.findViewById(R.id.tot_clk);
        // The counts are filled in asynchronously, so the test waits for the first one before
        // reading all three.
        waitFor(() -> totalClicks.getText().length() > 0);
        assertEquals("5", totalClicks.getText().toString());
        assertEquals("10", ((TextView) drawer.findViewById(R.id.rem_imp)).getText().toString());
        assertEquals("2", ((TextView) drawer.findViewById(R.id.tot_dwn)).getText().toString());
        assertEquals(1, PrefsHelper.getInt(drawer, PrefsHelper.KEY_CURRENT_TASK, -1));

        drawer.findViewById(R.id.btnstart).performClick();
        assertEquals(StartActivity.class.getName(), nextStarted().getComponent().getClassName());

        // The preference is written directly, so the button is expected to read the current task
        // from preferences on each click, not from the loaded answer.
        PrefsHelper.putInt(drawer, PrefsHelper.KEY_CURRENT_TASK, 3);
        drawer.findViewById(R.id.btnstart).performClick();
        assertEquals("This Task For Install", ShadowToast.getTextOfLatestToast());
        assertEquals(InstallActivity.class.getName(), nextStarted().getComponent().getClassName());

        PrefsHelper.putInt(drawer, PrefsHelper.KEY_CURRENT_TASK, 0);
        drawer.findViewById(R.id.btnstart).performClick();
        assertEquals("Your Today Task Completed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void leavingBeforeARefusedAnswerIsQuiet() throws Exception {
        boolean[] answered = {false};
        RequestQueueHolder.getInstance(RuntimeEnvironment.getApplication())
                .addRequestFinishedListener(request -> answered[0] |= request.getUrl().endsWith(ApiConfig.TASK_URL));
        launch();
        synchronized (backend) { // the backend answers only once the screen is gone
            Robolectric.buildActivity(DrawerActivity.class).setup().pause().stop().destroy();
        }
        waitFor(() -> answered[0]);
        // Null means no toast was shown at all, including any error toast for the late answer.
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}
