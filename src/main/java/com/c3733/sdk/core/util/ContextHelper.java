/*
 * Null until init runs; ToastUtil and GameSDK read it.
 */
package com.c3733.sdk.core.util;

import android.content.Context;

/**
 * Keeps the application context for the parts of the SDK that have none of their own.
 */
public final class ContextHelper {
    private static Context context;

    public static void init(Context context) {
        // Keeps the application context, so an activity passed in is not held.
        ContextHelper.context = context.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
