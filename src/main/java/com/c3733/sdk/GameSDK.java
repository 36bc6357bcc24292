/*
 * Gives the game one shared entry point: defaultSDK() hands out a lazily made singleton, and
 * init() must be called first with the game's activity to build the CoreApi behind it. Each later
 * call is passed on to that object unchanged.
 */
package com.c3733.sdk;

import android.app.Activity;
import android.content.Context;

import com.c3733.sdk.core.CoreApi;
import com.c3733.sdk.core.util.ContextHelper;
import com.c3733.sdk.listener.OnExitListener;
import com.c3733.sdk.listener.OnLoginListener;
import com.c3733.sdk.listener.OnPaymentListener;
import com.c3733.sdk.params.PayParams;

/**
 * The class a game calls: it hands each call on to the core API created by init().
 */
public final class GameSDK {
    private static GameSDK instance;
    private Activity activity;
    private SDKInterface sdk;

    /**
     * Synchronized so two threads asking for the first time at once still get one instance.
     */
    public static synchronized GameSDK defaultSDK() {
        if (instance == null) {
            instance = new GameSDK();
        }
        return instance;
    }

    public void init(Activity activity) {
        // A second init() replaces both the stored activity and the core API.
        this.activity = activity;
        sdk = new CoreApi(activity);
        sdk.init();
    }

    public void login(Activity activity, OnLoginListener listener) {
        sdk.login(activity, listener);
    }

    public void logout() {
        sdk.logout();
    }

    public void pay(Activity activity, PayParams params, OnPaymentListener listener) {
        sdk.pay(activity, params, listener);
    }

    public void exit(Activity activity, OnExitListener listener) {
        sdk.exit(activity, listener);
    }

    public Object extend(String name, Object... args) {
        // Returns null rather than failing when init() has not run yet.
        return sdk == null ? null : sdk.extend(name, args);
    }

    public Context getContext() {
        // Null until ContextHelper.init has run.
        return ContextHelper.getContext();
    }

    public Activity getActivityContext() {
        return activity;
    }
}
