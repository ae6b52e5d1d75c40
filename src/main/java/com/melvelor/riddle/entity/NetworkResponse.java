/*
 * Holds the server's settings in one object that Gson fills from JSON and SharedPreferenceManager
 * saves and reads back. The strings that arrive encoded can be replaced in place through their
 * setters once decoded. The flags gam and gab, the content rating, the update part and the dialog
 * are read through getters and have no setters. AppUtil.noAdvertise reads id together with gam and
 * gab, and AppUpdates acts on the Update that getAu returns.
 */
package com.melvelor.riddle.entity;

/**
 * The settings that Splash asks the server for and saves (Gson maps the fields by name). The
 * string fields from id to tin arrive Base64-encoded; Splash decodes them before saving.
 */
public class NetworkResponse {

    /**
     * The value "offline" marks the settings built into the app rather than ones from the server,
     * and AppUtil.noAdvertise never turns ads off for it.
     */
    private String id;
    private String pn;

    // AdMob: app id, banner, interstitial, rate-dialog banner, native and rewarded ad units
    private String aapt;
    private String abnt;
    private String ain;
    private String arbnt;
    private String ant;
    private String art;

    // privacy policy links
    private String ppg;
    private String ppc;
    private String ppm;

    // Tapsell: app id and ad units
    private String tapt;
    private String tbnt;
    private String trbnt;
    private String tnt;
    private String trt;
    private String tin;

    // which ad networks and kinds of ads are on
    private boolean gam;
    private boolean gab;
    private boolean gtp;
    private boolean gnt;
    private boolean gin;
    private boolean grt;

    // AdMob's maximum content rating
    private String cr;
    /**
     * Null when the JSON has no au object; AppUpdates.update then returns without doing anything.
     */
    private Update au;
    private Dialog dli;
    private String msg;
    private int vc;
    private String vn;

    /**
     * Gson does not call this constructor. With no no-argument constructor, it allocates the
     * object without running one, so a field missing from the JSON keeps Java's default. For
     * example, "{id: 'server'}" yields gam and gab false and au null.
     */
    public NetworkResponse(String id, String pn,
                           String aapt, String abnt, String ain, String arbnt, String ant, String art,
                           String ppg, String ppc, String ppm,
                           String tapt, String tbnt, String trbnt, String tnt, String trt, String tin,
                           boolean gam, boolean gab, boolean gtp, boolean gnt, boolean gin, boolean grt,
                           String cr, Update au, Dialog dli, String msg, int vc, String vn) {
        this.id = id;
        this.pn = pn;
        this.aapt = aapt;
        this.abnt = abnt;
        this.ain = ain;
        this.arbnt = arbnt;
        this.ant = ant;
        this.art = art;
        this.ppg = ppg;
        this.ppc = ppc;
        this.ppm = ppm;
        this.tapt = tapt;
        this.tbnt = tbnt;
        this.trbnt = trbnt;
        this.tnt = tnt;
        this.trt = trt;
        this.tin = tin;
        this.gam = gam;
        this.gab = gab;
        this.gtp = gtp;
        this.gnt = gnt;
        this.gin = gin;
        this.grt = grt;
        this.cr = cr;
        this.au = au;
        this.dli = dli;
        this.msg = msg;
        this.vc = vc;
        this.vn = vn;
    }

    public String getId() {
        return id;
    }

    /**
     * Setters exist only for the strings id to tin, the ones sent encoded, so each decoded value
     * can be written back into this same object before it is saved.
     */
    public void setId(String id) {
        this.id = id;
    }

    public String getPn() {
        return pn;
    }

    public void setPn(String pn) {
        this.pn = pn;
    }

    public String getAapt() {
        return aapt;
    }

    public void setAapt(String aapt) {
        this.aapt = aapt;
    }

    public String getAbnt() {
        return abnt;
    }

    public void setAbnt(String abnt) {
        this.abnt = abnt;
    }

    public String getAin() {
        return ain;
    }

    public void setAin(String ain) {
        this.ain = ain;
    }

    public String getArbnt() {
        return arbnt;
    }

    public void setArbnt(String arbnt) {
        this.arbnt = arbnt;
    }

    public String getAnt() {
        return ant;
    }

    public void setAnt(String ant) {
        this.ant = ant;
    }

    public String getArt() {
        return art;
    }

    public void setArt(String art) {
        this.art = art;
    }

    public String getPpg() {
        return ppg;
    }

    public void setPpg(String ppg) {
        this.ppg = ppg;
    }

    public String getPpc() {
        return ppc;
    }

    public void setPpc(String ppc) {
        this.ppc = ppc;
    }

    public String getPpm() {
        return ppm;
    }

    public void setPpm(String ppm) {
        this.ppm = ppm;
    }

    public String getTapt() {
        return tapt;
    }

    public void setTapt(String tapt) {
        this.tapt = tapt;
    }

    public String getTbnt() {
        return tbnt;
    }

    public void setTbnt(String tbnt) {
        this.tbnt = tbnt;
    }

    public String getTrbnt() {
        return trbnt;
    }

    public void setTrbnt(String trbnt) {
        this.trbnt = trbnt;
    }

    public String getTnt() {
        return tnt;
    }

    public void setTnt(String tnt) {
        this.tnt = tnt;
    }

    public String getTrt() {
        return trt;
    }

    public void setTrt(String trt) {
        this.trt = trt;
    }

    public String getTin() {
        return tin;
    }

    public void setTin(String tin) {
        this.tin = tin;
    }

    /**
     * Together with isGab, decides whether ads show at all: server settings with both false hide
     * them, as AppUtil.noAdvertise checks.
     */
    public boolean isGam() {
        return gam;
    }

    public boolean isGab() {
        return gab;
    }

    public String getCr() {
        return cr;
    }

    public Update getAu() {
        return au;
    }

    public Dialog getDli() {
        return dli;
    }
}
