// Stand-in for Facebook Account Kit's AccessToken: the signed-in account's token, made from the
// phone number entered on the stand-in login screen. Not the real SDK.
package com.facebook.accountkit;

public final class AccessToken {
    private final String token;
    private final String accountId;

    AccessToken(String token, String accountId) {
        this.token = token;
        this.accountId = accountId;
    }

    public String getToken() {
        return token;
    }

    public String getAccountId() {
        return accountId;
    }
}
