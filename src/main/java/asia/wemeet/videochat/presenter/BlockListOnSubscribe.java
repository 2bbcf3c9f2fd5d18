/*
 * Defers a block-list request: each subscription casts the raw argument to Subscriber and hands
 * it, with the fixed account id, to the presenter's requestBlockList, which does the work.
 */
package asia.wemeet.videochat.presenter;

import rx.Observable;
import rx.Subscriber;

final class BlockListOnSubscribe implements Observable.OnSubscribe {
  private final BlockListPresenter source;
  private final String accountId;

  private BlockListOnSubscribe(BlockListPresenter source, String accountId) {
    this.source = source;
    this.accountId = accountId;
  }

  public static Observable.OnSubscribe create(BlockListPresenter source, String accountId) {
    return new BlockListOnSubscribe(source, accountId);
  }

  @Override
  public void call(Object arg) {
    source.requestBlockList(accountId, (Subscriber) arg);
  }
}
