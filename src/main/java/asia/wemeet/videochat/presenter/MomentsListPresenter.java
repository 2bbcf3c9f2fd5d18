/*
 * Loads three moment feeds (everyone's, followed accounts' and one given account's) and a single
 * moment, and deletes or reports a moment, all through MomentsApi. Each public method wraps a
 * small OnSubscribe object in an Observable. MomentDetailSubscribe and MomentReportSubscribe, for
 * instance, call fetchMomentDetail and requestReportMoment here, which run the API call and emit
 * its single response. Result and error action objects then hand the reply to the matching
 * on...Result or on...Error method, which turns it into MomentsListListener calls. Five of the six
 * public methods read the signed-in user from PushTokenManager when called; loadUserMoments takes
 * its account id from the caller.
 */
package asia.wemeet.videochat.presenter;

import android.content.Context;

import asia.wemeet.videochat.api.MomentsApi;
import asia.wemeet.videochat.common.PushTokenManager;
import asia.wemeet.videochat.model.MomentsModel;
import asia.wemeet.videochat.model.UserModel;
import asia.wemeet.videochat.presenter.view.MomentsListListener;

import com.briretix.studio.common.api.model.ApiResponseList;
import com.briretix.studio.common.api.model.ApiResponseObj;
import com.briretix.studio.common.api.util.SignUtils;
import com.briretix.studio.common.utils.rx.RxSchedulers;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;

/**
 * Presenter for moment feeds and per-moment actions. Each load method subscribes at once, so
 * calling it starts the request. The feed loaders return that subscription, so a screen can drop a
 * reply it no longer wants.
 */
public class MomentsListPresenter extends BasePresenter {
    /**
     * Receives every outcome, and each callback below skips its work when this is null; only the
     * constructor assigns it.
     */
    private MomentsListListener view;
    /**
     * Built once from the constructor's context; every fetch and request method uses it.
     */
    private MomentsApi api;

    public MomentsListPresenter(Context context, MomentsListListener view) {
        super(context);
        this.view = view;
        this.api = new MomentsApi(context);
    }

    /**
     * Moments for the signed-in user; page and pageSize go unchanged to getMomentsList, and the
     * reply ends in onMomentsLoaded or onMomentsFailed.
     */
    public Subscription loadMoments(final int page, final int pageSize) {
        UserModel user = PushTokenManager.getInstance().getUser();
        // With no signed-in user the account id is null and is still passed on; otherwise
        // account_id is turned into text, so a value of 42 becomes "42".
        String accountId = user == null ? null : user.account_id + "";
        return Observable.create(MomentsPageSubscribe.create(this, accountId, page, pageSize))
                .compose(RxSchedulers.applySchedulers())
                .subscribe(MomentsPageResultAction.create(this), MomentsPageErrorAction.create(this));

    }


    /**
     * Runs on subscription. It emits the single response and completes, or sends any exception
     * from the API call to onError.
     */
    void fetchMoments(final String accountId, int page, int pageSize, Subscriber<? super ApiResponseList> subscriber) {
        // Emits one response and then completes; an exception thrown in the try goes to onError,
        // and its stack trace is printed afterwards.
        try {
            ApiResponseList response = api.getMomentsList(accountId, page, pageSize);
            subscriber.onNext(response);
            subscriber.onCompleted();
        } catch (Exception e) {
            subscriber.onError(e);
            e.printStackTrace();
        }
    }

    /**
     * SignUtils.isSuccess decides: on success response.data goes to onMomentsLoaded, otherwise the
     * server's msg goes to onMomentsFailed.
     */
    void onMomentsResult(ApiResponseList response) {
        if (view != null) {
            if (SignUtils.isSuccess(response)) {
                view.onMomentsLoaded(response.data);
            } else {
                view.onMomentsFailed(response.msg);
            }
        }
    }

    /**
     * The Throwable is dropped, and the view only gets networkErrorMessage, inherited from
     * BasePresenter.
     */
    void onMomentsError(final Throwable error) {
        if (view != null) {
            view.onMomentsFailed(networkErrorMessage);
        }
    }



