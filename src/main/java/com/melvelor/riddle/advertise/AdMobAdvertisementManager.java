/*
 * Manages AdMob ads: one shared instance holds a single interstitial, which is loaded when the
 * instance is created and loaded again each time it is closed. A static method builds a fresh
 * banner into a given layout. State lives mostly in static fields, so the context, ad unit id and
 * listener from getInstance apply to that one interstitial everywhere. Load, fail and close events
 * go to whichever listener the static fields hold when the event fires. getInstance must run
 * before showAdmobInterstitial, which reports a failure instead of showing when nothing has loaded
 * yet.
 */
package com.melvelor.riddle.advertise;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.widget.RelativeLayout;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class AdMobAdvertisementManager {
    private static volatile AdMobAdvertisementManager advertisementObject;
    private static InterstitialAdvertisementListener interstitialListener;
    private static Context context;
    private static String admobInterId;
    private static InterstitialAd mInterstitialAd;
    private static final String TAG = "AdvertisementManager";
    private static boolean adrequest;
    private String admobContentRating;
    private static BannerAdvertisementListener bannerListener;
    private Bundle extras = new Bundle();

    /**
     * Context and interstitial id are overwritten on every call, but the ad is built only on the
     * first call, so a later id does not change the existing interstitial. The listener is taken
     * only when none is set; setInterstitialListener is the way to replace one.
     */
    public static AdMobAdvertisementManager getInstance
            (Context _context,
             String _admobInterId,
             InterstitialAdvertisementListener _listener,
             String admobContentRating) {
        AdMobAdvertisementManager.context = _context;
        AdMobAdvertisementManager.admobInterId = _admobInterId;
        if (interstitialListener == null) {
            interstitialListener = _listener;
        }
        if (advertisementObject == null) {
            advertisementObject = new AdMobAdvertisementManager(admobContentRating);
        }
        return advertisementObject;
    }

    /**
     * Calling setupAd here means the interstitial starts loading as soon as the single instance
     * exists.
     */
    private AdMobAdvertisementManager(String admobContentRating) {
        this.admobContentRating = admobContentRating;
        setupAd();
    }

    private void setupAd() {
        Log.i(TAG, "ad interstitial code is " + admobInterId);
        mInterstitialAd = new InterstitialAd(context);
        mInterstitialAd.setAdUnitId(admobInterId);
        // A null or empty rating leaves the extras empty, so the request carries no content-rating
        // limit.
        if (admobContentRating != null && !admobContentRating.isEmpty()) {
            extras.putString("max_ad_content_rating", admobContentRating);
        }
        // Extras are kept in a field so the reload in onAdClosed sends the same rating. Only this
        // first request registers a test device; later reloads do not.
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("EF0E631995D772E6798AA03E507B6199")
                .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                .build();
        mInterstitialAd.loadAd(adRequest);

        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // Loading again on close keeps an ad ready for the next showAdmobInterstitial
                // call. The listener hears about the close after the new load has started.
                AdRequest adRequest = new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                        .build();
                mInterstitialAd.loadAd(adRequest);
                if (interstitialListener != null) {
                    interstitialListener.onAdClosed();
                    Log.i("adProcess1", "in ad closed " + mInterstitialAd.hashCode());
                }
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                // The error code is only logged; the listener gets no detail beyond the failure
                // itself.
                Log.i(TAG, "admob failed , code is " + i);
                if (interstitialListener != null) {
                    interstitialListener.onInterstitialAdvertiseFailed();
                }
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                if (interstitialListener != null) {
                    interstitialListener.onInterstitialAdvertiseSucceeded();
                }
            }
        });
    }

    /**
     * If no ad has finished loading, for example just after getInstance or while the reload after
     * a close is still running, the listener gets a failure callback so the caller can go on as if
     * no ad were available.
     */
    public void showAdmobInterstitial() {
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        } else {
            if (interstitialListener != null) {
                interstitialListener.onInterstitialAdvertiseFailed();
            }
        }
    }

    public static void setInterstitialListener(InterstitialAdvertisementListener interstitialListener) {
        AdMobAdvertisementManager.interstitialListener = interstitialListener;
    }

    /**
     * Each call clears the layout and creates a new AdView, which is added to the layout only
     * after it loads, so the layout stays empty when the banner fails. The listener is kept in a
     * static field, so a second call replaces the listener of any earlier banner that is still
     * loading.
     */
    public static void setAdmobBannerAd
            (final Context context,
             final RelativeLayout admobLayout,
             String admobBannerCode,
             String admobRating,
             AdSize admobBannerSize,
             BannerAdvertisementListener listener) {
        AdMobAdvertisementManager.bannerListener = listener;
        admobLayout.removeAllViews();
        final AdView mAdView = new AdView(context);
        mAdView.setAdUnitId(admobBannerCode);
        mAdView.setAdSize(admobBannerSize);
        Bundle extras = new Bundle();
        if (admobRating != null && !admobRating.isEmpty()) {
            extras.putString("max_ad_content_rating", admobRating);
        }
        AdRequest adRequest = new AdRequest.Builder()
                .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                .build();
        mAdView.loadAd(adRequest);
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                // Clearing the listener after the first failure means later failures of this
                // banner are not reported again.
                if (bannerListener != null) {
                    bannerListener.onBannerAdvertiseFailed();
                    bannerListener = null;
                }
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                if (bannerListener != null) {
                    bannerListener.onBannerAdvertiseSucceeded();
                }
                // A refreshed banner loads again while it is already in the layout.
                if (mAdView.getParent() == null) {
                    admobLayout.addView(mAdView);
                }
            }
        });
    }

    public interface BannerAdvertisementListener {
        void onBannerAdvertiseSucceeded();

        void onBannerAdvertiseFailed();

    }


    /**
     * Implemented by callers of getInstance. onAdClosed fires after each shown interstitial is
     * dismissed, and the failure callback also covers a show attempted before anything has loaded.
     */
    public interface InterstitialAdvertisementListener {

        void onInterstitialAdvertiseSucceeded();

        void onInterstitialAdvertiseFailed();

        void onAdClosed();

    }
}
