// Stand-in for Firebase Instance ID's FirebaseInstanceIdService: the system starts it when this
// device's push token changes and calls onTokenRefresh. Not the real SDK.
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {

    public void onTokenRefresh() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
