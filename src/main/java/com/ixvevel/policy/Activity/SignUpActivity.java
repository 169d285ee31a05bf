/*
 * Registers a new account in three chained POST requests and then opens Dashboard. signup checks
 * the four text fields and shows a progress dialog that cannot be cancelled. verifyReferral then
 * checks the referral code. On status "1", registerUser sends the form plus device identifiers and
 * stores the returned user data. On its own status "1", loginWithDevice fetches ad identifiers,
 * marks the user logged in and starts Dashboard. Every response saves its headers.rendom value
 * through TokenStore before its status is examined, and the dialog stays up across the chain until
 * a final branch dismisses it.
 */
package com.ixvevel.policy.Activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.ixvevel.policy.R;
import com.google.firebase.iid.FirebaseInstanceId;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApiConfig;
import unnamed.ConnectionChecker;
import unnamed.JsonParamsRequest;
import unnamed.PrefsHelper;
import unnamed.RequestQueueHolder;
import unnamed.TokenStore;

public class SignUpActivity extends AppCompatActivity {
    /**
     * Device identifiers filled in by registerUser. imei stays "" when READ_PHONE_STATE is missing
     * or getDeviceId yields nothing, and appId gets a new random UUID on each registration
     * attempt.
     */
    public String imei = "";
    public String token = "";
    public String androidId = "";
    public String appId = "";
    /**
     * READ_PHONE_STATE is asked for in requestPhonePermission; registerUser reads the device id
     * only once this permission is granted.
     */
    public String[] permissions = {Manifest.permission.READ_PHONE_STATE};
    public AppCompatEditText nameField;
    /**
     * Handle on the private "demo" preferences file, the same file SplashActivity opens.
     * registerUser writes user_id, unique_id and imei_id here, and loginWithDevice reads them
     * back.
     */
    public SharedPreferences prefs;
    public SharedPreferences.Editor prefsEditor;
    public AppCompatEditText mobileField;
    public AppCompatEditText passwordField;
    public AppCompatEditText referralField;
    /**
     * Sent unchanged as the fbid and profile form fields in registerUser.
     */
    public String fbId = "FACEBOOK_ID_PLACEHOLDER",profile="testing";
    /**
     * Created by signup for each attempt and dismissed by whichever response branch ends the
     * chain. The callbacks assume signup has already set it.
     */
    public ProgressDialog progressDialog;
    /**
     * Ad identifiers from the last successful loginWithDevice, kept static so they outlive this
     * activity instance. Only fbNative starts as ""; the others are null until that response
     * arrives.
     */
    public static String banner, banner2,banner3,interstrial,maxSize,fbBannerId,fbFullscreenId,fbNative="";

