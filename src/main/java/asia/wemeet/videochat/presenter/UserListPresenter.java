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

/**
 * Runs user-list requests through Rx. Each load method subscribes immediately, so calling it
 * starts the request and routes the outcome to the view.
 */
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
     * Sends position to api.addMomentsGood for the current user. With no user, a null account id
     * is sent.
     */
    public void loadPage(final int position) {
        UserModel user = PushTokenManager.getInstance().getUser();
        // Concatenation turns account_id into text. The id stays null when no user is logged in.
        String accountId = user == null ? null : user.account_id + "";
        Observable.create(UserPageSubscribe.create(this, accountId, position))
                .compose(RxSchedulers.applySchedulers())
                .subscribe(UserPageResultAction.create(this), UserPageErrorAction.create(this));

    }


    /**
     * Runs on subscription. It emits the single response, or passes any exception from the API
     * call to onError instead of throwing.
     */
    void fetchPage(final String accountId, int position, Subscriber<? super ApiResponseObj> subscriber) {
        try {
            ApiResponseObj response = api.addMomentsGood(accountId, position);
            subscriber.onNext(response);
        } catch (Exception e) {
            subscriber.onError(e);
            e.printStackTrace();
        }

    }

    /**
     * A non-success response reports the server's msg. With no view attached, the result is
     * dropped.
     */
    void onPageResult(ApiResponseObj response) {
        if (view != null) {
            if (SignUtils.isSuccess(response)) {
                view.onShow();
            } else {
                view.onActionFailed(response.msg);
            }
        }
    }

    /**
     * The exception itself is not shown. The view always gets the inherited networkErrorMessage.
     */
    void onPageError(final Throwable error) {
        if (view != null) {
            view.onActionFailed(networkErrorMessage);
        }
    }


    /**
     * The offset parameter shadows the offset field, and only the parameter reaches
     * getMomentsGoodList.
     */
    public void loadList(final int offset) {
        UserModel user = PushTokenManager.getInstance().getUser();
        String accountId = user == null ? null : user.account_id + "";
        Observable.create(UserListSubscribe.create(this, accountId, offset))
                .compose(RxSchedulers.applySchedulers())
                .subscribe(UserListResultAction.create(this), UserListErrorAction.create(this));
    }


    void fetchList(final String accountId, int offset, Subscriber<? super ApiResponseList> subscriber) {
        try {
            ApiResponseList response = api.getMomentsGoodList(accountId, offset);
            subscriber.onNext(response);
        } catch (Exception e) {
            subscriber.onError(e);
            e.printStackTrace();
        }
    }

    void onListResult(ApiResponseList response) {
        if (view != null) {
            if (SignUtils.isSuccess(response)) {
                view.onUsersLoaded(response.data);
            } else {
                view.onLoadFailed(response.msg);
            }
        }
    }

    void onListError(final Throwable error) {
        if (view != null) {
            view.onLoadFailed(networkErrorMessage);
        }
    }

}
