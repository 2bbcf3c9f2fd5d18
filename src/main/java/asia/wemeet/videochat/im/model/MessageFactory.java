package asia.wemeet.videochat.im.model;

import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMMessage;

/**
 * Turns an IM message into the chat message for its first element.
 */
public class MessageFactory {

    private MessageFactory() {
    }

    /** null for a message the chat does not show (e.g. group tips). */
    public static ChatMessage getMessage(TIMMessage message) {
        TIMElem elem = message.getElement(0);
        if (elem == null) {
            return null;
        }
        switch (elem.getType()) {
            case Text:
                return new TextMessage(message);
            case Image:
                return new ImageMessage(message);
            case Sound:
                return new VoiceMessage(message);
            case Video:
                return new VideoMessage(message);
            case File:
                return new FileMessage(message);
            case Face:
                return new StickerMessage(message);
            case Custom:
                return new CustomMessage(message);
            default:
                return null;
        }
    }
}
