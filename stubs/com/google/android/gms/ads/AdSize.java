// Stand-in for the Google Mobile Ads (AdMob) AdSize: the size asked of an ad. Not the real SDK.
package com.google.android.gms.ads;

public final class AdSize {
    /** Width that matches the width of the ad's container. */
    public static final int FULL_WIDTH = -1;

    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
