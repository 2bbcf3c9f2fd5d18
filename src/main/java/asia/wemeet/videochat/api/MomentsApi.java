/*
 * Client calls for moments posts and their comments and goods. For posts it can add, fetch, delete
 * and report, and it offers three paged post lists. It can also add and list comments and goods.
 * Each method builds a new RequestParams with a path and form fields, chooses a Gson TypeToken for
 * the expected reply, and passes both, with the inherited context, to ApiClient.request. Posts are
 * addressed by an int moments id, and the three paged lists share the current_index and page_size
 * pair. The class adds no fields, so calls do not depend on one another.
 */
package asia.wemeet.videochat.api;

import android.content.Context;

import asia.wemeet.videochat.model.CommentModel;
import asia.wemeet.videochat.model.MomentsModel;
import asia.wemeet.videochat.model.UserModel;

import com.google.gson.reflect.TypeToken;
import com.briretix.studio.common.api.ApiClient;
import com.briretix.studio.common.api.RequestParams;
import com.briretix.studio.common.api.base.ContextHolder;
import com.briretix.studio.common.api.model.ApiResponseList;
import com.briretix.studio.common.api.model.ApiResponseObj;

import java.lang.reflect.Type;

public class MomentsApi extends ContextHolder
{
    public MomentsApi(Context context)
    {
        super(context);
    }

    /**
     * Photos are passed as six separate named slots, photo1 to photo6. All six putParam calls run
     * whatever their values; how a null is sent is left to RequestParams. The created post is
     * parsed back as a MomentsModel.
     */
    public ApiResponseObj<MomentsModel> addMoments(String accountId, String content, String photo1, String photo2, String photo3, String photo4, String photo5, String photo6)
    {
        RequestParams params = new RequestParams();
        params.setPath("/moments/add");

        params.putParam("account_id", accountId);
        params.putParam("content",content);
        params.putParam("photo1",photo1);
        params.putParam("photo2", photo2);
        params.putParam("photo3", photo3);
        params.putParam("photo4", photo4);
        params.putParam("photo5", photo5);
        params.putParam("photo6", photo6);

        Type listType = new TypeToken<ApiResponseObj<MomentsModel>>() {}.getType();
        return (ApiResponseObj) ApiClient.request(context, params, listType);
    }

    /**
     * The argument order here is moments id first, then account, which is the reverse of
     * deleteMoments. The keys sent are the same two.
     */
    public ApiResponseObj<MomentsModel> getMoments(int momentsId, String accountId)
    {
        RequestParams params = new RequestParams();
        params.setPath("/moments/get");

        params.putParam("account_id", accountId);
        params.putParam("moments_id", momentsId);

        Type listType = new TypeToken<ApiResponseObj<MomentsModel>>() {}.getType();
        return (ApiResponseObj) ApiClient.request(context, params, listType);
    }


    /**
     * The reply is raw ApiResponseObj, so only the wrapper is parsed and no payload type is given.
     */
    public ApiResponseObj deleteMoments(String accountId, int momentsId)
    {
        RequestParams params = new RequestParams();
        params.setPath("/moments/delete");

        params.putParam("account_id", accountId);
        params.putParam("moments_id", momentsId);

        Type listType = new TypeToken<ApiResponseObj>() {}.getType();
        return (ApiResponseObj) ApiClient.request(context, params, listType);
    }

    /**
     * The reporting account goes under report_account instead of account_id, unlike every other
     * call in this class.
     */
    public ApiResponseObj reportMoments(String account_id, int moments_id, String content)
    {
        RequestParams params = new RequestParams();
        params.setPath("/moments/report/add");

        params.putParam("report_account", account_id);
        params.putParam("moments_id", moments_id);
        params.putParam("content", content);

        Type listType = new TypeToken<ApiResponseObj>() {}.getType();
        return (ApiResponseObj) ApiClient.request(context, params, listType);
    }

