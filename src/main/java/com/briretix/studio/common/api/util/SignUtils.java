/*
 * Builds the x-sign request signature and holds small response and connectivity helpers. Both sign
 * overloads cut the url down to its path and query, optionally append the form pairs, add a bar
 * and the network type, then pass that text to hmac. hmac keys HMAC-SHA256 with AppConfig's sign
 * key and returns lowercase hex.
 */
package com.briretix.studio.common.api.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.briretix.studio.common.api.config.AppConfig;
import com.briretix.studio.common.api.model.BaseApiResponse;

import java.net.URI;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class SignUtils {

    /**
     * The response code of a successful call.
     */
    public static final String SUCCESS_CODE = "0";

    public static boolean isSuccess(BaseApiResponse response) {
        return response != null && SUCCESS_CODE.equals(response.code);
    }

    /**
     * x-sign of a GET request: HMAC-SHA256 over the path and query of the url and the network type,
     * keyed with the app key, in hex.
     */
    public static String sign(Context context, String url, String networkType) {
        return hmac(pathAndQuery(url) + "|" + networkType);
    }

    /**
     * x-sign of a form request: as above, with the sorted form parameters appended.
     */
    public static String sign(Context context, String url, TreeMap<String, String> params, String networkType) {
        StringBuilder data = new StringBuilder(pathAndQuery(url));
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                data.append('&').append(entry.getKey()).append('=').append(entry.getValue());
            }
        }
        return hmac(data.append('|').append(networkType).toString());
    }

    /**
     * The path of a url, without scheme, host and query.
     */
    public static String normalizeUrl(String url) {
        if (url == null) {
            return null;
        }
        try {
            return URI.create(url).getPath();
        } catch (IllegalArgumentException e) {
            // A url that URI rejects, such as one containing a space, falls back to cutting at the
            // first '?'; this path keeps its scheme and host.
            int query = url.indexOf('?');
            return query >= 0 ? url.substring(0, query) : url;
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // False when the service is missing, when no network is active, or when the active one is
        // not connected.
        return info != null && info.isConnected();
    }

    private static String pathAndQuery(String url) {
        if (url == null) {
            return "";
        }
        int start = url.indexOf("://");
        int path = start < 0 ? 0 : url.indexOf('/', start + 3);
        return path < 0 ? "" : url.substring(path);
    }

    private static String hmac(String data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(AppConfig.getSignKey().getBytes("UTF-8"), "HmacSHA256"));
            byte[] digest = mac.doFinal(data.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // A negative byte is formatted as its unsigned value, so each byte gives exactly
                // two hex digits and the 32-byte digest gives 64 characters.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            // Any failure, such as a missing algorithm or a null key, makes the signature null
            // instead of throwing.
            return null;
        }
    }
}
