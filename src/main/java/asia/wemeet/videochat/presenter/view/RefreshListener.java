/*
 * Reports a refresh outcome: success with no data, or a failure message.
 */
package asia.wemeet.videochat.presenter.view;

public interface RefreshListener {

    void onFailure(String message);

    void onSuccess();
}
