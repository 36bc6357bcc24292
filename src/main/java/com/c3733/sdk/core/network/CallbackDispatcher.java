/*
 * Wraps one request's ApiCallback, so the network code can report without null checks or switching
 * threads.
 */
package com.c3733.sdk.core.network;

import android.os.Handler;
import android.os.Looper;

/**
 * Hands a request's results on to its callback: the cookie at once, on the request's thread,
 * the answer and failures on the main thread. A null callback takes nothing.
 */
final class CallbackDispatcher {

	private final ApiCallback callback;
	/**
	 * Bound to the main looper when built, so posted work runs on the UI thread whichever thread
	 * made the dispatcher.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());

	CallbackDispatcher(ApiCallback callback) {
		this.callback = callback;
	}

	final void onCookieReceived(String cookie) {
		if (callback != null) {
			callback.onCookieReceived(cookie);
		}
	}

	final void dispatchResponse(String json) {
		// The JSON is wrapped into an ApiResponse on the calling thread; only the callback call is
		// posted.
		onResponse(new ApiResponse(json));
	}

	final void onResponse(final ApiResponse response) {
		if (callback != null) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					callback.onResponse(response);
				}
			});
		}
	}

	final void onFailure(final int code, final String msg) {
		if (callback != null) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					callback.onFailure(code, msg);
				}
			});
		}
	}
}
