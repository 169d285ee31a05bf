/*
 * Feeds a data message to MyFirebaseMessagingService and checks both of its outputs. One is a
 * system notification whose text is the message and whose tap opens Dashboard. The other is a
 * local broadcast that carries the message and the date.
 */
package com.ixvevel.policy;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.messaging.RemoteMessage;
import com.ixvevel.policy.Activity.Dashboard;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushMessageTest {
    @Test
    public void postsNotificationAndBroadcastsMessage() {
        Context context = RuntimeEnvironment.getApplication();
        // A one-slot array lets the anonymous receiver hand the received Intent back to the test.
        Intent[] received = new Intent[1];
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                received[0] = intent;
            }
        }, new IntentFilter("NOTIFICATION_LOCAL_BROADCAST"));

        Bundle bundle = new Bundle();
        bundle.putString("message", "Task ready");
        bundle.putString("date", "2026-12-16 08:00");
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(new RemoteMessage(bundle));
        // LocalBroadcastManager delivers through the main looper, so the looper is idled before
        // the receiver's result is checked.
        shadowOf(Looper.getMainLooper()).idle();

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Takes the first posted notification, so exactly the one built for this message is
        // expected.
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Task ready", shadowOf(notification).getContentText().toString());
        assertEquals(Dashboard.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
        assertEquals("Task ready", received[0].getStringExtra("message"));
        // In the broadcast, the incoming date field arrives under the extra name datetime.
        assertEquals("2026-12-16 08:00", received[0].getStringExtra("datetime"));
    }
}
