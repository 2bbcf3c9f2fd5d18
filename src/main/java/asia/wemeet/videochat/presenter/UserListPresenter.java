/*
 * Drives two network actions on a moment, liking it and listing its likers, and reports the
 * outcome to a UserListListener. Each public method reads the current user's account id, wraps a
 * deferred request in an Observable composed with RxSchedulers.applySchedulers, and subscribes a
 * result action and an error action. The request object calls back into requestLike or
 * requestLikers, and the response or caught exception reaches the matching handler. Those handlers
 * tell API failures, shown with the response msg, apart from thrown errors, shown with the generic
 * networkErrorMessage.
 */
package asia.wemeet.videochat.presenter;

import android.content.Context;

import asia.wemeet.videochat.api.MomentsApi;
import asia.wemeet.videochat.common.PushTokenManager;
import asia.wemeet.videochat.model.UserModel;
import asia.wemeet.videochat.presenter.view.UserListListener;

import com.briretix.studio.common.api.model.ApiResponseList;
import com.briretix.studio.common.api.model.ApiResponseObj;
import com.briretix.studio.common.api.util.SignUtils;
import com.briretix.studio.common.utils.rx.RxSchedulers;

import rx.Observable;
import rx.Subscriber;

public class UserListPresenter extends BasePresenter {

    private UserListListener view;
    private MomentsApi api;

    public UserListPresenter(Context context, UserListListener view) {
        super(context);
        this.api = new MomentsApi(context);
        this.view = view;
    }

    private int offset = 0;

    /**
     * Sends momentId to api.addMomentsGood for the current user. With no user, a null account id
     * is sent.
     */
    public void likeMoment(final int momentId) {
        UserModel user = PushTokenManager.getInstance().getUser();
        // Concatenating with an empty string gives the id in text form, e.g. 42 becomes "42".
        String accountId = user == null ? null : user.account_id + "";
        Observable.create(MomentLikeSubscribe.create(this, accountId, momentId))
                .compose(RxSchedulers.applySchedulers())
                .subscribe(MomentLikeResultAction.create(this), MomentLikeErrorAction.create(this));

    }


    void requestLike(final String accountId, int momentId, Subscriber<? super ApiResponseObj> subscriber) {
        try {
            // The API call runs only when the Observable is subscribed; any exception is turned
            // into onError, which routes it to MomentLikeErrorAction instead of throwing out of
            // the subscription.
            ApiResponseObj response = api.addMomentsGood(accountId, momentId);
            subscriber.onNext(response);
        } catch (Exception e) {
            subscriber.onError(e);
            e.printStackTrace();
        }

    }

    void onLikeResult(ApiResponseObj response) {
        if (view != null) {
            // A response that arrives but fails SignUtils.isSuccess is an API-level failure, so
            // its own msg is shown rather than the network message.
            if (SignUtils.isSuccess(response)) {
                view.onMomentLiked();
            } else {
                view.onActionFailed(response.msg);
            }
        }
    }

    void onLikeError(final Throwable error) {
        if (view != null) {
            view.onActionFailed(networkErrorMessage);
        }
    }


    /**
     * Loads the users who liked the moment through getMomentsGoodList. The offset field is not
     * used.
     */
    public void loadLikers(final int momentId) {
        UserModel user = PushTokenManager.getInstance().getUser();
        String accountId = user == null ? null : user.account_id + "";
        Observable.create(UserListSubscribe.create(this, accountId, momentId))
                .compose(RxSchedulers.applySchedulers())
                .subscribe(UserListResultAction.create(this), UserListErrorAction.create(this));
    }


    void requestLikers(final String accountId, int momentId, Subscriber<? super ApiResponseList> subscriber) {
        try {
            // As in requestLike, exceptions become onError, so a failed call ends in
            // onLikersError.
            ApiResponseList response = api.getMomentsGoodList(accountId, momentId);
            subscriber.onNext(response);
        } catch (Exception e) {
            subscriber.onError(e);
            e.printStackTrace();
        }
    }

    void onLikersResult(ApiResponseList response) {
        if (view != null) {
            if (SignUtils.isSuccess(response)) {
                // Only a successful response passes its data list to the view.
                view.onUsersLoaded(response.data);
            } else {
                view.onLoadFailed(response.msg);
            }
        }
    }

    void onLikersError(final Throwable error) {
        if (view != null) {
            view.onLoadFailed(networkErrorMessage);
        }
    }

}
