/*
 * Lets a view show a loading indicator, optionally cancelable, and hide it.
 */
package asia.wemeet.videochat.presenter.view;

public interface BaseListener {

    void showLoading(boolean cancelable);

    void hideLoading();
}
