/*
 * Handles the init reply. On success it stores the city token from data, then passes the reply to
 * the caller's callback or, when there is none, starts the city lookup and reports init success.
 * Failures, unsuccessful replies and exceptions while reading the reply go to the callback's
 * onFailure or to SDKUtil.initFailure. It also saves the session cookie.
 */
package com.c3733.sdk.core.network;

import android.text.TextUtils;

import com.c3733.sdk.core.CoreApi;
import com.c3733.sdk.core.util.Logger;
import com.c3733.sdk.utils.SDKUtil;

import org.json.JSONObject;

/**
 * 初始化接口的回调处理实现
 *
 */
final class InitCallback extends ApiCallback {
	
	private final ApiCallback delegate;
	
	InitCallback(ApiCallback delegate) {
		this.delegate = delegate;
	}

	@Override
	public final void onFailure(int code, String msg) {
		if (delegate != null) {
			delegate.onFailure(code, msg);
		}
		else {
			SDKUtil.initFailure(msg);
		}
	}

	@Override
	public final void onResponse(ApiResponse response) {
		try {
			if (response.isSuccess()) {
				response.getDataInt("");
				CoreApi.sdkParam.cityToken = response.getDataString("");
				response.getDataInt("");
				response.getDataString("");
				
				JSONObject loginPlatform = response.getDataObject("");
				// getString throws when a key is absent, and getDataObject returns null when data
				// is missing, so either case ends in the catch and reports failure with code -1.
				loginPlatform.getString("qq");
				loginPlatform.getString("");
				loginPlatform.getString("");

				if (delegate != null) {
					delegate.onResponse(response);
				}
				else {
					ApiClient.fetchCity();
					SDKUtil.initSuccess();
				}
			}
			else if (delegate != null) {
				delegate.onFailure(response.getCode(), response.getMessage());
			}
			else {
				SDKUtil.initFailure(response.getMessage());
			}
		}
		catch (Exception e) {
			Logger.error(e);
			if (delegate != null) {
				delegate.onFailure(-1, "");
			}
			else {
				SDKUtil.initFailure("");
			}
		}
	}

	@Override
	public final void onCookieReceived(String cookie) {
		// 保存会话sessionId
		if (!TextUtils.isEmpty(cookie)) {
			// Keeps the part before the first ';' and removes the HUOSHUID= name, so
			// "HUOSHUID=abc; path=/" becomes "abc"; HttpRequestThread sends this value back on
			// later requests.
			int end = cookie.indexOf(";");
			String firstPart = end >= 0 ? cookie.substring(0, end) : cookie;
			CoreApi.sdkParam.sessionId = firstPart.replace("HUOSHUID=", "");
		}
	}

}
