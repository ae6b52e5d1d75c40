/*
 * Wraps the app's default SharedPreferences with typed getters and setters for caller-chosen keys,
 * plus fixed keys for the rating flag, exit count, saved version number and a Gson-serialized
 * NetworkResponse. A single editor made in the constructor is shared by every setter, and each
 * setter writes its change at once: commit for the rating and version values, apply for the rest.
 */
package com.melvelor.riddle.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.melvelor.riddle.entity.NetworkResponse;

public class SharedPreferenceManager
{
    private SharedPreferences sharedPreferences;
    /**
     * Obtained once and reused, so every setter edits through the same editor instance.
     */
    private SharedPreferences.Editor editor;

    public SharedPreferenceManager(Context context)
    {
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        editor = sharedPreferences.edit();
    }

    public void setStringData(String key, String value)
    {
        editor.putString(key, value);
        // apply updates memory at once and writes to disk in the background, without reporting
        // failure.
        editor.apply();
    }

    public String getStringData(String key)
    {
        // A missing key yields an empty string rather than null, so callers can call equals on the
        // result.
        return sharedPreferences.getString(key, "");
    }

    public void setIntData(String key, int value)
    {
        editor.putInt(key, value);
        editor.apply();
    }

    public int getIntData(String key)
    {
        return sharedPreferences.getInt(key, 0);
    }

    public void setAppRated(boolean appRated)
    {
        editor.putBoolean("app_has_been_rated", appRated);
        // commit writes synchronously and returns success, unlike apply used elsewhere.
        editor.commit();
    }

    public boolean isAppRated()
    {
        return sharedPreferences.getBoolean("app_has_been_rated", false);
    }

    public void setExitTimes(int times)
    {
        editor.putInt("app_exit_times", times);
        editor.apply();
    }

    public int getExitTimes()
    {
        // Returns 0 until setExitTimes has stored a value.
        return sharedPreferences.getInt("app_exit_times", 0);
    }

    public void setVersionNo(int versionNo)
    {
        editor.putInt("app_latest_saved_version_number", versionNo);
        editor.commit();
    }

    public int getVersionNo()
    {
        return sharedPreferences.getInt("app_latest_saved_version_number", 0);
    }

    public void saveObject(NetworkResponse networkResponse)
    {
        Gson gson = new Gson();
        // The whole response is stored as one JSON string under a single fixed key, replacing any
        // earlier one.
        String object = gson.toJson(networkResponse);
        editor.putString("saved_network_object", object);
        editor.apply();
    }

    public NetworkResponse getObject()
    {
        Gson gson = new Gson();
        // Defaults to null here, and Gson's fromJson returns null for a null string, so callers
        // get null when nothing was saved.
        String object = sharedPreferences.getString("saved_network_object", null);
        return gson.fromJson(object, NetworkResponse.class);
    }
}
