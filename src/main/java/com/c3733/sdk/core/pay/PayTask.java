/*
 * Turns one PayParams into an ApiClient.pay call. It reports only through CoreApi's static
 * paySuccess and payError and holds no listener itself.
 */
package com.c3733.sdk.core.pay;

import android.app.Activity;

import com.c3733.sdk.core.CoreApi;
import com.c3733.sdk.core.network.ApiCallback;
import com.c3733.sdk.core.network.ApiClient;
import com.c3733.sdk.core.network.ApiResponse;
import com.c3733.sdk.params.PayParams;

/**
 * Sends one order to the server; its answer reaches the game through CoreApi.
 */
public class PayTask {
    private final PayParams params;

    public PayTask(Activity activity, PayParams params) {
        this.params = params;
    }

    public void start() {
        ApiClient.pay(params, new ApiCallback() {
            @Override
            public void onFailure(int code, String msg) {
                // Only the message is passed on; the failure code is dropped.
                CoreApi.payError(msg);
            }

            @Override
            public void onResponse(ApiResponse response) {
                // A delivered answer is split on isSuccess, and either way CoreApi receives the
                // server's message.
                if (response.isSuccess()) {
                    CoreApi.paySuccess(response.getMessage());
                } else {
                    CoreApi.payError(response.getMessage());
                }
            }
        });
    }
}
