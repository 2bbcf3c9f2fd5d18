/*
 * Sends one report to /report/add through ApiClient, building fresh RequestParams per call and
 * using the context given to the constructor.
 */
package asia.wemeet.videochat.api;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.briretix.studio.common.api.ApiClient;
import com.briretix.studio.common.api.RequestParams;
import com.briretix.studio.common.api.base.ContextHolder;
import com.briretix.studio.common.api.model.ApiResponseObj;

import java.lang.reflect.Type;

public class ReportApi extends ContextHolder
{
    /**
     * ContextHolder keeps this context, and addReport passes it to ApiClient.request.
     */
    public ReportApi(Context context)
    {
        super(context);
    }

    /**
     * Here the caller's own account goes under account_id and reportAccount under report_account.
     * MomentsApi.reportMoments instead puts the caller under report_account.
     */
    public ApiResponseObj addReport(String accountId, String content,String reportAccount)
    {
        RequestParams params = new RequestParams();
        params.setPath("/report/add");

        params.putParam("account_id", accountId);
        params.putParam("content", content);
        params.putParam("report_account", reportAccount);

        // The token has no type argument, so any data in the response is read with no declared
        // type.
        Type listType = new TypeToken<ApiResponseObj>() {}.getType();
        return (ApiResponseObj) ApiClient.request(context, params, listType);
    }




}
