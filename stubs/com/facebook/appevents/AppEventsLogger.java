// Stand-in for the Facebook SDK's AppEventsLogger: app analytics that can't be had here. It logs
// the activation locally and sends nothing. Not the real SDK.
package com.facebook.appevents;

import android.app.Application;
import android.util.Log;

public class AppEventsLogger {
    public static void activateApp(Application application) {
        Log.i("AppEventsLogger", "app activated: " + application.getPackageName());
    }
}
