/*
 * Loads a chat partner's online status, and the follow relation between the signed-in user and
 * that partner, and reports each to an OnlineStatusListener. Each fetch method emits the raw API
 * response to its subscriber or passes an exception to onError. Each handle method turns that
 * outcome into a listener callback. A response that fails SignUtils.isSuccess sends its server
 * message to the failed callback, while a thrown exception reports the shared networkErrorMessage
 * instead. With a null listener every handler does nothing.
 */
package asia.wemeet.videochat.presenter;

import android.content.Context;

import asia.wemeet.videochat.api.FollowApi;
import asia.wemeet.videochat.api.UserApi;
import asia.wemeet.videochat.common.PushTokenManager;
import asia.wemeet.videochat.model.OnlineStatus;
import asia.wemeet.videochat.presenter.view.OnlineStatusListener;

import com.briretix.studio.common.api.model.ApiResponseObj;
import com.briretix.studio.common.api.util.SignUtils;
import com.briretix.studio.common.utils.rx.RxSchedulers;

import rx.Observable;
import rx.Subscriber;

public class ConversationPresenter extends BasePresenter {

    private UserApi userApi;
    private FollowApi followApi;
    private OnlineStatusListener listener;

    public ConversationPresenter(Context ctx, OnlineStatusListener listener) {
        super(ctx);
        this.listener = listener;
        this.userApi = new UserApi(ctx);
        this.followApi = new FollowApi(ctx);
    }

    // 加载用户在线状态
    public void loadStatus(String accountId) {
        Observable.create(FetchCall.create(this, accountId))
                .compose(RxSchedulers.applySchedulers())
                .subscribe(ObjResultCall.create(this), ObjErrorCall.create(this));
    }

    /**
     * Emits exactly one response and never calls onCompleted. An API exception goes to onError, so
     * the error callback runs rather than the result callback.
     */
    void fetchStatus(String accountId, Subscriber subscriber) {
        try {
            subscriber.onNext(userApi.getOnlineStatus(accountId));
        } catch (Exception ex) {
            subscriber.onError(ex);
            ex.printStackTrace();
        }
    }

    void handleStatusResult(ApiResponseObj res) {
        if (listener != null) {
            if (SignUtils.isSuccess(res)) {
                // res.data is cast to OnlineStatus, so the status API must put that model in its
                // data field.
                listener.onStatusChanged((OnlineStatus) res.data);
            } else {
                listener.onStatusFailed(res.msg);
            }
        }
    }

    void handleStatusError(Throwable th) {
        if (listener != null) {
            listener.onStatusFailed(networkErrorMessage);
        }
    }

    public void loadRelation(String toId) {
        // With no signed-in user the account id is null, and the load still proceeds with that
        // null id.
        String accountId = PushTokenManager.getInstance().getUser() != null
                ? PushTokenManager.getInstance().getUser().account_id : null;

        Observable.create(FetchPairCall.create(this, accountId, toId))
                .compose(RxSchedulers.applySchedulers())
                .subscribe(PairResultCall.create(this), PairErrorCall.create(this));
    }

    void fetchRelation(String accountId, String toId, Subscriber subscriber) {
        try {
            subscriber.onNext(this.followApi.getRelation(accountId, toId));
        } catch (Exception ex) {
            subscriber.onError(ex);
            ex.printStackTrace();
        }
    }

    void handleRelationResult(ApiResponseObj res) {
        if (listener != null) {
            if (SignUtils.isSuccess(res)) {
                // The relation arrives as an Integer in res.data and is handed to the listener as
                // a primitive int.
                listener.onRelationLoaded(((Integer) res.data).intValue());
            } else {
                listener.onRelationFailed(res.msg);
            }
        }
    }

    void handleRelationError(Throwable th) {
        if (listener != null) {
            listener.onRelationFailed(networkErrorMessage);
        }
    }
}
