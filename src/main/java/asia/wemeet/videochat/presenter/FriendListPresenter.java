/*
 * Loads three user lists for the signed-in account: friends, following and followers. All three
 * are reported through the same UserSearchListener. Each list follows the same path: a load method
 * captures the account id, a helper OnSubscribe calls the matching fetch method, and helper
 * actions route the response or exception to the matching loaded or error handler. Because every
 * list ends in onUsersFound or onSearchFailed, the listener cannot tell which list arrived.
 * Overlapping loads can therefore overwrite each other's results.
 */
package asia.wemeet.videochat.presenter;

import android.content.Context;

import asia.wemeet.videochat.api.FollowApi;
import asia.wemeet.videochat.common.PushTokenManager;
import asia.wemeet.videochat.model.UserModel;
import asia.wemeet.videochat.presenter.view.UserSearchListener;

import com.briretix.studio.common.api.util.SignUtils;
import com.briretix.studio.common.api.model.ApiResponseList;
import com.briretix.studio.common.utils.rx.RxSchedulers;

import rx.Observable;
import rx.Subscriber;

public class FriendListPresenter extends BasePresenter {

    /**
     * Shared by all three lists; every result and failure goes to this one listener.
     */
    private UserSearchListener listener;
    private FollowApi socialApi;

    public FriendListPresenter(Context context,UserSearchListener listener){
        super(context);
        this.listener=listener;
        this.socialApi=new FollowApi(context);
    }

    /**
     * PushTokenManager must already hold a user, because account_id is read from getUser() without
     * a null check. The call returns at once, and results arrive later through onFriendsLoaded or
     * onFriendsError.
     */
    public void loadFriends() {
        Observable.create(FriendsOnSubscribe.create(this, PushTokenManager.getInstance().getUser().account_id))
                .compose(RxSchedulers.<ApiResponseList>applySchedulers())
                .subscribe(FriendsSuccessAction.create(this), FriendsErrorAction.create(this));
    }

    /**
     * Package-private so FriendsOnSubscribe can call it. An exception from getFriends becomes
     * onError, which FriendsErrorAction then turns into the generic network message.
     */
    void fetchFriends(String accountId,Subscriber<? super ApiResponseList<UserModel>> subscriber) {
        try {
            subscriber.onNext(socialApi.getFriends(accountId));
        } catch (Exception e) {
            subscriber.onError(e);
            e.printStackTrace();
        }
    }

    /**
     * Passes the response data as it comes when SignUtils.isSuccess accepts it; otherwise the
     * server's msg goes to onSearchFailed.
     */
    void onFriendsLoaded(ApiResponseList<UserModel> apiResponse) {
        if (listener != null) {
            if (SignUtils.isSuccess(apiResponse)) {
                listener.onUsersFound(apiResponse.data);
            } else {
                listener.onSearchFailed(apiResponse.msg);
            }
        }
    }

    /**
     * The throwable's details are dropped; the listener only gets networkErrorMessage.
     */
    void onFriendsError(Throwable throwable) {
        if (listener != null) {
            listener.onSearchFailed(networkErrorMessage);
        }
    }

    /**
     * The same null-user rule as loadFriends applies.
     */
    public void loadFollowing() {
        // The account id is read when this call runs, not when the subscription fires.
        Observable.create(FollowingOnSubscribe.create(this, PushTokenManager.getInstance().getUser().account_id))
                .compose(RxSchedulers.<ApiResponseList>applySchedulers())
                .subscribe(FollowingSuccessAction.create(this), FollowingErrorAction.create(this));
    }

    /**
     * Works like fetchFriends but calls getFollowing; an exception becomes onError for
     * FollowingErrorAction.
     */
    void fetchFollowing(String accountId,Subscriber<? super ApiResponseList<UserModel>> subscriber) {
        try {
            subscriber.onNext(socialApi.getFollowing(accountId));
        } catch (Exception e) {
            subscriber.onError(e);
            e.printStackTrace();
        }
    }

    /**
     * Same success and failure split as onFriendsLoaded, using the same listener methods.
     */
    void onFollowingLoaded(ApiResponseList<UserModel> apiResponse) {
        if (listener != null) {
            if (SignUtils.isSuccess(apiResponse)) {
                listener.onUsersFound(apiResponse.data);
            } else {
                listener.onSearchFailed(apiResponse.msg);
            }
        }
    }

    void onFollowingError(Throwable throwable) {
        if (listener != null) {
            listener.onSearchFailed(networkErrorMessage);
        }
    }

    /**
     * The same null-user rule as loadFriends applies.
     */
    public void loadFollowers() {
        // Reads the current account id and subscribes with the follower helpers; results come back
        // through onFollowersLoaded or onFollowersError.
        Observable.create(FollowersOnSubscribe.create(this, PushTokenManager.getInstance().getUser().account_id))
                .compose(RxSchedulers.<ApiResponseList>applySchedulers())
                .subscribe(FollowersSuccessAction.create(this), FollowersErrorAction.create(this));
    }

    /**
     * Package-private so FollowersOnSubscribe can call it; it emits either the getFollowers
     * response or the exception.
     */
    void fetchFollowers(String accountId,Subscriber<? super ApiResponseList<UserModel>> subscriber) {
        try {
            subscriber.onNext(socialApi.getFollowers(accountId));
        } catch (Exception e) {
            subscriber.onError(e);
            e.printStackTrace();
        }
    }

    /**
     * Same success and failure split as the other two lists.
     */
    void onFollowersLoaded(ApiResponseList<UserModel> apiResponse) {
        if (listener != null) {
            if (SignUtils.isSuccess(apiResponse)) {
                listener.onUsersFound(apiResponse.data);
            } else {
                listener.onSearchFailed(apiResponse.msg);
            }
        }
    }

    void onFollowersError(Throwable throwable) {
        if (listener != null) {
            listener.onSearchFailed(networkErrorMessage);
        }
    }
}
