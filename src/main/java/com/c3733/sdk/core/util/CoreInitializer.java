/*
 * A stateless singleton whose init copies the app's versionName into CoreApi.sdkParam.gameVersion.
 */
package com.c3733.sdk.core.util;

import android.content.Context;
import android.content.pm.PackageManager;

import com.c3733.sdk.core.CoreApi;

/**
 * Prepares what the first request needs: the game's version, read from its package.
 */
public final class CoreInitializer {
    private static final CoreInitializer instance = new CoreInitializer();

    public static CoreInitializer getInstance() {
        return instance;
    }

    public void init(Context context) {
        try {
            // Reads this app's own package. If the lookup throws NameNotFoundException,
            // gameVersion keeps its old value and the error is only logged.
            CoreApi.sdkParam.gameVersion = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.error(e);
        }
    }
}
