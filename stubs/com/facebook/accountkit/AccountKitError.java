// Stand-in for Facebook Account Kit's AccountKitError: a failed Account Kit call and its type.
// Not the real SDK.
package com.facebook.accountkit;

public final class AccountKitError {
    public enum Type {
        LOGIN_INVALIDATED("No account is signed in");

        private final String message;

        Type(String message) {
            this.message = message;
        }

        public String getMessage() {
            return message;
        }
    }

    private final Type errorType;

    AccountKitError(Type errorType) {
        this.errorType = errorType;
    }

    public Type getErrorType() {
        return errorType;
    }
}
