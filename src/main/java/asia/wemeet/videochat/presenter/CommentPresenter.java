/*
 * Posts a comment on a moment and fetches a moment's comment list through MomentsApi, then reports
 * the outcome to a CommentListener. Each public method reads the current user's id on the calling
 * thread. It then wraps a do-method in an Observable that emits a single API response. That
 * response, or any thrown error, goes to an on-method that picks the listener callback. Both flows
 * share one MomentsApi instance and the same listener.
 */
package asia.wemeet.videochat.presenter;

import android.content.Context;

import asia.wemeet.videochat.api.MomentsApi;
import asia.wemeet.videochat.common.PushTokenManager;
import asia.wemeet.videochat.model.CommentModel;
import asia.wemeet.videochat.model.UserModel;
import asia.wemeet.videochat.presenter.view.CommentListener;

import com.briretix.studio.common.api.util.SignUtils;
import com.briretix.studio.common.api.model.ApiResponseList;
import com.briretix.studio.common.api.model.ApiResponseObj;
import com.briretix.studio.common.utils.rx.RxSchedulers;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;

public class CommentPresenter extends BasePresenter {

    /**
     * May be null; every on-method checks it first and then does nothing, so responses that arrive
     * with no listener are dropped.
     */
    private CommentListener view;
    private int count;
    /**
     * One MomentsApi, built from the constructor's context, serves both posting and loading.
     */
    private MomentsApi commentApi;

    public CommentPresenter(Context context, CommentListener view) {
        super(context);
        count = 0;
        commentApi = new MomentsApi(context);
        this.view = view;
    }

    /**
     * replyId and reply go to addComment exactly as given. On success the listener gets
     * onCommentAdded with the server's CommentModel; on any failure it gets onCommentRemoved with
     * a message.
     */
    public void postComment(final int momentId, final String text, final int replyId, final String reply) {
        final UserModel user = PushTokenManager.getInstance().getUser();
        // With no signed-in user the id is null and is still sent; otherwise account_id is turned
        // into its string form by concatenating it with an empty string.
        final String userId = user != null ? user.account_id + "" : null;
        // Nothing runs until subscribe is reached below; applySchedulers decides which threads run
        // the API call and the two callbacks.
        Observable.create(new Observable.OnSubscribe<ApiResponseObj<CommentModel>>() {
            @Override
            public void call(Subscriber<? super ApiResponseObj<CommentModel>> subscriber) {
                doPostComment(userId, momentId, text, replyId, reply, subscriber);
            }
        }).compose(RxSchedulers.<ApiResponseObj<CommentModel>>applySchedulers())
                .subscribe(new Action1<ApiResponseObj<CommentModel>>() {
                    @Override
                    public void call(ApiResponseObj<CommentModel> response) {
                        onPostCommentResult(response);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        onPostCommentError(throwable);
                    }
                });
    }

    /**
     * Emits the addComment response through onNext; any exception, including a failed request,
     * becomes onError and so ends in onPostCommentError.
     */
    void doPostComment(String userId, int momentId, String text, final int replyId, final String reply, Subscriber<? super ApiResponseObj<CommentModel>> subscriber) {
        try {
            subscriber.onNext(commentApi.addComment(userId, momentId, text, replyId, reply));
        } catch (Exception e) {
            subscriber.onError(e);
            e.printStackTrace();
        }
    }

    /**
     * The else belongs to the inner if, so a null view skips both branches. A response that
     * SignUtils.isSuccess rejects still reaches the listener, through onCommentRemoved with the
     * server's msg.
     */
    void onPostCommentResult(ApiResponseObj<CommentModel> response) {
        if (view != null)
            if (SignUtils.isSuccess(response)) {
                view.onCommentAdded(response.data);
            } else {
                view.onCommentRemoved(response.msg);
            }
    }

    /**
     * The throwable's own text is not shown; any transport or parsing error gives the listener the
     * shared networkErrorMessage.
     */
    void onPostCommentError(Throwable throwable) {
        if (view != null)
            view.onCommentRemoved(networkErrorMessage);
    }
    
    /**
     * Same pipeline as postComment, but success delivers the list through onCommentsLoaded and
     * every failure goes to onCommentFailed.
     */
    public void loadComments(final int momentId) {
        final UserModel user = PushTokenManager.getInstance().getUser();
        final String userId = user != null ? user.account_id + "" : null;
        Observable.create(new Observable.OnSubscribe<ApiResponseList<CommentModel>>() {
            @Override
            public void call(Subscriber<? super ApiResponseList<CommentModel>> subscriber) {
                doLoadComments(userId, momentId, subscriber);
            }
        }).compose(RxSchedulers.<ApiResponseList<CommentModel>>applySchedulers())
                .subscribe(new Action1<ApiResponseList<CommentModel>>() {
                    @Override
                    public void call(ApiResponseList<CommentModel> response) {
                        onLoadCommentsResult(response);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        onLoadCommentsError(throwable);
                    }
                });
    }

    /**
     * getCommentList receives the userId captured in loadComments, which may be null.
     */
    void doLoadComments(String userId, int momentId, Subscriber<? super ApiResponseList<CommentModel>> subscriber) {
        try {
            subscriber.onNext(commentApi.getCommentList(userId, momentId));
        } catch (Exception e) {
            subscriber.onError(e);
            e.printStackTrace();
        }
    }

    /**
     * As with posting, a null view drops the response, and a non-success response passes its msg
     * to onCommentFailed.
     */
    void onLoadCommentsResult(ApiResponseList<CommentModel> response) {
        if (view != null)
            if (SignUtils.isSuccess(response)) {
                view.onCommentsLoaded(response.data);
            } else {
                view.onCommentFailed(response.msg);
            }
    }

    void onLoadCommentsError(Throwable throwable) {
        if (view != null)
            view.onCommentFailed(networkErrorMessage);
    }
}
