/*
 * Singleton that keeps the logged-in user and the Firebase push token, persists both through
 * UserPrefs, and sends the token to the server. init must run first, because every other method
 * uses the context it stores. setUser triggers uploadPushToken. That method builds an Observable
 * whose PushTokenSubscriber calls back into pushTokenToServer on subscription. The result then
 * goes to the shared ApiSuccessAction or ApiErrorAction.
 */
package asia.wemeet.videochat.common;

import android.content.Context;

import asia.wemeet.videochat.api.UserApi;
import asia.wemeet.videochat.model.UserModel;
import asia.wemeet.videochat.utils.UserPrefs;

import com.google.firebase.iid.FirebaseInstanceId;
import com.briretix.studio.common.api.model.ApiResponseObj;
import com.briretix.studio.common.utils.Logger;
import com.briretix.studio.common.utils.StringUtils;
import com.briretix.studio.common.utils.rx.RxSchedulers;

import rx.Observable;
import rx.Subscriber;

/**
 * Push Token 管理类
 */
public class PushTokenManager {
    /**
     * Created eagerly when the class loads; init supplies the context later.
     */
    private static PushTokenManager instance = new PushTokenManager();
    private Context context = null;
    private UserModel user = null;
    private String pushToken;

    private PushTokenManager() {
    }

    public static PushTokenManager getInstance() {
        return instance;
    }

    public void init(Context context) {
        this.context = context;

        user = UserPrefs.loadUser(context);

        pushToken = UserPrefs.getPushToken(context);
        // With no stored token, the current Firebase token is saved if there is one; it can be
        // empty before Firebase has registered.
        if (StringUtils.isEmpty(pushToken)) {
            pushToken = FirebaseInstanceId.getInstance().getToken();
            if (!StringUtils.isEmpty(pushToken)) {
                setPushToken(pushToken);
            }
        } else {
            String newPushToken = FirebaseInstanceId.getInstance().getToken();
            // With a stored token, a different non-empty Firebase token replaces it; an empty
            // Firebase result keeps the stored one.
            if (!StringUtils.isEmpty(newPushToken) && !pushToken.equals(newPushToken)) {
                //如果有新push token，则保存
                setPushToken(newPushToken);
            }
        }

        Logger.logInfo(PushTokenManager.class, "init pushToken : " + pushToken);
    }

    //保存登录的用户
    public void setUser(UserModel user) {
        // Saving the user also uploads the current token, so the server links it to this account
        // right after login.
        this.user = user;
        UserPrefs.saveUser(context, user);
        uploadPushToken();
    }

    //清除登录用户
    public void clearUser() {
        // Only the user is cleared; the push token stays stored for the next login.
        this.user = null;
        UserPrefs.clearUser(context);
    }

    //获取登录的用户
    public UserModel getUser() {
        return user;
    }


    public void setPushToken(String pushToken) {
        // Null is ignored, but an empty string would be stored.
        if (pushToken == null) return;
        this.pushToken = pushToken;
        UserPrefs.savePushToken(context, pushToken);
    }

    public void uploadPushToken() {
        // Nothing is sent until both a user and a token are present; the request runs on
        // RxSchedulers' schedulers and its errors are swallowed by ApiErrorAction.
        if (user != null && pushToken != null) {
            Observable.create(PushTokenSubscriber.create(this))
                    .compose(RxSchedulers.applySchedulers())
                    .subscribe(ApiSuccessAction.get(), ApiErrorAction.get());
        }
    }


    /**
     * Runs on subscription; it emits the response through onNext without calling onCompleted, and
     * exceptions go to onError and are also printed.
     */
    void pushTokenToServer(Subscriber subscriber) {
        try {
            ApiResponseObj result = new UserApi(context).updatePushToken(user.account_id, pushToken);
            subscriber.onNext(result);
        } catch (Exception e) {
            subscriber.onError(e);
            e.printStackTrace();
        }
    }
}
