/*
 * Decides where the splash screen goes next: to login, or on to a refreshed profile and the IM
 * login. startSplash reads the stored user from PushTokenManager. If a required field is missing,
 * it calls onLoginNeeded once the 1.5 s minimum since construction has passed. Otherwise it
 * fetches fresh user info through LoadUserInfoOnSubscribe; a good response is stored and passed to
 * onProfileLoaded. loginIm runs its own user check, logs in to the IM SDK and calls onLoggedIn no
 * sooner than 1.5 s after construction, or shows a Retry/Cancel dialog on error.
 */
package asia.wemeet.videochat.presenter;

import android.content.Context;
import android.os.Handler;

import asia.wemeet.videochat.R;
import asia.wemeet.videochat.api.UserApi;
import asia.wemeet.videochat.common.BaseApplication;
import asia.wemeet.videochat.common.PushTokenManager;
import asia.wemeet.videochat.im.ImManager;
import asia.wemeet.videochat.model.UserModel;
import asia.wemeet.videochat.presenter.view.UserProfileListener;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.tencent.imsdk.TIMCallBack;
import com.briretix.studio.common.api.model.ApiResponseObj;
import com.briretix.studio.common.api.util.SignUtils;
import com.briretix.studio.common.utils.rx.RxSchedulers;

import rx.Observable;
import rx.Subscriber;

public class SplashPresenter extends BasePresenter{

    /**
     * This is the construction time in ms. Both 1500 ms floors, in startSplash and in loginIm's
     * onSuccess, subtract the time elapsed since this moment.
     */
    private long startTime;
    private UserApi userApi;
    /**
     * The no-argument Handler binds to the constructing thread's Looper, so this presenter must be
     * built on a Looper thread, and the delayed runnables run on that thread.
     */
    private Handler handler;
    private UserProfileListener view;
    private int retryCount = 0;

    public SplashPresenter(Context context, UserProfileListener view){
        super(context);
        startTime = 0;
        handler = new Handler();
        this.view = view;
        this.userApi = new UserApi(context);
        startTime = System.currentTimeMillis();
        BaseApplication.isReady = true;
    }

    public void startSplash(){
        UserModel user = PushTokenManager.getInstance().getUser();
        // A missing account_id, nickname or im_token sends the user to login. loginIm's own check
        // does not look at im_token.
        if(user == null || user.account_id == null || user.nickname == null || user.im_token == null){
            final long endTime = System.currentTimeMillis();
            // keep the splash visible for at least 1.5 s in total
            long remainTime = 1500 - (endTime - startTime);
            // For example, if startSplash runs 400 ms after construction, remainTime is 1100, so
            // onLoginNeeded fires 1100 ms later.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    view.onLoginNeeded();
                }
            }, remainTime);

            return;
        }
        // Subscribing runs fetchUserInfo, so the blocking request happens on whatever scheduler
        // applySchedulers sets up. The response and any error go to UserInfoResultCall and
        // UserInfoErrorCall.
        Observable.create(LoadUserInfoOnSubscribe.create(this, user))
                .compose(RxSchedulers.<ApiResponseObj<UserModel>>applySchedulers())
                .subscribe(UserInfoResultCall.create(this), UserInfoErrorCall.create(this));
    }

    /**
     * Makes one blocking userApi.getUserInfo call for the user's account_id and emits the
     * response. Any exception, including one thrown while delivering onNext, is passed to onError.
     */
    void fetchUserInfo(UserModel user, Subscriber<? super ApiResponseObj> sub){
        try {
            ApiResponseObj<UserModel> data = userApi.getUserInfo(user.account_id);
            sub.onNext(data);
        } catch (Exception e) {
            sub.onError(e);
            e.printStackTrace();
        }
    }

    /**
     * On success the returned user replaces the stored one in PushTokenManager before the view
     * hears of it. On failure data.msg goes to onProfileFailed unchanged, and nothing is stored.
     */
    void onUserInfoLoaded(ApiResponseObj<UserModel> data){
        if(view != null){
            if(SignUtils.isSuccess(data)){
                PushTokenManager.getInstance().setUser(data.data);
                view.onProfileLoaded(data.data);
            }else{
                view.onProfileFailed(data.msg);
            }
        }
    }

    /**
     * The Throwable is not used. The view always gets the shared networkErrorMessage.
     */
    void onUserInfoFailed(Throwable error){
        if(view != null){
            view.onProfileFailed(networkErrorMessage);
        }
    }

    /**
     * Needs the stored user's account_id and nickname. Without them it calls onLoginNeeded after a
     * fixed 1500 ms, not after the remaining time that startSplash uses.
     */
    public void loginIm(){
        UserModel user = PushTokenManager.getInstance().getUser();
        if(user == null || user.account_id == null || user.nickname == null){
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    view.onLoginNeeded();
                }
            }, 1500);
            return;
        }

        // On error a dialog built on the presenter's context offers Retry and Cancel. Cancel, like
        // a second Retry, clears the stored user before calling onLoginNeeded.
        ImManager.getInstance().login(user, new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                new MaterialDialog.Builder(context).title(R.string.tips_text).content(R.string.login_im_error)
                        .positiveText(R.string.retry).negativeText(R.string.cancel)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction dialogButton) {
                                // retryCount lives as long as the presenter. The first Retry (0 to
                                // 1) logs in again. The next Retry after another failure clears
                                // the user and goes to onLoginNeeded.
                                if(retryCount >= 1){
                                    PushTokenManager.getInstance().clearUser();
                                    view.onLoginNeeded();
                                }else{
                                    loginIm();
                                }
                                retryCount++;
                            }
                        })
                        .onNegative(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction dialogButton) {
                                PushTokenManager.getInstance().clearUser();
                                view.onLoginNeeded();
                            }
                        })
                        .show();
            }

            @Override
            public void onSuccess() {
                long endTime = System.currentTimeMillis();
                long remainTime = 1500 - (endTime - startTime);
                // This applies the same 1.5 s floor as startSplash. For example, success at 2 s
                // shows onLoggedIn immediately.
                if(remainTime <= 0){
                    view.onLoggedIn();
                }else{
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            view.onLoggedIn();
                        }
                    }, remainTime);
                }
            }
        });
    }
}
