/*
 * Wraps process-wide IM SDK setup and login behind one eagerly created instance. init must run
 * before login, because login asks TIMManager for the current login user and otherwise hands the
 * account to ImLoginHelper. A login that reaches the SDK's success callback then pushes the
 * model's nickname to the user profile through updateNickname. The loggedIn flag is shared between
 * login and its asynchronous callbacks and mirrors the latest outcome.
 */
package asia.wemeet.videochat.im;

import android.content.Context;

import asia.wemeet.videochat.country.ApiService;
import asia.wemeet.videochat.im.sdk.ImLoginHelper;
import asia.wemeet.videochat.im.sdk.ImSdkInitializer;
import asia.wemeet.videochat.model.UserModel;

import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMLogLevel;
import com.tencent.imsdk.TIMManager;
import com.briretix.studio.common.utils.Logger;

public class ImManager {
    /**
     * Created at class load, so getInstance never returns null and needs no locking.
     */
    private static final ImManager instance = new ImManager();

    public static ImManager getInstance() {
        return instance;
    }

    /**
     * 初始化腾讯IMSDK
     */
    public void init(Context context) {
        // The level travels as an ordinal and ImSdkInitializer turns it back with
        // TIMLogLevel.values(), so both sides rely on the same enum order.
        ImSdkInitializer.init(context, TIMLogLevel.DEBUG.ordinal());
    }

    /**
     * Set true on a skipped or successful login, and false before a real login starts and on its
     * error, so it stays false while a request is in flight.
     */
    private boolean loggedIn = false;

    /**
     * 如果当前已用同一账号登录，则不发起真实的登录请求，直接调用 {@link TIMCallBack#onSuccess()} 进行回调；否则进行登录，登录结果回调至 {@link TIMCallBack}
     */
    public void login(final UserModel model, final TIMCallBack callBack) {
        if (model != null && model.account_id != null) {
        }
        // When the SDK is already logged in as model.account_id, the callback fires at once on the
        // calling thread and no request is made.
        if (!needLogin(model)) {
            loggedIn = true;
            if (callBack != null) {
                callBack.onSuccess();
            }
        } else {
            loggedIn = false;
            // ImLoginHelper reports a null account_id or im_token through onError without calling
            // the SDK, so that case lands in the error branch below.
            ImLoginHelper.login(model.account_id, model.im_token, new TIMCallBack() {

                @Override
                public void onError(int code, String msg) {
                    loggedIn = false;
                    if (callBack != null) {
                        callBack.onError(code, msg);
                    }
                    // Failures are reported to the server as an im_login action with the SDK code
                    // and message; successes are not reported there.
                    ApiService.getInstance().logActionFor(model.account_id, "im_login", false, "code = " + code + ", msg = " + msg);
                    Logger.logInfo(ImManager.class, "login error" + msg);
                }

                @Override
                public void onSuccess() {
                    loggedIn = true;
                    if (callBack != null) {
                        callBack.onSuccess();
                    }
                    // Nickname sync happens only after a real login, not on the shortcut path
                    // above, and its outcome is only logged.
                    if (model.nickname != null) {
                        updateNickname(model.nickname);
                    }
                    Logger.logInfo(ImManager.class, "login success");
                }
            });
        }
    }

    /**
     * Returns true whenever the model lacks an account_id or im_token, so an incomplete model
     * always goes to ImLoginHelper, which fails it with error 6017.
     */
    private boolean needLogin(UserModel model) {
        if (model == null || model.account_id == null || model.im_token == null) {
            return true;
        }

        // 已用同一账号登录时无需再次登录
        String identifier = TIMManager.getInstance().getLoginUser();
        // Example: logged in as "42" with model.account_id "42" gives false; any other id, or no
        // logged-in user, gives true.
        if (model.account_id.equals(identifier)) {
            return false;
        } else {
            return true;
        }
    }

    public void updateNickname(String nickname) {
        TIMFriendshipManager.ModifyUserProfileParam param = new TIMFriendshipManager.ModifyUserProfileParam();
        param.setNickname(nickname);
        // Fire-and-forget: the result is only logged, and the caller gets no signal.
        TIMFriendshipManager.getInstance().modifyProfile(param, new TIMCallBack() {
            @Override
            public void onError(int i, String s) {
                Logger.logInfo(ImManager.class, "modifyProfile nickname failed: " + i + " desc" + s);
            }

            @Override
            public void onSuccess() {
                Logger.logInfo(ImManager.class, "modifyProfile nickname succ");
            }
        });
    }

}
