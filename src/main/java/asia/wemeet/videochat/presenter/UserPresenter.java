/*
 * Sends the signed-in user's country and city, or hometown country and city, to UserApi, then
 * turns each response into a StatusListener call. Each public method builds an Observable around a
 * do-method that reads the user, calls the API and emits the response. The result goes to an
 * on-method that picks onAreaSaved or onMessage. A thrown error goes to one that shows
 * networkErrorMessage. The two paths differ only in which UserApi method they call.
 */
package asia.wemeet.videochat.presenter;

import android.content.Context;

import asia.wemeet.videochat.api.UserApi;
import asia.wemeet.videochat.common.PushTokenManager;
import asia.wemeet.videochat.presenter.view.StatusListener;

import com.briretix.studio.common.api.util.SignUtils;
import com.briretix.studio.common.api.model.ApiResponseObj;
import com.briretix.studio.common.utils.rx.RxSchedulers;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;

/**
 * Sets the current user's country or hometown and reports to a StatusListener. Success in either
 * case calls onAreaSaved.
 */
public class UserPresenter extends BasePresenter {


    /**
     * Checked for null before each callback; with no listener the outcome is dropped without
     * notice.
     */
    private StatusListener view;

    public UserPresenter(Context context, StatusListener view) {
        super(context);
        this.view = view;
    }

    /**
     * country and city go unchanged to UserApi.updateCountry; nothing is checked here, so null or
     * empty values reach the API as given.
     */
    public void updateCountry(final String country, final String city){
        Observable.create(new Observable.OnSubscribe<ApiResponseObj>() {
            @Override
            public void call(Subscriber<? super ApiResponseObj> subscriber) {
                doUpdateCountry(country, city, subscriber);
            }
        }).compose(RxSchedulers.<ApiResponseObj>applySchedulers())
                .subscribe(new Action1<ApiResponseObj>() {
                    @Override
                    public void call(ApiResponseObj response) {
                        onUpdateCountryResult(response);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        onUpdateCountryError(throwable);
                    }
                });
    }

    /**
     * A new UserApi is built on every call from the inherited context.
     */
    void doUpdateCountry(String country, String city, Subscriber<? super ApiResponseObj> subscriber) {
        try {
            UserApi api = new UserApi(context);
            // The user is read when the observable runs, not when updateCountry is called. If
            // getUser returns null, reading account_id throws a NullPointerException. The catch
            // turns that into onError, so the listener sees networkErrorMessage rather than a
            // crash.
            ApiResponseObj response = api.updateCountry(PushTokenManager.getInstance().getUser().account_id, country, city);
            subscriber.onNext(response);
        } catch (Exception e) {
            subscriber.onError(e);
            e.printStackTrace();
        }
    }

    /**
     * The else pairs with the inner if: a null view skips everything, and an unsuccessful response
     * shows the server's msg through onMessage.
     */
    void onUpdateCountryResult(ApiResponseObj response) {
        if (view != null)
            if (SignUtils.isSuccess(response)) {
                view.onAreaSaved();
            } else {
                view.onMessage(response.msg);
            }
    }

    /**
     * The throwable itself is not shown; every error, including the null-user case, maps to the
     * same networkErrorMessage.
     */
    void onUpdateCountryError(Throwable throwable) {
        if (view != null)
            view.onMessage(networkErrorMessage);
    }

    /**
     * Mirrors updateCountry step for step but sends the pair to updateHometown, so the listener
     * receives the same callbacks.
     */
    public void updateHometown(final String country, final String city){
        Observable.create(new Observable.OnSubscribe<ApiResponseObj>() {
            @Override
            public void call(Subscriber<? super ApiResponseObj> subscriber) {
                doUpdateHometown(country, city, subscriber);
            }
        }).compose(RxSchedulers.<ApiResponseObj>applySchedulers())
                .subscribe(new Action1<ApiResponseObj>() {
                    @Override
                    public void call(ApiResponseObj response) {
                        onUpdateHometownResult(response);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        onUpdateHometownError(throwable);
                    }
                });
    }

    /**
     * A fresh UserApi is built here too, and the user is looked up only when the observable runs.
     */
    void doUpdateHometown(String country, String city, Subscriber<? super ApiResponseObj> subscriber) {
        try {
            // The same null-user case as in doUpdateCountry applies here.
            UserApi api = new UserApi(context);
            ApiResponseObj response = api.updateHometown(PushTokenManager.getInstance().getUser().account_id, country, city);
            subscriber.onNext(response);
        } catch (Exception e) {
            subscriber.onError(e);
            e.printStackTrace();
        }
    }

    void onUpdateHometownResult(ApiResponseObj response) {
        // Success calls onAreaSaved, the same as for the country.
        if (view != null)
            if (SignUtils.isSuccess(response)) {
                view.onAreaSaved();
            } else {
                view.onMessage(response.msg);
            }
    }

    /**
     * The hometown path uses the same message as the country path, so this text alone does not
     * tell the listener which update failed.
     */
    void onUpdateHometownError(Throwable throwable) {
        if (view != null)
            view.onMessage(networkErrorMessage);
    }

}
