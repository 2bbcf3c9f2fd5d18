// Stand-in for the Facebook SDK's AccessToken: the signed-in user's token, made by the stand-in
// login screen from what the user entered and kept in memory for the process. Not the real SDK.
package com.facebook;

public final class AccessToken {
    /** Tokens of the stand-in last 60 days, as a long-lived token would. */
    private static final long LIFETIME_MS = 60L * 24 * 60 * 60 * 1000;

    private static AccessToken current;

    private final String token;
    private final long expires;

    public AccessToken(String token) {
        this.token = token;
        this.expires = System.currentTimeMillis() + LIFETIME_MS;
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    public static void setCurrentAccessToken(AccessToken token) {
        current = token;
    }

    public String getToken() {
        return token;
    }

    public boolean isExpired() {
        return System.currentTimeMillis() >= expires;
    }
}
