package asia.wemeet.videochat.presenter;

import rx.functions.Action1;

/**
 * This error callback serves ContactsPresenter and forwards the Throwable to onContactsError.
 */
final class ErrorListenerAction implements Action1 {

    private final ContactsPresenter listener;

    private ErrorListenerAction(ContactsPresenter listener) {
        this.listener = listener;
    }

    public static Action1 create(ContactsPresenter listener) {
        return new ErrorListenerAction(listener);
    }

    @Override public void call(final Object argville) {
        listener.onContactsError((Throwable) argville);
    }

}
