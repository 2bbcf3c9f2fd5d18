/*
 * Fetches two lists for the signed-in user through GoodApi: the users they liked (getGoodList) and
 * the users who liked them (getBeGoodList). Each load method wraps the presenter and the cached
 * account id in an Observable. The matching request method emits the API result or its exception.
 * The response and error handlers forward to the shared UserSearchListener and skip it when view
 * is null. The two flows share only the view and the GoodApi instance.
 */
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

public class LikesPresenter extends BasePresenter {
    private UserSearchListener view;
    private GoodApi service;

    public LikesPresenter(Context context, UserSearchListener view) {
        super(context);

        this.view = view;
        service = new GoodApi(context);
    }

    public void loadLikedUsers() {
        // Reads the account id from the user cached in PushTokenManager at call time, so a change
        // of cached user affects only later loads.
        final UserModel currentUser = PushTokenManager.getInstance().getUser();

        Observable.create(LikedUsersOnSubscribe.create(this, currentUser.account_id))
                .compose(RxSchedulers.applySchedulers())
                .subscribe(LikedUsersResponseAction.create(this), LikedUsersErrorAction.create(this));
    }

    /**
     * Emits the getGoodList result on success; an exception is passed to onError so the failure
     * reaches the LikedUsers error action.
     */
    void requestLikedUsers(String accountId,Subscriber subscriber) {
        try {
            subscriber.onNext(service.getGoodList(accountId));
        } catch (Exception e) {
            subscriber.onError(e);
            e.printStackTrace();
        }
    }

    /**
     * Liked-user and liker results use the same view callbacks, so the view cannot tell by callback
     * which list arrived.
     */
    void onLikedUsersResponse(ApiResponseList response) {
        if (view != null) {
            if (SignUtils.isSuccess(response)) {
                view.onUsersFound(response.data);
            } else {
                view.onSearchFailed(response.msg);
            }
        }
    }

    /**
     * Any throwable is reported as the inherited networkErrorMessage, whatever its cause.
     */
    void onLikedUsersError(Throwable throwable) {
        if (view != null) {
            view.onSearchFailed(networkErrorMessage);
        }
    }

    /**
     * Same flow as loadLikedUsers, but through getBeGoodList and the Likers actions.
     */
    public void loadLikers() {
        final UserModel currentUser = PushTokenManager.getInstance().getUser();

        Observable.create(LikersOnSubscribe.create(this, currentUser.account_id))
            .compose(RxSchedulers.applySchedulers())
            .subscribe(LikersResponseAction.create(this), LikersErrorAction.create(this));
    }

    /**
     * Same handling as requestLikedUsers, but failures reach the Likers error action.
     */
    void requestLikers(String accountId,Subscriber subscriber) {
        try {
            subscriber.onNext(service.getBeGoodList(accountId));
        } catch (Exception e) {
            subscriber.onError(e);
            e.printStackTrace();
        }
    }

    void onLikersResponse(ApiResponseList response) {
        if (view != null) {
            if (SignUtils.isSuccess(response)) {
                view.onUsersFound(response.data);
            } else {
                view.onSearchFailed(response.msg);
            }
        }
    }

    void onLikersError(Throwable throwable) {
        if (view != null) {
            view.onSearchFailed(networkErrorMessage);
        }
    }
}
