/*
 * String keys for Intent extras, shared so that the sending and receiving screens use the same
 * names for tag, language, country type, moments, deleted moment id and notification message data.
 */
package asia.wemeet.videochat.common;

public class IntentKeys {
    public static String TAG_DATA_EXTRA = "Intent_TagData";
    public static String LANGUAGE_DATA_EXTRA = "Intent_LanguageData";
    public static String COUNTRY_TYPE_EXTRA = "Intent_Country_Type";
    public static String MOMENTS_EXTRA = "Intent_Moments";
    public static String MOMENTS_ID_EXTRA = "Intent_Moments_Id";
    public static String MOMENTS_DELETE_ID_EXTRA = "Intent_Moments_DeleteId";
    public static String NOTIFY_MSG_EXTRA = "Intent_Notify_Msg";
}
