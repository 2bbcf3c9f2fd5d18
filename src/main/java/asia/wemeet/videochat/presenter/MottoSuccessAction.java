/*
 * Passes the motto update response to MottoPresenter.onMottoResult, and the cast relies on
 * requestMotto emitting only ApiResponseObj values.
 */
package asia.wemeet.videochat.presenter;

import com.briretix.studio.common.api.model.ApiResponseObj;

import rx.functions.Action1;

final class MottoSuccessAction implements Action1 {
    private final MottoPresenter presenter;

    private MottoSuccessAction(MottoPresenter presenter) {
        this.presenter = presenter;
    }

    public static Action1 create(MottoPresenter presenter) {
        return new MottoSuccessAction(presenter);
    }

    @Override public void call(Object o) {
        presenter.onMottoResult((ApiResponseObj) o);
    }
}
