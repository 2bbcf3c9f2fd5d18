/*
 * Reports a language save: an error message, or plain success.
 */
package asia.wemeet.videochat.presenter.view;

public interface ActionListener {

    void onError(String message);

    void onLanguagesSaved();
}
