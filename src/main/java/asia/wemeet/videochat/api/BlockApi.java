/*
 * Wraps the block-list endpoints of the app server. Each method fills a fresh RequestParams with a
 * path and form fields, builds a Gson type for the expected reply, and passes both, with the
 * inherited context, to ApiClient.request. It then casts what comes back. The class adds no
 * fields, so the calls do not depend on one another.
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

public class BlockApi extends ContextHolder
{
    /**
     * super(context) supplies the inherited context field that every request below passes to
     * ApiClient.request.
     */
    public BlockApi(Context context)
    {
        super(context);
    }

    /**
     * Sends the caller's account_id and the account to block, and parses the reply as an object
     * whose payload is an Integer.
     */
    public ApiResponseObj<Integer> addBlock(String accountId,String blockAccount)
    {
        RequestParams params = new RequestParams();
        params.setPath("/user/block/add");

        params.putParam("account_id", accountId);
        params.putParam("block_account", blockAccount);

        // The anonymous TypeToken subclass keeps the full generic type at runtime, which a class
        // literal would lose to erasure.
        Type listType = new TypeToken<ApiResponseObj<Integer>>() {}.getType();
        // The raw cast is unchecked, so the Integer payload type holds only as far as the
        // TypeToken above matches it.
        return (ApiResponseObj) ApiClient.request(context, params, listType);
    }

   /**
    * Takes the same parameters as addBlock on the remove path. The reply type is raw
    * ApiResponseObj, so no payload type reaches the parser.
    */
   public ApiResponseObj removeBlock(String accountId,String blockAccount)
    {
        RequestParams params = new RequestParams();
        params.setPath("/user/block/remove");

        params.putParam("account_id", accountId);
        params.putParam("block_account", blockAccount);

        Type listType = new TypeToken<ApiResponseObj>() {}.getType();
        return (ApiResponseObj) ApiClient.request(context, params, listType);
    }

    /**
     * Only account_id is sent, and the reply is parsed as a list of UserModel entries.
     */
    public ApiResponseList<UserModel> getBlockList(String accountId)
    {
        RequestParams params = new RequestParams();
        params.setPath("/user/block/get");

        params.putParam("account_id", accountId);

        Type listType = new TypeToken<ApiResponseList<UserModel>>() {}.getType();
        return (ApiResponseList) ApiClient.request(context, params, listType);
    }




}
