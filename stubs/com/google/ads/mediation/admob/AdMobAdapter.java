// Stand-in for AdMob (play-services-ads), which no registry serves: the adapter class that
// names the AdMob extras of a request.
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
