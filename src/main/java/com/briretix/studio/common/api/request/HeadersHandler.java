/*
 * Adds headers to the request being built: the caller's headers, a fixed-format User-Agent and an
 * x-sign signature. The signature covers the URL, the parameter map when the request has
 * parameters, and the network type recorded when the connection was prepared. The User-Agent is
 * built once and kept in a static field for all later requests.
 */
package com.briretix.studio.common.api.request;

import android.content.Context;
import android.os.Build;

import com.briretix.studio.common.api.util.SignUtils;
import com.briretix.studio.common.utils.DeviceUtils;
import com.briretix.studio.common.utils.Logger;
import com.briretix.studio.common.utils.StringUtils;

import java.util.Map;
import java.util.Set;

public class HeadersHandler extends RequestHandler {

    /**
     * Cache shared by every instance; null means it has not been built yet.
     */
    public static String userAgent = null;

    @Override
    public boolean execute() {
        if (!isReady())
            return false;
        state.stage = 1;
        if (options.headers != null && !options.headers.isEmpty()) {
            Set<Map.Entry<String, String>> pairs = options.headers.entrySet();
            for (Map.Entry<String, String> header : pairs) {
                if (header.getKey() != null) {
                    // header() replaces any earlier value of the same name; entries with a null
                    // key are skipped.
                    state.requestBuilder.header(header.getKey(), header.getValue());
                }
            }
        }

        try {
            String ua = getUserAgent(options.context);

            if (ua != null) {
                // Set after the caller's headers, so it overrides any User-Agent the caller
                // passed.
                state.requestBuilder.removeHeader("User-Agent").header("User-Agent", ua);
            }
        } catch (Exception e) {
            Logger.logException(HeadersHandler.class, e);
        }

        String sign = null;
        if (options.hasParams) {
            sign = SignUtils.sign(options.context, state.requestUrl, options.params, state.networkType);
        } else {
            sign = SignUtils.sign(options.context, state.requestUrl, state.networkType);
        }
        // No x-sign header is sent when signing yields null.
        if (sign != null) {
            state.requestBuilder.header("x-sign", sign);
        }
        return true;
    }

    public static String getUserAgent(Context context) {
        // okhttp注入的UA格式：android(OS version);model;Build(buildId);okhttp;appclient
        if (userAgent == null) {
            // 缓存UA
            userAgent = System.getProperty("http.agent");
            // The system property only decides whether to build the string; its own value is
            // discarded. If the property is absent, the cache stays null and the next call tries
            // again. If it is empty, the empty string is cached and returned.
            if (!StringUtils.isEmpty(userAgent)) {
                StringBuilder builder = new StringBuilder();
                builder.append("android").append("(").append(DeviceUtils.getOsVersion()).append(")").append(";")
                        .append(DeviceUtils.getModel()).append(";").append("Build").append("(").append(Build.ID)
                        .append(")").append(";").append("okhttp").append(";").append("appclient");
                userAgent = builder.toString();
            }
        }
        return userAgent;
    }

}
