/*
 * Loads a class path resource as UTF-8 text by reusing CoreUtils.readResponse with both flags off.
 */
package com.c3733.sdk.core.util;

import com.c3733.sdk.core.CoreUtils;

import java.io.IOException;
import java.io.InputStream;

public final class ResourceReader {

    /**
     * @return the class path resource as text, or null when it is missing or can't be read
     */
    public static String readResource(String path) {
        // An absolute path resolves from the class path root. Try-with-resources skips closing a
        // null stream and closes any other.
        try (InputStream in = ResourceReader.class.getResourceAsStream(path)) {
            if (in == null) {
                return null;
            }
            return CoreUtils.readResponse(in, false, false);
        } catch (IOException e) {
            Logger.error(e);
            return null;
        }
    }
}