    /**
     * momentId and the account id go to getMoments. The reply drives onMomentUpdated or
     * onMomentLoadFailed.
     */
    public void loadMoment(final int momentId) {
        UserModel user = PushTokenManager.getInstance().getUser();
        String accountId = user == null ? null : user.account_id + "";
        // The moment id is passed before the account id here, while deleteMoment and reportMoment
        // pass the account id first. No Subscription is returned, so the caller cannot cancel this
        // request.
        Observable.create(MomentDetailSubscribe.create(this, momentId, accountId))
                .compose(RxSchedulers.applySchedulers())
                .subscribe(MomentDetailResultAction.create(this), MomentDetailErrorAction.create(this));

    }

    void fetchMomentDetail(final int momentId, final String accountId, Subscriber<? super ApiResponseObj> subscriber) {
        try {
            // getMoments takes the moment id first and the account id second.
            ApiResponseObj response = api.getMoments(momentId, accountId);
            subscriber.onNext(response);
            subscriber.onCompleted();
        } catch (Exception e) {
            subscriber.onError(e);
            e.printStackTrace();
        }
    }

    void onMomentDetailResult(ApiResponseObj response) {
        if (view != null) {
            if (SignUtils.isSuccess(response)) {
                // The cast requires data to be a MomentsModel; any other type throws
                // ClassCastException here.
                view.onMomentUpdated((MomentsModel) response.data);
            } else {
                view.onMomentLoadFailed(response.msg);
            }
        }
    }

    /**
     * The view only gets networkErrorMessage; the cause is discarded.
     */
    void onMomentDetailError(final Throwable error) {
        if (view != null) {
            view.onMomentLoadFailed(networkErrorMessage);
        }
    }



    /**
     * Moments of accounts the signed-in user follows, via getFollowingMomentsList. Replies go to
     * the same view callbacks as loadMoments.
     */
    public Subscription loadFollowingMoments(final int page, final int pageSize) {
        UserModel user = PushTokenManager.getInstance().getUser();
        String accountId = user == null ? null : user.account_id + "";
        return Observable.create(FollowingMomentsSubscribe.create(this, accountId, page, pageSize))
                .compose(RxSchedulers.applySchedulers())
                .subscribe(FollowingMomentsResultAction.create(this), FollowingMomentsErrorAction.create(this));
    }

    /**
     * Same single-response pattern as fetchMoments, using the followed-accounts endpoint.
     */
    void fetchFollowingMoments(final String accountId, int page, int pageSize, Subscriber<? super ApiResponseList> subscriber) {
        try {
            ApiResponseList response = api.getFollowingMomentsList(accountId, page, pageSize);
            subscriber.onNext(response);
            subscriber.onCompleted();
        } catch (Exception e) {
            subscriber.onError(e);
            e.printStackTrace();
        }

    }

    /**
     * Same rule as onMomentsResult, so the view gets identical calls for this feed.
     */
    void onFollowingMomentsResult(ApiResponseList response) {
        if (view != null) {
            if (SignUtils.isSuccess(response)) {
                view.onMomentsLoaded(response.data);
            } else {
                view.onMomentsFailed(response.msg);
            }
        }
    }

    /**
     * Same handling as onMomentsError.
     */
    void onFollowingMomentsError(final Throwable error) {
        if (view != null) {
            view.onMomentsFailed(networkErrorMessage);
        }
    }



    /**
     * Unlike the other loaders, the account comes from the argument, not from PushTokenManager.
     */
    public Subscription loadUserMoments(final String accountId, final int page, final int pageSize) {
        return Observable.create(UserMomentsSubscribe.create(this, accountId, page, pageSize))
                .compose(RxSchedulers.applySchedulers())
                .subscribe(UserMomentsResultAction.create(this), UserMomentsErrorAction.create(this));
    }

    /**
     * Same single-response pattern as fetchMoments, using getUserMomentsList.
     */
    void fetchUserMoments(final String accountId, int page, int pageSize, Subscriber<? super ApiResponseList> subscriber) {
        try {
            ApiResponseList response = api.getUserMomentsList(accountId, page, pageSize);
            subscriber.onNext(response);
            subscriber.onCompleted();
        } catch (Exception e) {
            subscriber.onError(e);
            e.printStackTrace();
        }

    }

