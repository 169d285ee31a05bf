package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.ixvevel.policy.Activity.InstallActivity;
import com.ixvevel.policy.Activity.LoginActivity;
import com.ixvevel.policy.Activity.SignUpActivity;
import com.ixvevel.policy.Activity.SplashActivity;
import com.ixvevel.policy.Activity.StartActivity;
import com.ixvevel.policy.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 */
public class TaskFragment extends Fragment  {

    public SharedPreferences settings ;
    public SharedPreferences.Editor editor ;
    public InterstitialAd mInterstitialAd;
    public AdView adView;
    public LinearLayout mAdContainer;
    public Button startButton;
    public View view;
    public TextView tot_impression,remaining_impression,total_download,remaining_download,total_click,remaining_click;
    public int mtimer;
    public int currentTask = 1;
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }
    public TaskFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view= inflater.inflate(R.layout.fragment_my_task, container, false);
        startButton=(Button)view.findViewById(R.id.btnstart);

        settings= getContext().getSharedPreferences("demo", Context.MODE_PRIVATE);
        editor = settings.edit();
        mInterstitialAd = new InterstitialAd(getContext());

        if (!settings.getBoolean("flag",true)){
            mInterstitialAd.setAdUnitId(SplashActivity.interstrial);
        }else if (!settings.getBoolean("flag1",true)){
            mInterstitialAd.setAdUnitId(LoginActivity.interstitialAdId);
        } else if (!settings.getBoolean("flag2",true)){
            mInterstitialAd.setAdUnitId(SignUpActivity.interstrial);
        }

        mInterstitialAd.loadAd(new AdRequest.Builder().build());

        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                 currentTask =  PrefsHelper.getInt(getActivity(),PrefsHelper.KEY_CURRENT_TASK,1);

                    if (currentTask==1) {
                        Intent intent = new Intent(getActivity(), StartActivity.class);
                        startActivity(intent);
                        if (mInterstitialAd.isLoaded()) {
                            mInterstitialAd.show();
                        }
                    }
                    else if (currentTask==2) {
                        ToastUtils.show(getActivity(), "This Task For Click", Toast.LENGTH_LONG, 4);
                        editor.putString("task", "1");
                        editor.commit();
                        Intent intent = new Intent(getActivity(), InstallActivity.class);
                        startActivity(intent);
                        if (mInterstitialAd.isLoaded()) {
                            mInterstitialAd.show();
                        }
                    }
                    else if (currentTask==3) {
                        ToastUtils.show(getActivity(),"This Task For Install", Toast.LENGTH_LONG, 4);
                        editor.putString("task","2");
                        editor.commit();
                        Intent intent = new Intent(getActivity(), InstallActivity.class);
                        startActivity(intent);
                    }
                    else if (currentTask==0) {
                        ToastUtils.show(getActivity(), "Your Today Task Completed", Toast.LENGTH_LONG, 4);
                        if (mInterstitialAd.isLoaded()) {
                            mInterstitialAd.show();
                        }
                    }

                }
        });
        tot_impression=(TextView)view.findViewById(R.id.tot_imp);
        remaining_impression=(TextView)view.findViewById(R.id.rem_imp);
        total_download=(TextView)view.findViewById(R.id.tot_dwn);
        remaining_download=(TextView)view.findViewById(R.id.rem_dwn);
        total_click=(TextView)view.findViewById(R.id.tot_clk);
        remaining_click=(TextView)view.findViewById(R.id.rem_clik);

