/*
 * Sends action-log records to the server through LogApi from one process-wide instance. init must
 * run before either logging method, because it creates the LogApi client that both use; a call
 * made earlier reaches the client while it is null, and the resulting exception is passed to the
 * subscriber's onError. Each logging method wraps the request in an Observable, applies the
 * schedulers from RxSchedulers and subscribes with handlers that ignore both the response and any
 * error, so callers never learn the outcome.
 */
package asia.wemeet.videochat.country;

import android.content.Context;

import asia.wemeet.videochat.api.LogApi;
import asia.wemeet.videochat.common.PushTokenManager;
import asia.wemeet.videochat.model.UserModel;

import com.briretix.studio.common.api.model.ApiResponseObj;
import com.briretix.studio.common.utils.rx.RxSchedulers;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;

/**
 * API 服务(被统计、上报)
 */

public class ApiService {
    /**
     * Created eagerly, so getInstance always returns this object and the client set by init is
     * shared by every caller.
     */
    private static final ApiService INSTANCE = new ApiService();

    public static ApiService getInstance() {
        return INSTANCE;
    }

    private Context context;
    private LogApi apiClient = null;

    private ApiService() {

    }

    public void init(Context context) {
        this.context = context;
        apiClient = new LogApi(context);
    }

    /**
     * The user is read when the call is made, not when the request runs; its account_id is sent,
     * or null when no user is stored.
     */
    public void logAction(final String action, final boolean result, final String error) {
        final UserModel model = PushTokenManager.getInstance().getUser();
        Observable.create(new Observable.OnSubscribe<ApiResponseObj>() {
            @Override
            public void call(Subscriber<? super ApiResponseObj> subscriber) {
                executeRequest(model != null ? model.account_id : null, action, result, error, subscriber);
            }
        }).compose(RxSchedulers.<ApiResponseObj>applySchedulers())
                .subscribe(new Action1<ApiResponseObj>() {
                    @Override
                    public void call(ApiResponseObj response) {

                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {

                    }
                });
    }

    /**
     * Takes the account id from the caller instead of the stored user, then follows the same
     * subscribe flow as logAction.
     */
    public void logActionFor(final String accountId, final String action, final boolean result, final String error) {
        Observable.create(new Observable.OnSubscribe<ApiResponseObj>() {
            @Override
            public void call(Subscriber<? super ApiResponseObj> subscriber) {
                executeQuery(accountId, action, result, error, subscriber);
            }
        }).compose(RxSchedulers.<ApiResponseObj>applySchedulers())
                .subscribe(new Action1<ApiResponseObj>() {
                    @Override
                    public void call(ApiResponseObj response) {

                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {

                    }
                });
    }

    /**
     * Runs inside the Observable: a successful addActionLog emits its response as one item, and
     * any exception goes to onError and is printed.
     */
    void executeRequest(String accountId, String action, boolean result, String error, Subscriber<? super ApiResponseObj> subscriber) {
        try {
            ApiResponseObj response = apiClient.addActionLog(accountId, action, result, error);
            subscriber.onNext(response);
        } catch (Exception e) {
            subscriber.onError(e);
            e.printStackTrace();
        }
    }

    /**
     * Does the same work as executeRequest; it is the path that logActionFor uses.
     */
    void executeQuery(String accountId, String action, boolean result, String error, Subscriber<? super ApiResponseObj> subscriber) {
        try {
            ApiResponseObj response = apiClient.addActionLog(accountId, action, result, error);
            subscriber.onNext(response);
        } catch (Exception e) {
            subscriber.onError(e);
            e.printStackTrace();
        }
    }

}
