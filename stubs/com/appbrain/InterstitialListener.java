// Stand-in for AppBrain's SDK, which no registry serves: the listener of an interstitial.
package com.appbrain;

public interface InterstitialListener {

    enum InterstitialError {
        NO_FILL
    }

    void onAdLoaded();

    void onAdFailedToLoad(InterstitialError error);

    void onClick();

    void onPresented();

    void onDismissed(boolean clicked);
}
