/*
 * Shows a rating dialog with a medium-rectangle AdMob banner above a star bar. The banner's ad
 * unit comes from a NetworkResponse read from SharedPreferenceManager. When the stored response's
 * id is not "offline", its values are used only if isGam is true; an id of "offline" falls back to
 * a unit from string resources. Any rating change marks the app as rated. Five stars opens the
 * store listing, any lower rating shows a toast, and in both cases the listener's exitApp runs one
 * second later.
 */
package com.melvelor.riddle.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.melvelor.riddle.R;
import com.melvelor.riddle.advertise.AdMobAdvertisementManager;
import com.melvelor.riddle.entity.NetworkResponse;
import com.melvelor.riddle.util.SharedPreferenceManager;
import com.willy.ratingbar.BaseRatingBar;
import com.willy.ratingbar.ScaleRatingBar;

public class RateDialog extends Dialog {
    private Context context;
    private Activity activity;
    private SharedPreferenceManager sharedPreferences;
    private RateListener listener;
    private SharedPreferences.Editor editor;
    private RelativeLayout adParent;
    private ProgressBar progressBar;
    private ScaleRatingBar ratingBar;
    private boolean rated = false;
    private RelativeLayout bannerAdLayout;
    private AdView mAdView;


    public RateDialog(Activity _activity, RateListener listener) {
        super(_activity);
        this.activity = _activity;
        // The application context is used for preferences, ads and intents. Starting an activity
        // from it needs FLAG_ACTIVITY_NEW_TASK, which is why both store intents add that flag.
        this.context = activity.getApplicationContext();
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_final);
        adParent = findViewById(R.id.ratingDialog_ad);
        progressBar = findViewById(R.id.ratingDialog_progressBar);
        ratingBar = findViewById(R.id.rating_dialog_ratingBar);
        bannerAdLayout = findViewById(R.id.ratingDialog_ad_layout);
        sharedPreferences = new SharedPreferenceManager(context);
        setBannerAd();
        ratingBar.setOnRatingChangeListener(new BaseRatingBar.OnRatingChangeListener() {
            @Override
            public void onRatingChange(BaseRatingBar baseRatingBar, float rating, boolean fromUser) {
                rated = true;
                sharedPreferences.setAppRated(true);
                // Only a full five stars leads to the store; for example 4.5 takes the toast
                // branch.
                if (rating >= 5) {
                    final String appPackageName = context.getPackageName();
                    // The Play Store app is tried first. If no activity handles that intent,
                    // ActivityNotFoundException sends the same package id to the web link from
                    // resources.
                    try {
                        final Intent rateIntent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=" + appPackageName)).setPackage("com.android.vending")
                                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(rateIntent);
                    } catch (ActivityNotFoundException anfe) {
                        context.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse(context.getResources().getString(R.string.google_play_app_link) + appPackageName))
                                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    }

                    // exitDialog only schedules exitApp; the dialog itself is not dismissed here.
                    exitDialog();
                } else {
                    Toast.makeText(context, context.getResources().getString(R.string.got_ur_rate), Toast.LENGTH_SHORT).show();
                    exitDialog();
                }
            }
        });
    }

    /**
     * Returns whatever response was last stored. setBannerAd calls getId on it at once, so a
     * stored object must exist before this dialog is created.
     */
    private NetworkResponse getAdvertisementIdsOnline() {
        return new SharedPreferenceManager(context).getObject();
    }

    private void setBannerAd() {
        NetworkResponse response = getAdvertisementIdsOnline();
        // The bar stays visible until one of the banner callbacks below hides it, or until the
        // isGam branch hides it directly.
        progressBar.setVisibility(View.VISIBLE);
        // Both paths hide the progress bar once the banner answers.
        AdMobAdvertisementManager.BannerAdvertisementListener bannerListener =
                new AdMobAdvertisementManager.BannerAdvertisementListener() {
                    @Override
                    public void onBannerAdvertiseSucceeded() {
                        progressBar.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onBannerAdvertiseFailed() {
                        adParent.setVisibility(View.GONE);
                        progressBar.setVisibility(View.INVISIBLE);
                    }
                };
        // The string "offline" selects the ad unit bundled in resources, with a null rating and so
        // no content limit. Any other id uses the ad unit and rating from the stored response.
        if (!response.getId().equals("offline")) {
            // With online data but isGam false, no banner is requested and the progress bar is
            // hidden.
            if (response.isGam()) {
                AdMobAdvertisementManager.setAdmobBannerAd(context,
                        bannerAdLayout,
                        response.getArbnt(),
                        response.getCr(),
                        AdSize.MEDIUM_RECTANGLE,
                        bannerListener);
            } else {
                progressBar.setVisibility(View.INVISIBLE);
            }
        } else {
            AdMobAdvertisementManager.setAdmobBannerAd(context,
                    bannerAdLayout,
                    context.getString(R.string.admob_rate_banner),
                    null,
                    AdSize.MEDIUM_RECTANGLE,
                    bannerListener);
        }


    }

    public interface RateListener {
        void exitApp();
    }

    /**
     * Each call posts a new exitApp one second later on the looper of the calling thread. Every
     * rating change calls this, so two quick changes lead to two exitApp calls.
     */
    public void exitDialog() {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                listener.exitApp();
            }
        }, 1000);
    }
}
