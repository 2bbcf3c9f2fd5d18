/*
 * Saves and reads an account's photo list. updatePhotos serialises the whole list to JSON and
 * sends it as one form field. getPhotoList parses the server's list back into UserIcon entries.
 * Both go through RequestParams and ApiClient.request with the inherited context.
 */
package asia.wemeet.videochat.api;

import android.content.Context;

import asia.wemeet.videochat.model.UserIcon;

import com.google.gson.reflect.TypeToken;
import com.briretix.studio.common.api.ApiClient;
import com.briretix.studio.common.api.RequestParams;
import com.briretix.studio.common.api.base.ContextHolder;
import com.briretix.studio.common.api.util.JsonParser;
import com.briretix.studio.common.api.model.ApiResponseList;
import com.briretix.studio.common.api.model.ApiResponseObj;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class PhotoApi extends ContextHolder
{
    public PhotoApi(Context context)
    {
        super(context);
    }

    public ApiResponseObj updatePhotos(String account_id,ArrayList<UserIcon> photos)
    {
        RequestParams params = new RequestParams();
        params.setPath("/user/photo/update");

        // The list is turned into one JSON string first, so the server gets a single data field
        // rather than one field per photo. What an empty or null list becomes is up to JsonParser.
        String photosStr = JsonParser.toJson(photos);
        params.putParam("account_id", account_id);
        params.putParam("data",photosStr);

        // A raw reply type, so only the response wrapper is parsed.
        Type listType = new TypeToken<ApiResponseObj>() {}.getType();
        return (ApiResponseObj) ApiClient.request(context, params, listType);
    }

    public ApiResponseList<UserIcon> getPhotoList(String account_id)
    {
        RequestParams params = new RequestParams();
        params.setPath("/user/photo/list");

        params.putParam("account_id", account_id);

        // Parses to the same UserIcon type that updatePhotos takes, so a fetched list can be
        // edited and passed back to it.
        Type listType = new TypeToken<ApiResponseList<UserIcon>>() {}.getType();
        return (ApiResponseList) ApiClient.request(context, params, listType);
    }




}
