/*
 * Signs a user in through two chained POSTs. login() checks the fields and the network and shows a
 * blocking progress dialog. loginUser() then sends the mobile number and password, and on status
 * "1" stores the returned profile in the "demo" preferences. loginWithDevice() sends the stored
 * ids with the device's Android id, and on status "1" keeps the returned ad unit ids in static
 * fields, marks the user logged in and replaces this screen with Dashboard. Both requests share
 * errorListener, and every ending path dismisses progressDialog, so login() must have created it
 * before either request runs.
 */
package com.ixvevel.policy.Activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatEditText;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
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

public class LoginActivity extends AppCompatActivity {
    public AppCompatEditText mobileField;
    public AppCompatEditText passwordField;
    /**
     * prefs and prefsEditor open the same "demo" file PrefsHelper uses, so flag1 written here sits
     * beside the PrefsHelper keys.
     */
    public SharedPreferences prefs;
    public SharedPreferences.Editor prefsEditor;
    /**
     * A new dialog is created on each login() that passes validation, and the callbacks below
     * dismiss whichever one is current.
     */
    public ProgressDialog progressDialog;
    /**
     * Only interstitialAdId starts as ""; bannerAdId and banner3AdId stay null until
     * loginWithDevice() succeeds. Being static, they are shared by the whole process and are not
     * written to preferences.
     */
    public static String bannerAdId, banner3AdId, interstitialAdId = "";
    // Both requests end the same way when the backend can't be reached or its answer can't be read.
    public final Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            // This relies on progressDialog already showing, which holds because only login()
            // starts the chain, after creating it; the listeners also route parse failures here as
            // a ParseError.
            progressDialog.dismiss();
            Toast.makeText(LoginActivity.this, "Try Again...", Toast.LENGTH_SHORT).show();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_login);

        // The editor is taken once and reused for the life of the activity.
        prefs = getSharedPreferences("demo", MODE_PRIVATE);
        prefsEditor = prefs.edit();

        mobileField = findViewById(R.id.ed_mob);
        passwordField = findViewById(R.id.ed_pass);
    }

    /**
     * Opens SignUpActivity on top of this screen without finishing it, so Back returns here.
     */
    public void signup(View view) {
        startActivity(new Intent(this, SignUpActivity.class));
    }

    public void login(View view) {
        // Fields are checked in order, mobile first, and the first blank one after trimming gets
        // the error and focus while nothing is sent. For example, a mobile of "  " fails here even
        // though it is not empty.
        if (mobileField.getText().toString().trim().equals("")) {
            mobileField.setError("Please Enter Mobile number");
            mobileField.requestFocus();
        } else if (passwordField.getText().toString().trim().equals("")) {
            passwordField.setError("Please Enter Password");
            passwordField.requestFocus();
        } else {
            // The user cannot dismiss the dialog, so it stays until a response, an error or the
            // offline branch below closes it.
            progressDialog = new ProgressDialog(LoginActivity.this);
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setMessage("Please Wait....");
            progressDialog.show();

            // Connectivity is checked after the dialog is shown, so the offline branch has to
            // dismiss it itself.
            if (ConnectionChecker.isConnected(LoginActivity.this)) {
                loginUser();
            } else {
                progressDialog.dismiss();
                Toast.makeText(LoginActivity.this, "Check Your Internet Connection", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Works only after login() has created progressDialog, and it reads the two fields again
     * instead of taking them as arguments.
     */
    public final void loginUser() {
        RequestQueue queue = RequestQueueHolder.getInstance(this);
        String url = ApiConfig.baseUrl + ApiConfig.loginPath;

        Map<String, String> params = new HashMap<>();
        params.put("mobile", mobileField.getText().toString().trim());
        // The mobile number is sent trimmed but the password exactly as typed, so " pass " and
        // "pass" reach the backend as different values; only the blank check uses the trimmed
        // text.
        params.put("password", passwordField.getText().toString());

        Request<JSONObject> request = new JsonParamsRequest(Request.Method.POST, url, params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // The answer must contain data.status and headers.rendom; on status
                            // "1" it also needs data.user_data, and on any other status
                            // data.message. A missing key throws JSONException and ends in
                            // errorListener.
                            JSONObject data = response.getJSONObject("data");
                            String status = data.getString("status");
                            JSONObject headers = response.getJSONObject("headers");
                            // The token is stored before status is looked at, so even a rejected
                            // login replaces the value in TokenStore.
                            TokenStore.save(headers.getString("rendom"));

                            if (status.equals("1")) {
                                JSONObject user_data = data.getJSONObject("user_data");
                                // putString commits synchronously, so loginWithDevice() below can
                                // read user_id and unique_id back from preferences straight away.
                                PrefsHelper.putString(LoginActivity.this, PrefsHelper.KEY_USER_ID, user_data.getString("user_id"));
                                PrefsHelper.putString(LoginActivity.this, PrefsHelper.KEY_UNIQUE_ID, user_data.getString("unique_id"));
                                PrefsHelper.putString(LoginActivity.this, PrefsHelper.KEY_MOBILE, user_data.getString("mobile"));
                                PrefsHelper.putString(LoginActivity.this, PrefsHelper.KEY_USERNAME, user_data.getString("username"));
                                PrefsHelper.putString(LoginActivity.this, PrefsHelper.KEY_REFERRAL, user_data.getString("referral"));
                                // The backend's refferal_key field is stored under
                                // KEY_REFERRAL_CODE, whose stored name has the same spelling.
                                PrefsHelper.putString(LoginActivity.this, PrefsHelper.KEY_REFERRAL_CODE, user_data.getString("refferal_key"));
                                loginWithDevice();
                            } else {
                                progressDialog.dismiss();
                                // Any status other than "1" shows the backend's own message, such
                                // as the wrong-password text LoginTest expects.
                                Toast.makeText(LoginActivity.this, "" + data.getString("message"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Turns a malformed answer into the same dismiss-and-toast ending as a
                            // network failure.
                            errorListener.onErrorResponse(new ParseError(e));
                        }
                    }
                }, errorListener);
        // Responses are not kept in Volley's cache, so every attempt reaches the backend.
        request.setShouldCache(false);
        // Sets a 5000 ms timeout with one retry. With the default multiplier of 1, the retry gets
        // 5000 + 5000 × 1 = 10000 ms, so the dialog can stay up about 15 s before errorListener
        // runs.
        request.setRetryPolicy(new DefaultRetryPolicy(5000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(request);
    }

    /**
     * The second sign-in step registers this device for the user and fetches the ad unit ids,
     * reading its inputs from preferences written by loginUser().
     */
    public final void loginWithDevice() {
        RequestQueue queue = RequestQueueHolder.getInstance(this);
        String url = ApiConfig.baseUrl + ApiConfig.adsPath;
        String androidId = android.provider.Settings.Secure.getString(getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);

        Map<String, String> params = new HashMap<>();
        // Missing preferences are sent as empty strings; imei and app_id carry a value only if
        // KEY_IMEI or KEY_APP_ID was stored earlier.
        params.put("user_id", PrefsHelper.getString(this, PrefsHelper.KEY_USER_ID, ""));
        params.put("unique_id", PrefsHelper.getString(this, PrefsHelper.KEY_UNIQUE_ID, ""));
        params.put("imei", PrefsHelper.getString(this, PrefsHelper.KEY_IMEI, ""));
        // The Android id is sent as imei1, next to whatever was stored for imei.
        params.put("imei1", androidId);
        params.put("app_id", PrefsHelper.getString(this, PrefsHelper.KEY_APP_ID, ""));

        Request<JSONObject> request = new JsonParamsRequest(Request.Method.POST, url, params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            JSONObject data = response.getJSONObject("data");
                            String status = data.getString("status");
                            JSONObject headers = response.getJSONObject("headers");
                            TokenStore.save(headers.getString("rendom"));

                            if (status.equals("1")) {
                                JSONObject ads = data.getJSONObject("ads");
                                // flag1 is committed before the ad ids are read, so if an ad key
                                // is missing, flag1 is already false when the parse-error path
                                // runs.
                                prefsEditor.putBoolean("flag1", false);
                                prefsEditor.commit();
                                bannerAdId = ads.getString("banner");
                                banner3AdId = ads.getString("banner3");
                                interstitialAdId = ads.getString("interstrial");

                                // The dialog is dismissed before finish() so that it does not
                                // outlive its window.
                                progressDialog.dismiss();
                                // logged_in is set here, once both requests have succeeded.
                                PrefsHelper.putBoolean(LoginActivity.this, PrefsHelper.KEY_LOGGED_IN, true);
                                startActivity(new Intent(LoginActivity.this, Dashboard.class));
                                finish();
                                // This call has to follow startActivity and finish for the slide
                                // animation to apply to this transition.
                                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                            } else if (status.equals("9")) {
                                // Status "9" resends the device request at once, with the dialog
                                // still showing and the parameters read again from preferences.
                                loginWithDevice();
                            } else {
                                progressDialog.dismiss();
                                Toast.makeText(LoginActivity.this, "Fail to Login Try again", Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            errorListener.onErrorResponse(new ParseError(e));
                        }
                    }
                }, errorListener);
        request.setShouldCache(false);
        request.setRetryPolicy(new DefaultRetryPolicy(5000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(request);
    }
}
