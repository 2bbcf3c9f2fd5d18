// Stand-in for Facebook Account Kit's AccountKitCallback: the outcome of an Account Kit call.
// Not the real SDK.
package com.facebook.accountkit;

public interface AccountKitCallback<RESULT> {
    void onSuccess(RESULT result);

    void onError(AccountKitError error);
}
