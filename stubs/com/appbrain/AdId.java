// Stand-in for AppBrain's SDK, which no registry serves: the id of an ad placement.
package com.appbrain;

public class AdId {

    public static final AdId LEVEL_COMPLETE = new AdId();
}
