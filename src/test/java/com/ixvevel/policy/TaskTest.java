package com.ixvevel.policy;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.ixvevel.policy.Activity.DrawerActivity;
import com.ixvevel.policy.Activity.InstallActivity;
import com.ixvevel.policy.Activity.StartActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import unnamed.PrefsHelper;

public class TaskTest extends AppTest {
    @Test
    public void showsTodaysTaskAndStartsIt() throws Exception {
        signIn().Start(null);
        DrawerActivity drawer = open(DrawerActivity.class, nextStarted());
        TextView totalClicks = drawer.findViewById(R.id.tot_clk);
        waitFor(() -> totalClicks.getText().length() > 0);
        assertEquals("5", totalClicks.getText().toString());
        assertEquals("10", ((TextView) drawer.findViewById(R.id.rem_imp)).getText().toString());
        assertEquals("2", ((TextView) drawer.findViewById(R.id.tot_dwn)).getText().toString());
        assertEquals(1, PrefsHelper.getInt(drawer, PrefsHelper.KEY_CURRENT_TASK, -1));

        drawer.findViewById(R.id.btnstart).performClick();
        assertEquals(StartActivity.class.getName(), nextStarted().getComponent().getClassName());

        PrefsHelper.putInt(drawer, PrefsHelper.KEY_CURRENT_TASK, 3);
        drawer.findViewById(R.id.btnstart).performClick();
        assertEquals("This Task For Install", ShadowToast.getTextOfLatestToast());
        assertEquals(InstallActivity.class.getName(), nextStarted().getComponent().getClassName());

        PrefsHelper.putInt(drawer, PrefsHelper.KEY_CURRENT_TASK, 0);
        drawer.findViewById(R.id.btnstart).performClick();
        assertEquals("Your Today Task Completed", ShadowToast.getTextOfLatestToast());
    }
}
