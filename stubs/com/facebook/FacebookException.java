// Stand-in for the Facebook SDK's FacebookException: a failed Facebook call. Not the real SDK.
package com.facebook;

public class FacebookException extends RuntimeException {
    public FacebookException(String message) {
        super(message);
    }
}
