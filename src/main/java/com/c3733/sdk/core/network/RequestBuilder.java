/*
 * Every value is put as a String under a fixed snake_case key, one key per putter, so numbers such
 * as amounts are formatted by the caller. Putting the same field twice keeps the last value.
 */
package com.c3733.sdk.core.network;

import com.c3733.sdk.core.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The JSON body of one request, a field each put call.
 */
public final class RequestBuilder {

	/**
	 * Used only as the label of the debug line in build().
	 */
	private final String name;
	private final JSONObject json = new JSONObject();

	public RequestBuilder(String name) {
		this.name = name;
	}

	public void putAppId(String value) {
		put("app_id", value);
	}

	public void putClientId(String value) {
		put("client_id", value);
	}

	public void putPlatform(String value) {
		put("platform", value);
	}

	public void putGameVersion(String value) {
		put("game_version", value);
	}

	public void putChannel(String value) {
		put("channel", value);
	}

	public void putServerId(String value) {
		put("server_id", value);
	}

	public void putProductName(String value) {
		put("product_name", value);
	}

	public void putProductDesc(String value) {
		put("product_desc", value);
	}

	public void putAttach(String value) {
		put("attach", value);
	}

	/**
	 * putAmount("6.00") gives "amount":"6.00", a JSON string rather than a number.
	 */
	public void putAmount(String value) {
		put("amount", value);
	}

	public void putPtbAmount(String value) {
		put("ptb_amount", value);
	}

	public void putRoleId(String value) {
		put("role_id", value);
	}

	public void putUserId(String value) {
		put("user_id", value);
	}

	public void putUserToken(String value) {
		put("user_token", value);
	}

	public void putCityId(String value) {
		put("city_id", value);
	}

	public void putPage(String value) {
		put("page", value);
	}

	public void putRecordKey(String value) {
		put("record_key", value);
	}

	public void putAccount(String value) {
		put("account", value);
	}

	public void putPassword(String value) {
		put("password", value);
	}

	public void putMobile(String value) {
		put("mobile", value);
	}

	public void putRegisterType(String value) {
		put("register_type", value);
	}

	public void putVerifyCode(String value) {
		put("verify_code", value);
	}

	public void putPayToken(String value) {
		put("pay_token", value);
	}

	public void putPayChannel(String value) {
		put("pay_channel", value);
	}

	public void putOrderId(String value) {
		put("order_id", value);
	}

	public JSONObject build() {
		// Returns this builder's own object, not a copy, so a put after build() changes what was
		// returned.
		Logger.debug(name, json.toString());
		return json;
	}

	/**
	 * A null value removes the key under org.json rules instead of writing null. A JSONException
	 * is logged and the field skipped, so putters never throw.
	 */
	private void put(String key, String value) {
		try {
			json.put(key, value);
		} catch (JSONException e) {
			Logger.error(e);
		}
	}
}
