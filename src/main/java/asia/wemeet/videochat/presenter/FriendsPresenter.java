package asia.wemeet.videochat.presenter;

import android.content.Context;

import asia.wemeet.videochat.api.GoodApi;
import asia.wemeet.videochat.common.PushTokenManager;
import asia.wemeet.videochat.model.UserModel;
import asia.wemeet.videochat.presenter.view.UserSearchListener;

import com.briretix.studio.common.api.model.ApiResponseList;
import com.briretix.studio.common.api.util.SignUtils;
import com.briretix.studio.common.utils.rx.RxSchedulers;

import rx.Observable;
import rx.Subscriber;

/**
 * Loads two lists from GoodApi for the current user, getGoodList and getBeGoodList, into one
 * UserSearchListener.
 */
public class FriendsPresenter extends BasePresenter {
    private UserSearchListener view;
    private GoodApi service;

    public FriendsPresenter(Context context, UserSearchListener view) {
        super(context);

        this.view = view;
        service = new GoodApi(context);
    }

    public void loadFriends() {
        // Needs a cached user; account_id is captured here, before the request runs.
        final UserModel currentUser = PushTokenManager.getInstance().getUser();

        Observable.create(LikedUsersOnSubscribe.create(this, currentUser.account_id))
                .compose(RxSchedulers.applySchedulers())
                .subscribe(LikedUsersResponseAction.create(this), LikedUsersErrorAction.create(this));
    }

    void requestFriends(String accountId,Subscriber subscriber) {
        try {
            subscriber.onNext(service.getGoodList(accountId));
        } catch (Exception e) {
            subscriber.onError(e);
            e.printStackTrace();
        }
    }

    /**
     * Friends and pending results use the same view callbacks, so the view cannot tell by callback
     * which list arrived.
     */
    void onFriendsResponse(ApiResponseList response) {
        if (view != null) {
            if (SignUtils.isSuccess(response)) {
                view.onUsersFound(response.data);
            } else {
                view.onSearchFailed(response.msg);
            }
        }
    }

    void onFriendsError(Throwable throwable) {
        if (view != null) {
            view.onSearchFailed(networkErrorMessage);
        }
    }

    /**
     * Same flow as loadFriends, but through getBeGoodList and the Pending actions.
     */
    public void loadPendingRequests() {
        final UserModel currentUser = PushTokenManager.getInstance().getUser();

        Observable.create(PendingOnSubscribe.create(this, currentUser.account_id))
            .compose(RxSchedulers.applySchedulers())
            .subscribe(PendingResponseAction.create(this), PendingErrorAction.create(this));
    }

    void requestPending(String accountId,Subscriber subscriber) {
        try {
            subscriber.onNext(service.getBeGoodList(accountId));
        } catch (Exception e) {
            subscriber.onError(e);
            e.printStackTrace();
        }
    }

    void onPendingResponse(ApiResponseList response) {
        if (view != null) {
            if (SignUtils.isSuccess(response)) {
                view.onUsersFound(response.data);
            } else {
                view.onSearchFailed(response.msg);
            }
        }
    }

    /**
     * The throwable is dropped and the view gets networkErrorMessage.
     */
    void onPendingError(Throwable throwable) {
        if (view != null) {
            view.onSearchFailed(networkErrorMessage);
        }
    }
}
