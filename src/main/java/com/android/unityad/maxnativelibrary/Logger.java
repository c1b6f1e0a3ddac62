package com.android.unityad.maxnativelibrary;

import android.util.Log;

/**
 * The native ad library's log, all under one tag.
 */
public class Logger {
    /**
     * Every message of the library goes under this one tag, so a single log filter shows them all.
     */
    private static final String TAG = "MaxNativeAd";

    public static void d(String message) {
        Log.d(TAG, message);
    }

    public static void w(String message) {
        Log.w(TAG, message);
    }

    public static void e(String message) {
        Log.e(TAG, message);
    }
}
