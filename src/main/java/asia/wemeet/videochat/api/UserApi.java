/*
 * Builds one request for each user endpoint of the server and returns the parsed reply. Every
 * method follows the same steps: a new RequestParams gets the endpoint path and the named
 * parameters, a TypeToken gives the full generic reply type, and ApiClient.request sends the
 * request and parses the JSON into that type. Single records come back as ApiResponseObj and pages
 * as ApiResponseList. Methods whose reply has no body use a raw ApiResponseObj, and only its
 * status counts. No state is shared between calls except the context held by ContextHolder.
 */
package asia.wemeet.videochat.api;

import android.content.Context;

import asia.wemeet.videochat.model.GoogleLbsInfo;
import asia.wemeet.videochat.model.OnlineModel;
import asia.wemeet.videochat.model.OnlineStatus;
import asia.wemeet.videochat.model.UserListModel;
import asia.wemeet.videochat.model.UserModel;
import asia.wemeet.videochat.model.UserProfileInfo;
import asia.wemeet.videochat.model.VistorModel;

import com.google.gson.reflect.TypeToken;
import com.briretix.studio.common.api.ApiClient;
import com.briretix.studio.common.api.RequestParams;
import com.briretix.studio.common.api.base.ContextHolder;
import com.briretix.studio.common.api.model.ApiResponseList;
import com.briretix.studio.common.api.model.ApiResponseObj;

import java.lang.reflect.Type;

/**
 * Wrapper over the /user endpoints for the account itself: login, profile fields, searches and
 * lists.
 */
public class UserApi extends ContextHolder
{
    public UserApi(Context context)
    {
        // ContextHolder keeps the context that every request passes to ApiClient.
        super(context);
    }

    /**
     * identity_type 1 is a phone (AccountKit) login and 2 a Facebook login. The same identity always
     * gives back the same account.
     */
    public ApiResponseObj<UserModel> login(int identity_type,String identity_id,String phone_number,String country_code)
    {
        // Every call builds its own parameters; no request object is reused.
        RequestParams params = new RequestParams();
        params.setPath("/user/login");

        params.putParam("identity_type", identity_type);
        params.putParam("identity_id", identity_id);
        params.putParam("phone_number", phone_number);
        params.putParam("country_code", country_code);

        // The anonymous TypeToken subclass keeps the generic argument, so the parser builds a
        // UserModel inside the wrapper. A plain class literal would lose that type.
        Type listType = new TypeToken<ApiResponseObj<UserModel>>() {}.getType();
        // The result of request is cast back to the wrapper type that the method declares.
        return (ApiResponseObj) ApiClient.request(context, params, listType);
    }

    public ApiResponseObj<UserModel> getUserInfo(String accountId)
    {
        RequestParams params = new RequestParams();
        params.setPath("/user/info/get");

        params.putParam("account_id", accountId);

        Type listType = new TypeToken<ApiResponseObj<UserModel>>() {}.getType();
        return (ApiResponseObj) ApiClient.request(context, params, listType);
    }

    /**
     * Edits the profile, with the WhatsApp country code and number.
     */
    public ApiResponseObj<UserModel> registerUser(String accountId,String nickname,int gender,long birthday,String whatsappCode,String whatsappId)
    {
        RequestParams params = new RequestParams();
        params.setPath("/user/info/edit");

        params.putParam("account_id", accountId);
        params.putParam("nickname", nickname);
        // The server's field for gender is "sex".
        params.putParam("sex", gender);
        params.putParam("birthday", birthday);
        params.putParam("whatsapp_code", whatsappCode);
        params.putParam("whatsapp_id", whatsappId);

        // The edited user comes back in the reply.
        Type listType = new TypeToken<ApiResponseObj<UserModel>>() {}.getType();
        return (ApiResponseObj) ApiClient.request(context, params, listType);
    }

