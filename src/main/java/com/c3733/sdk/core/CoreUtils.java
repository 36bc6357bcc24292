/*
 * Holds the byte-level steps of the request protocol and a connectivity check. readResponse with
 * both flags false is a plain stream-to-UTF-8 reader, which is how ResourceReader uses it.
 * Otherwise a body must be read with the same two flags it was written with.
 */
package com.c3733.sdk.core;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Base64;

import com.c3733.sdk.core.network.RequestBuilder;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * The request protocol: a body is gzip'ed when compressed, then Base64'ed when encrypted;
 * an answer is read back the other way round.
 */
public final class CoreUtils {

    public static RequestBuilder createRequest(String name) {
        return new RequestBuilder(name);
    }

    public static byte[] encodeParams(String json, boolean encrypted, boolean compressed) throws IOException {
        byte[] data = json.getBytes(StandardCharsets.UTF_8);
        if (compressed) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Closing the gzip stream before toByteArray writes its trailer; reading the bytes
            // inside the block would give a truncated stream.
            try (GZIPOutputStream gzip = new GZIPOutputStream(out)) {
                gzip.write(data);
            }
            data = out.toByteArray();
        }
        // NO_WRAP keeps the Base64 text on one line; decoding uses the same flag.
        return encrypted ? Base64.encode(data, Base64.NO_WRAP) : data;
    }

    public static String readResponse(InputStream inputStream, boolean encrypted, boolean compressed) throws IOException {
        byte[] data = readAll(inputStream);
        if (encrypted) {
            data = Base64.decode(data, Base64.NO_WRAP);
        }
        if (compressed) {
            // Bytes that are not gzip make this throw an IOException, which goes on to the caller.
            data = readAll(new GZIPInputStream(new ByteArrayInputStream(data)));
        }
        return new String(data, StandardCharsets.UTF_8);
    }

    public static boolean isNetworkAvailable(Context context) {
        // A null NetworkInfo means there is no active network; a network that is still connecting
        // also counts as unavailable.
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Reads until -1 in chunks of up to 1024 bytes, so 2500 bytes might arrive as 1024, 1024 and
     * 452. The stream is left open for the caller.
     */
    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        return out.toByteArray();
    }
}