    /**
     * current_index and page_size are passed through unchecked. For example, currentIndex 20 and
     * pageSize 10 send those two numbers as they are, and which posts they select is decided by
     * the server.
     */
    public ApiResponseList<MomentsModel> getMomentsList(String accountId, int currentIndex, int pageSize)
    {
        RequestParams params = new RequestParams();
        params.setPath("/moments/list");

        params.putParam("account_id", accountId);
        params.putParam("current_index",currentIndex);
        params.putParam("page_size", pageSize);

        Type listType = new TypeToken<ApiResponseList<MomentsModel>>() {}.getType();
        return (ApiResponseList) ApiClient.request(context, params, listType);
    }

    /**
     * Same paging parameters as getMomentsList, on the following/list path.
     */
    public ApiResponseList<MomentsModel> getFollowingMomentsList(String accountId,int currentIndex,int pageSize)
    {
        RequestParams params = new RequestParams();
        params.setPath("/moments/following/list");

        params.putParam("account_id", accountId);
        params.putParam("current_index",currentIndex);
        params.putParam("page_size", pageSize);

        Type listType = new TypeToken<ApiResponseList<MomentsModel>>() {}.getType();
        return (ApiResponseList) ApiClient.request(context, params, listType);
    }

    /**
     * Same paging parameters again, on the user/list path. All three list calls parse a list of
     * MomentsModel.
     */
    public ApiResponseList<MomentsModel> getUserMomentsList(String accountId,int currentIndex,int pageSize)
    {
        RequestParams params = new RequestParams();
        params.setPath("/moments/user/list");

        params.putParam("account_id", accountId);
        params.putParam("current_index",currentIndex);
        params.putParam("page_size", pageSize);

        Type listType = new TypeToken<ApiResponseList<MomentsModel>>() {}.getType();
        return (ApiResponseList) ApiClient.request(context, params, listType);
    }

    /**
     * type is sent as an int, and replyName goes under a camel-case key, unlike the snake-case
     * keys elsewhere. The saved comment is parsed back as a CommentModel.
     */
    public ApiResponseObj<CommentModel> addComment(String accountId,int momentsId,String content,int type,String replyName)
    {
        RequestParams params = new RequestParams();
        params.setPath("/moments/comment/add");

        params.putParam("account_id", accountId);
        params.putParam("moments_id", momentsId);
        params.putParam("content",content);
        params.putParam("type", type);
        params.putParam("replyName",replyName);

        Type listType = new TypeToken<ApiResponseObj<CommentModel>>() {}.getType();
        return (ApiResponseObj) ApiClient.request(context, params, listType);
    }

    /**
     * Lists the comments of one moment, parsed as CommentModel entries, for the given account.
     */
    public ApiResponseList<CommentModel> getCommentList(String accountId,int momentsId)
    {
        RequestParams params = new RequestParams();
        params.setPath("/moments/comment/list");

        params.putParam("account_id", accountId);
        params.putParam("moments_id", momentsId);

        Type listType = new TypeToken<ApiResponseList<CommentModel>>() {}.getType();
        return (ApiResponseList) ApiClient.request(context, params, listType);
    }

    /**
     * Records a good on a moment; the raw reply type means no payload is parsed.
     */
    public ApiResponseObj addMomentsGood(String accountId,int momentsId)
    {
        RequestParams params = new RequestParams();
        params.setPath("/moments/good/add");

        params.putParam("account_id", accountId);
        params.putParam("moments_id", momentsId);

        Type listType = new TypeToken<ApiResponseObj>() {}.getType();
        return (ApiResponseObj) ApiClient.request(context, params, listType);
    }

    /**
     * Unlike addMomentsGood, this parses the reply as a list of UserModel.
     */
    public ApiResponseList<UserModel> getMomentsGoodList(String accountId,int momentsId)
    {
        RequestParams params = new RequestParams();
        params.setPath("/moments/good/list");

        params.putParam("account_id", accountId);
        params.putParam("moments_id", momentsId);

        Type listType = new TypeToken<ApiResponseList<UserModel>>() {}.getType();
        return (ApiResponseList) ApiClient.request(context, params, listType);
    }


}
