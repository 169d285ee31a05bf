/*
 * Starts the OneSignal push SDK once at app launch. Pushes that arrive while the app is open are
 * shown as system notifications, and the device is unsubscribed when the user turns notifications
 * off.
 */
package com.ixvevel.policy;

import android.app.Application;

import com.onesignal.OneSignal;

public class myapplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();

        OneSignal.Builder builder = OneSignal.startInit(this);
        builder.inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification);
        builder.unsubscribeWhenNotificationsAreDisabled(true);
        builder.init();
    }

}