    /**
     * Same rule as onMomentsResult, so this feed also ends in onMomentsLoaded or onMomentsFailed.
     */
    void onUserMomentsResult(ApiResponseList response) {
        if (view != null) {
            if (SignUtils.isSuccess(response)) {
                view.onMomentsLoaded(response.data);
            } else {
                view.onMomentsFailed(response.msg);
            }
        }
    }

    /**
     * The Throwable is dropped in favour of networkErrorMessage.
     */
    void onUserMomentsError(final Throwable error) {
        if (view != null) {
            view.onMomentsFailed(networkErrorMessage);
        }
    }




    /**
     * momentId is sent to deleteMoments and also kept by the result action, so onMomentDeleted
     * receives the same value.
     */
    public void deleteMoment(final int momentId) {
        // The account id is derived as in loadMoments, null when nobody is signed in.
        UserModel user = PushTokenManager.getInstance().getUser();
        String accountId = user == null ? null : user.account_id + "";
        Observable.create(MomentDeleteSubscribe.create(this, accountId, momentId))
                .compose(RxSchedulers.applySchedulers())
                .subscribe(MomentDeleteResultAction.create(this, momentId), MomentDeleteErrorAction.create(this));
    }

    void requestDeleteMoment(final String accountId, int momentId, Subscriber<? super ApiResponseObj> subscriber) {
        try {
            // deleteMoments takes the account id first, then the moment id.
            ApiResponseObj response = api.deleteMoments(accountId, momentId);
            subscriber.onNext(response);
            subscriber.onCompleted();
        } catch (Exception e) {
            subscriber.onError(e);
            e.printStackTrace();
        }
    }

    /**
     * momentId is the value captured when the request was made, not one read from the response.
     */
    void onDeleteResult(int momentId, ApiResponseObj response) {
        if (view != null) {
            if (SignUtils.isSuccess(response)) {
                view.onMomentDeleted(momentId);
            } else {
                // A rejected delete shows the server's msg, while a thrown exception shows
                // networkErrorMessage through onDeleteError.
                view.onDeleteFailed(response.msg);
            }
        }
    }

    /**
     * The cause is discarded; only networkErrorMessage reaches onDeleteFailed.
     */
    void onDeleteError(final Throwable error) {
        if (view != null) {
            view.onDeleteFailed(networkErrorMessage);
        }
    }




    /**
     * momentId and reason go to reportMoments. momentId is captured again so onMomentReported gets
     * it on success.
     */
    public void reportMoment(int momentId, String reason) {
        UserModel user = PushTokenManager.getInstance().getUser();
        String accountId = user == null ? null : user.account_id + "";
        // reason travels as MomentReportSubscribe's tag, unchanged, and momentId is handed to both
        // the subscribe object and the result action.
        Observable.create(MomentReportSubscribe.create(this, accountId, momentId, reason))
                .compose(RxSchedulers.applySchedulers())
                .subscribe(MomentReportResultAction.create(this, momentId), MomentReportErrorAction.create(this));
    }

    void requestReportMoment(final String accountId, int momentId, String reason, Subscriber<? super ApiResponseObj> subscriber) {
        try {
            // Any exception from reportMoments goes to onError, which ends in onReportFailed with
            // networkErrorMessage.
            ApiResponseObj response = api.reportMoments(accountId, momentId, reason);
            subscriber.onNext(response);
            subscriber.onCompleted();
        } catch (Exception e) {
            subscriber.onError(e);
            e.printStackTrace();
        }
    }

    /**
     * momentId comes from MomentReportResultAction, set when the report was requested, not from
     * the response.
     */
    void onReportResult(int momentId, ApiResponseObj response) {
        if (view != null) {
            if (SignUtils.isSuccess(response)) {
                view.onMomentReported(momentId);
            } else {
                view.onReportFailed(response.msg);
            }
        }
    }

    /**
     * Only networkErrorMessage is shown; the Throwable is not used.
     */
    void onReportError(final Throwable error) {
        if (view != null) {
            view.onReportFailed(networkErrorMessage);
        }
    }
}
