/*
 * Builds version information by parsing the bundled "/properties" resource as JSON. A missing
 * resource or a parse error only leaves the inherited fields unparsed.
 */
package com.c3733.sdk.core;

import com.c3733.sdk.core.util.Logger;
import com.c3733.sdk.core.util.ResourceReader;
import com.c3733.sdk.entity.Version;

import org.json.JSONObject;

/**
 * 版本信息实体类
 */
public final class SdkVersion extends Version {

    public SdkVersion() {
        String contents = ResourceReader.readResource("/properties");
        if (contents != null) {
            try {
                parseVersion(new JSONObject(contents));
            } catch (Exception e) {
                Logger.error(e);
            }
        }
    }

}
