package asia.wemeet.videochat.presenter;

import com.briretix.studio.common.api.model.ApiResponseObj;

import rx.Observable;
import rx.Subscriber;

/**
 * Deferred request for reportMoment. status holds the moment id and tag holds the reason, and
 * both reach requestReportMoment on each subscription.
 */
final class MomentReportSubscribe implements Observable.OnSubscribe<ApiResponseObj> {
  private final MomentsListPresenter presenter;
  private final String accountId;
  private final int status;
  private final String tag;

  private MomentReportSubscribe(MomentsListPresenter presenter, String accountId, int status, String tag) {
    this.presenter = presenter;
    this.accountId = accountId;
    this.status = status;
    this.tag = tag;
  }

  public static Observable.OnSubscribe<ApiResponseObj> create(MomentsListPresenter presenter, String accountId, int status, String tag) {
    return new MomentReportSubscribe(presenter, accountId, status, tag);
  }

  @Override
  public void call(Subscriber<? super ApiResponseObj> arg) {
    presenter.requestReportMoment(accountId, status, tag, arg);
  }
}
