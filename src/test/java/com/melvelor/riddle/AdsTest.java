/*
 * Checks which banner the level menu builds for given saved settings, and how the AdMob
 * interstitial reports its events. Each case saves settings through AppTest.settings, then
 * launches an activity and runs the main looper so that ad loads finish before the asserts.
 * Interstitial events are captured by a listener that appends one word per callback, so the
 * asserts compare their exact order.
 */
package com.melvelor.riddle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.appbrain.AppBrainBanner;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.melvelor.riddle.Activities.First;
import com.melvelor.riddle.Activities.Game;
import com.melvelor.riddle.Activities.Levels;
import com.melvelor.riddle.advertise.AdMobAdvertisementManager;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class AdsTest extends AppTest {

    /** Records what the AdMob interstitial reports. */
    private static class Reports implements AdMobAdvertisementManager.InterstitialAdvertisementListener {
        /**
         * Events in the order they arrived, compared whole against List.of.
         */
        final List<String> events = new ArrayList<>();

        @Override
        public void onInterstitialAdvertiseSucceeded() {
            events.add("loaded");
        }

        @Override
        public void onInterstitialAdvertiseFailed() {
            events.add("failed");
        }

        @Override
        public void onAdClosed() {
            events.add("closed");
        }
    }

    /** The menu's banner under the settings: the views it holds once the ads have answered. */
    private ViewGroup banner(String settingsJson) {
        // The settings are saved before the launch, so the menu builds its banner from them.
        settings("en", settingsJson);
        return launch(Levels.class).findViewById(R.id.Banner);
    }

    @Test
    public void bannersComeFromAdMobElseAppBrainElseTheBundledIdsUnlessAdsAreOff() {
        ViewGroup banner = banner(SERVER_SETTINGS);
        assertTrue(banner.getChildAt(0) instanceof AdView);
        ((AdView) banner.getChildAt(0)).loadAd(new AdRequest.Builder().build()); // a refresh
        idle();
        // Reloading the banner must not add a second view, so the child count stays 1.
        assertEquals(1, banner.getChildCount());

        // AdMob on but with an empty banner id falls back to AppBrain, with an image view placed
        // after the AppBrain banner.
        banner = banner("{id: 'server', gam: true, gab: true, abnt: ''}");
        assertTrue(banner.getChildAt(0) instanceof AppBrainBanner);
        assertTrue(banner.getChildAt(1) instanceof ImageView);

        banner = banner("{id: 'offline'}");
        assertTrue(banner.getChildAt(0) instanceof AdView);
        // The offline settings carry no banner id, so the AdView uses the one bundled in the app's
        // strings.
        assertEquals("Ad " + app.getString(R.string.admob_banner), ((AdView) banner.getChildAt(0)).getText().toString());

        banner = banner("{id: 'server', gam: false, gab: false, abnt: 'server-banner'}");
        // With both networks off, the banner stays empty and the menu's ads icon is hidden.
        assertEquals(0, banner.getChildCount());
        assertEquals(View.INVISIBLE, ((View) banner.getParent()).findViewById(R.id.ads).getVisibility());
    }

    @Test
    public void interstitialsShowFromTheAdsIconAndBetweenRiddles() {
        settings("en", SERVER_SETTINGS);
        First first = launch(First.class);
        Reports reports = new Reports();
        AdMobAdvertisementManager.setInterstitialListener(reports);
        first.findViewById(R.id.ads).performClick();
        idle();
        // The ad shows and closes, then the next one loads, in that order.
        assertEquals(List.of("closed", "loaded"), reports.events);

        reports.events.clear();
        launch(Game.class, new Intent().putExtra("position", 0));
        // Opening a riddle shows an interstitial as well, with the same two events.
        assertEquals(List.of("closed", "loaded"), reports.events);
    }

    @Test
    public void theAdMobInterstitialKeepsItsFirstListenerAndReportsAFailureWhenNotLoaded() {
        Reports first = new Reports();
        Reports second = new Reports();
        AdMobAdvertisementManager manager = AdMobAdvertisementManager.getInstance(app, "unit", first, null);
        // getInstance keeps one manager: a later unit and listener are ignored, and second
        // receives nothing.
        assertTrue(manager == AdMobAdvertisementManager.getInstance(app, "other", second, null));
        manager.showAdmobInterstitial();
        idle();
        // Showing before the first load has finished reports a failure, and the load then reports
        // loaded to the first listener only.
        assertEquals(List.of("failed", "loaded"), first.events);
        assertEquals(List.of(), second.events);

        // Clearing the listener lets the next getInstance attach second.
        AdMobAdvertisementManager.setInterstitialListener(null);
        manager = AdMobAdvertisementManager.getInstance(app, "", second, null);
        manager.showAdmobInterstitial();
        manager.showAdmobInterstitial();
        idle();
        assertEquals(List.of("failed", "closed", "loaded"), second.events);
    }
}
