/*
 * Parses a server reply of the form {code, msg, data} and gives typed access to the fields inside
 * data. A missing code, msg or data becomes 0, "" and "". The data value is read as text and
 * parsed again as an object for the getData* methods. isSuccess holds only for code 1.
 */
package com.c3733.sdk.core.network;

import android.text.TextUtils;

import org.json.JSONObject;

public final class ApiResponse {
	private int code;
	private String message;
	private String data;
	private String rawJson;
	private JSONObject json;
	private JSONObject dataJson;
	
	/**
	 * Leaves code at 0 and every string null; HttpRequestThread.start uses it as the offline
	 * reply.
	 */
	public ApiResponse() {
		
	}

	public ApiResponse(String rawJson) {
		this.rawJson = rawJson;
		
		try {
			this.json = new JSONObject(this.rawJson);
			// Any parse error is printed and swallowed, and fields set before it are kept. For
			// example, if data is an array, data keeps its text but dataJson stays null, so
			// getDataString returns "".
			this.code = json.isNull("code") ? 0 : json.getInt("code");
			this.message = json.isNull("msg") ? "" : json.getString("msg");
			this.data = json.isNull("data") ? "" : json.getString("data");
			if (!TextUtils.isEmpty(data)) {
				this.dataJson = new JSONObject(data);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public final String getData() {
		return data;
	}

	public final void setMessage(String message) {
		this.message = message;
	}

	public final int getCode() {
		return code;
	}
	
	public final int getDataInt(String name) {
		return dataJson == null ? 0 : dataJson.optInt(name);
	}

	public final String getMessage() {
		return message;
	}
	
	public final boolean isSuccess() {
		return code == 1;
	}
	
	public final boolean hasData() {
		return !TextUtils.isEmpty(data);
	}
	
	public final String getDataString(String name) {
		return dataJson == null ? "" : dataJson.optString(name);
	}
	
	public final JSONObject getDataObject(String name) {
		return dataJson == null ? null : dataJson.optJSONObject(name);
	}
}