    /**
     * Asks for READ_PHONE_STATE with request code 1234, but only when it is not yet granted. The
     * answer arrives asynchronously, so a caller cannot rely on the permission within the same
     * call.
     */
    @SuppressLint("InlinedApi")
    public final void requestPhonePermission() {
        int hasPhonePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE);
        if (hasPhonePermission != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(permissions, 1234);
        }
    }

    /**
     * Posts the stored account ids and device ids to the ads endpoint. On status "1" it saves the
     * returned ad identifiers, sets KEY_LOGGED_IN and replaces this screen with Dashboard. It
     * relies on registerUser having already committed user_id, unique_id and imei_id to prefs and
     * set appId; run earlier, the prefs lookups give null and appId is still "".
     */
    public final void loginWithDevice() {
        RequestQueue queue = RequestQueueHolder.getInstance(this);
        String url = ApiConfig.baseUrl + ApiConfig.adsPath;

        // Read fresh on every call rather than taken from the androidId field, which this local
        // variable hides.
        String androidId = android.provider.Settings.Secure.getString(getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);

        Map<String, String> params = new HashMap<>();

        // Read from the "demo" file that registerUser writes. When a key is absent, the null
        // default goes into the map as is.
        params.put("user_id", prefs.getString("user_id",null));
        params.put("unique_id", prefs.getString("unique_id",null));
        params.put("imei", prefs.getString("imei_id",null));
        params.put("imei1", androidId.toString());

        params.put("app_id", appId.toString());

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

                            // Status "1" saves the ads and moves on. "9" dismisses the dialog and
                            // sends the identical request again. Any other status is shown as a
                            // failed login.
                            if (status.equals("1")) {
                                JSONObject ads = data.getJSONObject("ads");

                                boolean flag=false;
                                // flag2 is written as false and committed synchronously before any
                                // ad id is parsed.
                                prefsEditor.putBoolean("flag2",flag);
                                prefsEditor.commit();
                                // Each getString throws JSONException when its key is missing,
                                // which sends control to the catch below and dismisses the dialog.
                                // Static fields assigned before the missing key keep their new
                                // values.
                                banner=ads.getString("banner");
                                banner2=ads.getString("banner2");
                                banner3=ads.getString("banner3");
                                interstrial=ads.getString("interstrial");
                                maxSize=ads.getString("max_size");
                                fbBannerId=ads.getString("fb_bannerid");
                                fbFullscreenId=ads.getString("fb_fullscreenid");
                                fbNative=ads.getString("fb_native");



                                // Persisted copies of the same ids. fb_native is kept only in the
                                // static fbNative field. Appending "" does not change a string
                                // returned by getString.
                                PrefsHelper.putString(SignUpActivity.this,PrefsHelper.KEY_BANNER, ads.getString("banner") + "");
                                PrefsHelper.putString(SignUpActivity.this,PrefsHelper.KEY_BANNER2, ads.getString("banner2") + "");
                                PrefsHelper.putString(SignUpActivity.this,PrefsHelper.KEY_BANNER3, ads.getString("banner3") + "");
                                PrefsHelper.putString(SignUpActivity.this,PrefsHelper.KEY_INTERSTRIAL, ads.getString("interstrial") + "");
                                PrefsHelper.putString(SignUpActivity.this,PrefsHelper.KEY_MAX_SIZE, ads.getString("max_size") + "");
                                PrefsHelper.putString(SignUpActivity.this,PrefsHelper.KEY_FB_BANNER_ID, ads.getString("fb_bannerid") + "");
                                PrefsHelper.putString(SignUpActivity.this,PrefsHelper.KEY_FB_FULLSCREEN_ID, ads.getString("fb_fullscreenid") + "");


                                progressDialog.dismiss();
                                // With KEY_LOGGED_IN true, SplashActivity skips the login screen
                                // on later launches and goes straight to fetching the ads.
                                PrefsHelper.putBoolean(SignUpActivity.this, PrefsHelper.KEY_LOGGED_IN, true);
                                Intent intent = new Intent(SignUpActivity.this, Dashboard.class);
                                startActivity(intent);
                                // finish removes this screen so Back from Dashboard does not
                                // return to the form. The transition override is called after
                                // startActivity and finish so that it applies to this switch.
                                finish();
                                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                            } else if (status.equals("9")) {
                                progressDialog.dismiss();
                                loginWithDevice();
                            } else {
                                progressDialog.dismiss();
                                Toast.makeText(SignUpActivity.this, "Fail to Login Try again", Toast.LENGTH_SHORT).show();

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            progressDialog.dismiss();
                            Toast.makeText(SignUpActivity.this, "Try Again...", Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                            progressDialog.dismiss();
                            Toast.makeText(SignUpActivity.this, "Try Again...", Toast.LENGTH_SHORT).show();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.dismiss();

                        Toast.makeText(SignUpActivity.this, "Try Again...", Toast.LENGTH_SHORT).show();

                    }
                }
        ) ;

        // Caching is off, so each attempt reaches the server. The policy gives a first timeout of
        // 5000 ms and one retry; with the default backoff multiplier of 1, the retry waits up to
        // 5000 + 5000 × 1 = 10000 ms.
        request.setShouldCache(false);
        request.setRetryPolicy(new DefaultRetryPolicy(
                5000,
                1,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(request);

    }

    /**
     * Builds the sign-up form with device identifiers and posts it. When READ_PHONE_STATE is
     * missing, it instead dismisses the dialog and asks for the permission, so the user must tap
     * sign up again after granting it. On status "1" it stores the returned user data in both
     * preference stores and goes on to loginWithDevice, keeping the dialog shown.
     */
    public final void registerUser() {
        RequestQueue queue = RequestQueueHolder.getInstance(this);
        String url = ApiConfig.baseUrl+ApiConfig.registerPath;

        // May be null when no Firebase token exists yet; the token form field falls back to ""
        // below in that case.
        token = FirebaseInstanceId.getInstance().getToken();
        TelephonyManager mTelephony = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // Everything from here down to queue.add sits inside the else branch, so no request is
        // sent without the permission.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) !=
                PackageManager.PERMISSION_GRANTED) {
            progressDialog.dismiss();
            requestPhonePermission();
        } else {

            try {
                // The catch turns a SecurityException from getDeviceId into the same "" as a null
                // result, so imei is never null when it is sent.
                imei = mTelephony.getDeviceId();
            } catch (SecurityException e) {
                imei = null;
            }
            if (imei == null) {
                imei = "";
            }
            androidId = android.provider.Settings.Secure.getString(getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
            // A new random UUID on each attempt. After success it is saved as KEY_APP_ID and sent
            // again by both ads requests.
            UUID uuid = UUID.randomUUID();
            appId = uuid.toString();


        Map<String, String> params = new HashMap<>();
        // Only the name is trimmed before sending. Mobile, password and referral go as typed, even
        // though signup only checks their trimmed form, and email is always empty.
        params.put("referral", referralField.getText().toString());
        params.put("mobile", mobileField.getText().toString());
        params.put("fbid", fbId.toString());
        params.put("uname", nameField.getText().toString().trim());
        params.put("email", "");
        params.put("password", passwordField.getText().toString());
        params.put("imei", imei.toString());
           params.put("profile", profile.toString());
        if (token != null) {
            params.put("token", token.toString());
        } else {
            params.put("token", "");
        }

        params.put("imei1", androidId.toString());
        params.put("app_id", appId.toString());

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
                                // message is read before the status check, so a response without
                                // it falls into the JSONException branch even when status is "1".
                                String message=data.getString("message");

                                if (status.equals("1")) {
                                    JSONObject user_data = data.getJSONObject("user_data");
                                    // These values must be committed to "demo" before
                                    // loginWithDevice runs, because it reads user_id, unique_id
                                    // and imei_id from the same file; commit writes synchronously.
                                    prefsEditor.putString("user_id",user_data.getString("user_id"));
                                    prefsEditor.putString("unique_id",user_data.getString("unique_id"));
                                    prefsEditor.putString("mobile",user_data.getString("mobile"));
                                    prefsEditor.putString("username",user_data.getString("username"));
                                    prefsEditor.putString("referral",user_data.getString("referral"));
                                    prefsEditor.putString("refferal_key",user_data.getString("refferal_key"));
                                    prefsEditor.putString("imei_id",imei);
                                    prefsEditor.commit();

                                    // The same values also go to PrefsHelper, where
                                    // SplashActivity.fetchAdsConfig reads them on later launches
                                    // together with KEY_APP_ID and KEY_IMEI.
                                    PrefsHelper.putString(SignUpActivity.this,PrefsHelper.KEY_USER_ID, user_data.getString("user_id") + "");
                                    PrefsHelper.putString(SignUpActivity.this,PrefsHelper.KEY_UNIQUE_ID, user_data.getString("unique_id") + "");
                                    PrefsHelper.putString(SignUpActivity.this,PrefsHelper.KEY_MOBILE, user_data.getString("mobile") + "");
                                    PrefsHelper.putString(SignUpActivity.this,PrefsHelper.KEY_USERNAME, user_data.getString("username") + "");
                                    PrefsHelper.putString(SignUpActivity.this,PrefsHelper.KEY_REFERRAL, user_data.getString("referral") + "");
                                    PrefsHelper.putString(SignUpActivity.this,PrefsHelper.KEY_REFERRAL_CODE, user_data.getString("refferal_key") + "");
                                    PrefsHelper.putString(SignUpActivity.this, PrefsHelper.KEY_APP_ID, "" + appId + "");
                                    PrefsHelper.putString(SignUpActivity.this, PrefsHelper.KEY_IMEI, "" + imei + "");

                                    // The dialog stays open here; the response to loginWithDevice
                                    // dismisses it.
                                    loginWithDevice();

                                } else if (status.equals("9")) {
                                    progressDialog.dismiss();
                                    Toast.makeText(SignUpActivity.this, "Fail,Please Try Again", Toast.LENGTH_SHORT).show();
                                } else {
                                    progressDialog.dismiss();
                                    Toast.makeText(SignUpActivity.this, "" + message, Toast.LENGTH_SHORT).show();

                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                progressDialog.dismiss();
                                Toast.makeText(SignUpActivity.this, "Try Again...", Toast.LENGTH_SHORT).show();
                            } catch (Exception e) {
                                e.printStackTrace();
                                progressDialog.dismiss();
                                Toast.makeText(SignUpActivity.this, "Try Again...", Toast.LENGTH_SHORT).show();
                            }

                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            progressDialog.dismiss();
                            Log.i("error","e-->"+error.getMessage());
                             Toast.makeText(SignUpActivity.this, "Try Again...", Toast.LENGTH_SHORT).show();
                        }
                    }
            ) ;
            // Same policy as loginWithDevice: no caching, a 5000 ms first timeout and one retry.
            request.setShouldCache(false);
            request.setRetryPolicy(new DefaultRetryPolicy(
                    5000,
                    1,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            queue.add(request);
        }


    }

    /**
     * Sets fullscreen before setContentView and opens the shared "demo" preferences. It asks for
     * READ_PHONE_STATE up front so that registerUser normally finds it granted by the time the
     * form is sent.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_sign_up);

        prefs = getSharedPreferences("demo", MODE_PRIVATE);
        prefsEditor = prefs.edit();

        requestPhonePermission();
        nameField = findViewById(R.id.ed_name);
        mobileField = findViewById(R.id.ed_mob);
        passwordField = findViewById(R.id.ed_pass);
        referralField = findViewById(R.id.ed_referal);

    }

    /**
     * Click handler for the form. It checks the fields in the order name, mobile, password,
     * referral and stops at the first one that is blank after trimming, setting its error and
     * focus. For example, a name of "  " trims to "", so only the name field is flagged. When all
     * are filled, it shows the dialog and, if ConnectionChecker reports a connection, starts the
     * chain with verifyReferral.
     */
    public void signup(View view) {
        if (nameField.getText().toString().trim().equals("")) {
            nameField.setError("Please Enter Name");
            nameField.requestFocus();
        } else if (mobileField.getText().toString().trim().equals("")) {
            mobileField.setError("Please Enter Mobile number");
            mobileField.requestFocus();

        } else if (passwordField.getText().toString().trim().equals("")) {
            passwordField.setError("Please Enter Password");
            passwordField.requestFocus();

        } else if (referralField.getText().toString().trim().equals("")) {
            referralField.setError("Please Enter Refer code");
            referralField.requestFocus();

        } else {


                // A new dialog for each attempt replaces the field. setCancelable(false) keeps
                // Back from closing it, so only the response handlers do.
                progressDialog = new ProgressDialog(SignUpActivity.this);
                progressDialog.setCancelable(false);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.setMessage("Please Wait....");
                progressDialog.show();

                if (ConnectionChecker.isConnected(SignUpActivity.this)) {
                    verifyReferral(referralField.getText().toString().trim());
                } else {
                    progressDialog.dismiss();
                    Toast.makeText(SignUpActivity.this, "Check Your Internet Connection", Toast.LENGTH_SHORT).show();
                }

        }
    }
    /**
     * Posts the trimmed referral code. Status "1" moves on to registerUser with the dialog still
     * shown, "9" dismisses the dialog and sends the same code again, and any other status reports
     * an invalid code.
     */
    public final void verifyReferral(final String referral) {
        RequestQueue queue = RequestQueueHolder.getInstance(this);
        String url = ApiConfig.baseUrl+ApiConfig.referralPath;

        Map<String, String> params = new HashMap<>();
        params.put("referral",referral.toString());

        Request<JSONObject> request = new JsonParamsRequest(Request.Method.POST, url, params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Only JSONException is caught in this handler, unlike the handlers in
                        // loginWithDevice and registerUser.
                        try {
                            JSONObject data = response.getJSONObject("data");
                            String status = data.getString("status");

                            JSONObject headers = response.getJSONObject("headers");
                            String rendom = headers.getString("rendom");

                            TokenStore.save(rendom);


                            if (status.equals("1")) {
                                registerUser();

                            } else if (status.equals("9")) {
                                progressDialog.dismiss();
                                verifyReferral(referral);


                            } else {

                                progressDialog.dismiss();

                                Toast.makeText(SignUpActivity.this, "Enter Valid Referral Code", Toast.LENGTH_SHORT).show();

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            progressDialog.dismiss();
                            Toast.makeText(SignUpActivity.this, "Try Again...", Toast.LENGTH_SHORT).show();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Picks a message from the Volley error subclass. NoConnectionError is
                        // tested before NetworkError, its superclass in Volley, though both give
                        // the same text. An error of none of these types leaves message null.
                        String message = null;

                        if (error instanceof NoConnectionError) {
                            message = "Cannot connect to Internet...Please check your connection!";
                        } else if (error instanceof ServerError) {
                            message = "The server could not be found. Please try again after some time!!";
                        } else if (error instanceof AuthFailureError) {
                            message = "Cannot connect to Internet...Please check your connection!";
                        } else if (error instanceof ParseError) {
                            message = "Parsing error! Please try again after some time!!";
                        } else if (error instanceof NetworkError) {
                            message = "Cannot connect to Internet...Please check your connection!";
                        } else if (error instanceof TimeoutError) {
                            message = "Connection TimeOut! Please check your internet connection.";

                        }
                        progressDialog.dismiss();
                        Toast.makeText(SignUpActivity.this, "" + message, Toast.LENGTH_SHORT).show();
                    }
                }
        ) ;
        request.setShouldCache(false);
        request.setRetryPolicy(new DefaultRetryPolicy(
                5000,
                1,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(request);

    }
}
