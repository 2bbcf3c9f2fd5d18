/*
 * Sends a new motto for the cached user's account and reports the outcome to a RefreshListener.
 * updateMotto builds an Observable whose subscribe function calls requestMotto. The response
 * reaches onMottoResult and any exception reaches onMottoError. No progress indicator is shown or
 * hidden in this flow.
 */
package asia.wemeet.videochat.presenter;

import android.content.Context;

import asia.wemeet.videochat.api.UserApi;
import asia.wemeet.videochat.common.PushTokenManager;
import asia.wemeet.videochat.presenter.view.RefreshListener;

import com.briretix.studio.common.api.model.ApiResponseObj;
import com.briretix.studio.common.api.util.SignUtils;
import com.briretix.studio.common.utils.rx.RxSchedulers;

import rx.Observable;
import rx.Subscriber;

public class MottoPresenter extends BasePresenter {

    private RefreshListener view;

    public MottoPresenter(Context context, RefreshListener view) {
        super(context);
        this.view = view;
    }

    public void updateMotto(String motto) {
        Observable.create(MottoSubscribeFunc.create(this, motto))
                .compose(RxSchedulers.applySchedulers())
                .subscribe(MottoSuccessAction.create(this), MottoErrorAction.create(this));
    }

    /**
     * Exceptions from the network call or from reading account_id go to onError rather than
     * propagating.
     */
    void requestMotto(String motto, Subscriber subscriber) {
        try {
            UserApi userService = new UserApi(context);
            ApiResponseObj userResponse = userService.updateMotto(PushTokenManager.getInstance().getUser().account_id, motto);
            subscriber.onNext(userResponse);
        } catch (Exception e) {
            subscriber.onError(e);
            e.printStackTrace();
        }
    }

    void onMottoResult(ApiResponseObj userResponse) {
        if (view != null) {
            if (SignUtils.isSuccess(userResponse)) {
                view.onSuccess();
            } else {
                // A failed response shows the server's msg text, while transport errors in
                // onMottoError use the shared networkErrorMessage instead.
                view.onFailure(userResponse.msg);
            }
        }
    }

    void onMottoError(Throwable e) {
        if (view != null) {
            view.onFailure(networkErrorMessage);
        }
    }
}
