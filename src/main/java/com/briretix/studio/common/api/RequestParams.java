/*
 * Builds a query-string URL for the API from the configured host and prefix, a service path and
 * sorted parameters. Unless told otherwise, the constructor fills in device, app and session
 * parameters, including a timestamp and nonce taken at construction. Parameters live in a TreeMap,
 * so they are appended in ascending key order. Headers are collected separately and handed over by
 * reference through getHeaders.
 */
package com.briretix.studio.common.api;

import android.text.TextUtils;

import com.briretix.studio.common.api.config.AppConfig;
import com.briretix.studio.common.api.config.AppConfigManager;
import com.briretix.studio.common.utils.LocaleUtils;
import com.briretix.studio.common.utils.NonceGenerator;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class RequestParams {
    private String path;

    // 请求头
    private HashMap<String, String> headers = new HashMap<String, String>();

    // 请求参数
    private TreeMap<String, String> params = new TreeMap<String, String>(new Comparator<Object>() {
        public int compare(Object obj1, Object obj2) {
            // 升序排序
            if (obj1 == null || obj2 == null) {
                return 0;
            }
            return String.valueOf(obj1).compareTo(String.valueOf(obj2));
        }
    });

    public RequestParams(boolean withoutDefaultParams) {
        if (withoutDefaultParams) {
            return;
        }

        // 获取公共的请求参数
        addDefaultParams();
    }

    public RequestParams() {
        this(false);
    }

    private void addDefaultParams() {
        putParam("api_key", AppConfig.getSignKey());
        putParam("app_ver", AppConfigManager.getInstance().getAppVersion());
        putParam("udid", AppConfigManager.getInstance().getUdid());
        putParam("app_name", AppConfigManager.getInstance().getAppName());
        putParam("net", AppConfigManager.getInstance().getNetwork());
        putParam("sp", AppConfigManager.getInstance().getSp());
        putParam("res", AppConfigManager.getInstance().getResolution());
        putParam("udid", AppConfigManager.getInstance().getUdid());
        putParam("gps", AppConfigManager.getInstance().getGps());
        putParam("channel", AppConfigManager.getInstance().getChannel());
        putParam("dinfo", AppConfigManager.getInstance().getDeviceInfo());
        // Milliseconds since the epoch, fixed when this object is built rather than when the URL
        // is sent.
        putParam("ts", System.currentTimeMillis());
        putParam("nonce", NonceGenerator.generate());
        putParam("platfrom", AppConfigManager.getInstance().getPlatform());
        putParam("hl", LocaleUtils.getLocale());
        // The token is added only when present, so a request without one carries no access_token
        // key.
        if (!TextUtils.isEmpty(AppConfigManager.getInstance().getAccessToken())) {
            putParam("access_token", AppConfigManager.getInstance().getAccessToken());
        }
    }


    /**
     * 设置path
     **/
    public void setPath(String path) {
        // A null or empty path is ignored and the previous value is kept; resolveBaseUrl throws if
        // no path was ever set.
        if (!TextUtils.isEmpty(path)) {
            this.path = path;
        }
    }

    /**
     * 添加整型类型的参数
     */
    public RequestParams putParam(String name, int value) {
        return putParam(name, String.valueOf(value));
    }

    /**
     * 添加长整型类型的参数
     */
    public RequestParams putParam(String name, long value) {
        return putParam(name, String.valueOf(value));
    }

    /**
     * 添加字符串类型的参数
     */
    public RequestParams putParam(String name, String value) {
        // Null, empty or blank values are dropped rather than stored. Name and value are both
        // trimmed, so putting " a " and then "a" writes the same key and the later call wins.
        if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(value) && !TextUtils.isEmpty(value.trim())) {
            params.put(name.trim(), value.trim());
        }
        return this;
    }

    /**
     * 构建最终的URL
     */
    public String buildUrl() {
        String url = resolveBaseUrl();
        url = appendParams(url);
        return url;
    }


    /**
     * 解析baseUrl
     */
    public String resolveBaseUrl() {
        // Only paths starting with "/" are joined, as host + prefix + path. For example, host "H",
        // prefix "/v1" and path "/user" give "H/v1/user"; any other path leaves baseUrl null.
        if (TextUtils.isEmpty(path)) {
            throw new IllegalArgumentException("参数异常，请设置service");
        }

        String baseUrl = null;

        // 判断是"/"开头的路径
        if (path.startsWith("/")) {
            String servicePath = AppConfigManager.getInstance().getApiPrefix() + path;

            baseUrl = AppConfigManager.getInstance().getBaseHost() + servicePath;
        }
        return baseUrl;
    }

    public HashMap<String, String> getHeaders() {
        return headers;
    }

    /**
     * 追加http参数
     */
    public String appendParams(String url) {
        // Each pair is appended with a leading "&" and its value URL-encoded as UTF-8; keys are
        // not encoded. The first "&" then becomes "?". With url "H/v1/user" and params {a=1, b=x
        // y}, this builds "H/v1/user&a=1&b=x+y" and then "H/v1/user?a=1&b=x+y".
        StringBuilder sb = new StringBuilder();
        Set<Map.Entry<String, String>> pairs = params.entrySet();
        Iterator<Map.Entry<String, String>> it = pairs.iterator();
        String united = url;
        sb.append(united);
        while (it.hasNext()) {
            Map.Entry<String, String> p = it.next();
            Object key = p.getKey();
            Object value = p.getValue();

            try {
                sb.append("&").append(key).append("=").append(URLEncoder.encode(String.valueOf(value), "utf-8"));
            } catch (UnsupportedEncodingException e) {
                sb.append("&").append(key).append("=").append(value);
            }
        }
        united = sb.toString();
        // With no params the string is the URL alone, and replaceFirst then acts on the first "&"
        // already in that URL, if there is one.
        if (!TextUtils.isEmpty(united)) {
            united = sb.toString().replaceFirst("&", "?");
        }
        return united;
    }

}
