// Stand-in for the Google Mobile Ads (AdMob) AdRequest and its Builder: an ad service that can't
// be had here. The request only carries the test device ids. Not the real SDK.
package com.google.android.gms.ads;

import android.content.Context;
import android.provider.Settings;

import java.util.HashSet;
import java.util.Set;

public final class AdRequest {
    private final Set<String> testDevices;

    private AdRequest(Set<String> testDevices) {
        this.testDevices = testDevices;
    }

    /** True when this device's Android id was added with Builder.addTestDevice. */
    public boolean isTestDevice(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id != null && testDevices.contains(id);
    }

    public static final class Builder {
        private final Set<String> testDevices = new HashSet<>();

        public Builder addTestDevice(String deviceId) {
            testDevices.add(deviceId);
            return this;
        }

        public AdRequest build() {
            return new AdRequest(new HashSet<>(testDevices));
        }
    }
}