    /**
     * The first profile, with the picture path and the WhatsApp country code and number.
     */
    public ApiResponseObj<UserModel> updateUserInfo(String accountId,String nickname,int gender,String picture,long birthday,String whatsappCode,String whatsappId)
    {
        RequestParams params = new RequestParams();
        params.setPath("/user/info/update");

        params.putParam("account_id", accountId);
        params.putParam("nickname", nickname);
        params.putParam("sex", gender);
        // picture is the uploaded picture's path, sent as given.
        params.putParam("picture", picture);
        params.putParam("birthday", birthday);
        params.putParam("whatsapp_code", whatsappCode);
        params.putParam("whatsapp_id", whatsappId);

        Type listType = new TypeToken<ApiResponseObj<UserModel>>() {}.getType();
        return (ApiResponseObj) ApiClient.request(context, params, listType);
    }

    /**
     * Sets the languages: language carries the comma-joined language codes.
     */
    public ApiResponseObj updateLanguage(String accountId,String language)
    {
        RequestParams params = new RequestParams();
        params.setPath("/user/language/update");

        params.putParam("account_id", accountId);
        params.putParam("language", language);

        // No data type is given; only the reply's status matters.
        Type listType = new TypeToken<ApiResponseObj>() {}.getType();
        return (ApiResponseObj) ApiClient.request(context, params, listType);
    }

    public ApiResponseObj updateMotto(String accountId,String motto)
    {
        RequestParams params = new RequestParams();
        params.setPath("/user/motto/update");

        params.putParam("account_id", accountId);
        params.putParam("motto", motto);

        Type listType = new TypeToken<ApiResponseObj>() {}.getType();
        return (ApiResponseObj) ApiClient.request(context, params, listType);
    }

    public ApiResponseObj updateEmotion(String accountId,int emotion)
    {
        RequestParams params = new RequestParams();
        params.setPath("/user/emotion/update");

        params.putParam("account_id", accountId);
        params.putParam("emotion", emotion);

        Type listType = new TypeToken<ApiResponseObj>() {}.getType();
        return (ApiResponseObj) ApiClient.request(context, params, listType);
    }

    /**
     * The geocoded place goes out field by field; the updated user comes back.
     */
    public ApiResponseObj<UserModel> updateLocation(String accountId,GoogleLbsInfo body)
    {
        RequestParams params = new RequestParams();
        params.setPath("/user/location/update");

        params.putParam("account_id", accountId);
        // Latitude and longitude go as separate fields, not as one point.
        params.putParam("latitude", body.latitude);
        params.putParam("longitude", body.longitude);
        params.putParam("country", body.country);
        // The model's provice field is sent under the key "province".
        params.putParam("province", body.provice);
        params.putParam("city", body.city);

        Type listType = new TypeToken<ApiResponseObj<UserModel>>() {}.getType();
        return (ApiResponseObj) ApiClient.request(context, params, listType);
    }

    public ApiResponseObj updatePushToken(String accountId,String pushToken)
    {
        RequestParams params = new RequestParams();
        params.setPath("/user/pushtoken/update");

        params.putParam("account_id", accountId);
        // Stores this device's push token for the account.
        params.putParam("push_token", pushToken);

        Type listType = new TypeToken<ApiResponseObj>() {}.getType();
        return (ApiResponseObj) ApiClient.request(context, params, listType);
    }

    /**
     * Offset paging: index is the lastCurrentNum of the previous page. 0 means no limit for the
     * ages, the distance and the sex (1 male, 2 female).
     */
    public ApiResponseObj<UserListModel> searchUsers(int index,int max,String accountId,boolean onlineOnly,int minAge,boolean verifiedOnly,int maxAge,int distance,int sex)
    {
        RequestParams params = new RequestParams();
        params.setPath("/user/search");

        params.putParam("account_id", accountId);
        // The offset goes under the same current_index key that the other list endpoints use.
        params.putParam("current_index", index);
        params.putParam("page_size", max);
        // Booleans go out as 1 or 0, e.g. onlineOnly true gives online_only=1.
        params.putParam("online_only", onlineOnly ? 1 : 0);
        params.putParam("verified_only", verifiedOnly ? 1 : 0);
        params.putParam("min_age", minAge);
        params.putParam("max_age", maxAge);
        params.putParam("distance", distance);
        params.putParam("sex", sex);

        Type listType = new TypeToken<ApiResponseObj<UserListModel>>() {}.getType();
        return (ApiResponseObj) ApiClient.request(context, params, listType);
    }

