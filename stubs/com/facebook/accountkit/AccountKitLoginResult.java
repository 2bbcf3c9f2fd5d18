// Stand-in for Facebook Account Kit's AccountKitLoginResult: what the login screen gave, a token
// or a cancel. The stand-in login screen has no failure path, so getError() is always null.
// Not the real SDK.
package com.facebook.accountkit;

public final class AccountKitLoginResult {
    private final AccessToken accessToken;

    AccountKitLoginResult(AccessToken accessToken) {
        this.accessToken = accessToken;
    }

    public AccessToken getAccessToken() {
        return accessToken;
    }

    public AccountKitError getError() {
        return null;
    }

    public boolean wasCancelled() {
        return accessToken == null;
    }
}
