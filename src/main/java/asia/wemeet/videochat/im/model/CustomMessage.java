/*
 * One constructor reads the type and an optional push payload from an incoming message's first
 * element. The other builds an outgoing message by serializing a type alone. When reading, the
 * type stays INVALID unless parsing yields a non-null type.
 */
package asia.wemeet.videochat.im.model;

import android.content.Context;

import asia.wemeet.videochat.adapter.ChatMessageAdapter;
import asia.wemeet.videochat.push.model.PushModel;

import com.briretix.studio.common.api.util.JsonParser;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMMessage;

import java.nio.charset.Charset;

/**
 * A message for the app rather than the reader, as JSON in a custom element:
 * {"type":"READYCALL"}, or {"type":"PUSH","pushModel":{...}} for a server push. Anything
 * unreadable is INVALID. The chat screens never list these.
 */
public class CustomMessage extends ChatMessage {

    private static final Charset UTF8 = Charset.forName("UTF-8");

    public enum Type {
        TYPING, PUSH, READYCALL, INVALID
    }

    private static class Data {
        Type type;
        PushModel pushModel;
    }

    private Type type = Type.INVALID;
    public PushModel pushModel;

    public CustomMessage(TIMMessage message) {
        super(message);
        try {
            // If the first element is not a custom element, the cast throws ClassCastException; a
            // null element makes getData throw NullPointerException. The catch below takes both.
            byte[] bytes = ((TIMCustomElem) message.getElement(0)).getData();
            Data data = (Data) JsonParser.fromJson(new String(bytes, UTF8), Data.class);
            // A JSON body with no type leaves both fields untouched, so pushModel stays null and
            // getContent returns an empty string.
            if (data != null && data.type != null) {
                type = data.type;
                pushModel = data.pushModel;
            }
        } catch (RuntimeException e) {
            // not ours: stays INVALID
        }
    }

    public CustomMessage(Type type) {
        super(new TIMMessage());
        this.type = type;
        Data data = new Data();
        data.type = type;
        TIMCustomElem elem = new TIMCustomElem();
        // The data's pushModel is never set here, so an outgoing message built this way carries no
        // push payload.
        elem.setData(JsonParser.toJson(data).getBytes(UTF8));
        message.addElement(elem);
    }

    public Type getType() {
        return type;
    }

    @Override
    public CharSequence getContent() {
        return pushModel != null ? pushModel.notification_msg : "";
    }

    @Override
    public void bind(ChatMessageAdapter.ChatViewHolder holder, Context context) {
        // Only the time line, side and avatar are drawn; nothing is added to the bubble, so it
        // stays empty.
        getBubbleView(holder);
    }
}
