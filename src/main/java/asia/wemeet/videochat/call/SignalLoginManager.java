/*
 * Logs the signaling client in with a locally built token and tracks the result through the signal
 * callbacks that init registers. login remembers the account and listener, connection changes are
 * reported to that listener, logout clears the account, and a network change logs the same account
 * in again. The token has the form "1:appId:expiry:md5hex". The hash covers account, app id,
 * certificate and expiry, concatenated in that order.
 */
package asia.wemeet.videochat.call;

import android.content.Context;

import asia.wemeet.videochat.call.agroabase.AgoraEventAdapter;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Date;

public class SignalLoginManager extends AgoraEventAdapter {
    private static final SignalLoginManager instance = new SignalLoginManager();
    private Context context;
    private LoginListener listener;
    /**
     * Last state delivered by connectionChanged; written by the callback and read directly by
     * other code.
     */
    public int connectionState;
    public String account;

    public interface LoginListener {
        void onLoginSuccess(String account, int uid);

        void onLoginFailed(String account, int ecode);
    }

    public static SignalLoginManager getInstance() {
        return instance;
    }

    public void init(Context context) {
        this.context = context;
        AgoraManager.getInstance().addSignalListener(this);
    }

    private SignalLoginManager() {
    }

    public boolean isOnline2() {
        // True only when the client reports exactly 1.
        return AgoraManager.getInstance().getSignalClient().isOnline() == 1;
    }

    public void login(String uid, LoginListener listener) {
        account = uid;
        this.listener = listener;
        // Expiry in seconds: current epoch seconds plus 86400, so a login at 1,000,000 yields
        // 1,086,400.
        long time = new Date().getTime() / 1000 + 3600 * 24;
        String token = buildToken("YOUR_AGORA_APP_ID", "YOUR_AGORA_APP_CERTIFICATE", uid, time);
        AgoraManager.getInstance().getSignalClient().login("YOUR_AGORA_APP_ID", uid, token, 0, "");
    }

    @Override
    public void connectionChanged(int state, int reason) {
        connectionState = state;
        if (listener != null) {
            // Called for every state change, with the new state passed as the second argument.
            listener.onLoginSuccess(account, state);
        }
    }

    @Override
    public void loggedOut(int ecode) {
        // Captured before clearing so the listener still gets the account that was logged out; the
        // cleared account also stops networkChanged from logging in again.
        String loggedOutAccount = account;
        account = "";
        if (listener != null) {
            listener.onLoginFailed(loggedOutAccount, ecode);
        }
    }

    @Override
    public void networkChanged(int status) {
        if (account != null && !account.isEmpty()) {
            login(account, listener);
        }
    }

    private String toHex(byte[] bytes) {
        char[] DIGITS_LOWER = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
        int l = bytes.length;
        char[] out = new char[l << 1];
        int i = 0;
        for (int j = 0; i < l; i++) {
            // Writes the high nibble, then the low nibble, each as a lowercase hex digit. Masking
            // keeps negative bytes in range: byte -1 gives index 15 twice, so "ff". A 16-byte MD5
            // digest becomes 32 characters.
            out[j++] = DIGITS_LOWER[(0xF0 & bytes[i]) >>> 4];
            out[j++] = DIGITS_LOWER[0x0F & bytes[i]];
        }
        return String.valueOf(out);
    }

    private String md5(byte[] data) {
        String result = "";
        MessageDigest md = null;
        try {
            md = MessageDigest.getInstance("MD5");
            md.update(data);
            result = toHex(md.digest());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return result;
    }

    private String buildToken(String appId, String appCertificate, String account, long expiredTimestamp) {
        String version = "1";
        StringBuilder sb = new StringBuilder();
        sb.append(account).append(appId).append(appCertificate).append(expiredTimestamp);
        String signature = md5(sb.toString().getBytes());
        StringBuilder token = new StringBuilder();
        token.append(version).append(":").
                append(appId).append(":").
                append(expiredTimestamp).append(":").
                append(signature);
        return token.toString();
    }
}
