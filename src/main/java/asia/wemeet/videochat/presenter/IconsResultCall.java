/*
 * Hands the icon list response, cast to ApiResponseList, to IconPresenter.handleIconsResult, which
 * passes its data or its server message to the listener.
 */
package asia.wemeet.videochat.presenter;

import com.briretix.studio.common.api.model.ApiResponseList;

import rx.functions.Action1;

final class IconsResultCall implements Action1 {
    private final IconPresenter target;

    private IconsResultCall(IconPresenter target) {
        this.target = target;
    }

    public static Action1 create(IconPresenter target) {
        return new IconsResultCall(target);
    }

    @Override
    public void call(Object arg0) {
        target.handleIconsResult((ApiResponseList) arg0);
    }
}
