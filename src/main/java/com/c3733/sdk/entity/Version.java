/*
 * parseVersion throws when versionCode is missing or not a number.
 */
package com.c3733.sdk.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class Version {
    public int versionCode;

    public void parseVersion(JSONObject json) throws JSONException {
        versionCode = json.getInt("versionCode");
    }
}
