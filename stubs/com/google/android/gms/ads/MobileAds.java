// Stand-in for AdMob (play-services-ads), which no registry serves: the SDK's start, which the
// plain network behind this stand-in does not need.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    public static void initialize(Context context, String applicationCode) {
    }
}
