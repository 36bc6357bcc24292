/*
 * Logs under one tag, joining several strings with spaces: debug("login", "ok") logs "login ok".
 */
package com.c3733.sdk.core.util;

import android.text.TextUtils;
import android.util.Log;

/**
 * The SDK's log, over android.util.Log.
 */
public final class Logger {
    private static final String TAG = "ExampleSdk";

    public static void debug(String... msgs) {
        Log.d(TAG, TextUtils.join(" ", msgs));
    }

    public static void info(String... msgs) {
        Log.i(TAG, TextUtils.join(" ", msgs));
    }

    public static void error(String... msgs) {
        Log.e(TAG, TextUtils.join(" ", msgs));
    }

    public static void error(Exception e) {
        // A null message becomes the text "null", and passing e logs its stack trace.
        Log.e(TAG, String.valueOf(e.getMessage()), e);
    }
}
