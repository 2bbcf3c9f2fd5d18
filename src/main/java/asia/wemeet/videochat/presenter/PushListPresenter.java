/*
 * Loads the stored interaction pushes from PushRepository and hands the list to a PushListener.
 * loadPushList subscribes an Observable whose shared, stateless subscribe function calls the
 * static requestPushList. The list reaches onPushListResult and any exception reaches
 * onPushListError.
 */
package asia.wemeet.videochat.presenter;

import android.content.Context;

import asia.wemeet.videochat.presenter.view.PushListener;
import asia.wemeet.videochat.push.PushRepository;

import com.briretix.studio.common.utils.rx.RxSchedulers;

import java.util.List;

import rx.Observable;
import rx.Subscriber;

public class PushListPresenter extends BasePresenter {

    private PushListener view;

    public PushListPresenter(Context context, PushListener view) {
        super(context);
        this.view = view;
    }

    public void loadPushList() {
        Observable.create(PushListSubscribeFunc.create())
                .compose(RxSchedulers.applySchedulers())
                .subscribe(PushListSuccessAction.create(this), PushListErrorAction.create(this));
    }

    /**
     * Static because it needs no presenter state, which lets PushListSubscribeFunc be a single
     * shared instance.
     */
    static void requestPushList(Subscriber subscriber) {
        try {
            // A repository failure is passed to onError and is shown to the view as
            // networkErrorMessage.
            List pushList = PushRepository.getInstance().queryInteractionPushes();
            subscriber.onNext(pushList);
        } catch (Exception e) {
            subscriber.onError(e);
            e.printStackTrace();
        }
    }

    void onPushListResult(List pushList) {
        if (view != null) {
            view.onPushesLoaded(pushList);
        }
    }

    void onPushListError(Throwable e) {
        if (view != null) {
            view.onPushFailed(networkErrorMessage);
        }
    }
}
