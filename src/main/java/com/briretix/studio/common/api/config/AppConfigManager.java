/*
 * The single process-wide holder of the values a request carries. Each setter returns the same
 * instance so start-up code can chain calls. Several setters store under another name: setApiUrl
 * fills baseHost, setToken fills accessToken, setDeviceId fills udid, setNetworkType fills
 * network, setNetworkOperator fills sp and setVersionCode fills appVersion. Getters hand back
 * whatever was stored last, or the field's initial value if no setter has run.
 */
package com.briretix.studio.common.api.config;

import java.util.HashSet;
import java.util.Set;

/**
 * Values that every request carries. BaseApplication sets them once at start-up; RequestParams
 * and the request handlers read them back.
 */
public class AppConfigManager {

    /**
     * Created eagerly when the class loads, so getInstance never returns null and every caller
     * reads and writes the same fields.
     */
    private static final AppConfigManager INSTANCE = new AppConfigManager();

    private boolean debug;
    private String locale;
    /**
     * baseHost and apiPrefix start as empty text rather than null, so their getters return ""
     * before any setter runs; the other strings read null until set, and platform reads "android".
     */
    private String baseHost = "";
    private String apiPrefix = "";
    private String appName;
    private String accessToken;
    private String cmsUrl;
    private String channel;
    private String udid;
    private String deviceName;
    private String osVersion;
    private String network;
    private String clientIp;
    private String sp;
    private String appVersion;
    private String platform = "android";
    private Set<String> monitoredPaths = new HashSet<String>();

    public static AppConfigManager getInstance() {
        return INSTANCE;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public AppConfigManager setLocale(String locale) {
        this.locale = locale;
        return this;
    }

    /**
     * The api url is kept as baseHost, which getBaseHost returns.
     */
    public AppConfigManager setApiUrl(String apiUrl) {
        this.baseHost = apiUrl;
        return this;
    }

    public AppConfigManager setAppName(String appName) {
        this.appName = appName;
        return this;
    }

    public AppConfigManager setToken(String token) {
        this.accessToken = token;
        return this;
    }

    public AppConfigManager setCmsUrl(String cmsUrl) {
        this.cmsUrl = cmsUrl;
        return this;
    }

    public AppConfigManager setChannel(String channel) {
        this.channel = channel;
        return this;
    }

    public AppConfigManager setDeviceId(String deviceId) {
        this.udid = deviceId;
        return this;
    }

    public AppConfigManager setDeviceName(String deviceName) {
        this.deviceName = deviceName;
        return this;
    }

    public AppConfigManager setOsVersion(String osVersion) {
        this.osVersion = osVersion;
        return this;
    }

    public AppConfigManager setNetworkType(String networkType) {
        this.network = networkType;
        return this;
    }

    public AppConfigManager setClientIp(String clientIp) {
        this.clientIp = clientIp;
        return this;
    }

    /**
     * Kept as sp, which getSp returns.
     */
    public AppConfigManager setNetworkOperator(String networkOperator) {
        this.sp = networkOperator;
        return this;
    }

    /**
     * The version code is kept as appVersion and read back through getAppVersion.
     */
    public AppConfigManager setVersionCode(String versionCode) {
        this.appVersion = versionCode;
        return this;
    }

    public String getBaseHost() {
        return baseHost;
    }

    public String getApiPrefix() {
        return apiPrefix;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getUdid() {
        return udid;
    }

    public String getAppName() {
        return appName;
    }

    public String getNetwork() {
        return network;
    }

    /**
     * The network operator (service provider) code.
     */
    public String getSp() {
        return sp;
    }

    public String getResolution() {
        return null;
    }

    public String getGps() {
        return null;
    }

    public String getChannel() {
        return channel;
    }

    /**
     * Device name and OS version, e.g. "Google Pixel 7,13".
     */
    public String getDeviceInfo() {
        // Null is returned only when both parts are unset.
        if (deviceName == null && osVersion == null) {
            return null;
        }
        return deviceName + "," + osVersion;
    }

    public String getPlatform() {
        return platform;
    }

    public String getAccessToken() {
        return accessToken;
    }

    /**
     * Paths whose timing the request log reports.
     */
    public Set<String> getMonitoredPaths() {
        // The live set, not a copy: a path a caller adds here is seen by every later reader.
        return monitoredPaths;
    }
}
