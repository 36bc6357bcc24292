/*
 * Reads and writes single ints in named, private SharedPreferences files.
 */
package com.c3733.sdk.utils;

import android.content.Context;

public final class PreferenceHelper {

    public static int readInt(Context context, String file, String key) {
        // A key that was never written reads as 0.
        return context.getSharedPreferences(file, Context.MODE_PRIVATE).getInt(key, 0);
    }

    public static void writeInt(Context context, String file, String key, int value) {
        // apply() returns before the disk write, but a following read already sees the value.
        context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putInt(key, value).apply();
    }
}
