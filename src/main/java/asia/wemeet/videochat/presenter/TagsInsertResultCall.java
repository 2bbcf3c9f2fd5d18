/*
 * Delivers the tag save response, cast to ApiResponseObj, to TagPresenter.handleInsertResult,
 * which uses SignUtils.isSuccess to choose between onTagsSaved and onTagsSaveFailed.
 */
package asia.wemeet.videochat.presenter;

import com.briretix.studio.common.api.model.ApiResponseObj;

import rx.functions.Action1;

final class TagsInsertResultCall implements Action1 {
    private final TagPresenter target;

    private TagsInsertResultCall(TagPresenter target) {
        this.target = target;
    }

    public static Action1 create(TagPresenter target) {
        return new TagsInsertResultCall(target);
    }

    @Override
    public void call(Object arg0) {
        target.handleInsertResult((ApiResponseObj) arg0);
    }
}
