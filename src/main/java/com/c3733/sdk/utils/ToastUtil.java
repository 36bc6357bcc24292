/*
 * Shows toasts through ContextHelper's application context, which must be set first.
 */
package com.c3733.sdk.utils;

import android.widget.Toast;

import com.c3733.sdk.core.util.ContextHelper;

public final class ToastUtil {

    public static void showShortToast(String msg) {
        Toast.makeText(ContextHelper.getContext(), msg, Toast.LENGTH_SHORT).show();
    }
}
