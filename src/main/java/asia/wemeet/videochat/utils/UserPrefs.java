/*
 * Keeps the signed-in user's profile, the push token, and single boolean and int settings in the
 * app's private SharedPreferences file named after the package. One static prefs field is shared
 * by every method: writers reload it from the given context each time, while readers load it only
 * when it is still null. saveUser, loadUser and clearUser repeat the same key names, so a key
 * renamed in one must be renamed in all three. Each write ends with commit, which stores the
 * changes synchronously before returning.
 */
package asia.wemeet.videochat.utils;

import android.content.Context;
import android.content.SharedPreferences;

import asia.wemeet.videochat.model.UserModel;

import com.briretix.studio.common.utils.StringUtils;

public class UserPrefs {
    /**
     * Once this is set, readers ignore the context they are given and use the cached instance.
     */
    private static SharedPreferences prefs;

    public static void putBoolean(Context context, String key, boolean value) {
        if (!StringUtils.isEmpty(value)) {
            prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = prefs.edit();
            // The key is trimmed on write but not on read, so getBoolean finds the value only with
            // a key that has no surrounding spaces.
            edit.putBoolean(key.trim(), value);
            edit.commit();
        }
    }

    public static void putInt(Context context, String key, int value) {
        if (!StringUtils.isEmpty(value)) {
            prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = prefs.edit();
            // The same trimming applies here, so getInt must be given the trimmed key.
            edit.putInt(key.trim(), value);
            edit.commit();
        }
    }

    public static boolean getBoolean(Context context, String key) {
        if (prefs == null) {
            prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        }
        // Returns false for a key that was never written, which is the same result as a stored
        // false.
        return prefs.getBoolean(key, false);
    }

    public static int getInt(Context context, String key) {
        if (prefs == null) {
            prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        }
        // Returns 0 for a key that was never written, which is indistinguishable from a stored 0.
        return prefs.getInt(key, 0);
    }

    public static void editorPutString(SharedPreferences.Editor editor, String key, String value) {
        // A null value leaves that key untouched in this edit, so saveUser keeps the earlier
        // stored value for any null string field.
        if (value != null) {
            editor.putString(key, value);
        }
    }

    public static void editorPutInt(SharedPreferences.Editor editor, String key, int value) {
        editor.putInt(key, value);
    }

    public static void editorPutLong(SharedPreferences.Editor editor, String key, long value) {
        editor.putLong(key, value);
    }

    public static void saveUser(Context context, UserModel value) {
        // Reloading here makes later reads use the file of this context.
        prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        // A null user writes nothing and leaves the stored user as it was.
        if (prefs != null && value != null) {
            SharedPreferences.Editor edit = prefs.edit();
            editorPutString(edit, "UserAccount", value.account_id);
            editorPutString(edit, "UserNickname", value.nickname);
            editorPutInt(edit, "UserSex", value.sex);
            editorPutLong(edit, "UserBirthday", value.birthday);
            editorPutString(edit, "UserPhoto", value.picture);
            editorPutString(edit, "UserPhone", value.phone_number);
            editorPutString(edit, "UserCountryCode", value.country_code);
            editorPutString(edit, "UserImToken", value.im_token);
            editorPutString(edit, "UserMotto", value.motto);
            editorPutString(edit, "UserLongitude", value.longitude);
            editorPutString(edit, "UserLatitude", value.latitude);
            editorPutString(edit, "UserCountry", value.country);
            editorPutString(edit, "UserCity", value.city);
            editorPutString(edit, "UserHometownCountry", value.hometown_country);
            editorPutString(edit, "UserHometownCity", value.hometown_city);
            editorPutInt(edit, "UserEmotion", value.emotion);
            editorPutString(edit, "UserLanguage", value.language);
            editorPutLong(edit, "UserCreateTime", value.create_time);

            // The editor applies all fields together in one commit, so a reader sees either the
            // whole new user or the old one.
            edit.commit();
        }
    }

    public static UserModel loadUser(Context context) {
        if (prefs == null) {
            prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        }
        // A missing or empty account means no user is signed in; this is also how the empty
        // account written by clearUser reads back.
        String account = prefs.getString("UserAccount", "");
        if (StringUtils.isEmpty(account)) {
            return null;
        }

        // Each field missing from the file falls back to an empty string or 0.
        UserModel value = new UserModel();
        value.account_id = account;
        value.nickname = prefs.getString("UserNickname", "");
        value.sex = prefs.getInt("UserSex", 0);
        value.birthday = prefs.getLong("UserBirthday", 0);
        value.picture = prefs.getString("UserPhoto", "");
        value.phone_number = prefs.getString("UserPhone", "");
        value.country_code = prefs.getString("UserCountryCode", "");
        value.im_token = prefs.getString("UserImToken", "");
        value.motto = prefs.getString("UserMotto", "");
        value.longitude = prefs.getString("UserLongitude", "");
        value.latitude = prefs.getString("UserLatitude", "");
        value.country = prefs.getString("UserCountry", "");
        value.city = prefs.getString("UserCity", "");
        value.hometown_country = prefs.getString("UserHometownCountry", "");
        value.hometown_city = prefs.getString("UserHometownCity", "");
        value.emotion = prefs.getInt("UserEmotion", 0);
        value.language = prefs.getString("UserLanguage", "");
        value.create_time = prefs.getLong("UserCreateTime", 0);
        return value;
    }

    public static void clearUser(Context context) {
        prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        if (prefs != null) {
            SharedPreferences.Editor edit = prefs.edit();
            // Keys are overwritten with empty values rather than removed, and the empty
            // UserAccount alone is enough to make loadUser return null.
            editorPutString(edit, "UserAccount", "");
            editorPutString(edit, "UserNickname", "");
            editorPutInt(edit, "UserSex", 0);
            editorPutLong(edit, "UserBirthday", 0);
            editorPutString(edit, "UserPhoto", "");
            editorPutString(edit, "UserPhone", "");
            editorPutString(edit, "UserCountryCode", "");
            editorPutString(edit, "UserImToken", "");
            editorPutString(edit, "UserMotto", "");
            editorPutString(edit, "UserLongitude", "");
            editorPutString(edit, "UserLatitude", "");
            editorPutString(edit, "UserCountry", "");
            editorPutString(edit, "UserCity", "");
            editorPutString(edit, "UserHometownCountry", "");
            editorPutString(edit, "UserHometownCity", "");
            editorPutInt(edit, "UserEmotion", 0);
            editorPutString(edit, "UserLanguage", "");
            editorPutLong(edit, "UserCreateTime", 0);
            // Clearing also wipes the push token, which saveUser never writes and only
            // savePushToken sets.
            editorPutString(edit, "UserPushToken", "");
            edit.commit();
        }
    }

    public static void savePushToken(Context context, String token) {
        prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        // A null token writes nothing and keeps any token already stored.
        if (prefs != null && token != null) {
            SharedPreferences.Editor edit = prefs.edit();
            editorPutString(edit, "UserPushToken", token);
            edit.commit();
        }
    }

    public static String getPushToken(Context context) {
        if (prefs == null) {
            prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        }
        // Returns null when no token was ever saved, but an empty string after clearUser.
        return prefs.getString("UserPushToken", null);
    }
}
