/*
 * Adapts BlockListPresenter's response handler to an RxJava Action1, used as the onNext slot in
 * loadBlockList.
 */
package asia.wemeet.videochat.presenter;

import com.briretix.studio.common.api.model.ApiResponseList;

import rx.functions.Action1;

/**
 * Forwards each emitted item to BlockListPresenter.onBlockListResponse; it must be an
 * ApiResponseList.
 */
final class BlockListSuccessAction implements Action1 {
    private final BlockListPresenter presenter;

    private BlockListSuccessAction(BlockListPresenter presenter) {
        this.presenter = presenter;
    }

    public static Action1 create(BlockListPresenter presenter) {
        return new BlockListSuccessAction(presenter);
    }

    @Override public void call(Object o) {
        // A value of any other type throws ClassCastException here, since the raw Action1 lets any
        // Object in.
        presenter.onBlockListResponse((ApiResponseList) o);
    }
}
