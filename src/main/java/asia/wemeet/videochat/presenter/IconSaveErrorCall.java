/*
 * Passes an error from the icon save request, cast to Throwable, to IconPresenter.handleSaveError,
 * which reports the network error message.
 */
package asia.wemeet.videochat.presenter;

import rx.functions.Action1;

final class IconSaveErrorCall implements Action1 {
    private final IconPresenter target;

    private IconSaveErrorCall(IconPresenter target) {
        this.target = target;
    }

    public static Action1 create(IconPresenter target) {
        return new IconSaveErrorCall(target);
    }

    @Override
    public void call(Object arg0) {
        target.handleSaveError((Throwable) arg0);
    }
}
