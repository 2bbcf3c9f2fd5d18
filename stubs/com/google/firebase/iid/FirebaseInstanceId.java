// Stand-in for Firebase Instance ID's FirebaseInstanceId: a push service that can't be had here.
// The token is the system property push.token when set (a new value is a refreshed token), else a
// random id made once per process.
// Not the real SDK.
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    private final String token = UUID.randomUUID().toString();

    private FirebaseInstanceId() {
    }

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public String getToken() {
        return System.getProperty("push.token", token);
    }
}
