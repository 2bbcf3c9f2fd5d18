package com.briretix.studio.common.api.config;

/**
 * Fixed values of the client build.
 */
public class AppConfig {

    // Placeholder: the app key that the server issues for this client.
    private static final String SIGN_KEY = "YOUR_API_KEY";

    /**
     * Sent as api_key with every request and used by SignUtils as the signing key.
     */
    public static String getSignKey() {
        return SIGN_KEY;
    }
}
