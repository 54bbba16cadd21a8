package com.safedk.android.utils;

import android.util.Log;

/**
 * Stand-in for the SafeDK logger (not served here): it writes each line to the Android log.
 */
public class Logger {
    public static void d(String msg) {
        Log.d("SafeDK", msg);
    }
}
