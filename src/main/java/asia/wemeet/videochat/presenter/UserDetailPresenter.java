/*
 * Edits the current user's profile. Two validators check the nickname and birthday fields.
 * saveUserInfo sends the profile to UserApi.updateUserInfo through an Observable and helper
 * actions. uploadAvatar sends a local image with OssUploader and gives the resulting URL to the
 * view. A successful save stores the returned user in PushTokenManager before notifying the view.
 */
package asia.wemeet.videochat.presenter;

import android.content.Context;

import asia.wemeet.videochat.R;
import asia.wemeet.videochat.activity.DetailAddActivity;
import asia.wemeet.videochat.api.UserApi;
import asia.wemeet.videochat.common.PushTokenManager;
import asia.wemeet.videochat.image.OssUploader;
import asia.wemeet.videochat.model.UserModel;
import asia.wemeet.videochat.presenter.view.UserDetailListener;

import com.rengwuxian.materialedittext.validation.METValidator;
import com.briretix.studio.common.api.util.SignUtils;
import com.briretix.studio.common.api.model.ApiResponseObj;
import com.briretix.studio.common.utils.Logger;
import com.briretix.studio.common.utils.StringUtils;
import com.briretix.studio.common.utils.rx.RxSchedulers;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import rx.Observable;
import rx.Subscriber;

public class UserDetailPresenter extends BasePresenter {

    /**
     * Used by the save handlers, which check it for null, and by the upload callbacks, which call
     * it directly.
     */
    private UserDetailListener view;
    private UserApi userApi;

    public UserDetailPresenter(Context context,UserDetailListener view){
        super(context);
        this.view=view;
        this.userApi=new UserApi(context);
    }

    /**
     * Field initializers run after super(context) returns, so context is already set when
     * getString runs here. Checks run in order: empty, then a length of 6 to 12, then the pattern.
     * For example, "abc12" has 5 characters and fails the length check, while "abc_123" has 7 and
     * passes, but then fails the pattern because of the underscore.
     */
    public METValidator nicknameValidator =new METValidator(context.getString(R.string.detail_nickname_isnull)) {
        @Override
        public boolean isValid(CharSequence s, boolean isEmpty) {
            // The isEmpty flag counts as empty even if the text is not; either condition shows the
            // empty-nickname message.
            if (StringUtils.isEmpty((Object) s.toString()) || isEmpty) {
                setErrorMessage(context.getString(R.string.detail_nickname_isnull));
                return false;
            } else if(s.toString().length()<6||s.toString().length()>12){
                setErrorMessage(context.getString(R.string.detail_nickname_format_error));
                return false;
            }
            else
            {
                try {
                    String value=s.toString();
                    // The anchored pattern with + means every character must be an ASCII letter or
                    // digit, so spaces, underscores and non-Latin letters are all rejected. The
                    // pattern is compiled on each call.
                    String rgex="^[a-zA-Z0-9]+$";
                    Pattern pattern=Pattern.compile(rgex);
                    Matcher m=pattern.matcher(value);
                    if(!m.matches()){
                        setErrorMessage(context.getString(R.string.detail_nickname_format_error));
                        return false;
                    }
                }catch (Exception ex){
                    // A failure while matching is only logged; it does not set an error message.
                    Logger.logException(DetailAddActivity.class, ex);
                }
                return true;
            }
        }
    };

    /**
     * Only checks that some text is present; the date it holds is not parsed or range-checked.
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
     * Returns at once; the result arrives later through onSaveResponse or onSaveError. The
     * province value is sent as the region.
     */
    public void saveUserInfo(String accountId,String nickname,int gender,String province,long birthday,String sign,String avatarUrl) {
        Observable.create(SaveUserOnSubscribe.create(this, accountId, nickname, gender, province, birthday, sign, avatarUrl))
                .compose(RxSchedulers.<ApiResponseObj>applySchedulers())
                .subscribe(SaveSuccessAction.create(this), SaveErrorAction.create(this));
    }

    /**
     * Package-private so SaveUserOnSubscribe can call it; an exception from updateUserInfo is
     * emitted as onError.
     */
    void doSaveUserInfo(String accountId,String nickname,int gender,String province,long birthday,String sign,String avatarUrl, Subscriber<? super ApiResponseObj<UserModel>> subscriber) {
        try {
            subscriber.onNext(userApi.updateUserInfo(accountId,nickname, gender,province,birthday,sign,avatarUrl));
        } catch (Exception e) {
            subscriber.onError(e);
            e.printStackTrace();
        }
    }

    /**
     * Storing the returned user first means that code reacting to onUserLoaded already sees the
     * updated user in PushTokenManager.
     */
    void onSaveResponse(ApiResponseObj<UserModel> apiResponse) {
        if (view != null) {
            if (SignUtils.isSuccess(apiResponse)) {
                PushTokenManager.getInstance().setUser(apiResponse.data);
                view.onUserLoaded(apiResponse.data);
            } else {
                view.onSaveFailed(apiResponse.msg);
            }
        }
    }

    /**
     * The throwable is not inspected; every failure shows the same generic message.
     */
    void onSaveError(Throwable throwable) {
        if (view != null) {
            view.onSaveFailed(networkErrorMessage);
        }
    }


    /**
     * Returns without calling either view callback if userId is null or the file does not exist,
     * so a caller waiting for a result gets nothing.
     */
    public void uploadAvatar(String userId,String filePath){
        File file=new File(filePath);
        if(userId==null||file==null||!file.exists()){
            return;
        }
        OssUploader uploader=new OssUploader();

        // On success the uploaded URL goes to onAvatarReady; nothing here saves it to the profile,
        // so saveUserInfo must be called separately with that URL.
        uploader.uploadWithRandomName(userId, file, new OssUploader.UploadCallback() {
            @Override
            public void onUploadSucceeded(String uploadedAvatarUrl,File imageFile) {
                view.onAvatarReady(uploadedAvatarUrl);
            }

            @Override
            public void onUploadFailed(Exception error,String accountId) {
                view.onAvatarUploadFailed();
            }
        });
    }

}
