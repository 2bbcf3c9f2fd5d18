// Stand-in for the Facebook SDK's FacebookSdk: a sign-in service that can't be had here. It only
// keeps the application context. Not the real SDK.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    private static Context applicationContext;

    private FacebookSdk() {
    }

    public static void sdkInitialize(Context context) {
        applicationContext = context.getApplicationContext();
    }
}
