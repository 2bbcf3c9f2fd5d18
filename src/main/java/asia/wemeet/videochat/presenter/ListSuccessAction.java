package asia.wemeet.videochat.presenter;

import com.briretix.studio.common.api.model.ApiResponseList;

import rx.functions.Action1;

/**
 * Forwards each emitted item to ContactsPresenter.onContactsResponse; it must be an
 * ApiResponseList.
 */
final class ListSuccessAction implements Action1 {
    private final ContactsPresenter presenter;

    private ListSuccessAction(ContactsPresenter presenter) {
        this.presenter = presenter;
    }

    public static Action1 create(ContactsPresenter presenter) {
        return new ListSuccessAction(presenter);
    }

    @Override public void call(Object o) {
        presenter.onContactsResponse((ApiResponseList) o);
    }
}
