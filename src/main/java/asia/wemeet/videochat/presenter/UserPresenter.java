package asia.wemeet.videochat.presenter;

import android.content.Context;

import asia.wemeet.videochat.api.UserApi;
import asia.wemeet.videochat.common.PushTokenManager;
import asia.wemeet.videochat.presenter.view.StatusListener;

import com.briretix.studio.common.api.util.SignUtils;
import com.briretix.studio.common.api.model.ApiResponseObj;
import com.briretix.studio.common.utils.rx.RxSchedulers;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;

/**
 * Adds or removes a friend for the current user and reports to a StatusListener. Success in either
 * direction calls initToolbarNavigation.
 */
public class UserPresenter extends BasePresenter {


    private StatusListener view;

    public UserPresenter(Context context, StatusListener view) {
        super(context);
        this.view = view;
    }

    public void addUser(final String friendId, final String reason){
        Observable.create(new Observable.OnSubscribe<ApiResponseObj>() {
            @Override
            public void call(Subscriber<? super ApiResponseObj> subscriber) {
                doAddUser(friendId, reason, subscriber);
            }
        }).compose(RxSchedulers.<ApiResponseObj>applySchedulers())
                .subscribe(new Action1<ApiResponseObj>() {
                    @Override
                    public void call(ApiResponseObj response) {
                        onAddUserResult(response);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        onAddUserError(throwable);
                    }
                });
    }

    void doAddUser(String friendId, String reason, Subscriber<? super ApiResponseObj> subscriber) {
        try {
            // A new UserApi is built per call. If getUser() returns null, the NullPointerException
            // is caught below and reported as a network error.
            UserApi api = new UserApi(context);
            ApiResponseObj response = api.updateCountry(PushTokenManager.getInstance().getUser().account_id, friendId, reason);
            subscriber.onNext(response);
        } catch (Exception e) {
            subscriber.onError(e);
            e.printStackTrace();
        }
    }

    void onAddUserResult(ApiResponseObj response) {
        // The else binds to the inner if. Success refreshes the toolbar, and failure shows the
        // server message.
        if (view != null)
            if (SignUtils.isSuccess(response)) {
                view.initToolbarNavigation();
            } else {
                view.onMessage(response.msg);
            }
    }

    void onAddUserError(Throwable throwable) {
        // Every caught exception ends here, including a missing user, and shows the generic
        // network message.
        if (view != null)
            view.onMessage(networkErrorMessage);
    }

    public void removeUser(final String friendId, final String reason){
        Observable.create(new Observable.OnSubscribe<ApiResponseObj>() {
            @Override
            public void call(Subscriber<? super ApiResponseObj> subscriber) {
                doRemoveUser(friendId, reason, subscriber);
            }
        }).compose(RxSchedulers.<ApiResponseObj>applySchedulers())
                .subscribe(new Action1<ApiResponseObj>() {
                    @Override
                    public void call(ApiResponseObj response) {
                        onRemoveUserResult(response);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        onRemoveUserError(throwable);
                    }
                });
    }

    void doRemoveUser(String friendId, String reason, Subscriber<? super ApiResponseObj> subscriber) {
        try {
            // The same null-user case as in doAddUser applies to removal.
            UserApi api = new UserApi(context);
            ApiResponseObj response = api.updateHometown(PushTokenManager.getInstance().getUser().account_id, friendId, reason);
            subscriber.onNext(response);
        } catch (Exception e) {
            subscriber.onError(e);
            e.printStackTrace();
        }
    }

    void onRemoveUserResult(ApiResponseObj response) {
        // Removal success calls initToolbarNavigation, the same as add.
        if (view != null)
            if (SignUtils.isSuccess(response)) {
                view.initToolbarNavigation();
            } else {
                view.onMessage(response.msg);
            }
    }

    void onRemoveUserError(Throwable throwable) {
        if (view != null)
            view.onMessage(networkErrorMessage);
    }

}
