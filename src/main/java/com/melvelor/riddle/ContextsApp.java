/*
 * Application class that, at start-up, stores itself, the default shared preferences, a second
 * preferences file named "prefs" and two typefaces from assets in static fields for use across the
 * app. Multidex is installed when the base context is attached.
 */
package com.melvelor.riddle;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.preference.PreferenceManager;

import androidx.multidex.MultiDex;

public class ContextsApp extends Application {
    public static Context context;
    public static SharedPreferences prefs;
    public static SharedPreferences prefs_level;

    public static Typeface typeface;
    public static Typeface kolocheTypeface;

    @Override
    public void onCreate() {
        super.onCreate();

        context = this;

        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        typeface = Typeface.createFromAsset(getAssets(), "Vazir-Black-FD-WOL.ttf");
        kolocheTypeface = Typeface.createFromAsset(getAssets(), "Koloche WOL.ttf");
        prefs_level = context.getSharedPreferences("prefs", MODE_PRIVATE);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // attachBaseContext runs before onCreate, so classes in secondary dex files can load from
        // the start.
        MultiDex.install(this);
    }


}
