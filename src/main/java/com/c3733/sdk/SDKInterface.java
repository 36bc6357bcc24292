/*
 * The calls GameSDK passes on one for one; CoreApi implements them, and GameSDK calls init() right
 * after building it, before anything else.
 */
package com.c3733.sdk;

import android.app.Activity;

import com.c3733.sdk.listener.OnExitListener;
import com.c3733.sdk.listener.OnLoginListener;
import com.c3733.sdk.listener.OnPaymentListener;
import com.c3733.sdk.params.PayParams;

/**
 * The calls that a game makes on the SDK.
 */
public interface SDKInterface {
    void init();

    void login(Activity activity, OnLoginListener listener);

    void logout();

    void pay(Activity activity, PayParams params, OnPaymentListener listener);

    void exit(Activity activity, OnExitListener listener);

    /**
     * Passes a name and free arguments through, for calls outside this interface.
     */
    Object extend(String name, Object... args);
}
