/*
 * Wraps AppBrain ads: one shared instance preloads an interstitial when it is created and preloads
 * again each time a shown interstitial is done. A static method places a new banner into a parent
 * view. The context and listeners live in static fields set by getInstance and setAppBrainBanner.
 * Each failure callback clears its listener after calling it, so a stored listener is told of at
 * most one failure. A successful banner also gets a small logo image placed at the parent's
 * top-left corner.
 */
package com.melvelor.riddle.advertise;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.appbrain.AdId;
import com.appbrain.AppBrainBanner;
import com.appbrain.BannerListener;
import com.appbrain.InterstitialBuilder;
import com.appbrain.InterstitialListener;
import com.melvelor.riddle.R;
import com.melvelor.riddle.util.AppUtil;

public class AppBrainAdvertisementManager {
    private static AppBrainAdvertisementManager appBrainAdvertisementManager;
    private static Context context;
    private static InterstitialAdvertisementListener interstitialListener;
    private static BannerAdvertisementListener bannerListener;
    private static InterstitialBuilder interstitialBuilder;

    /**
     * Only the first call stores the context and listener and starts the preload. Later calls
     * return the same instance and ignore their arguments.
     */
    public static AppBrainAdvertisementManager getInstance
            (Context _context,
             InterstitialAdvertisementListener _listener) {
        if (appBrainAdvertisementManager == null) {
            appBrainAdvertisementManager = new AppBrainAdvertisementManager(_context, _listener);
            loadAppBrainInterstitial();
        }
        return appBrainAdvertisementManager;
    }

    private AppBrainAdvertisementManager(Context _context,
                                         InterstitialAdvertisementListener _listener) {
        AppBrainAdvertisementManager.context = _context;
        AppBrainAdvertisementManager.interstitialListener = _listener;
    }

    /**
     * The builder is kept in a static field so the done callback and showAppBrainInterstitialAd
     * both reuse it.
     */
    private static void loadAppBrainInterstitial() {
        interstitialBuilder = InterstitialBuilder.create()
                .setAdId(AdId.LEVEL_COMPLETE)
                .setListener(new InterstitialListener() {
                    @Override
                    public void onAdLoaded() {

                    }

                    @Override
                    public void onAdFailedToLoad(InterstitialError error) {
                        // The listener is cleared after the first failure. Nothing in this class
                        // sets it again, so later load failures go unreported.
                        if (interstitialListener != null) {
                            interstitialListener.onInterstitialAdvertiseFailed();
                            interstitialListener = null;
                        }
                    }

                    @Override
                    public void onClick() {
                    }

                    @Override
                    public void onPresented() {
                    }

                    @Override
                    public void onDismissed(boolean b) {
                    }
                })
                .setOnDoneCallback(new Runnable() {
                    @Override
                    public void run() {
                        // Preloading again when an interstitial is done keeps one ready for the
                        // next show, using the context stored by getInstance.
                        interstitialBuilder.preload(context);
                    }
                })
                .preload(context);
    }

    /**
     * The context passed here, not the stored one, is used to show the ad. The builder exists only
     * after getInstance, so getInstance has to be called first.
     */
    public void showAppBrainInterstitialAd(Context context) {
        interstitialBuilder.show(context);
    }


    public interface InterstitialAdvertisementListener {

        void onInterstitialAdvertiseFailed();

    }

    public interface BannerAdvertisementListener {

        void onBannerAdvertiseFailed();

    }

    /**
     * The parent is cleared and the banner is added right away. The AdMob banner, by contrast, is
     * added only after it loads.
     */
    public static void setAppBrainBanner
            (final Context context,
             final ViewGroup parent,
             BannerAdvertisementListener listener) {
        AppBrainAdvertisementManager.bannerListener = listener;
        parent.removeAllViews();
        AppBrainBanner banner = new AppBrainBanner(context);
        banner.setBannerListener(new BannerListener() {
            @Override
            public void onAdRequestDone(boolean success) {
                if (success) {
                    ImageView imageView = new ImageView(context);
                    // The logo is a square one twentieth of the device width per side with integer
                    // division; for example a width of 1080 gives 54 by 54.
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams
                            (AppUtil.getDeviceWidth() / 20,
                                    AppUtil.getDeviceWidth() / 20);
                    params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    imageView.setImageDrawable(context.getResources()
                            .getDrawable(R.drawable.ad_banner_logo));
                    parent.addView(imageView, params);
                } else if (bannerListener != null) {
                    bannerListener.onBannerAdvertiseFailed();
                    bannerListener = null;
                }

            }

            @Override
            public void onClick() {

            }
        });
        parent.addView(banner);
    }
}
