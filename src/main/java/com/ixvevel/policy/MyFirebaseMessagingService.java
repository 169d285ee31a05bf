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

import com.ixvevel.policy.Activity.Dashboard;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;
import java.util.Random;

import unnamed.fc;
import unnamed.j6;

public class MyFirebaseMessagingService extends FirebaseMessagingService
{
    public static int randomNotificationId() {
        Random r = new Random();
        return r.nextInt(900000) + 100;
    }

    @Override
    public void a(RemoteMessage remoteMessage)
    {
        showNotification((String) remoteMessage.b().get("message"));
        sendLocalBroadcast(remoteMessage.b());
    }
    public final void showNotification(String msg) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String CHANNEL_ID = "my_channel_01";// The id of the channel.
            CharSequence name = getString(R.string.app_name);// The user-visible name of the channel.
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, name, importance);
            Intent  i = new Intent(this, Dashboard.class);
            i.addFlags(Intent. FLAG_ACTIVITY_CLEAR_TOP);
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* request code */, i,
                    PendingIntent.FLAG_ONE_SHOT);
            Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            j6.d builder = new j6.d(this);
            builder.f(R.drawable.logo);
            builder.b(BitmapFactory.decodeResource(this.getResources(), R.drawable.logo));
            builder.b(name);
            builder.a((CharSequence) msg);
            builder.a(true);
            builder.a(CHANNEL_ID);
            builder.a(defaultSoundUri);
            builder.a(pendingIntent);

            NotificationManager notificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            notificationManager.createNotificationChannel(mChannel);
            notificationManager.notify(randomNotificationId(), builder.a());
        }
        else {
            Intent i = new Intent(this, Dashboard.class);
            String id = getString(R.string.app_name);
            i.addFlags(Intent. FLAG_ACTIVITY_CLEAR_TOP);
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* request code */, i,
                    PendingIntent.FLAG_ONE_SHOT);
            Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            j6.d notificationBuilder = new j6.d(this);
            notificationBuilder.f(R.drawable.logo);
            notificationBuilder.b(BitmapFactory.decodeResource(this.getResources(), R.drawable.logo));
            notificationBuilder.b((CharSequence) id);
            notificationBuilder.a((CharSequence) msg);
            notificationBuilder.a(true);
            notificationBuilder.a(defaultSoundUri);
            notificationBuilder.a(pendingIntent);

            NotificationManager notificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            notificationManager.notify(randomNotificationId(), notificationBuilder.a());
        }
    }
    public void sendLocalBroadcast(Map<String, String> data) {
        String message = data.get("message");
        String datetime = data.get("date");

        Intent intent = new Intent("NOTIFICATION_LOCAL_BROADCAST");
        intent.putExtra("message", message);
        intent.putExtra("datetime", datetime);

        fc.a(this).a(intent);
    }
}
