package asia.wemeet.videochat.im.sdk;

import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMManager;

public class ImLoginHelper {

    public static void login2(String identifier, String userSig, TIMCallBack callBack) {
        // If either value is null this returns without calling callBack, so the caller gets no
        // result at all.
        if (identifier == null || userSig == null) {
            return;
        }
        TIMManager.getInstance().login(identifier, userSig, callBack);
    }

    public static void logout2(TIMCallBack callBack) {
        TIMManager.getInstance().logout(callBack);
    }
}
