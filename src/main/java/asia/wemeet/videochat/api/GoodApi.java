/*
 * Client calls for the good relation between accounts: recording one, and reading account lists
 * from two paths, good_get and begood_get. Each method fills a fresh RequestParams with a path and
 * form fields. It passes this, with a Gson reply type and the inherited context, to
 * ApiClient.request. The class adds no fields, so calls are independent.
 */
package asia.wemeet.videochat.api;

import android.content.Context;

import asia.wemeet.videochat.model.UserModel;

import com.google.gson.reflect.TypeToken;
import com.briretix.studio.common.api.ApiClient;
import com.briretix.studio.common.api.RequestParams;
import com.briretix.studio.common.api.base.ContextHolder;
import com.briretix.studio.common.api.model.ApiResponseList;
import com.briretix.studio.common.api.model.ApiResponseObj;

import java.lang.reflect.Type;

public class GoodApi extends ContextHolder
{
    public GoodApi(Context context)
    {
        super(context);
    }

    /**
     * The reply type is raw ApiResponseObj, so no payload type reaches the parser and callers get
     * only the untyped wrapper.
     */
    public ApiResponseObj good(String accountId,String goodAccount)
    {
        RequestParams params = new RequestParams();
        params.setPath("/user/good/good");

        params.putParam("account_id", accountId);
        params.putParam("good_account", goodAccount);

        Type listType = new TypeToken<ApiResponseObj>() {}.getType();
        return (ApiResponseObj) ApiClient.request(context, params, listType);
    }

    /**
     * Sends only account_id and parses the reply as a list of UserModel entries.
     */
    public ApiResponseList<UserModel> getGoodList(String accountId)
    {
        RequestParams params = new RequestParams();
        params.setPath("/user/good/good_get");

        params.putParam("account_id", accountId);

        Type listType = new TypeToken<ApiResponseList<UserModel>>() {}.getType();
        return (ApiResponseList) ApiClient.request(context, params, listType);
    }

    /**
     * Identical to getGoodList apart from the begood_get path; both parse the same UserModel list
     * shape.
     */
    public ApiResponseList<UserModel> getBeGoodList(String accountId)
    {
        RequestParams params = new RequestParams();
        params.setPath("/user/good/begood_get");

        params.putParam("account_id", accountId);

        Type listType = new TypeToken<ApiResponseList<UserModel>>() {}.getType();
        return (ApiResponseList) ApiClient.request(context, params, listType);
    }
}
