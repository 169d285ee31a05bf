/*
 * Shows the server's notification list for this device, then may add a banner ad. onCreate sets up
 * the views and the progress dialog. It must run before loadNotifications, because that method
 * shows the dialog and fills the list. onCreate starts a load only when ConnectionChecker reports
 * a connection. loadNotifications posts the stored user and device identifiers and saves the token
 * from the response headers. It then fills the list, runs itself again through reload, or shows a
 * toast. The static activity field lets DrawerActivity finish this screen on logout.
 */
package com.ixvevel.policy.Activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ixvevel.policy.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApiConfig;
import unnamed.ConnectionChecker;
import unnamed.JsonParamsRequest;
import unnamed.NotificationAdapter;
import unnamed.PrefsHelper;
import unnamed.RequestQueueHolder;
import unnamed.TokenStore;

public class Dashboard extends AppCompatActivity {
    /**
     * Opened in onCreate on the "demo" file. Here it is only read for the three ad flags, but
     * DrawerActivity's logout clears the same file.
     */
    public SharedPreferences prefs;
    public ListView listView;
    public Toolbar toolbar;
    public ProgressDialog progressDialog;
    public LinearLayout adContainer;
    public AdView adView;
    /**
     * Set to the newest instance in onCreate so DrawerActivity's logout can finish this screen.
     */
    public static Activity activity;
    /**
     * Takes a View so it fits the onClick handler signature. The view is ignored and the drawer
     * screen opens on top of this one.
     */
    public void Start(View v){
        startActivity(new Intent(this, DrawerActivity.class));
    }
    /**
     * Static route back into loadNotifications, used by the status "9" branch. Each call shows the
     * dialog again and sends a new POST.
     */
    public static void reload(Dashboard dashboard) {
        dashboard.loadNotifications();
    }
    public final void loadNotifications()
    {

        RequestQueue requestQueue = RequestQueueHolder.getInstance(this);

        String url =  ApiConfig.baseUrl + ApiConfig.notificationsPath;

        // Shown before sending. Both the success and the error callbacks dismiss it first, so
        // every reply closes it.
        progressDialog.show();
        Map<String, String> params = new HashMap<>();
        // ANDROID_ID is read on every call and sent as imei1, next to the imei value kept in
        // preferences.
        String androidID = Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID);
        // A missing preference is sent as an empty string rather than left out, so all five keys
        // always reach the server.
        params.put("user_id", PrefsHelper.getString(this, PrefsHelper.KEY_USER_ID, ""));
        params.put("unique_id", PrefsHelper.getString(this, PrefsHelper.KEY_UNIQUE_ID, ""));
        params.put("imei", PrefsHelper.getString(this, PrefsHelper.KEY_IMEI, ""));
        params.put("imei1", androidID.toString());
        params.put("app_id", PrefsHelper.getString(this, PrefsHelper.KEY_APP_ID, ""));
        // POST request
        Request<JSONObject> request = new JsonParamsRequest(Request.Method.POST,
                url,
                params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        progressDialog.dismiss();
                        try {
                            // The reply needs a data object with a status string and a headers
                            // object with rendom. If any of these is missing, a JSONException
                            // sends control to the catch below; the dialog is already dismissed by
                            // then.
                            JSONObject jsonObject = response.getJSONObject("data");
                            String status =  jsonObject.getString("status");
                            JSONObject jsonObject1 = response.getJSONObject("headers");
                            String rendom=jsonObject1.getString("rendom");
                            // The token is saved before status is checked, so it is replaced even
                            // when the reply leads to a retry or to no list.
                            TokenStore.save(rendom);
                            // Status "1" carries the items in data.data, and that array goes to
                            // NotificationAdapter; when the array has no rows the list shows
                            // R.id.lbldata instead. Status "9" sends the whole request again
                            // through reload. This method keeps no counter, so each "9" reply
                            // triggers one more request.
                            if(status.equals("1")){
                                JSONArray list =  jsonObject.getJSONArray("data");
                                listView.setAdapter(new NotificationAdapter(Dashboard.this,list));
                                listView.setEmptyView(findViewById(R.id.lbldata));
                            }
                            else if(status.equals("9"))
                            {
                                // request again
                                reload(Dashboard.this);

                            }
                            else {
                                // Any other status, for example "0", ends here with a toast and
                                // leaves the list as it was.
                                Toast.makeText(Dashboard.this, "No Any Notification Found", Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A parse failure shows the same message as a network failure.
                            Toast.makeText(Dashboard.this, "Connection Fail,Please Try again", Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.dismiss();
                        Toast.makeText(Dashboard.this, "Connection Fail,Please Try again", Toast.LENGTH_SHORT).show();
                    }
                }
        );
        // Caching is off so every load reaches the server instead of returning a stored reply.
        request.setShouldCache(false);
        // Timeout of 5000 ms with one retry. With the default backoff multiplier of 1.0, the
        // retry's timeout grows to 5000 + 5000 × 1.0 = 10000 ms.
        request.setRetryPolicy(new DefaultRetryPolicy(5000,1,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(request);
    }
    /**
     * True when an active network exists and is connected or connecting. It decides only the ad;
     * the notification load uses ConnectionChecker instead.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before setContentView so the layout is built without the status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_dashboard);
        prefs = getSharedPreferences("demo", MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // Makes this instance reachable for DrawerActivity's logout, which finishes it.
        activity = this;
        adContainer = findViewById(R.id.adtp);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.app_name);
        setSupportActionBar(toolbar);
        listView = (ListView) findViewById(R.id.listviewnotification);
        // Created before loadNotifications runs just below, because that method shows the dialog
        // at once.
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("Please Wait....");
        if (ConnectionChecker.isConnected(this)) {
            loadNotifications();
        } else {
            Toast.makeText(this, "Please Check Your Internet Connection", Toast.LENGTH_SHORT).show();
        }
        // All three flags default to true, so with nothing stored no banner is added. The first
        // flag found false picks the ad unit id. flag false uses SplashActivity's id; flag true
        // with flag1 false uses LoginActivity's id; flag and flag1 true with flag2 false uses
        // SignUpActivity's id.
        if (isNetworkAvailable()) {
            if (prefs.getBoolean("flag", true)) {
                if (prefs.getBoolean("flag1", true)) {
                    if (prefs.getBoolean("flag2", true)) {
                    } else {
                        adView = new AdView(this);
                        adView.setAdSize(AdSize.BANNER);
                        adView.setAdUnitId(SignUpActivity.banner3);
                        AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
                        // The view joins the container before loadAd, so it is already in the
                        // layout when the ad loads.
                        adContainer.addView(adView);
                        adView.loadAd(adRequestBuilder.build());
                    }
                } else {
                    adView = new AdView(this);
                    adView.setAdSize(AdSize.BANNER);
                    adView.setAdUnitId(LoginActivity.banner3AdId);
                    AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
                    adContainer.addView(adView);
                    adView.loadAd(adRequestBuilder.build());
                }
            } else {
                adView = new AdView(this);
                adView.setAdSize(AdSize.BANNER);
                adView.setAdUnitId(SplashActivity.banner3);
                AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
                adContainer.addView(adView);
                adView.loadAd(adRequestBuilder.build());
            }
        }
    }
}
