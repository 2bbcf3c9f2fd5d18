/*
 * Reports one user action to the /log/action path: the acting account, an action name, an outcome
 * and a message. It returns the untyped reply from ApiClient.request.
 */
package asia.wemeet.videochat.api;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.briretix.studio.common.api.ApiClient;
import com.briretix.studio.common.api.RequestParams;
import com.briretix.studio.common.api.base.ContextHolder;
import com.briretix.studio.common.api.model.ApiResponseObj;

import java.lang.reflect.Type;

public class LogApi extends ContextHolder
{
    public LogApi(Context context)
    {
        super(context);
    }

    public ApiResponseObj addActionLog(String accountId,String action,boolean result,String msg)
    {
        RequestParams params = new RequestParams();
        params.setPath("/log/action");

        params.putParam("account_id", accountId);
        params.putParam("action",action);
        // The boolean outcome is sent as the number 1 for true and 0 for false, not as a boolean
        // value.
        params.putParam("result",result ? 1 : 0);
        params.putParam("msg", msg);

        // A raw reply type, so only the response wrapper is parsed and no payload type is given.
        Type listType = new TypeToken<ApiResponseObj>() {}.getType();
        return (ApiResponseObj) ApiClient.request(context, params, listType);
    }




}
