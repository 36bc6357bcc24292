/*
 * Subclasses must handle both results; cookie delivery is optional and ignored by default.
 */
package com.c3733.sdk.core.network;

/**
 * What a request reports: a failure (HTTP status or transport), or the server's answer.
 */
public abstract class ApiCallback {

	public abstract void onFailure(int code, String msg);

	public abstract void onResponse(ApiResponse response);

	public void onCookieReceived(String cookie) {
	}
}
