/*
 * Implements the SDK interface for the core layer and serves as its single shared instance. The
 * constructor registers the instance, reads the SDK parameters and the version, and sets up the
 * context helper. Static callbacks for login results, payment results and the floating view reach
 * that instance through getInstance, and do nothing when no instance can be found. Login and pay
 * ignore repeat calls made within 500 ms. Pay stores the listener and the params that the payment
 * callbacks later read, and login records the activity that showFloat needs.
 */
package com.c3733.sdk.core;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.c3733.sdk.GameSDK;
import com.c3733.sdk.SDKInterface;
import com.c3733.sdk.core.floatview.FloatView;
import com.c3733.sdk.core.floatview.FloatWindow;
import com.c3733.sdk.core.login.LoginFlow;
import com.c3733.sdk.core.network.ApiClient;
import com.c3733.sdk.core.pay.PayTask;
import com.c3733.sdk.core.model.UserInfo;
import com.c3733.sdk.core.util.ContextHelper;
import com.c3733.sdk.core.util.CoreInitializer;
import com.c3733.sdk.core.util.Logger;
import com.c3733.sdk.core.widget.ExitDialog;
import com.c3733.sdk.entity.Version;
import com.c3733.sdk.listener.OnExitListener;
import com.c3733.sdk.listener.OnLoginListener;
import com.c3733.sdk.listener.OnPaymentListener;
import com.c3733.sdk.listener.PaymentInfo;
import com.c3733.sdk.params.PayParams;
import com.c3733.sdk.utils.ToastUtil;

public class CoreApi implements SDKInterface {
    public static final String EXTEND_GET_CORE_API = "get_core_api";
    /**
     * Set by the constructor, so the most recently constructed object is the one every static
     * method uses.
     */
    private static CoreApi instance;
    private ExitDialog exitDialog;
    private UserInfo userInfo;
    private OnPaymentListener paymentListener;
    private PayParams payParams;
    private SdkVersion version;
    private FloatView floatView;
    private Activity activity;
    /**
     * Static and replaced on each construction, so it reflects the context of the latest instance.
     */
    public static SdkParam sdkParam;
    /**
     * Both timestamps start at 0, so the first login or pay call always passes the 500 ms check.
     */
    private long lastLoginTime;
    private long lastPayTime;

    public CoreApi(Context context) {
        // Assigned first so that getInstance finds this object without going through the extension
        // lookup.
        instance = this;
        sdkParam = new SdkParam(context);
        userInfo = null;
        version = new SdkVersion();
        Log.i("ExampleSdk", "SDK Core version:" + version.versionCode);
        ContextHelper.init(context);
    }

    public void onInitComplete() {
        Logger.debug("core init", "complete");
        ApiClient.fetchNotice(GameSDK.defaultSDK().getActivityContext());
    }

    @Override
    public void init() {
        CoreInitializer.getInstance().init(GameSDK.defaultSDK().getActivityContext());
        Logger.debug("core init", "execute");
        ApiClient.initSdk(null);
    }

    // Resolves the core API through the SDK extension lookup when not yet created.
    private static CoreApi getInstance() {
        if (instance == null) {
            // If the lookup yields null, each static caller below treats the missing instance as a
            // silent no-op.
            instance = (CoreApi) GameSDK.defaultSDK().extend(EXTEND_GET_CORE_API);
        }

        return instance;
    }


    public static CoreApi getCoreApi() {
        Logger.debug("get core api");
        return getInstance();
    }

    public static UserInfo getUserInfo() {
        Logger.info("getUserInfo");
        // Null both before any loginSuccess call and after logout clears the user.
        return getInstance() == null ? null : getInstance().userInfo;
    }

    public static Version getVersion() {
        Logger.info("getVersion");
        return getInstance() == null ? null : getInstance().version;
    }

    public static void loginSuccess(UserInfo userInfo) {
        // The argument must be non-null, because toString is called on it before the instance is
        // checked.
        Logger.info("loginSuccess", userInfo.toString());
        CoreApi coreApi = getInstance();
        if (coreApi != null) {
            coreApi.userInfo = userInfo;
        }
    }

