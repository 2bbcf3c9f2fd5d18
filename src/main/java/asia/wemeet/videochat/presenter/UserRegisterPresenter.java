/*
 * Registers a new user profile. The nickname and birthday validators check form input, and
 * submitUserInfo sends the values to UserApi.registerUser through an Observable and helper
 * actions. A successful response is stored as the current user in PushTokenManager before the
 * view's onUserRegistered runs. A server rejection reports the server's msg; a thrown exception
 * reports the generic network message.
 */
package asia.wemeet.videochat.presenter;

import android.content.Context;

import asia.wemeet.videochat.R;
import asia.wemeet.videochat.activity.DetailAddActivity;
import asia.wemeet.videochat.api.UserApi;
import asia.wemeet.videochat.common.PushTokenManager;
import asia.wemeet.videochat.model.UserModel;
import asia.wemeet.videochat.presenter.view.UserActionListener;

import com.rengwuxian.materialedittext.validation.METValidator;
import com.briretix.studio.common.api.util.SignUtils;
import com.briretix.studio.common.api.model.ApiResponseObj;
import com.briretix.studio.common.utils.Logger;
import com.briretix.studio.common.utils.StringUtils;
import com.briretix.studio.common.utils.rx.RxSchedulers;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import rx.Observable;
import rx.Subscriber;

public class UserRegisterPresenter extends BasePresenter {

    /**
     * Checked for null before every callback, so a presenter built without a view ignores results.
     */
    private UserActionListener view;
    private UserApi userApi;

    public UserRegisterPresenter(Context context,UserActionListener view){
        super(context);
        this.view=view;
        this.userApi=new UserApi(context);
    }

    /**
     * Same checks as the profile-edit validator, but it accepts nicknames of 4 to 12 characters
     * instead of 6 to 12. For example, "ab12" passes here and fails in UserDetailPresenter. The
     * field initializer runs after super(context), so context is already set.
     */
    public METValidator nicknameValidator =new METValidator(context.getString(R.string.detail_nickname_isnull)) {
        @Override
        public boolean isValid(CharSequence s, boolean isEmpty) {
            // Text that is empty, or flagged empty by the caller, gets the empty-nickname message
            // before any length check runs.
            if (StringUtils.isEmpty((Object) s.toString()) || isEmpty) {
                setErrorMessage(context.getString(R.string.detail_nickname_isnull));
                return false;
            } else if(s.toString().length()<4||s.toString().length()>12){
                setErrorMessage(context.getString(R.string.detail_nickname_format_error));
                return false;
            }
            else
            {
                try {
                    String value=s.toString();
                    // Anchored pattern: every character must be an ASCII letter or digit, so "abc
                    // 12" fails because of the space.
                    String rgex="^[a-zA-Z0-9]+$";
                    Pattern pattern=Pattern.compile(rgex);
                    Matcher m=pattern.matcher(value);
                    if(!m.matches()){
                        setErrorMessage(context.getString(R.string.detail_nickname_format_error));
                        return false;
                    }
                }catch (Exception ex){
                    // A matching failure is only logged, and no error message is set for it.
                    Logger.logException(DetailAddActivity.class, ex);
                }
                return true;
            }
        }
    };

    /**
     * Checks only that birthday text was entered; its value is not examined.
     */
    public METValidator birthdayValidator =new METValidator(context.getString(R.string.detail_birthday_isnull)) {
        @Override
        public boolean isValid(CharSequence s, boolean isEmpty) {
            if (StringUtils.isEmpty((Object) s.toString()) || isEmpty) {
                setErrorMessage(context.getString(R.string.detail_birthday_isnull));
                return false;
            }
            else
            {
                return true;
            }
        }
    };

    /**
     * Returns at once; the result arrives through onSubmitResponse or onSubmitError. birthday is
     * passed before region, as RegisterOnSubscribe expects.
     */
    public void submitUserInfo(String accountId,String nickname,int gender,long birthday,String region,String signature) {
        Observable.create(RegisterOnSubscribe.create(this, accountId, nickname, gender, birthday,region, signature))
                .compose(RxSchedulers.<ApiResponseObj>applySchedulers())
                .subscribe(RegisterSuccessAction.create(this), RegisterErrorAction.create(this));
    }

    /**
     * Package-private so RegisterOnSubscribe can call it; an exception from registerUser is
     * emitted as onError.
     */
    void doSubmitUserInfo(String accountId,String nickname,int gender,long birthday,String region, String signature, Subscriber<? super ApiResponseObj<UserModel>> subscriber) {
        try {
            subscriber.onNext(userApi.registerUser(accountId,nickname, gender,birthday,region, signature));
        } catch (Exception e) {
            subscriber.onError(e);
            e.printStackTrace();
        }
    }

    /**
     * The stored user is replaced before onUserRegistered runs, so the view already sees the new
     * profile in PushTokenManager.
     */
    void onSubmitResponse(ApiResponseObj<UserModel> apiResponse) {
        if (view != null) {
            if (SignUtils.isSuccess(apiResponse)) {
                PushTokenManager.getInstance().setUser(apiResponse.data);
                view.onUserRegistered(apiResponse.data);
            } else {
                view.onRegisterFailed(apiResponse.msg);
            }
        }
    }

    /**
     * The throwable's details are discarded; the view only gets networkErrorMessage.
     */
    void onSubmitError(Throwable throwable) {
        if (view != null) {
            view.onRegisterFailed(networkErrorMessage);
        }
    }
}
