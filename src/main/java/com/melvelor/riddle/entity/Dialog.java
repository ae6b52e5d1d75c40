package com.melvelor.riddle.entity;

/**
 * The link dialog of the settings, shown by URLDisplay: its type, how many exits it skips, its
 * link, whether declining closes the menu, its title, text and the two button labels.
 */
public class Dialog {

    private String dltp;
    private int dlsc;
    private String dliu;
    private boolean dlfc;
    private String dlt;
    private String dld;
    private String dlbto;
    private String dlbtc;

    public String getDltp() {
        return dltp;
    }

    public int getDlsc() {
        return dlsc;
    }

    public String getDliu() {
        return dliu;
    }

    public boolean isDlfc() {
        return dlfc;
    }

    public String getDlt() {
        return dlt;
    }

    public String getDld() {
        return dld;
    }

    public String getDlbto() {
        return dlbto;
    }

    public String getDlbtc() {
        return dlbtc;
    }
}
