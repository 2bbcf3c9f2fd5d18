// Stand-in for the AMap location SDK's AMapLocationClient: a location device that can't be had
// here. startLocation reports one fix on the main thread at the coordinates of the system
// properties location.lat and location.lng (default New Delhi, 28.6139, 77.2090). Not the real SDK.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {
    /** Source type of a satellite fix. */
    private static final int LOCATION_TYPE_GPS = 1;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private AMapLocationClientOption option;
    private AMapLocationListener listener;

    public AMapLocationClient(Context context) {
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void startLocation() {
        final AMapLocation location = new AMapLocation(
                Double.parseDouble(System.getProperty("location.lat", "28.6139")),
                Double.parseDouble(System.getProperty("location.lng", "77.2090")),
                0, LOCATION_TYPE_GPS);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onLocationChanged(location);
                }
            }
        });
    }
}
