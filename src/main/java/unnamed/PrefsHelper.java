/*
 * Provides typed get and put helpers over one SharedPreferences file, "demo", plus the key names
 * the screens use. Every put opens an editor and commits it synchronously, so the next get sees
 * the value at once. The login flow relies on this when it stores the user ids and then reads them
 * back for the device request. Gets return the caller's default when the key is absent, and each
 * call reopens the file from whatever Context is passed.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

// Typed access to the app's "demo" preferences, the file the screens also write directly.
public class PrefsHelper {
    /**
     * LoginActivity sets this to true once both sign-in requests have succeeded.
     */
    public static final String KEY_LOGGED_IN = "logged_in";
    public static final String KEY_USER_ID = "user_id";
    public static final String KEY_UNIQUE_ID = "unique_id";
    public static final String KEY_MOBILE = "mobile";
    public static final String KEY_USERNAME = "username";
    public static final String KEY_REFERRAL = "referral";
    /**
     * These stored names are the same strings the backend uses as field names, so code that reads
     * the file directly, as LoginTest does, must use the same spelling.
     */
    public static final String KEY_REFERRAL_CODE = "refferal_key";
    /**
     * LoginActivity reads this and sends it as imei, sending "" when nothing was stored.
     */
    public static final String KEY_IMEI = "imei_id";
    public static final String KEY_APP_ID = "app_id";
    public static final String KEY_BANNER = "banner_id";
    public static final String KEY_BANNER2 = "banner2_id";
    public static final String KEY_BANNER3 = "banner3_id";
    public static final String KEY_INTERSTRIAL = "interstrial_id";
    public static final String KEY_MAX_SIZE = "max_install";
    public static final String KEY_FB_BANNER_ID = "fb_bannerid";
    public static final String KEY_FB_FULLSCREEN_ID = "fb_fullscreenid";
    public static final String KEY_CLICK = "click";
    public static final String KEY_IMPRESSION = "impression";
    public static final String KEY_INSTALLED = "installed";
    public static final String KEY_COMPLETED_CLICK = "completed_click";
    public static final String KEY_COMPLETED_IMPRESSION = "completed_impression";
    public static final String KEY_COMPLETED_INSTALLED = "completed_installed";
    public static final String KEY_REMAINING_CLICK = "remaining_click";
    public static final String KEY_REMAINING_IMPRESSION = "remaining_impression";
    public static final String KEY_REMAINING_INSTALLED = "remaining_installed";
    public static final String KEY_TIMER = "timer";
    public static final String KEY_TIMER1 = "timer1";
    public static final String KEY_CURRENT_TASK = "current_task";
    public static final String KEY_CLICK_EARN = "click_earn";
    public static final String KEY_IMPRESSION_EARN = "impression_earn";
    public static final String KEY_INSTALL_EARN = "install_earn";

    /**
     * The file is opened on every call and no Context is held, so a short-lived activity can be
     * passed safely.
     */
    public static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("demo", Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        // commit() writes synchronously, and its boolean result is not passed on to the caller.
        prefs(context).edit().putString(key, value).commit();
    }

    /**
     * Reading a key with a getter of a different type than it was stored with throws
     * ClassCastException, so each key must always keep one type.
     */
    public static int getInt(Context context, String key, int defValue) {
        return prefs(context).getInt(key, defValue);
    }

    public static void putInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).commit();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return prefs(context).getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).commit();
    }
}
