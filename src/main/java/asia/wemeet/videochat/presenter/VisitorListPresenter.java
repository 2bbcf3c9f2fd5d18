/*
 * Loads one page of recent visitors, together with locally stored unread push notices, for a
 * VisitorListener. loadList builds an Observable whose ListFetchCall passes page, size and account
 * id to fetchList. fetchList first queries PushRepository and then requests the visitor page, and
 * handleListResult delivers both lists on success. The notices travel through the pushModels field
 * rather than the response, so fetchList must run before handleListResult reads it.
 */
package asia.wemeet.videochat.presenter;

import android.content.Context;

import asia.wemeet.videochat.api.UserApi;
import asia.wemeet.videochat.common.PushTokenManager;
import asia.wemeet.videochat.model.UserModel;
import asia.wemeet.videochat.push.PushRepository;
import asia.wemeet.videochat.push.model.PushModel;
import asia.wemeet.videochat.presenter.view.VisitorListener;

import com.briretix.studio.common.api.model.ApiResponseList;
import com.briretix.studio.common.api.util.SignUtils;
import com.briretix.studio.common.utils.rx.RxSchedulers;

import java.util.List;

import rx.Observable;
import rx.Subscriber;

public class VisitorListPresenter extends BasePresenter {
    /**
     * Set by fetchList and read by handleListResult. If the repository query fails, it keeps its
     * previous value, or null.
     */
    private List<PushModel> pushModels;
    private VisitorListener listener;
    private UserApi userApi;

    public VisitorListPresenter(Context context, VisitorListener listener) {
        super(context);
        this.listener = listener;
        this.userApi = new UserApi(context);
    }

    // 加载最近来访用户列表
    public void loadList(int page, int size) {
        UserModel user = PushTokenManager.getInstance().getUser();
        // A missing user gives a null account id, while a null account_id becomes the text "null".
        String accountId = user!=null ? ""+user.account_id : null;

        Observable.create(ListFetchCall.create(this, page, size, accountId))
                .compose(RxSchedulers.applySchedulers())
                .subscribe(ListResultCall.create(this), ListErrorCall.create(this));
    }

    void fetchList(int page, int size, String accountId, Subscriber subscriber) {
        try {
            // A repository failure is only logged, so the visitor request still goes ahead.
            this.pushModels = PushRepository.getInstance().queryUnreadNotices();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        try {
            subscriber.onNext(userApi.getVisitors(page, size, accountId));
        } catch (Exception ex) {
            subscriber.onError(ex);
            ex.printStackTrace();
        }
    }

    void handleListResult(ApiResponseList res) {
        if (listener != null) {
            if (SignUtils.isSuccess(res)) {
                listener.onVisitorsLoaded(pushModels, res.data);
            } else {
                listener.onVisitorFailed(res.msg);
            }
        }
    }

    void handleListError(Throwable th) {
        if (listener != null) {
            listener.onVisitorFailed(networkErrorMessage);
        }
    }
}
