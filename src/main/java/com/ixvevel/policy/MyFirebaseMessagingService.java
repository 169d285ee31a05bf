/*
 * Turns each incoming push message into a system notification that opens Dashboard. It also
 * rebroadcasts the message and its date inside the app. onMessageReceived takes the "message" data
 * value as the notification text, then hands the whole data map to sendLocalBroadcast. On Android
 * 8.0 and later, the notification goes through a high-importance channel that is registered on
 * every message. Older versions post without a channel.
 */
package com.ixvevel.policy;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ixvevel.policy.Activity.Dashboard;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;
import java.util.Random;

public class MyFirebaseMessagingService extends FirebaseMessagingService
{
    /**
     * nextInt(900000) gives 0 to 899999, so the id falls between 100 and 900099. Two notifications
     * that draw the same id replace each other.
     */
    public static int randomNotificationId() {
        Random r = new Random();
        return r.nextInt(900000) + 100;
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage)
    {
        // Only the data payload is read. A message without a "message" key shows null text and
        // broadcasts a null extra.
        showNotification(remoteMessage.getData().get("message"));
        sendLocalBroadcast(remoteMessage.getData());
    }
    public final void showNotification(String msg) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String CHANNEL_ID = "my_channel_01";// The id of the channel.
            CharSequence name = getString(R.string.app_name);// The user-visible name of the channel.
            int importance = NotificationManager.IMPORTANCE_HIGH;
            // Registering the same channel id again on each message still leaves one channel,
            // because the system keeps one channel per id.
            NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, name, importance);
            Intent  i = new Intent(this, Dashboard.class);
            // CLEAR_TOP finishes any activities above an existing Dashboard in its task when the
            // notification is tapped.
            i.addFlags(Intent. FLAG_ACTIVITY_CLEAR_TOP);
            // Every notification uses request code 0 with the same intent. FLAG_ONE_SHOT allows
            // the pending intent to be sent only once.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* request code */, i,
                    PendingIntent.FLAG_ONE_SHOT);
            Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
            builder.setSmallIcon(R.drawable.logo);
            builder.setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.drawable.logo));
            builder.setContentTitle(name);
            builder.setContentText(msg);
            builder.setAutoCancel(true);
            // This builder constructor takes no channel, so the channel id is set here; on 8.0 and
            // later a notification needs it.
            builder.setChannelId(CHANNEL_ID);
            builder.setSound(defaultSoundUri);
            builder.setContentIntent(pendingIntent);

            NotificationManager notificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            notificationManager.createNotificationChannel(mChannel);
            notificationManager.notify(randomNotificationId(), builder.build());
        }
        else {
            // Pre-8.0 path: builds the same notification but sets no channel, so the sound set on
            // the builder applies directly.
            Intent i = new Intent(this, Dashboard.class);
            String name = getString(R.string.app_name);
            i.addFlags(Intent. FLAG_ACTIVITY_CLEAR_TOP);
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* request code */, i,
                    PendingIntent.FLAG_ONE_SHOT);
            Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this);
            notificationBuilder.setSmallIcon(R.drawable.logo);
            notificationBuilder.setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.drawable.logo));
            notificationBuilder.setContentTitle(name);
            notificationBuilder.setContentText(msg);
            notificationBuilder.setAutoCancel(true);
            notificationBuilder.setSound(defaultSoundUri);
            notificationBuilder.setContentIntent(pendingIntent);

            NotificationManager notificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            notificationManager.notify(randomNotificationId(), notificationBuilder.build());
        }
    }
    public void sendLocalBroadcast(Map<String, String> data) {
        String message = data.get("message");
        String datetime = data.get("date");

        // Receivers must register for this action to get the data. The "date" key is forwarded
        // under the extra name "datetime". LocalBroadcastManager delivers only inside this
        // process.
        Intent intent = new Intent("NOTIFICATION_LOCAL_BROADCAST");
        intent.putExtra("message", message);
        intent.putExtra("datetime", datetime);

        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }
}
