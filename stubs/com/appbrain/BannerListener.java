// Stand-in for AppBrain's SDK, which no registry serves: the listener of a banner.
package com.appbrain;

public interface BannerListener {

    void onAdRequestDone(boolean success);

    void onClick();
}
