/*
 * Gets the device position from the AMap location client and turns it into a GoogleLbsInfo by
 * reverse geocoding through GeocodeApi, caching the result for later requests. init creates and
 * configures the client and registers this object as its listener, so it must run before
 * requestLocation can start anything. requestLocation either answers at once from the cache, when
 * the cache has a country, or starts the client. Each successful fix in onLocationChanged stores
 * the coordinates as text and calls fetchAddress, whose result updateGoogleLbsInfo caches and
 * passes to the single stored callback. A new request's callback replaces the previous one.
 */
package asia.wemeet.videochat.country;

import android.content.Context;

import asia.wemeet.videochat.api.GeocodeApi;
import asia.wemeet.videochat.model.GoogleLbsInfo;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.briretix.studio.common.utils.Logger;
import com.briretix.studio.common.utils.rx.RxSchedulers;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;

/**
 * 定位管理
 */

public class LocationManager implements AMapLocationListener {
    private static final LocationManager INSTANCE = new LocationManager();
    private AMapLocationClient locationClient;
    private AMapLocationClientOption clientOption;

    /**
     * Set on each successful fix as decimal text; for example "" + 31.23 gives "31.23".
     */
    public String latitude;
    public String longitude;
    /**
     * Cached geocode result; requestLocation answers from it, without a new fix, once its country
     * is non-null.
     */
    public GoogleLbsInfo googleLbsInfo;
    public LocationCallback callback;
    private Context context;

    public static LocationManager getInstance() {
        return INSTANCE;
    }

    private LocationManager() {

    }

    public void init(Context context) {
        this.context = context;
        locationClient = new AMapLocationClient(context);
        //初始化定位参数
        clientOption = buildOption();
        //设置定位参数
        locationClient.setLocationOption(clientOption);
        // 设置定位监听
        locationClient.setLocationListener(this);
    }

    /**
     * High-accuracy mode without GPS priority, a 30000 ms HTTP timeout and repeated fixes every
     * 300000 ms (five minutes) rather than a single one. No address is asked of the client,
     * because GeocodeApi resolves the address. Wi-Fi scanning and the location cache are on.
     */
    private AMapLocationClientOption buildOption() {
        //声明AMapLocationClientOption对象
        AMapLocationClientOption option;
        //初始化定位参数
        option = new AMapLocationClientOption();
        //设置定位模式为Hight_Accuracy高精度模式
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        option.setGpsFirst(false);
        option.setHttpTimeOut(30000L);
        option.setInterval(300000L);
        option.setNeedAddress(false);
        option.setOnceLocation(false);
        option.setOnceLocationLatest(false);
        // Called on the class, so the protocol setting does not belong to this option object.
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);
        option.setSensorEnable(false);
        option.setWifiScan(true);
        option.setLocationCacheEnable(true);
        return option;
    }

    /**
     * 请求当前位置
     *
     * @param callback
     */
    public void requestLocation(LocationCallback callback) {
        // With a null callback, the stored callback is kept and the cache check is skipped, so the
        // client is always started.
        if (callback != null) {
            this.callback = callback;
            // A cached result with a country ends the request here, and the client is not started.
            if (googleLbsInfo != null && googleLbsInfo.country != null) {
                callback.onLbsInfo(googleLbsInfo);
                return;
            }
        }
        // The client is null until init runs, so a request made before then starts nothing.
        if (locationClient != null) {
            locationClient.startLocation();
        }
    }

    /**
     * 在定位完成后会被调用，用来获取返回的定位信息
     *
     * @param aMapLocation
     */
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (aMapLocation == null) {
            return;
        }
        // An error code of 0 marks a successful fix; any other code is ignored, which leaves the
        // coordinates and the cache unchanged.
        if (aMapLocation.getErrorCode() == 0) {
            aMapLocation.getLocationType();

            latitude = "" + aMapLocation.getLatitude();
            longitude = "" + aMapLocation.getLongitude();
            // Each fix, every five minutes while the client runs, starts a new reverse-geocode
            // lookup.
            fetchAddress(latitude, longitude);
            Logger.logInfo(LocationManager.class, "latitude = " + latitude + ", longitude = " + longitude);
        }

    }

    /**
     * Geocoding errors are dropped, so a failed lookup leaves the cache unchanged and the callback
     * is not called.
     */
    private void fetchAddress(final String latitude, final String longitude) {
        // 解析当前位置的信息
        Observable.create(new Observable.OnSubscribe<GoogleLbsInfo>() {
            @Override
            public void call(Subscriber<? super GoogleLbsInfo> subscriber) {
                queryAddress(latitude, longitude, subscriber);
            }
        }).compose(RxSchedulers.<GoogleLbsInfo>applySchedulers())
                .subscribe(new Action1<GoogleLbsInfo>() {
                    @Override
                    public void call(GoogleLbsInfo googleLbsInfo) {
                        updateGoogleLbsInfo(googleLbsInfo);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {

                    }
                });
    }

    /**
     * Runs inside the Observable and creates a new GeocodeApi for each lookup.
     */
    void queryAddress(final String latitude, final String longitude, Subscriber<? super GoogleLbsInfo> subscriber) {
        try {
            GoogleLbsInfo googleLbsInfo = new GeocodeApi(context).reverseGeocode(latitude, longitude);
            subscriber.onNext(googleLbsInfo);
        } catch (Exception e) {
            subscriber.onError(e);
            e.printStackTrace();
        }
    }

    /**
     * A null result is ignored and the previous cache is kept; any other result replaces the cache
     * and is sent to the callback on every lookup.
     */
    void updateGoogleLbsInfo(GoogleLbsInfo googleLbsInfo) {
        if (googleLbsInfo == null) {
            return;
        }
        Logger.logInfo(LocationManager.class, "googleLbsInfo = " + googleLbsInfo);
        this.googleLbsInfo = googleLbsInfo;
        if (callback != null) {
            callback.onLbsInfo(googleLbsInfo);
        }
    }

    /**
     * Can be called at once from the cache or after any later lookup, so one callback may receive
     * several results.
     */
    public interface LocationCallback {
        void onLbsInfo(GoogleLbsInfo lbsInfo);
    }

}
