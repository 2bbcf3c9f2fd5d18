/*
 * Loads one page of online users and reports it to an OnlineListener. loadUserList reads the
 * cached user's account id and then builds an Observable from OnlineUsersSubscribeFunc, which
 * calls requestUserList. The response goes to onUserListResult and any exception goes to
 * onUserListError. One UserApi is created per presenter and reused for every page.
 */
package asia.wemeet.videochat.presenter;

import android.content.Context;

import asia.wemeet.videochat.api.UserApi;
import asia.wemeet.videochat.common.PushTokenManager;
import asia.wemeet.videochat.model.UserModel;
import asia.wemeet.videochat.presenter.view.OnlineListener;

import com.briretix.studio.common.api.model.ApiResponseList;
import com.briretix.studio.common.api.util.SignUtils;
import com.briretix.studio.common.utils.rx.RxSchedulers;

import rx.Observable;
import rx.Subscriber;

public class OnlineUsersPresenter extends BasePresenter {

    private OnlineListener view;

    private UserApi userService;

    public OnlineUsersPresenter(Context context, OnlineListener view) {
        super(context);
        this.view = view;
        userService = new UserApi(context);
    }

    public void loadUserList(int index, int max) {
        UserModel model = PushTokenManager.getInstance().getUser();
        // Stays null when no user is cached, so the request goes out without an account id.
        // Otherwise the id is turned into a string by concatenation with an empty string.
        String accountId = null;
        if (model != null) {
            accountId = "" + model.account_id;
        }
        Observable.create(OnlineUsersSubscribeFunc.create(this, index, max, accountId))
                .compose(RxSchedulers.applySchedulers())
                .subscribe(OnlineUsersSuccessAction.create(this), OnlineUsersErrorAction.create(this));
    }

    void requestUserList(int index, int max, String accountId, Subscriber subscriber) {
        try {
            // An exception here reaches onError and ends in onUserListError instead of being
            // thrown from the subscribe step.
            ApiResponseList userListResponse = userService.getOnlineUsers(index, max, accountId);
            subscriber.onNext(userListResponse);
        } catch (Exception e) {
            subscriber.onError(e);
            e.printStackTrace();
        }
    }

    void onUserListResult(ApiResponseList userListResponse) {
        if (view != null) {
            if (SignUtils.isSuccess(userListResponse)) {
                view.onOnlineLoaded(userListResponse.data);
            } else {
                // A failed response passes the server's msg to the view, while transport errors
                // use networkErrorMessage.
                view.onOnlineFailed(userListResponse.msg);
            }
        }
    }

    void onUserListError(Throwable e) {
        if (view != null) {
            view.onOnlineFailed(networkErrorMessage);
        }
    }
}
