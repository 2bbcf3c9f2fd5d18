// Stand-in for the Google Mobile Ads (AdMob) AdListener: an ad service that can't be had here.
// The stand-in ads never load, so only onAdFailedToLoad is ever called. Not the real SDK.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
