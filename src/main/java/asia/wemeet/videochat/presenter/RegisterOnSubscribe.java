/*
 * Subscription body for the registration Observable. It holds a snapshot of the profile values
 * given to submitUserInfo, taken when the Observable is built. Each subscribe passes them
 * unchanged, with the subscriber, to doSubmitUserInfo. The fields are final, so the values sent
 * cannot change between creation and subscription.
 */
package asia.wemeet.videochat.presenter;

import asia.wemeet.videochat.model.UserModel;

import com.briretix.studio.common.api.model.ApiResponseObj;

import rx.Observable;
import rx.Subscriber;

final class RegisterOnSubscribe implements Observable.OnSubscribe {
  private final UserRegisterPresenter presenter;
  private final String accountId;
  private final String nickname;
  private final int gender;
  private final long birthday;
  private final String region;
  private final String signature;

  /**
   * Takes birthday before region, matching the order of doSubmitUserInfo; several arguments are
   * Strings, so swapping them would still compile.
   */
  private RegisterOnSubscribe(final UserRegisterPresenter presenter,final String accountId,final String nickname, final int gender, final long birthday, final String region,final String signature) {
    this.presenter = presenter;
    this.accountId = accountId;
    this.nickname = nickname;
    this.gender = gender;
    this.birthday=birthday;
    this.region=region;
    this.signature=signature;
  }

  public static Observable.OnSubscribe create(final UserRegisterPresenter presenter,final String accountId,final String nickname,final int gender,final long birthday,final String region,final String signature) {
    return new RegisterOnSubscribe(presenter, accountId,nickname, gender,birthday,region, signature);
  }

  @Override
  public void call(final Object subscriber) {
      // The argument order here must match doSubmitUserInfo exactly, because region and signature
      // are both Strings and a swap would not be caught.
      presenter.doSubmitUserInfo(accountId,nickname,gender,birthday,region,signature,(Subscriber<? super ApiResponseObj<UserModel>>) subscriber);
  }
}
