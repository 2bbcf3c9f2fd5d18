package asia.wemeet.videochat.presenter;

import android.content.Context;

import asia.wemeet.videochat.api.UserApi;
import asia.wemeet.videochat.common.PushTokenManager;
import asia.wemeet.videochat.model.UserModel;
import asia.wemeet.videochat.presenter.view.ActionListener;

import com.briretix.studio.common.api.model.ApiResponseObj;
import com.briretix.studio.common.api.util.SignUtils;
import com.briretix.studio.common.utils.rx.RxSchedulers;

import rx.Observable;
import rx.Subscriber;

/**
 * Sends a new nickname for the current user. The view gets initToolbarNavigation or onError.
 */
public class NicknamePresenter extends BasePresenter {

    private ActionListener view;

    public NicknamePresenter(Context context, ActionListener view) {
        super(context);
        this.view = view;
    }

    public void updateNickname(final String nickname) {
        Observable.create(NicknameOnSubscribe.create(this, nickname))
            .compose(RxSchedulers.applySchedulers())
            .subscribe(NicknameResponseAction.create(this), NicknameErrorAction.create(this));
    }

    void requestUpdateNickname(String nickname,Subscriber t) {
        try {
            UserApi service = new UserApi(context);
            // The cached user is read when the request runs, not when updateNickname was called.
            UserModel user = PushTokenManager.getInstance().getUser();
            t.onNext(service.updateLanguage(user.account_id,nickname));
        } catch (Exception e) {
            t.onError(e);
            e.printStackTrace();
        }
    }

    void onUpdateResponse(ApiResponseObj response) {
        if (view != null) {
            if (SignUtils.isSuccess(response)) {
                view.initToolbarNavigation();
            } else {
                view.onError(response.msg);
            }
        }
    }

    /**
     * Network failures show networkErrorMessage, while server rejections show response.msg.
     */
    void onUpdateError(Throwable throwable) {
        if (view != null) {
            view.onError(networkErrorMessage);
        }
    }
}
