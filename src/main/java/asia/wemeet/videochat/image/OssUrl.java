package asia.wemeet.videochat.image;

import android.text.TextUtils;

import com.briretix.studio.common.api.config.AppConfigManager;

/**
 * Addresses of stored images: the image server keeps each uploaded file under its key at
 * {api host}/oss/{key}.
 */
public class OssUrl {

    /**
     * The address of a stored key; a full address is kept as it is, no key gives null.
     */
    public static String getFileUrl(String key) {
        if (TextUtils.isEmpty(key) || key.startsWith("http://") || key.startsWith("https://") || key.startsWith("file://")) {
            return key;
        }
        return AppConfigManager.getInstance().getBaseHost() + "/oss/" + key;
    }

    /**
     * The avatar of an account, kept in the account's folder.
     */
    public static String getAvatarUrl(String accountId) {
        return TextUtils.isEmpty(accountId) ? null : getFileUrl("avatar/" + accountId);
    }
}