    public static void paySuccess(String msg) {
        CoreApi coreApi = getInstance();

        if (coreApi != null) {
            Logger.debug("PaySuccess", msg);
            if (coreApi.paymentListener != null) {
                PaymentInfo info = new PaymentInfo();
                // payParams is assigned together with paymentListener in pay, so it is set
                // whenever a listener from pay exists.
                info.amount = coreApi.payParams.amount;
                info.msg = msg;
                coreApi.paymentListener.paySuccess(info);
            }
        }
    }

    public static void payCancel() {
        CoreApi coreApi = getInstance();

        if (coreApi != null) {
            Logger.debug("PayCancel");
            if (coreApi.paymentListener != null) {
                coreApi.paymentListener.payCancel();
            }
        }
    }

    public static void payError(String msg) {
        CoreApi coreApi = getInstance();

        if (coreApi != null) {
            Logger.debug("PayErroe", msg);

            if (coreApi.paymentListener != null) {
                coreApi.paymentListener.payError(msg);
            }
        }
    }


    @Override
    public void exit(Activity activity, OnExitListener listener) {
        Logger.debug("call api", "exit");
        // The dialog is built for the calling activity and reused while that activity calls
        // again. Only the listener is replaced on each call.
        if (exitDialog == null || exitDialog.getOwnerActivity() != activity) {
            exitDialog = new ExitDialog(activity);
        }
        exitDialog.setListener(listener);
        exitDialog.show();
    }

    @Override
    public void login(Activity activity, OnLoginListener listener) {
        long now = System.currentTimeMillis();
        // For example, with lastLoginTime at 10000, a call at 10300 is dropped without notifying
        // the listener, while a call at 10500 starts a new login flow.
        if (now - lastLoginTime >= 500) {
            Logger.debug("call api", "login");
            lastLoginTime = now;
            // Kept so that showFloat can attach the floating window to this activity later.
            this.activity = activity;
            new LoginFlow(this.activity)
                    .setListener(listener)
                    .start();
        }
    }

    @Override
    public void logout() {
        Logger.debug("call api", "logout");
        removeFloatView();
        // The server logout runs only for a logged-in user, but the float view is removed and the
        // user is cleared in every case, so pay refuses until the next login.
        if (userInfo != null) {
            ApiClient.logout();
        }
        this.userInfo = null;
    }

    @Override
    public Object extend(String name, Object... args) {
        Logger.debug("call api extend", name);
        // Null or empty names return null before the switch is reached.
        if (TextUtils.isEmpty(name)) {
            return null;
        }

        switch (name) {
            case EXTEND_GET_CORE_API:
                return this;
            default:
                return null;
        }
    }

    @Override
    public void pay(Activity activity, PayParams params, OnPaymentListener listener) {
        long now = System.currentTimeMillis();
        if (now - lastPayTime < 500) {
            return;
        }
        // The timestamp is updated before validation, so a rejected call still blocks the next one
        // for 500 ms.
        lastPayTime = now;
        // Each failed check shows a toast and returns without calling the listener.
        if (userInfo == null) {
            ToastUtil.showShortToast("请先登录");
            return;
        }
        if (params == null) {
            ToastUtil.showShortToast("参数错误");
            return;
        }
        // An amount such as 0.005 is rejected, while 0.01 is accepted.
        if (params.amount < 0.01) {
            ToastUtil.showShortToast("支付金额最少不能低于0.01元");
            return;
        }

        Logger.debug("call api pay", params.toString());
        // A later pay call replaces these, so results then go to the newest listener with the
        // newest amount.
        paymentListener = listener;
        payParams = params;
        new PayTask(activity, payParams).start();
    }

    private void removeFloatView() {
        Logger.debug("call api", "hideFloatView");

        if (floatView != null) {
            floatView.destroy();
        }

        // Cleared so that the next showFloat builds a fresh window.
        floatView = null;
    }

    public static void hideFloat() {
        CoreApi coreApi = getInstance();
        if (coreApi != null) {
            coreApi.removeFloatView();
        }
    }


    public static void showFloat() {
        CoreApi coreApi = getInstance();
        if (coreApi != null) {
            Logger.debug("call api", "showFloatView");

            // The window is created lazily and only after login has recorded an activity; without
            // one, nothing is shown.
            if (coreApi.floatView == null && coreApi.activity != null) {
                coreApi.floatView = new FloatWindow(coreApi.activity);
                coreApi.floatView.create();
            }
            if (coreApi.floatView != null) {
                coreApi.floatView.show();
            }
        }
    }

}
