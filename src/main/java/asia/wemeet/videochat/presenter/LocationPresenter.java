/*
 * Uploads the device location for the signed-in user. loadLocation asks LocationManager for
 * location info, and its callback starts an Observable whose subscribe step calls
 * requestLocationUpdate. That method sends the info through UserApi, may refresh the cached user
 * from the reply, and emits the response to handlers that ignore both results and errors.
 */
package asia.wemeet.videochat.presenter;

import android.content.Context;

import asia.wemeet.videochat.api.UserApi;
import asia.wemeet.videochat.common.PushTokenManager;
import asia.wemeet.videochat.country.LocationManager;
import asia.wemeet.videochat.model.GoogleLbsInfo;
import asia.wemeet.videochat.model.UserModel;

import com.briretix.studio.common.api.model.ApiResponseObj;
import com.briretix.studio.common.utils.rx.RxSchedulers;

import rx.Observable;
import rx.Subscriber;

public class LocationPresenter extends BasePresenter {

    public LocationPresenter(Context context) {
        super(context);
    }

    public void loadLocation() {
        // Nothing is uploaded until LocationManager invokes onLbsInfo; each invocation starts a
        // separate upload.
        LocationManager.getInstance().requestLocation(new LocationManager.LocationCallback() {
            @Override
            public void onLbsInfo(GoogleLbsInfo lbsInfo) {
                uploadLocation(lbsInfo);
            }
        });
    }

    private void uploadLocation(GoogleLbsInfo body) {
        Observable.create(LocationOnSubscribe.create(this, body))
                .compose(RxSchedulers.applySchedulers())
                .subscribe(LocationResponseAction.getInstance(), LocationErrorAction.getInstance());
    }

    void requestLocationUpdate(GoogleLbsInfo body,Subscriber subscriber) {
        try {
            // A new UserApi is built on each request from the inherited context.
            UserApi service = new UserApi(context);
            ApiResponseObj response = service.updateLocation(PushTokenManager.getInstance().getUser().account_id, body);

            // Only a complete profile replaces the cached user
            if (response != null && response.data != null && ((UserModel) response.data).account_id != null
                    && ((UserModel) response.data).nickname != null && ((UserModel) response.data).country != null) {
                PushTokenManager.getInstance().setUser((UserModel) response.data);
            }

            // The response is emitted whether or not the cache was updated; LocationResponseAction
            // then discards it.
            subscriber.onNext(response);
        } catch (Exception e) {
            subscriber.onError(e);
            e.printStackTrace();
        }
    }
}
