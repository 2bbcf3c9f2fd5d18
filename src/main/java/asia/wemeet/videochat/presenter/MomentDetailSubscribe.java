package asia.wemeet.videochat.presenter;

import com.briretix.studio.common.api.model.ApiResponseObj;

import rx.Observable;
import rx.Subscriber;

/**
 * Deferred request for loadMoment. index holds the moment id and key the account id, in that
 * order for fetchMomentDetail.
 */
final class MomentDetailSubscribe implements Observable.OnSubscribe<ApiResponseObj> {
  private final MomentsListPresenter presenter;
  private final int index;
  private final String key;

  private MomentDetailSubscribe(MomentsListPresenter presenter, int index, String key) {
    this.presenter = presenter;
    this.index = index;
    this.key = key;
  }

  public static Observable.OnSubscribe<ApiResponseObj> create(MomentsListPresenter presenter, int index, String key) {
    return new MomentDetailSubscribe(presenter, index, key);
  }

  @Override
  public void call(Subscriber<? super ApiResponseObj> arg) {
    presenter.fetchMomentDetail(index, key, arg);
  }
}
