package com.melvelor.riddle.util;

public class Constants {

    /**
     * Preference key of the version code at which the language was last chosen.
     */
    public static final String VERSION_CODE = "version_code";
}
