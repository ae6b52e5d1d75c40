package com.melvelor.riddle.entity;

/**
 * The update part of the settings: type "1" asks for Play's in-app update, "2" for the
 * ForceUpdateDialog (see AppUpdates).
 */
public class Update {

    private String tp;

    public String getTp() {
        return tp;
    }
}
