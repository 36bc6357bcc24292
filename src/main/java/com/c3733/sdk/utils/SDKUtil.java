/*
 * Passes init's outcome on: success to CoreApi, failure to the player as a toast.
 */
package com.c3733.sdk.utils;

import android.text.TextUtils;

import com.c3733.sdk.core.CoreApi;

/**
 * Where the SDK's own init ends.
 */
public final class SDKUtil {

    public static void initSuccess() {
        CoreApi.getCoreApi().onInitComplete();
    }

    public static void initFailure(String msg) {
        // When there is a message, the toast shows it after 初始化失败 and a colon.
        ToastUtil.showShortToast(TextUtils.isEmpty(msg) ? "初始化失败" : "初始化失败：" + msg);
    }
}
