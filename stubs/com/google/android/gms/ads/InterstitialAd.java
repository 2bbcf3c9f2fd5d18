// Stand-in for the Google Mobile Ads (AdMob) InterstitialAd: an ad service that can't be had
// here. No ad ever loads: isLoaded() stays false and show() does nothing. Not the real SDK.
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {
    private String adUnitId;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /** There is no ad service, so nothing loads. */
    public void loadAd(AdRequest request) {
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
