/*
 * Adapts BlockListPresenter's error handler to an RxJava Action1, used as the error slot of the
 * subscribe call in loadBlockList.
 */
package asia.wemeet.videochat.presenter;

import rx.functions.Action1;

/**
 * This error callback serves BlockListPresenter and forwards the Throwable to onBlockListError.
 */
final class BlockListErrorAction implements Action1 {

    private final BlockListPresenter listener;

    private BlockListErrorAction(BlockListPresenter listener) {
        this.listener = listener;
    }

    public static Action1 create(BlockListPresenter listener) {
        return new BlockListErrorAction(listener);
    }

    @Override public void call(final Object error) {
        // Action1 is raw here, so the cast relies on Rx passing only Throwables to this slot.
        listener.onBlockListError((Throwable) error);
    }

}
