/*
 * Holds a failed request and its dispatcher until the re-init answers.
 */
package com.c3733.sdk.core.network;

/**
 * The server did not know the session (code -24): init again for a new one, then send the
 * same request once more.
 */
final class SessionRetryTask {

	private final HttpRequestThread request;
	private final CallbackDispatcher callback;

	SessionRetryTask(HttpRequestThread request, CallbackDispatcher callback) {
		this.request = request;
		this.callback = callback;
	}

	final void retry() {
		ApiClient.initSdk(new ApiCallback() {
			@Override
			public void onFailure(int code, String msg) {
				// A failed re-init ends the request: the caller gets that failure, on the main
				// thread.
				callback.onFailure(code, msg);
			}

			@Override
			public void onResponse(ApiResponse response) {
				// Any answer to the re-init sends the request again, as a new thread built from
				// the held one.
				new HttpRequestThread(request).execute();
			}
		});
	}
}
