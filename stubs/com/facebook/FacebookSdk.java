// Stand-in for the Facebook SDK's FacebookSdk: a sign-in service that can't be had here. Nothing
// needs initialising, so sdkInitialize does nothing. Not the real SDK.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    private FacebookSdk() {
    }

    public static void sdkInitialize(Context context) {
    }
}
