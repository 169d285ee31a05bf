/*
 * Checks that after sign-in the Dashboard fills its list with the backend's notifications, sets
 * lbldata as the empty view and puts an AdView in its ad strip. It also checks that Start opens
 * DrawerActivity.
 */
package com.ixvevel.policy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.ixvevel.policy.Activity.Dashboard;
import com.ixvevel.policy.Activity.DrawerActivity;

import org.junit.Test;

public class DashboardTest extends AppTest {
    @Test
    public void listsNotificationsAndStartsDrawer() throws Exception {
        Dashboard dashboard = signIn();
        ListView list = dashboard.findViewById(R.id.listviewnotification);
        // The list is filled asynchronously, so the test waits for an adapter before counting
        // rows.
        waitFor(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount());
        // Builds row 1 with no recycled view, so the row is freshly inflated and filled from the
        // second notification.
        TextView message = list.getAdapter().getView(1, null, list).findViewById(R.id.txtmessage);
        assertEquals("New tasks are ready", message.getText().toString());
        assertEquals(dashboard.findViewById(R.id.lbldata), list.getEmptyView());
        LinearLayout ads = dashboard.findViewById(R.id.adtp);
        assertTrue(ads.getChildAt(0) instanceof AdView);

        dashboard.Start(null);
        assertEquals(DrawerActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}
