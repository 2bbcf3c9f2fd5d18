/*
 * searchUsers reads the cached user's account id and builds an Observable from
 * UserSearchSubscribeFunc, which stores every filter and later calls requestUsers with them. The
 * response reaches onUsersResult and any exception reaches onUsersError, and both report to a
 * UserListModelListener. One UserApi is created per presenter and reused for each search.
 */
package asia.wemeet.videochat.presenter;

import android.content.Context;

import asia.wemeet.videochat.api.UserApi;
import asia.wemeet.videochat.common.PushTokenManager;
import asia.wemeet.videochat.country.NicknameCache;
import asia.wemeet.videochat.model.UserListModel;
import asia.wemeet.videochat.model.UserModel;
import asia.wemeet.videochat.presenter.view.UserListModelListener;

import com.briretix.studio.common.api.model.ApiResponseObj;
import com.briretix.studio.common.api.util.SignUtils;
import com.briretix.studio.common.utils.rx.RxSchedulers;

import rx.Observable;
import rx.Subscriber;

/**
 * Runs a filtered user search and caches successful result pages in NicknameCache.
 */
public class UserSearchPresenter extends BasePresenter {

    /**
     * May be null, and then results are dropped and nothing is cached, because caching happens
     * inside the view check.
     */
    private UserListModelListener view;

    private UserApi userService;

    public UserSearchPresenter(Context context, UserListModelListener view) {
        super(context);
        this.view = view;
        userService = new UserApi(context);
    }

    /**
     * The argument order is minAge, showPhotos, then maxAge, and UserSearchSubscribeFunc and
     * requestUsers keep that same order. A call that swaps minAge and maxAge still compiles but
     * sends the bounds reversed.
     */
    public void searchUsers(int index, int max, final boolean showAll, int minAge, boolean showPhotos, int maxAge, int distance, int sex) {
        UserModel model = PushTokenManager.getInstance().getUser();
        // Null when no user is cached, so the search goes out without an account id.
        String accountId = null;
        if (model != null) {
            accountId = "" + model.account_id;
        }
        Observable.create(UserSearchSubscribeFunc.create(this, index, max, accountId, showAll, minAge, showPhotos, maxAge, distance, sex))
                .compose(RxSchedulers.applySchedulers())
                .subscribe(UserSearchSuccessAction.create(this), UserSearchErrorAction.create(this));
    }

    void requestUsers(int index, int max, String accountId, boolean showAll, int minAge, boolean showPhotos, int maxAge, int distance, int sex, Subscriber subscriber) {
        try {
            // Any exception from the call is passed to onError and reported through onUsersError.
            ApiResponseObj userResponse = userService.searchUsers(index, max, accountId, showAll, minAge, showPhotos, maxAge, distance, sex);
            subscriber.onNext(userResponse);
        } catch (Exception e) {
            subscriber.onError(e);
            e.printStackTrace();
        }
    }

    void onUsersResult(ApiResponseObj response) {
        if (view != null) {
            if (SignUtils.isSuccess(response)) {
                // response.data is cast to UserListModel for both the view and NicknameCache, so a
                // successful response must carry that type, and the view receives the page before
                // it is cached.
                view.onUserListLoaded((UserListModel) response.data);
                NicknameCache.getInstance().cacheUsers((UserListModel) response.data);
            } else {
                view.onUserListFailed(response.msg);
            }
        }
    }

    void onUsersError(Throwable e) {
        if (view != null) {
            view.onUserListFailed(networkErrorMessage);
        }
    }
}
