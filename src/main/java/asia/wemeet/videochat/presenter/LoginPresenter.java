/*
 * Drives phone login through Facebook Account Kit and the app's UserApi. handleLoginResult reads
 * the Account Kit activity result, fetches the current account and calls login, which runs
 * requestLogin inside an Observable. onLoginResponse caches the returned user and notifies the
 * UserSelectListener. The screen then calls openNextPage to pick the main screen or the profile
 * screen. A stored flag records whether the policy was accepted.
 */
package asia.wemeet.videochat.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import asia.wemeet.videochat.activity.DetailAddActivity;
import asia.wemeet.videochat.activity.MainActivity;
import asia.wemeet.videochat.api.UserApi;
import asia.wemeet.videochat.common.PushTokenManager;
import asia.wemeet.videochat.model.UserModel;
import asia.wemeet.videochat.presenter.view.UserSelectListener;
import asia.wemeet.videochat.utils.UserPrefs;
import asia.wemeet.videochat.view.ToastUtils;

import com.facebook.accountkit.Account;
import com.facebook.accountkit.AccountKit;
import com.facebook.accountkit.AccountKitCallback;
import com.facebook.accountkit.AccountKitError;
import com.facebook.accountkit.AccountKitLoginResult;
import com.facebook.accountkit.PhoneNumber;
import com.briretix.studio.common.api.model.ApiResponseObj;
import com.briretix.studio.common.api.util.SignUtils;
import com.briretix.studio.common.utils.rx.RxSchedulers;

import rx.Observable;
import rx.Subscriber;

public class LoginPresenter extends BasePresenter {
    private UserSelectListener view;
    private UserApi service;

    public LoginPresenter(Context context, UserSelectListener view) {
        super(context);
        this.view = view;
        service = new UserApi(context);
    }

    /**
     * The arguments go unchanged to UserApi.login. handleLoginResult passes identity type 1 with
     * the Account Kit account id, the phone number text and the country code.
     */
    public void login(int identity_type,String identity_id,String phone_number,String country_code) {
        Observable.create(LoginOnSubscribe.create(this, identity_type, identity_id,phone_number,country_code))
            .compose(RxSchedulers.applySchedulers())
            .subscribe(LoginResponseAction.create(this), LoginErrorAction.create(this));
    }

    void requestLogin(int identity_type,String identity_id,String phone_number,String country_code,Subscriber subscriber) {
        try {
            subscriber.onNext(service.login(identity_type,identity_id,phone_number,country_code));
        } catch (Exception e) {
            subscriber.onError(e);
            e.printStackTrace();
        }
    }

    void onLoginResponse(ApiResponseObj response) {
        if (view != null) {
            if (SignUtils.isSuccess(response)) {
                // The user is cached before the view is told, so code run from onLoginSucceeded
                // already sees it through getUser().
                PushTokenManager.getInstance().setUser((UserModel) response.data);
                view.onLoginSucceeded((UserModel) response.data);
            } else {
                view.onLoginFailed(response.msg);
            }
        }
    }

    /**
     * The throwable is not shown; the view gets the inherited networkErrorMessage.
     */
    void onLoginError(Throwable throwable) {
        if (view != null) {
            view.onLoginFailed(networkErrorMessage);
        }
    }

    /**
     * An Account Kit error shows the message of its error type, and a result with neither error
     * nor token shows a fixed message. An access token instead starts an asynchronous account
     * lookup and returns before the toast step. Feedback for that path comes from the login
     * callbacks or from the lookup's onError.
     */
    public void handleLoginResult(final Intent intent) {
        AccountKitLoginResult result = AccountKit.loginResultWithIntent(intent);
        String message;
        // A null result, or one where wasCancelled() is true, leaves message null and shows nothing.
        if (result != null && !result.wasCancelled()) {
            if (result.getError() != null) {
                message = result.getError().getErrorType().getMessage();
            } else if (result.getAccessToken() != null) {
                // Loading is shown before the account lookup; the lookup's onError hides it again.
                view.showLoading(false);
                AccountKit.getCurrentAccount(new AccountKitCallback<Account>() {
                    @Override
                    public void onSuccess(Account account) {
                        String accountId = account.getId();
                        PhoneNumber number = account.getPhoneNumber();
                        // Login is attempted only when Account Kit returns both an account id and
                        // a phone number.
                        if (number != null && accountId != null) {
                            login(1,accountId,number.toString(),number.getCountryCode());
                        }
                    }

                    @Override
                    public void onError(AccountKitError error) {
                        view.hideLoading();
                        ToastUtils.showToast(context, "Login error");
                    }
                });
                return;
            } else {
                message = "Login error, Unknown response type";
            }
        } else {
            message = null;
        }
        if (message != null) {
            ToastUtils.showToast(context, message);
        }
    }

    /**
     * A profile counts as complete only with an account id, nickname, IM token and a non-zero
     * birthday. Otherwise the user is sent to DetailAddActivity with the account id, country code
     * and phone number. Either way the calling activity is finished.
     */
    public void openNextPage(Activity activity, UserModel user) {
        if (user != null && user.account_id != null && user.nickname != null && user.im_token != null && user.birthday != 0) {
            Intent intent = MainActivity.newIntent(activity);
            activity.startActivity(intent);
        } else {
            Intent intent = DetailAddActivity.createIntent(activity,user.account_id,user.country_code,user.phone_number);
            activity.startActivity(intent);
        }
        activity.finish();
    }

    /**
     * Reads the flag that agreePolicy writes; both use the same UserPrefs key, so changing one key
     * without the other splits them.
     */
    public boolean isPolicyAgreed() {
        return UserPrefs.getBoolean(context, "POLICY_AGREE_KEY");
    }

    public void agreePolicy() {
        UserPrefs.putBoolean(context, "POLICY_AGREE_KEY", true);
    }
}