//  Ads  Work

        mAdContainer = (LinearLayout)view.findViewById(R.id.tpads);
        LinearLayout btmad=(LinearLayout)view.findViewById(R.id.btmad);



        if(isNetworkAvailable()){
            if (!settings.getBoolean("flag",true)){
                adView = new AdView(getContext());
                adView.setAdSize(AdSize.BANNER);
                adView.setAdUnitId(SplashActivity.banner);
                AdRequest adRequest = new AdRequest.Builder().build();
                mAdContainer.addView(adView);
                adView.loadAd(adRequest);

            }else if (!settings.getBoolean("flag1",true)){
                adView = new AdView(getContext());
                adView.setAdSize(AdSize.BANNER);
                adView.setAdUnitId(LoginActivity.bannerAdId);
                AdRequest adRequest = new AdRequest.Builder().build();
                mAdContainer.addView(adView);
                adView.loadAd(adRequest);

            }
            else if (!settings.getBoolean("flag2",true)){
                adView = new AdView(getContext());
                adView.setAdSize(AdSize.BANNER);
                adView.setAdUnitId(SignUpActivity.banner);
                AdRequest adRequest = new AdRequest.Builder().build();
                mAdContainer.addView(adView);
                adView.loadAd(adRequest);

            }

            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                }

                @Override
                public void onAdOpened() {
                }

                @Override
                public void onAdLeftApplication() {
                }

                @Override
                public void onAdClosed() {
                    mInterstitialAd.loadAd(new AdRequest.Builder().build());
                }

                @Override
                public void onAdClicked() {
                }
            });
        }


        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (ConnectionChecker.isConnected(getActivity())) {
            fetchTaskData();
        } else {
            Toast.makeText(getActivity(), "Please Check your internet connection", Toast.LENGTH_SHORT).show();
        }
    }

    public final void fetchTaskData() {
        RequestQueue queue = RequestQueueHolder.getInstance(getActivity());
        String TASKURL = ApiConfig.baseUrl + ApiConfig.TASK_URL;
        String deviceId = Settings.Secure.getString(getActivity().getContentResolver(),Settings.Secure.ANDROID_ID);
        Map<String,String> params = new HashMap<>();
        params.put("user_id", PrefsHelper.getString(getActivity(), PrefsHelper.KEY_USER_ID,""));
        params.put("unique_id",PrefsHelper.getString(getActivity(),PrefsHelper.KEY_UNIQUE_ID,""));
        params.put("imei",PrefsHelper.getString(getActivity(),PrefsHelper.KEY_IMEI,""));
        params.put("imei1",deviceId.toString());
        params.put("app_id",PrefsHelper.getString(getActivity(),PrefsHelper.KEY_APP_ID,""));
        Request<JSONObject> rcNetworkRequest = new JsonParamsRequest(Request.Method.POST
                , TASKURL
                , params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                JSONObject obj_data;
                JSONObject obj_headers;
                try {
                    obj_data=response.getJSONObject("data");
                    String apiStatus = obj_data.getString("status");
                    obj_headers = response.getJSONObject("headers");
                    String rendom = obj_headers.getString("rendom");
                    TokenStore.save(rendom);
                    if (apiStatus.equals("1")){
                        JSONObject task=obj_data.getJSONObject("task");
                        try {
                            PrefsHelper.putString(getActivity(),PrefsHelper.KEY_CLICK, task.getString("click"));
                            PrefsHelper.putString(getActivity(),PrefsHelper.KEY_IMPRESSION, task.getString("impression"));
                            PrefsHelper.putString(getActivity(),PrefsHelper.KEY_INSTALLED, task.getString("installed"));

                            int total_clk = Integer.parseInt(task.getString("click"));

                            int total_imp = Integer.parseInt(task.getString("impression"));

                            int total_ins = Integer.parseInt(task.getString("installed"));

                            JSONObject completed = obj_data.getJSONObject("completed");
                            int complete_click = Integer.parseInt(completed.getString("click"));
                            int complete_imp = Integer.parseInt(completed.getString("impression"));
                            int complete_ins = Integer.parseInt(completed.getString("installed"));

                            PrefsHelper.putString(getActivity(),PrefsHelper.KEY_COMPLETED_CLICK,""+complete_click);
                            PrefsHelper.putString(getActivity(),PrefsHelper.KEY_COMPLETED_IMPRESSION,""+complete_imp);
                            PrefsHelper.putString(getActivity(),PrefsHelper.KEY_COMPLETED_INSTALLED,""+complete_ins);

                            PrefsHelper.putString(getActivity(),PrefsHelper.KEY_REMAINING_CLICK,""+(total_clk-complete_click));
                            PrefsHelper.putString(getActivity(),PrefsHelper.KEY_REMAINING_IMPRESSION,""+(total_imp-complete_imp));
                            PrefsHelper.putString(getActivity(),PrefsHelper.KEY_REMAINING_INSTALLED,""+(total_ins-complete_ins));
                            PrefsHelper.putInt(getActivity(),PrefsHelper.KEY_TIMER, Integer.parseInt(""+obj_data.getString("timer")));
                            PrefsHelper.putInt(getActivity(),PrefsHelper.KEY_TIMER1, Integer.parseInt(""+obj_data.getString("timer1")));
                            mtimer = PrefsHelper.getInt(getActivity(),PrefsHelper.KEY_TIMER,0);

                            currentTask = PrefsHelper.getInt(getActivity(),PrefsHelper.KEY_CURRENT_TASK,1);

                            PrefsHelper.putInt(getActivity(),PrefsHelper.KEY_CURRENT_TASK,Integer.parseInt(""+obj_data.getString("currunt_task")));
                            JSONObject earning_price=obj_data.getJSONObject("earning_price");
                            String impression_earn=earning_price.getString("impression_earn");
                            String click_earn=earning_price.getString("click_earn");
                            String install_earn=earning_price.getString("install_earn");

                            PrefsHelper.putString(getActivity(),PrefsHelper.KEY_CLICK_EARN,""+click_earn);
                            PrefsHelper.putString(getActivity(),PrefsHelper.KEY_IMPRESSION_EARN,""+impression_earn);
                            PrefsHelper.putString(getActivity(),PrefsHelper.KEY_INSTALL_EARN,""+install_earn);

                            String total_clicks = PrefsHelper.getString(getActivity(),PrefsHelper.KEY_CLICK,"5");
                            String total_impressions = PrefsHelper.getString(getActivity(),PrefsHelper.KEY_IMPRESSION,"5");
                            String remaining_clicks = PrefsHelper.getString(getActivity(),PrefsHelper.KEY_REMAINING_CLICK,"5");
                            String remaining_impressions = PrefsHelper.getString(getActivity(),PrefsHelper.KEY_REMAINING_IMPRESSION,"5");
                            String total_install = PrefsHelper.getString(getActivity(),PrefsHelper.KEY_INSTALLED,"0");
                            String remaining_install = PrefsHelper.getString(getActivity(),PrefsHelper.KEY_REMAINING_INSTALLED,"0");

                            String complete_impressions = PrefsHelper.getString(getActivity(),PrefsHelper.KEY_COMPLETED_IMPRESSION,"0");
                            String complete_clicks = PrefsHelper.getString(getActivity(),PrefsHelper.KEY_COMPLETED_CLICK,"0");
                            String complete_install = PrefsHelper.getString(getActivity(),PrefsHelper.KEY_COMPLETED_INSTALLED,"0");
                            String currant_impression_earn = PrefsHelper.getString(getActivity(),PrefsHelper.KEY_IMPRESSION_EARN,"0");
                            String currant_click_earn = PrefsHelper.getString(getActivity(),PrefsHelper.KEY_CLICK_EARN,"0");
                            String currant_install_earn = PrefsHelper.getString(getActivity(),PrefsHelper.KEY_INSTALL_EARN,"0");
                            total_click.setText(""+total_clicks);
                            tot_impression.setText(""+total_impressions);
                            remaining_click.setText(""+remaining_clicks);
                            remaining_impression.setText(""+remaining_impressions);
                            total_download.setText(""+total_install);
                            remaining_download.setText(""+remaining_install);

                        } catch (Exception e) {
                            Log.i("exception","e-->"+e.getMessage());
                        }

                    } else if (apiStatus.equals("9")) {
                        fetchTaskData();
                    } else if (getActivity() != null) {
                        Toast.makeText(getActivity(), "Fail to Login Try again", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "Connection Fail,Please Try again", Toast.LENGTH_SHORT).show();
                }
            }
        });
        rcNetworkRequest.setShouldCache(true);
        rcNetworkRequest.setRetryPolicy(new DefaultRetryPolicy(
                5000,
                1,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        ));
        queue.add(rcNetworkRequest);
    }

}
