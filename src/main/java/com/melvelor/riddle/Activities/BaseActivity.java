/*
 * Base activity that applies the saved language before creation, records the device size, loads
 * the stored NetworkResponse and picks ad providers from it. When the response id is "offline",
 * AdMob is used with unit ids from string resources. Otherwise AdMob is tried first when isGam is
 * set, and AppBrain is tried next when isGab is set. prepareAds runs in onCreate, so the
 * interstitial managers exist before subclasses call setInterstitialAd, while setBannerAd waits
 * for a subclass to pass its layout. Failure flags steer later calls to the next provider.
 */
package com.melvelor.riddle.Activities;

import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdSize;
import com.melvelor.riddle.R;
import com.melvelor.riddle.advertise.AdMobAdvertisementManager;
import com.melvelor.riddle.advertise.AppBrainAdvertisementManager;
import com.melvelor.riddle.entity.NetworkResponse;
import com.melvelor.riddle.util.AppUtil;
import com.melvelor.riddle.util.LanguageUtil;
import com.melvelor.riddle.util.SharedPreferenceManager;

public class BaseActivity extends AppCompatActivity {

    private Context context;
    public SharedPreferenceManager sharedPreferenceManager;
    public NetworkResponse networkResponse;

    private AdMobAdvertisementManager adMobAdvertisementManager;
    private AppBrainAdvertisementManager appBrainAdvertisementManager;

    /**
     * Static, so an interstitial failure recorded in one activity also makes later BaseActivity
     * subclasses skip that provider. AdMob's flag is cleared again on a success, but AppBrain's
     * listener only ever sets its flag.
     */
    private static boolean admobInterFailed, appBrainInterFailed, tapsellInterFailed;
    /**
     * Per instance, so each new activity starts its banner search again from the first enabled
     * provider.
     */
    private boolean admobBannerFailed = false, appBrainBannerFailed = false, tapsellBannerFailed = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        // Applied before super.onCreate so the locale stored under current_language is set before
        // the rest of creation runs.
        LanguageUtil.changeLanguage(this, new SharedPreferenceManager(this).getStringData("current_language"));

        super.onCreate(savedInstanceState);

        // The application context, not the activity, is what the preference manager and ad
        // managers below receive.
        context = getApplicationContext();

        AppUtil.setDeviceHeight(this);
        AppUtil.setDeviceWidth(this);

        sharedPreferenceManager = new SharedPreferenceManager(context);
        // prepareAds and every ad method here read networkResponse, so it has to be loaded before
        // prepareAds runs.
        networkResponse = sharedPreferenceManager.getObject();
        prepareAds();
    }


    /**
     * Fills layout with one banner. On a failure the callback sets that provider's flag and calls
     * this method again, so the next branch is tried. Example: isGam and isGab are both true and
     * AdMob fails, so admobBannerFailed becomes true and the retry loads AppBrain. Once both
     * providers have failed in this activity, neither branch matches and the recursion stops.
     */
    public void setBannerAd(final RelativeLayout layout) {

        if (!networkResponse.getId().equals("offline")) {
            if (networkResponse.isGam() && !admobBannerFailed) {
                AdMobAdvertisementManager.setAdmobBannerAd(context, layout, networkResponse.getAbnt(), networkResponse.getCr(), AdSize.SMART_BANNER, new AdMobAdvertisementManager.BannerAdvertisementListener() {
                    @Override
                    public void onBannerAdvertiseFailed() {
                        admobBannerFailed = true;
                        setBannerAd(layout);
                    }

                    @Override
                    public void onBannerAdvertiseSucceeded() {
                        admobBannerFailed = false;
                    }
                });

            } else if (networkResponse.isGab() && !appBrainBannerFailed) {
                AppBrainAdvertisementManager.setAppBrainBanner(context, layout, new AppBrainAdvertisementManager.BannerAdvertisementListener() {
                    @Override
                    public void onBannerAdvertiseFailed() {
                        appBrainBannerFailed = true;
                        setBannerAd(layout);
                    }
                });

            }
        } else {
            // Offline path: the AdMob unit comes from resources and the adaptive size from
            // getAdSize. No listener is passed, so there is no fallback here.
            AdMobAdvertisementManager.setAdmobBannerAd(context, layout, getString(R.string.admob_banner), null, getAdSize(), null);
        }

    }

    /**
     * Both managers are created when isGam and isGab are both true, but setInterstitialAd shows
     * only one of them. Their listeners update the static failure flags.
     */
    public void prepareAds() {
        if (!networkResponse.getId().equals("offline")) {
            if (networkResponse.isGam()) {
                adMobAdvertisementManager = AdMobAdvertisementManager.getInstance(context, networkResponse.getAin(), new AdMobAdvertisementManager.InterstitialAdvertisementListener() {
                    @Override
                    public void onInterstitialAdvertiseFailed() {
                        admobInterFailed = true;
                    }

                    @Override
                    public void onInterstitialAdvertiseSucceeded() {
                        admobInterFailed = false;
                    }

                    @Override
                    public void onAdClosed() {

                    }
                }, networkResponse.getCr());

            }
            if (networkResponse.isGab()) {
                appBrainAdvertisementManager = AppBrainAdvertisementManager.getInstance(context, new AppBrainAdvertisementManager.InterstitialAdvertisementListener() {
                    @Override
                    public void onInterstitialAdvertiseFailed() {
                        appBrainInterFailed = true;
                    }
                });

            }

        } else {
            // On the offline path the listener is null, so admobInterFailed is not updated.
            adMobAdvertisementManager = AdMobAdvertisementManager.getInstance(context, getString(R.string.admob_fullscreen_banner), null, null);
        }
    }

    public String getCurrentLang() {
        return sharedPreferenceManager.getStringData("current_language");
    }


    /**
     * Shows AdMob's interstitial unless its last load failed. Otherwise it shows AppBrain's when
     * that provider is enabled and has not failed. If neither applies, nothing is shown.
     */
    public void setInterstitialAd() {
        if (!networkResponse.getId().equals("offline")) {
            if (networkResponse.isGam() && !admobInterFailed) {
                adMobAdvertisementManager.showAdmobInterstitial();
            } else if (networkResponse.isGab() && !appBrainInterFailed) {
                appBrainAdvertisementManager.showAppBrainInterstitialAd(this);
            }
        } else {
            if (adMobAdvertisementManager != null)
                adMobAdvertisementManager.showAdmobInterstitial();
        }
    }

    /**
     * Converts the screen width from pixels to dp for the adaptive banner. Example: 1080 px at
     * density 2.625 gives (int) 411.43, which is 411 dp.
     */
    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(
                BaseActivity.this, adWidth);
    }


}
