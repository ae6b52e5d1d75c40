// Stand-in for AppBrain's SDK, which no registry serves: a banner, a plain box that the plain
// network behind this stand-in fills on the main looper (AppBrain's banners need no ad id).
package com.appbrain;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

public class AppBrainBanner extends TextView {

    private BannerListener bannerListener;

    public AppBrainBanner(Context context) {
        super(context);
        setBackgroundColor(Color.rgb(0x4F, 0xC3, 0xF7));
        setTextColor(Color.BLACK);
        setGravity(Gravity.CENTER);
        new Handler(Looper.getMainLooper()).post(() -> {
            setText("AppBrain");
            if (bannerListener != null) {
                bannerListener.onAdRequestDone(true);
            }
        });
    }

    public void setBannerListener(BannerListener bannerListener) {
        this.bannerListener = bannerListener;
    }
}
