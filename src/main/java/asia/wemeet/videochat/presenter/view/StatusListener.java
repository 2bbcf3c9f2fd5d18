/*
 * Passes a message string, and signals separately when an area is saved.
 */
package asia.wemeet.videochat.presenter.view;

public interface StatusListener {

    void onMessage(String message);

    void onAreaSaved();
}
