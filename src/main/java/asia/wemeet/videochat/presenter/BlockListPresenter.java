/*
 * Loads the signed-in user's block list and hands it to a UserSearchListener. loadBlockList builds
 * an Observable around this presenter and the cached user's account id. requestBlockList emits the
 * BlockApi result into the subscriber, or its exception. The success and error actions route to
 * onBlockListResponse or onBlockListError, which drop the result when view is null.
 */
package asia.wemeet.videochat.presenter;

import android.content.Context;

import asia.wemeet.videochat.api.BlockApi;
import asia.wemeet.videochat.common.PushTokenManager;
import asia.wemeet.videochat.model.UserModel;
import asia.wemeet.videochat.presenter.view.UserSearchListener;

import com.briretix.studio.common.api.model.ApiResponseList;
import com.briretix.studio.common.api.util.SignUtils;
import com.briretix.studio.common.utils.rx.RxSchedulers;

import rx.Observable;
import rx.Subscriber;

public class BlockListPresenter extends BasePresenter {
    private UserSearchListener view;
    private BlockApi service;

    public BlockListPresenter(Context context, UserSearchListener view) {
        super(context);

        this.view = view;
        service = new BlockApi(context);
    }

    public void loadBlockList() {
        final UserModel currentUser = PushTokenManager.getInstance().getUser();

        Observable.create(BlockListOnSubscribe.create(this, currentUser.account_id))
                .compose(RxSchedulers.applySchedulers())
                .subscribe(BlockListSuccessAction.create(this), BlockListErrorAction.create(this));
    }

    /**
     * Passes the getBlockList result to onNext; an exception goes to onError instead, so a failed
     * request reaches the error action rather than the success one.
     */
    void requestBlockList(String accountId,Subscriber subscriber) {
        try {
            subscriber.onNext(service.getBlockList(accountId));
        } catch (Exception e) {
            subscriber.onError(e);
            e.printStackTrace();
        }
    }

    void onBlockListResponse(ApiResponseList response) {
        if (view != null) {
            // A response that SignUtils rejects reaches the view through the same failure callback
            // as a network error, carrying the server's msg.
            if (SignUtils.isSuccess(response)) {
                view.onUsersFound(response.data);
            } else {
                view.onSearchFailed(response.msg);
            }
        }
    }

    /**
     * The throwable is not inspected; the view always gets the inherited networkErrorMessage.
     */
    void onBlockListError(Throwable throwable) {
        if (view != null) {
            view.onSearchFailed(networkErrorMessage);
        }
    }
}
