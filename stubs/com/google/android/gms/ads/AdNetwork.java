// Stand-in for AdMob (play-services-ads), which no registry serves: the plain ad network behind
// AdView and InterstitialAd. It answers on the main looper, never at once: an ad unit with an id
// is filled, one with none fails with ERROR_CODE_INVALID_REQUEST.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

import java.util.function.Supplier;

class AdNetwork {

    static void load(String adUnitId, Supplier<AdListener> listener, Runnable onFilled) {
        boolean filled = adUnitId != null && !adUnitId.isEmpty();
        post(() -> {
            if (filled) {
                onFilled.run();
            }
            AdListener current = listener.get();
            if (current == null) {
                return;
            }
            if (filled) {
                current.onAdLoaded();
            } else {
                current.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
            }
        });
    }

    static void post(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }
}
