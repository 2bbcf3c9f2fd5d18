/*
 * Subscription body for the profile-save Observable. It holds a snapshot of the values given to
 * saveUserInfo, and each subscribe forwards them, with the subscriber, to doSaveUserInfo. Its
 * parameter order differs from RegisterOnSubscribe: here region comes before birthday, and an
 * avatar URL is added at the end.
 */
package asia.wemeet.videochat.presenter;

import asia.wemeet.videochat.model.UserModel;

import com.briretix.studio.common.api.model.ApiResponseObj;

import rx.Observable;
import rx.Subscriber;

final class SaveUserOnSubscribe implements Observable.OnSubscribe {
  private final UserDetailPresenter presenter;
  private final String accountId;
  private final String nickname;
  private final int gender;
  private final String region;
  private final long birthday;
  private final String signature;
  private final String avatarUrl;

  /**
   * Several parameters are Strings, so callers must keep this exact order, with region before
   * birthday; a swap would compile without error.
   */
  private SaveUserOnSubscribe(final UserDetailPresenter presenter,final String accountId,final String nickname, final int gender, final String region, final long birthday,final String signature,final String avatarUrl) {
    this.presenter = presenter;
    this.accountId = accountId;
    this.nickname = nickname;
    this.gender = gender;
    this.region=region;
    this.birthday=birthday;
    this.signature=signature;
    this.avatarUrl=avatarUrl;
  }

  public static Observable.OnSubscribe create(final UserDetailPresenter presenter,final String accountId,final String nickname,final int gender,final String region,final long birthday,final String signature,final String avatarUrl) {
    return new SaveUserOnSubscribe(presenter, accountId,nickname, gender,region,birthday,signature,avatarUrl);
  }

  @Override
  public void call(final Object subscriber) {
      // The order matches doSaveUserInfo, whose province parameter receives region.
      presenter.doSaveUserInfo(accountId,nickname,gender,region,birthday,signature,avatarUrl,(Subscriber<? super ApiResponseObj<UserModel>>) subscriber);
  }
}
