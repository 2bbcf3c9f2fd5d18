// Stand-in for the AMap location SDK's AMapLocation: one location fix with its error code
// (0 = success) and source type. Not the real SDK.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
    private final int errorCode;
    private final int locationType;

    AMapLocation(double latitude, double longitude, int errorCode, int locationType) {
        super("amap");
        setLatitude(latitude);
        setLongitude(longitude);
        setTime(System.currentTimeMillis());
        this.errorCode = errorCode;
        this.locationType = locationType;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public int getLocationType() {
        return locationType;
    }
}
