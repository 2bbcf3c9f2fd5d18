/*
 * Wires the chat input bar's buttons, hold-to-talk button and emoticon panel to the screen's
 * MessageCallback. The bar keeps its own state only in which views are visible: the text field or
 * the talk button, and whether the panel is open. The constructor inflates the layout, then looks
 * up and binds every control, so each later method works on these views. setChatView must be
 * called before the user can press anything, because the click, touch and long-press handlers call
 * chatView without a check.
 */
package asia.wemeet.videochat.im.ui;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import asia.wemeet.videochat.R;
import asia.wemeet.videochat.common.AppState;
import asia.wemeet.videochat.view.EmoticoPanelView;
import asia.wemeet.videochat.view.EmoticonsTextView;

/**
 * The chat's input bar. Its controls call the screen's MessageCallback: send the text
 * (sendText), pick a picture (sendImage), switch to voice (onVoiceInputShown: asks for the
 * microphone and hides the keyboard), hold to talk (startVoiceRecording on press,
 * endVoiceRecording on release), and send an emoticon as a sticker (sendSticker, a long press in
 * the emoticon panel, where a tap puts it into the text).
 */
public class ChatInput extends LinearLayout implements View.OnClickListener, View.OnTouchListener,
        EmoticoPanelView.OnEmoticoSelectedListener, AdapterView.OnItemLongClickListener {

    private final EditText editText;
    private final TextView voiceButton;
    private final View talkButton;
    private final EmoticoPanelView panel;
    private MessageCallback chatView;

    public ChatInput(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Inflating into this with attachToRoot adds the layout's views as children, so the
        // findViewById calls below search this bar.
        LayoutInflater.from(context).inflate(R.layout.chat_input, this);
        editText = (EditText) findViewById(R.id.input);
        voiceButton = (TextView) findViewById(R.id.btn_voice);
        talkButton = findViewById(R.id.btn_talk);
        panel = (EmoticoPanelView) findViewById(R.id.emoticoPanelView);
        voiceButton.setOnClickListener(this);
        talkButton.setOnTouchListener(this);
        findViewById(R.id.chat_emotion).setOnClickListener(this);
        findViewById(R.id.btn_image).setOnClickListener(this);
        findViewById(R.id.chat_send).setOnClickListener(this);
        editText.setOnClickListener(this);
        panel.setOnEmoticoSelectedListener(this);
        panel.setOnItemLongClickListener(this);
    }

    public void setChatView(MessageCallback chatView) {
        this.chatView = chatView;
    }

    public Editable getText() {
        return editText.getText();
    }

    public void setText(String text) {
        // The text is converted by replaceEmoticons first, and the cursor goes to the end of the
        // converted text, whose length can differ from that of the given string.
        editText.setText(EmoticonsTextView.replaceEmoticons(getContext(), text));
        editText.setSelection(editText.length());
    }

    public boolean isPanelVisible() {
        return panel.getVisibility() == VISIBLE;
    }

    public void hidePanel() {
        panel.setVisibility(GONE);
    }

    public void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_voice:
                // The mode is read from the text field: if it is visible, the bar is in keyboard
                // mode and this press switches to voice. Pressing again brings back the field,
                // hides the talk button and sets the label back to chat_voice.
                boolean toVoice = editText.getVisibility() == VISIBLE;
                editText.setVisibility(toVoice ? GONE : VISIBLE);
                talkButton.setVisibility(toVoice ? VISIBLE : GONE);
                voiceButton.setText(toVoice ? R.string.chat_keyboard : R.string.chat_voice);
                // Only the switch to voice closes the panel and tells the callback; switching back
                // calls nothing.
                if (toVoice) {
                    hidePanel();
                    chatView.onVoiceInputShown();
                }
                break;
            case R.id.chat_emotion:
                // Toggles the panel, and hides the keyboard whether the panel opens or closes.
                panel.setVisibility(isPanelVisible() ? GONE : VISIBLE);
                hideSoftInput();
                break;
            case R.id.btn_image:
                chatView.sendImage();
                break;
            case R.id.chat_send:
                chatView.sendText();
                break;
            case R.id.input:
                hidePanel();
                break;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // ACTION_MOVE and other actions are ignored, so sliding the finger neither starts nor ends
        // recording.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                v.setPressed(true);
                chatView.startVoiceRecording();
                break;
            case MotionEvent.ACTION_UP:
            // CANCEL also ends recording, so a gesture taken away from the button still stops it.
            case MotionEvent.ACTION_CANCEL:
                v.setPressed(false);
                chatView.endVoiceRecording();
                break;
        }
        // Returning true for ACTION_DOWN makes Android deliver the later UP or CANCEL to this
        // listener. Since the touch is consumed, the pressed look is set by hand.
        return true;
    }

    /** A tap in the panel: the emoticon goes into the text at the cursor, "DELETE" works as backspace. */
    @Override
    public void insertEmotico(String key) {
        if ("DELETE".equals(key)) {
            editText.onKeyDown(KeyEvent.KEYCODE_DEL, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        } else {
            // The emoticon is inserted at the selection start; any selected text is kept, not
            // replaced.
            editText.getText().insert(editText.getSelectionStart(), EmoticonsTextView.replaceEmoticons(getContext(), key));
        }
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions at or past the size of AppState.emoticonKeys send nothing: with 20 keys,
        // position 20 is ignored, yet true is still returned.
        if (position < AppState.emoticonKeys.size()) {
            chatView.sendSticker(AppState.emoticonKeys.get(position));
        }
        return true;
    }
}
