/*
 * Adapts an untyped Rx success callback to MomentsPresenter by casting the emitted object to
 * ApiResponseObj and passing it to onPublishResponse, which reports the moment or the server
 * message.
 */
package asia.wemeet.videochat.presenter;

import com.briretix.studio.common.api.model.ApiResponseObj;

import rx.functions.Action1;

class MomentsResponseAction implements Action1 {

    private final MomentsPresenter presenter;

    private MomentsResponseAction(MomentsPresenter presenter) {
        this.presenter = presenter;
    }

    public static Action1 create(MomentsPresenter presenter) {
        return new MomentsResponseAction(presenter);
    }

    @Override
    public void call(Object t) {
        presenter.onPublishResponse((ApiResponseObj) t);
    }
}
