/*
 * Loads the follow status for the signed-in account and reports it to a FollowListener.
 * loadFollowStatus builds an Observable whose subscription calls fetchFollowStatus. The emitted
 * response goes to onFollowStatusResponse and any exception goes to onFollowStatusError, through
 * the helper action classes. The account id is read once, in the constructor.
 */
package asia.wemeet.videochat.presenter;

import android.content.Context;

import asia.wemeet.videochat.api.FollowApi;
import asia.wemeet.videochat.common.PushTokenManager;
import asia.wemeet.videochat.model.FollowStatus;
import asia.wemeet.videochat.presenter.view.FollowListener;

import com.briretix.studio.common.api.util.SignUtils;
import com.briretix.studio.common.api.model.ApiResponseObj;
import com.briretix.studio.common.utils.rx.RxSchedulers;

import rx.Observable;
import rx.Subscriber;

public class FollowStatusPresenter extends BasePresenter {

    private FollowListener view;
    private FollowApi socialApi;
    /**
     * Stays null if no user is stored when the presenter is built, and it is never re-read later.
     */
    private String accountId;

    public FollowStatusPresenter(Context context,FollowListener view){
        super(context);
        this.view=view;
        this.socialApi=new FollowApi(context);
        // getUser is called a second time to read account_id, so the null check must come before
        // it.
        if(PushTokenManager.getInstance().getUser()!=null) {
            this.accountId = PushTokenManager.getInstance().getUser().account_id;
        }
    }

    public void loadFollowStatus() {
        Observable.create(FollowStatusOnSubscribe.create(this))
                .compose(RxSchedulers.<ApiResponseObj>applySchedulers())
                .subscribe(FollowStatusSuccessAction.create(this), FollowStatusErrorAction.create(this));
    }

    /**
     * Package-private so that FollowStatusOnSubscribe can call it. An exception from the API call
     * is sent to onError instead of escaping.
     */
    void fetchFollowStatus(Subscriber<? super ApiResponseObj<FollowStatus>> subscriber) {
        try {
            subscriber.onNext(socialApi.getFollowStatus(accountId));
        } catch (Exception e) {
            subscriber.onError(e);
            e.printStackTrace();
        }
    }

    /**
     * A response that SignUtils.isSuccess rejects still reaches the view, carrying the server's
     * msg text.
     */
    void onFollowStatusResponse(ApiResponseObj<FollowStatus> apiResponse) {
        if (view != null) {
            if (SignUtils.isSuccess(apiResponse)) {
                view.onFollowStatus(apiResponse.data);
            } else {
                view.onFollowError(apiResponse.msg);
            }
        }
    }

    void onFollowStatusError(Throwable throwable) {
        if (view != null) {
            view.onFollowError(networkErrorMessage);
        }
    }

}
