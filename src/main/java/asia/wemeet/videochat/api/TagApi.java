/*
 * Reads tag categories, the tags in a category and an account's own tags, and stores a set of tags
 * for an account, each through one ApiClient request. getTagCategoryList sends no parameters.
 * getTagChildList takes an int category_id. insertUserTags sends a tag array that the caller has
 * already turned into a string. getUserTagList lists an account's tags as TagChild entries. Each
 * method builds its own RequestParams, so calls share no state beyond the context.
 */
package asia.wemeet.videochat.api;

import android.content.Context;

import asia.wemeet.videochat.model.TagCategory;
import asia.wemeet.videochat.model.TagChild;

import com.google.gson.reflect.TypeToken;
import com.briretix.studio.common.api.ApiClient;
import com.briretix.studio.common.api.RequestParams;
import com.briretix.studio.common.api.base.ContextHolder;
import com.briretix.studio.common.api.model.ApiResponseList;
import com.briretix.studio.common.api.model.ApiResponseObj;

import java.lang.reflect.Type;

public class TagApi extends ContextHolder
{
    public TagApi(Context context)
    {
        super(context);
    }

    /**
     * Sends only the path, with no parameters.
     */
    public ApiResponseList<TagCategory> getTagCategoryList()
    {
        RequestParams params = new RequestParams();
        params.setPath("/tag/category/list");
        Type listType = new TypeToken<ApiResponseList<TagCategory>>() {}.getType();
        return (ApiResponseList) ApiClient.request(context, params, listType);
    }

    /**
     * category_id is sent as the raw int given, with no range or existence check here.
     */
    public ApiResponseList<TagChild> getTagChildList(int category_id)
    {
        RequestParams params = new RequestParams();
        params.setPath("/tag/child/list");
        params.putParam("category_id", category_id);
        Type listType = new TypeToken<ApiResponseList<TagChild>>() {}.getType();
        return (ApiResponseList) ApiClient.request(context, params, listType);
    }

    /**
     * tag_child_array is sent exactly as given, so the caller must already have serialized the
     * array into the form the server expects.
     */
    public ApiResponseObj insertUserTags(String account_id, String tag_child_array)
    {
        RequestParams params = new RequestParams();
        params.setPath("/tag/usertag/insert");
        // The account and the tag string travel in the same request, so one call covers that
        // account's whole tag array.
        params.putParam("account_id", account_id);
        params.putParam("tag_child_array",tag_child_array);
        // The token is raw, so any data in the insert response has no declared type.
        Type listType = new TypeToken<ApiResponseObj>() {}.getType();
        return (ApiResponseObj) ApiClient.request(context, params, listType);
    }

    /**
     * Reads TagChild entries, the same type as getTagChildList, so user tags and category children
     * share one model.
     */
    public ApiResponseList<TagChild> getUserTagList(String account_id)
    {
        RequestParams params = new RequestParams();
        params.setPath("/tag/usertag/list");
        params.putParam("account_id", account_id);
        Type listType = new TypeToken<ApiResponseList<TagChild>>() {}.getType();
        return (ApiResponseList) ApiClient.request(context, params, listType);
    }

}