    /**
     * index is the id of the last OnlineModel already shown, 0 for the first page.
     */
    public ApiResponseList<OnlineModel> getOnlineUsers(int index,int max,String accountId)
    {
        RequestParams params = new RequestParams();
        params.setPath("/user/online/list");

        params.putParam("account_id", accountId);
        // For this endpoint current_index holds the last id already shown, not a count.
        params.putParam("current_index", index);
        params.putParam("page_size", max);

        Type listType = new TypeToken<ApiResponseList<OnlineModel>>() {}.getType();
        return (ApiResponseList) ApiClient.request(context, params, listType);
    }

    public ApiResponseList<VistorModel> getVisitors(int page,int size,String accountId)
    {
        RequestParams params = new RequestParams();
        params.setPath("/user/visitor/list");

        params.putParam("account_id", accountId);
        // page goes out under current_index, like the other lists.
        params.putParam("current_index", page);
        params.putParam("page_size", size);

        Type listType = new TypeToken<ApiResponseList<VistorModel>>() {}.getType();
        return (ApiResponseList) ApiClient.request(context, params, listType);
    }

    /**
     * accountId is the user whose status is asked for.
     */
    public ApiResponseObj<OnlineStatus> getOnlineStatus(String accountId)
    {
        RequestParams params = new RequestParams();
        params.setPath("/user/online/status");

        // Unlike most endpoints, account_id here names the user being asked about, not the caller.
        params.putParam("account_id", accountId);

        Type listType = new TypeToken<ApiResponseObj<OnlineStatus>>() {}.getType();
        return (ApiResponseObj) ApiClient.request(context, params, listType);
    }

    /**
     * otherUserId goes under dest_account; true is sent as 1 and false as 0.
     */
    public ApiResponseObj<UserProfileInfo> getProfile(String accountId,String otherUserId,boolean isSub)
    {
        RequestParams params = new RequestParams();
        params.setPath("/user/profile");

        params.putParam("account_id", accountId);
        params.putParam("dest_account", otherUserId);
        // isSub true is sent as is_sub=1.
        params.putParam("is_sub", isSub ? 1 : 0);

        Type listType = new TypeToken<ApiResponseObj<UserProfileInfo>>() {}.getType();
        return (ApiResponseObj) ApiClient.request(context, params, listType);
    }

    /**
     * Sets the current country and city: country carries the country code.
     */
    public ApiResponseObj updateCountry(String accountId,String country,String city)
    {
        RequestParams params = new RequestParams();
        params.setPath("/user/country/update");

        params.putParam("account_id", accountId);
        // country carries a country code, not a name.
        params.putParam("country", country);
        params.putParam("city", city);

        Type listType = new TypeToken<ApiResponseObj>() {}.getType();
        return (ApiResponseObj) ApiClient.request(context, params, listType);
    }

    /**
     * Sets the hometown: country carries the country code.
     */
    public ApiResponseObj updateHometown(String accountId,String country,String city)
    {
        RequestParams params = new RequestParams();
        params.setPath("/user/hometown/update");

        params.putParam("account_id", accountId);
        // The hometown uses its own keys, hometown_country and hometown_city, while updateCountry
        // sends country and city.
        params.putParam("hometown_country", country);
        params.putParam("hometown_city", city);

        Type listType = new TypeToken<ApiResponseObj>() {}.getType();
        return (ApiResponseObj) ApiClient.request(context, params, listType);
    }

    /**
     * accountIds is one bare id or a list in the form 'id1','id2'.
     */
    public ApiResponseList<UserModel> getUsers(String accountIds)
    {
        RequestParams params = new RequestParams();
        params.setPath("/user/list");

        // The id string goes out unchanged; any quoting has to be done by the caller.
        params.putParam("account_ids", accountIds);

        // Returns a list, which can hold one user or several depending on how many ids were sent.
        Type listType = new TypeToken<ApiResponseList<UserModel>>() {}.getType();
        return (ApiResponseList) ApiClient.request(context, params, listType);
    }
}
