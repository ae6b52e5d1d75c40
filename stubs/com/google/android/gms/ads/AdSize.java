// Stand-in for AdMob (play-services-ads), which no registry serves: a banner's size in dp.
package com.google.android.gms.ads;

import android.content.Context;

/**
 * Banner sizes in dp; smart and adaptive banners stay 50 dp tall here, unlike AdMob, whose heights
 * depend on the screen.
 */
public class AdSize {

    public static final AdSize SMART_BANNER = new AdSize(-1, 50);
    public static final AdSize MEDIUM_RECTANGLE = new AdSize(300, 250);

    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        return new AdSize(width, 50);
    }

    int getWidthInPixels(Context context) {
        return width < 0 ? context.getResources().getDisplayMetrics().widthPixels : dp(context, width);
    }

    int getHeightInPixels(Context context) {
        return dp(context, height);
    }

    private static int dp(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
