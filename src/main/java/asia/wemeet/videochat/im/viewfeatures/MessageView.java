/*
 * Holds only a status enum for messages: normal, sending or error.
 */
package asia.wemeet.videochat.im.viewfeatures;

public interface MessageView {

    enum Status {
        NORMAL,
        SENDING,
        ERROR
    }

}
