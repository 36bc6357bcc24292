/*
 * One mutable holder for what requests send. The constructor fills the app ids, channel and
 * ptbRate from /properties. CoreInitializer sets gameVersion later, and the remaining fields start
 * null.
 */
package com.c3733.sdk.core;

import android.content.Context;

import com.c3733.sdk.core.util.Logger;
import com.c3733.sdk.core.util.ResourceReader;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * What every request carries: the game's ids from the /properties resource, and what the
 * server hands back (session, city).
 */
public final class SdkParam {
    public final AppInfo appInfo = new AppInfo();
    public String channel;
    public String gameVersion;
    public int ptbRate;
    public String cityToken;
    public String cityId;
    public String sessionId;

    public SdkParam(Context context) {
        String contents = ResourceReader.readResource("/properties");
        if (contents != null) {
            try {
                // Keys are read in order and the first missing one throws. So a file lacking
                // channel still sets the three app ids but leaves channel null and ptbRate 0. The
                // error is only logged.
                JSONObject json = new JSONObject(contents);
                appInfo.appId = json.getString("appId");
                appInfo.clientId = json.getString("clientId");
                appInfo.platform = json.getString("platform");
                channel = json.getString("channel");
                ptbRate = json.getInt("ptbRate");
            } catch (JSONException e) {
                Logger.error(e);
            }
        }
    }

    public static final class AppInfo {
        public String appId;
        public String clientId;
        public String platform;
    }
}
