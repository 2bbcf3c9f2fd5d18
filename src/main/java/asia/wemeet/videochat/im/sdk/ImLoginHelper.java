package asia.wemeet.videochat.im.sdk;

import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMManager;

public class ImLoginHelper {

    public static void login(String identifier, String userSig, TIMCallBack callBack) {
        // If either value is null no login is tried and callBack gets the error at once.
        if (identifier == null || userSig == null) {
            callBack.onError(6017, "identifier or userSig is null");
            return;
        }
        TIMManager.getInstance().login(identifier, userSig, callBack);
    }

    public static void logout(TIMCallBack callBack) {
        TIMManager.getInstance().logout(callBack);
    }
}
