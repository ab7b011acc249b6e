/*
 * Wraps one private SharedPreferences file in typed getters and setters. Each setter saves through
 * apply, which updates the in-memory values at once and writes to disk in the background, so a get
 * right after a set sees the new value.
 */
package com.jalrotia.hypnetpro.manage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings, kept in one SharedPreferences file. Each getter returns its default when
 * the key was never stored.
 */
public class DataManager {
    private final SharedPreferences preferences;

    public DataManager(Context context) {
        // Every instance opens the same file by name, so separate DataManager objects share their
        // values.
        preferences = context.getSharedPreferences("hypnet_data", Context.MODE_PRIVATE);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public void setBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public int getInteger(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    public void setInteger(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public void setString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }
}
