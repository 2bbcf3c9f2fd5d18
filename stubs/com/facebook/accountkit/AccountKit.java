// Stand-in for Facebook Account Kit's AccountKit: a phone sign-in service that can't be had here.
// The stand-in AccountKitActivity returns the entered country code and number; reading that result
// signs the account in: id = code + number, token = "ak:" + id, kept in memory for the process.
// Not the real SDK.
package com.facebook.accountkit;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

public final class AccountKit {
    /** Result extras of the stand-in AccountKitActivity. */
    public static final String EXTRA_COUNTRY_CODE = "com.facebook.accountkit.stand_in.country_code";
    public static final String EXTRA_PHONE_NUMBER = "com.facebook.accountkit.stand_in.phone_number";

    private static Account currentAccount;
    private static AccessToken currentAccessToken;

    private AccountKit() {
    }

    public static AccessToken getCurrentAccessToken() {
        return currentAccessToken;
    }

    /** Answers on the main thread, like a reply from the service would. */
    public static void getCurrentAccount(final AccountKitCallback<Account> callback) {
        final Account account = currentAccount;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (account != null) {
                    callback.onSuccess(account);
                } else {
                    callback.onError(new AccountKitError(AccountKitError.Type.LOGIN_INVALIDATED));
                }
            }
        });
    }

    /** Null without a result; a result without a number is a cancelled login. */
    public static AccountKitLoginResult loginResultWithIntent(Intent data) {
        if (data == null) {
            return null;
        }
        String code = data.getStringExtra(EXTRA_COUNTRY_CODE);
        String number = data.getStringExtra(EXTRA_PHONE_NUMBER);
        if (code == null || number == null) {
            return new AccountKitLoginResult(null);
        }
        String id = code + number;
        currentAccount = new Account(id, new PhoneNumber(code, number));
        currentAccessToken = new AccessToken("ak:" + id, id);
        return new AccountKitLoginResult(currentAccessToken);
    }

    public static void logOut() {
        currentAccount = null;
        currentAccessToken = null;
    }
}
