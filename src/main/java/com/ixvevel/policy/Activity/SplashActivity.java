/*
 * Shows the splash layout, sets ApiConfig.baseUrl from the native keys library, and after a short
 * delay decides where the app starts. fetchAppStatus posts to a fixed status endpoint and saves
 * headers.rendom through TokenStore. It then opens LoginActivity when KEY_LOGGED_IN is false, or
 * calls fetchAdsConfig otherwise. fetchAdsConfig sends the account and device ids stored at
 * sign-up; on status "1" it keeps the ad ids in static fields and preferences and opens Dashboard.
 * Failures only show a toast and leave the splash screen open.
 */
package com.ixvevel.policy.Activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.firebase.FirebaseApp;
import com.ixvevel.policy.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApiConfig;
import unnamed.ConnectionChecker;
import unnamed.JsonParamsRequest;
import unnamed.PrefsHelper;
import unnamed.RequestQueueHolder;
import unnamed.TokenStore;

public class SplashActivity extends AppCompatActivity {
    static {
        // Runs when the class is first initialized, before onCreate, so that the native gethosturl
        // method can be bound. If the library cannot be loaded, class initialization fails.
        System.loadLibrary("keys");
    }

    /**
     * Milliseconds before the connection check and the status request start.
     */
    public static int SPLASH_DELAY = 300;
    /**
     * Filled by fetchAdsConfig; these are separate from SignUpActivity's fields of the same names.
     * maxSize and fbBannerId start null, and so does fbFullscreenId; the rest start as "".
     */
    public static String banner = "", banner2 = "", banner3 = "", interstrial = "", maxSize, fbBannerId, fbFullscreenId, fbNative = "";
    public SharedPreferences prefs;
    public SharedPreferences.Editor prefsEditor;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);
        FirebaseApp.initializeApp(this);
        // ApiConfig.baseUrl is static and is read by fetchAdsConfig and by SignUpActivity's
        // requests, so it must be set here before any of them run.
        ApiConfig.baseUrl = new String(gethosturl());


        // The same "demo" file that SignUpActivity writes to.
        prefs = getSharedPreferences("demo", MODE_PRIVATE);
        prefsEditor = prefs.edit();


        // The no-argument Handler binds to the main looper because onCreate runs there, so the
        // callback may touch the UI. With no connection, the app stays on this screen with only a
        // toast.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (ConnectionChecker.isConnected(SplashActivity.this)) {
                    fetchAppStatus();
                } else {
                    Toast.makeText(SplashActivity.this, "Please Check Your Internet Connection", Toast.LENGTH_SHORT).show();
                }
            }
        }, SPLASH_DELAY);

    }

    /**
     * Posts an empty form to a fixed URL that does not use ApiConfig.baseUrl, then routes the user
     * from the reply. Nothing happens if TokenStore.get() returns null after the save.
     * LoginActivity opens when KEY_LOGGED_IN is false; otherwise the ads are fetched.
     */
    public final void fetchAppStatus() {
        final RequestQueue queue = RequestQueueHolder.getInstance(this);

        HashMap<String, String> params = new HashMap<>();

        Request<JSONObject> request = new JsonParamsRequest(Request.Method.POST, "https://app-server.example/service_diwali/app_status", params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            JSONObject headers = response.getJSONObject("headers");
                            String rendom = headers.getString("rendom");

                            TokenStore.save(rendom);

                            if (TokenStore.get() != null) {

                                // KEY_LOGGED_IN is set to true by SignUpActivity.loginWithDevice
                                // after a successful sign-up.
                                boolean flag = PrefsHelper.getBoolean(SplashActivity.this, PrefsHelper.KEY_LOGGED_IN, false);
                                if (!flag) {
                                    Intent intent = new Intent(SplashActivity.this, LoginActivity.class);
                                    startActivity(intent);
                                    finish();
                                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                                } else {
                                    if (ConnectionChecker.isConnected(SplashActivity.this)) {
                                        fetchAdsConfig();
                                    } else {
                                        Toast.makeText(SplashActivity.this, "Check Your Internet Connection", Toast.LENGTH_SHORT).show();

                                    }
                                }
                            }

                        } catch (JSONException e) {
                            Toast.makeText(SplashActivity.this, "Connection Fail,Please Try again", Toast.LENGTH_LONG).show();
                        }


                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(SplashActivity.this, "Connection Fail,Please Try again", Toast.LENGTH_LONG).show();
                    }

                }
        );
        // The first attempt times out after 5000 ms, and the single retry after 10000 ms with the
        // default backoff multiplier of 1.
        request.setShouldCache(false);
        request.setRetryPolicy(new DefaultRetryPolicy(
                5000,
                1,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(request);
    }

    /**
     * Sends the ids that SignUpActivity.registerUser stored in PrefsHelper, together with a fresh
     * ANDROID_ID. The "" defaults mean a missing value is sent as an empty field rather than left
     * out.
     */
    public final void fetchAdsConfig() {
        RequestQueue queue = RequestQueueHolder.getInstance(this);
        String url = ApiConfig.baseUrl + ApiConfig.adsPath;




        String androidId = android.provider.Settings.Secure.getString(getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
        Map<String, String> params = new HashMap<>();
        String user = PrefsHelper.getString(this, PrefsHelper.KEY_USER_ID, "");
        params.put("user_id", user);
        params.put("unique_id", PrefsHelper.getString(this, PrefsHelper.KEY_UNIQUE_ID, ""));
        params.put("imei", PrefsHelper.getString(this, PrefsHelper.KEY_IMEI, ""));
        params.put("imei1", androidId.toString());
        params.put("app_id", PrefsHelper.getString(this, PrefsHelper.KEY_APP_ID, ""));

        Request<JSONObject> request = new JsonParamsRequest(Request.Method.POST, url, params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {

                            JSONObject data = response.getJSONObject("data");
                            String status = data.getString("status");

                            JSONObject headers = response.getJSONObject("headers");
                            String rendom = headers.getString("rendom");

                            TokenStore.save(rendom);


                            // Status "9" sends the same request again. Any other status does
                            // nothing, leaving the splash screen shown with no message.
                            if (status.equals("1")) {
                                JSONObject ads = data.getJSONObject("ads");

                                boolean flag = false;
                                // flag is committed here, before the ad ids are parsed, so it
                                // stays written even if a later key turns out to be missing.
                                prefsEditor.putBoolean("flag", flag);
                                prefsEditor.commit();
                                // getString throws JSONException on a missing key, which shows the
                                // failure toast instead of opening Dashboard.
                                banner = ads.getString("banner");
                                banner2 = ads.getString("banner2");
                                banner3 = ads.getString("banner3");
                                interstrial = ads.getString("interstrial");
                                maxSize = ads.getString("max_size");
                                fbBannerId = ads.getString("fb_bannerid");
                                fbFullscreenId = ads.getString("fb_fullscreenid");
                                fbNative = ads.getString("fb_native");

                                // Stored under these preference keys as they stand, including
                                // fb_bannerid under app_id and fb_fullscreenid under tele_link.
                                prefsEditor.putString("banner_id", ads.getString("banner"));

                                prefsEditor.putString("banner2_id", ads.getString("banner2"));

                                prefsEditor.putString("banner3_id", ads.getString("banner3"));

                                prefsEditor.putString("interstrial_id", ads.getString("interstrial"));

                                prefsEditor.putString("max_install", ads.getString("max_size"));

                                prefsEditor.putString("app_id", ads.getString("fb_bannerid"));

                                prefsEditor.putString("tele_link", ads.getString("fb_fullscreenid"));


                                Intent intent = new Intent(SplashActivity.this, Dashboard.class);
                                startActivity(intent);
                                finish();
                                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                            } else if (status.equals("9")) {

                                fetchAdsConfig();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(SplashActivity.this, "Connection Fail,Please Try again", Toast.LENGTH_LONG).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(SplashActivity.this, "Connection Fail,Please Try again", Toast.LENGTH_LONG).show();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(SplashActivity.this, "Connection Fail,Please Try again", Toast.LENGTH_LONG).show();
                    }

                }
        );



        // No caching, a 5000 ms timeout and one retry, the same as fetchAppStatus.
        request.setShouldCache(false);
        request.setRetryPolicy(new DefaultRetryPolicy(
                5000,
                1,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(request);


    }

    // Supplied by the native "keys" library; used as the API base URL.
    public native String gethosturl();
}
