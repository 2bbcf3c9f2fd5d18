/*
 * Sends an error from the icon list request to IconPresenter.handleIconsError, which replaces it
 * with the shared network error message.
 */
package asia.wemeet.videochat.presenter;

import rx.functions.Action1;

final class IconsErrorCall implements Action1 {
    private final IconPresenter target;

    private IconsErrorCall(IconPresenter target) {
        this.target = target;
    }

    public static Action1 create(IconPresenter target) {
        return new IconsErrorCall(target);
    }

    @Override
    public void call(Object arg0) {
        target.handleIconsError((Throwable) arg0);
    }
}
