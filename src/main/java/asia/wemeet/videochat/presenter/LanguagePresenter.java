/*
 * Builds an RxJava Observable on each updateLanguage call; subscribing to it runs
 * requestUpdateLanguage. The one emitted response goes to onUpdateResponse and any error to
 * onUpdateError, through the small action classes. Both handlers do nothing when view is null.
 */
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
 * Sends the current user's new languages. The view gets onLanguagesSaved or onError.
 */
public class LanguagePresenter extends BasePresenter {

    private ActionListener view;

    public LanguagePresenter(Context context, ActionListener view) {
        super(context);
        this.view = view;
    }

    public void updateLanguage(final String language) {
        // Each call makes a new request; nothing cancels an earlier one.
        Observable.create(LanguageOnSubscribe.create(this, language))
            .compose(RxSchedulers.applySchedulers())
            .subscribe(LanguageResponseAction.create(this), LanguageErrorAction.create(this));
    }

    /**
     * Emits one value with onNext and never calls onCompleted. Any exception, including one caused
     * by a missing cached user, goes to onError.
     */
    void requestUpdateLanguage(String language,Subscriber t) {
        try {
            UserApi service = new UserApi(context);
            // The cached user is read when the request runs, not when updateLanguage was called.
            UserModel user = PushTokenManager.getInstance().getUser();
            t.onNext(service.updateLanguage(user.account_id,language));
        } catch (Exception e) {
            t.onError(e);
            e.printStackTrace();
        }
    }

    void onUpdateResponse(ApiResponseObj response) {
        if (view != null) {
            // SignUtils.isSuccess decides; a rejected response shows the server's msg.
            if (SignUtils.isSuccess(response)) {
                view.onLanguagesSaved();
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
            // Every Throwable shows the same networkErrorMessage, whatever its cause.
            view.onError(networkErrorMessage);
        }
    }
}
