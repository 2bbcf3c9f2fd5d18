/*
 * Holds the account id and icon list chosen by IconPresenter.saveIcons. Once subscribed, it passes
 * them with the subscriber to IconPresenter.doSaveIcons, which emits the update response. The list
 * is kept by reference, so changes made before subscription reach the request.
 */
package asia.wemeet.videochat.presenter;

import java.util.ArrayList;

import rx.Observable;
import rx.Subscriber;

final class IconSaveCall implements Observable.OnSubscribe {
    private final IconPresenter target;
    private final String accountId;
    private final ArrayList icons;

    private IconSaveCall(IconPresenter target, String accountId, ArrayList icons) {
        this.target = target;
        this.accountId = accountId;
        this.icons = icons;
    }

    public static Observable.OnSubscribe create(IconPresenter target, String accountId,
                                                ArrayList icons) {
        return new IconSaveCall(target, accountId, icons);
    }

    @Override
    public void call(Object arg0) {
        target.doSaveIcons(accountId, icons, (Subscriber) arg0);
    }
}
