package com.dralanix.Grenergy.common;

import android.util.Log;

/**
 * The app's logger: one tag for every message.
 */
public class PLog {
    private static final String TAG = "Grenergy";

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
