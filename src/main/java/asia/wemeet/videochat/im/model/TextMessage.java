/*
 * Wraps text elements. An outgoing message holds one element built from the given text. A received
 * one may hold several, which getContent joins in order.
 */
package asia.wemeet.videochat.im.model;

import android.content.Context;

import asia.wemeet.videochat.adapter.ChatMessageAdapter;
import asia.wemeet.videochat.view.EmoticonsTextView;

import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;

/**
 * A text message; emoticon keys in the text are drawn as their pictures.
 */
public class TextMessage extends ChatMessage {

    public TextMessage(TIMMessage message) {
        super(message);
    }

    public TextMessage(CharSequence text) {
        super(new TIMMessage());
        TIMTextElem elem = new TIMTextElem();
        elem.setText(text.toString());
        message.addElement(elem);
    }

    @Override
    public CharSequence getContent() {
        StringBuilder text = new StringBuilder();
        // Non-text elements are skipped, so elements text "a", image, text "b" yield "ab" with no
        // separator.
        for (int i = 0; i < message.getElementCount(); i++) {
            TIMElem elem = message.getElement(i);
            if (elem instanceof TIMTextElem) {
                text.append(((TIMTextElem) elem).getText());
            }
        }
        return text.toString();
    }

    @Override
    public void bind(ChatMessageAdapter.ChatViewHolder holder, Context context) {
        EmoticonsTextView textView = new EmoticonsTextView(context);
        // The row shows the same joined text that the conversation list and notifications use.
        textView.setText(getContent());
        getBubbleView(holder).addView(textView);
    }
}
