/*
 * Wraps one private preferences file, named by NAME, behind a single shared instance. Each read or
 * write opens that file through the application context. Writes go through apply, so they change
 * the in-memory values at once and reach the disk later.
 */
package com.dralanix.Grenergy.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.dralanix.Grenergy.base.BaseApplication;

/**
 * The app's preferences (the keys of MyAppData), one file for the whole app.
 */
public class SharedPreferenceUtil {

    private static final String NAME = "Grenergy";
    private static final SharedPreferenceUtil INSTANCE = new SharedPreferenceUtil();

    public static SharedPreferenceUtil getInstance() {
        return INSTANCE;
    }

    /**
     * Looked up on every call, so creating INSTANCE when the class loads does not need the
     * application context yet.
     */
    private SharedPreferences prefs() {
        return BaseApplication.getAppContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public String getString(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    public void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public int getInt(String key, int defValue) {
        return prefs().getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    /**
     * Removes every key stored in this file.
     */
    public void clearData() {
        prefs().edit().clear().apply();
    }
}
