/*
 * Delivers the icon save response, cast to ApiResponseObj, to IconPresenter.handleSaveResult. That
 * method reports success as onIconReset and a rejection with the server message.
 */
package asia.wemeet.videochat.presenter;

import com.briretix.studio.common.api.model.ApiResponseObj;

import rx.functions.Action1;

final class IconSaveResultCall implements Action1 {
    private final IconPresenter target;

    private IconSaveResultCall(IconPresenter target) {
        this.target = target;
    }

    public static Action1 create(IconPresenter target) {
        return new IconSaveResultCall(target);
    }

    @Override
    public void call(Object arg0) {
        target.handleSaveResult((ApiResponseObj) arg0);
    }
}
