/*
 * Holds the backend base URL and the path names appended to it; for example, login posts to
 * baseUrl + "login". While baseUrl is still empty, built URLs are bare paths.
 */
package unnamed;

public class ApiConfig {
    // Set by SplashActivity from the native "keys" library.
    public static String baseUrl = "";
    public static final String notificationsPath = "notifications";
    public static final String adsPath = "ads";
    public static final String registerPath = "register";
    public static final String referralPath = "referral";
    public static final String loginPath = "login";
    public static final String TASK_URL = "task";
}
