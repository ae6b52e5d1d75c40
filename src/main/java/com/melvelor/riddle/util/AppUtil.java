/*
 * Gathers static helpers used across the app. They record the screen size in pixels, decide from
 * the saved settings whether ads are off, and keep the player's stage and coins in a small private
 * text file. They also read the installed version code and show toasts. The size fields are shared
 * static state that stays zero until setDeviceHeight and setDeviceWidth are called with an
 * activity.
 */
package com.melvelor.riddle.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.DisplayMetrics;
import android.widget.Toast;

import com.melvelor.riddle.Data;
import com.melvelor.riddle.entity.NetworkResponse;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;

public class AppUtil {

    private static int deviceHeight;
    private static int deviceWidth;

    public static void setDeviceHeight(Activity activity) {
        deviceHeight = displayMetrics(activity).heightPixels;
    }

    public static void setDeviceWidth(Activity activity) {
        deviceWidth = displayMetrics(activity).widthPixels;
    }

    public static int getDeviceWidth() {
        return deviceWidth;
    }

    private static DisplayMetrics displayMetrics(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics;
    }

    /**
     * True when the saved settings came from the server and turn both AdMob and AppBrain off;
     * the built-in "offline" settings always show ads.
     */
    public static boolean noAdvertise(Context context) {
        NetworkResponse response = new SharedPreferenceManager(context).getObject();
        // With nothing saved yet the response is null and the result false, so ads show until
        // settings exist.
        return response != null && !"offline".equals(response.getId())
                && !response.isGam() && !response.isGab();
    }

    /**
     * Writes the stage and the coin count to the app's file Data.DATA_SAVE_FILE, a line each, in
     * the order of Data's indexes.
     */
    public static void saveData(Context context, int stage, int coins) {
        int[] data = new int[2];
        data[Data.DATA_FOR_STAGE_INDEX] = stage;
        data[Data.DATA_FOR_COIN_NUMBER] = coins;
        // MODE_PRIVATE replaces the file on each save rather than appending to it. Only a failure
        // to open the file reaches the catch, since PrintWriter keeps its own write errors, and
        // closing it at the end of the try flushes both lines.
        try (PrintWriter writer = new PrintWriter(context.openFileOutput(Data.DATA_SAVE_FILE, Context.MODE_PRIVATE))) {
            for (int value : data) {
                writer.println(value);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * The saved stage and coins at Data's indexes; {0, 0} before anything is saved.
     */
    public static int[] loadData(Context context) {
        int[] data = new int[2];
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(context.openFileInput(Data.DATA_SAVE_FILE)))) {
            for (int i = 0; i < data.length; i++) {
                // Line i goes to index i, matching saveData, which writes the array in the same
                // index order; trim drops any whitespace around the number.
                data[i] = Integer.parseInt(reader.readLine().trim());
            }
        } catch (FileNotFoundException e) {
            return new int[2];
        } catch (IOException e) {
            // Any other read error keeps the values parsed so far, with zeros after them; a
            // failure on the second line, for example, returns the stored stage with coins 0.
            e.printStackTrace();
        }
        return data;
    }

    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // Falls back to 0 when the package manager cannot find this package.
            return 0;
        }
    }

    public static void showToast(Context context, String message, int duration) {
        Toast.makeText(context, message, duration).show();
    }
}
