/*
 * Client calls for the follow relation between accounts: following and unfollowing, reading the
 * relation between two accounts, three account lists, and a status summary. Each method builds a
 * new RequestParams with a server path and form fields, picks a Gson TypeToken for the reply
 * shape, and passes both, with the inherited context, to ApiClient.request. Follow, unfollow and
 * the relation check return an Integer payload. The three list calls return UserModel lists. The
 * class adds no fields, so calls are independent and can run in any order.
 */
package asia.wemeet.videochat.api;

import android.content.Context;

import asia.wemeet.videochat.model.FollowStatus;
import asia.wemeet.videochat.model.UserModel;

import com.google.gson.reflect.TypeToken;
import com.briretix.studio.common.api.ApiClient;
import com.briretix.studio.common.api.RequestParams;
import com.briretix.studio.common.api.base.ContextHolder;
import com.briretix.studio.common.api.model.ApiResponseList;
import com.briretix.studio.common.api.model.ApiResponseObj;

import java.lang.reflect.Type;

public class FollowApi extends ContextHolder
{
    public FollowApi(Context context)
    {
        super(context);
    }

    /**
     * account_id is the acting account and follow_account is the target; both go as form
     * parameters under exactly these keys.
     */
    public ApiResponseObj<Integer> follow(String accountId,String followAccount)
    {
        RequestParams params = new RequestParams();
        params.setPath("/user/follow/follow");

        params.putParam("account_id", accountId);
        params.putParam("follow_account", followAccount);

        Type listType = new TypeToken<ApiResponseObj<Integer>>() {}.getType();
        return (ApiResponseObj) ApiClient.request(context, params, listType);
    }

   /**
    * Mirrors follow with identical keys on the unfollow path, and parses the reply into the same
    * Integer payload type.
    */
   public ApiResponseObj<Integer> unfollow(String accountId,String followAccount)
    {
        RequestParams params = new RequestParams();
        params.setPath("/user/follow/unfollow");

        params.putParam("account_id", accountId);
        params.putParam("follow_account", followAccount);

        Type listType = new TypeToken<ApiResponseObj<Integer>>() {}.getType();
        return (ApiResponseObj) ApiClient.request(context, params, listType);
    }

    /**
     * Uses dest_account rather than follow_account for the second account. The Integer payload is
     * returned as is, and nothing here interprets its value.
     */
    public ApiResponseObj<Integer> getRelation(String accountId,String destAccount)
    {
        RequestParams params = new RequestParams();
        params.setPath("/user/follow/relation");

        params.putParam("account_id", accountId);
        params.putParam("dest_account", destAccount);

        Type listType = new TypeToken<ApiResponseObj<Integer>>() {}.getType();
        return (ApiResponseObj) ApiClient.request(context, params, listType);
    }

    /**
     * getFollowing, getFollowers and getFriends differ only in their path (follow_get,
     * followed_get, friend_get). Each sends just account_id and parses a UserModel list.
     */
    public ApiResponseList<UserModel> getFollowing(String accountId)
    {
        RequestParams params = new RequestParams();
        params.setPath("/user/follow/follow_get");

        params.putParam("account_id", accountId);

        Type listType = new TypeToken<ApiResponseList<UserModel>>() {}.getType();
        return (ApiResponseList) ApiClient.request(context, params, listType);
    }

    public ApiResponseList<UserModel> getFollowers(String accountId)
    {
        RequestParams params = new RequestParams();
        params.setPath("/user/follow/followed_get");

        params.putParam("account_id", accountId);

        Type listType = new TypeToken<ApiResponseList<UserModel>>() {}.getType();
        return (ApiResponseList) ApiClient.request(context, params, listType);
    }

    public ApiResponseList<UserModel> getFriends(String accountId)
    {
        RequestParams params = new RequestParams();
        params.setPath("/user/follow/friend_get");

        params.putParam("account_id", accountId);

        Type listType = new TypeToken<ApiResponseList<UserModel>>() {}.getType();
        return (ApiResponseList) ApiClient.request(context, params, listType);
    }

    /**
     * This is a single-account query whose reply payload is parsed into a FollowStatus object
     * rather than an Integer.
     */
    public ApiResponseObj<FollowStatus> getFollowStatus(String accountId)
    {
        RequestParams params = new RequestParams();
        params.setPath("/user/follow/status");

        params.putParam("account_id", accountId);

        // The anonymous subclass is what lets Gson see FollowStatus inside the generic reply type
        // at runtime.
        Type listType = new TypeToken<ApiResponseObj<FollowStatus>>() {}.getType();
        return (ApiResponseObj) ApiClient.request(context, params, listType);
    }

}
