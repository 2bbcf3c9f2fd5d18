package asia.wemeet.videochat.common;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

/**
 * Firebase calls this when it gives the device a new push token: the token is kept and sent to
 * the server for the signed-in user.
 */
public class PushTokenRefreshService extends FirebaseInstanceIdService {

    @Override
    public void onTokenRefresh() {
        PushTokenManager.getInstance().setPushToken(FirebaseInstanceId.getInstance().getToken());
        PushTokenManager.getInstance().uploadPushToken();
    }
}
