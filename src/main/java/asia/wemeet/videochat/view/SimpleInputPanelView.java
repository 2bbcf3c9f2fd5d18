/*
 * A message input bar that switches between the soft keyboard and an emoticon panel and hands
 * typed text to a send listener. It is built from XML. onFinishInflate finds the emotion button,
 * send button, edit text and panel by id, and registers this view as their click, focus, text and
 * emoticon listener, so every other method assumes inflation has finished. Opening the panel hides
 * the keyboard, while clicking or focusing the edit text hides the panel. Emoticons are inserted
 * at the cursor as image spans, and a DELETE key from the panel is replayed as a delete key press.
 */
package asia.wemeet.videochat.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import asia.wemeet.videochat.R;
import asia.wemeet.videochat.common.AppState;

/**
 * input panel view
 */
public class SimpleInputPanelView extends LinearLayout implements TextWatcher, View.OnClickListener, View.OnFocusChangeListener, EmoticoPanelView.OnEmoticoSelectedListener {

    InputMethodManager inputMethodManager;
    boolean emoticoShowing = false; //emoticon panel flag
    Context context;
    //nested views
    OnOperationListener operationListener;
    EditText messageEdit;
    EmoticoPanelView emoticoPanel;
    View emotionButton;
    View sendButton;

    public SimpleInputPanelView(Context context, AttributeSet attribute) {
        super(context, attribute);
        // The context is kept for the input method lookup and for the Activity cast in onClick.
        this.context = context;
    }

    /**
     * hide emotion panel and soft keyboard
     */
    public void hideEmoticoPanel() {
        emoticoPanel.setVisibility(GONE);
        // HIDE_NOT_ALWAYS hides the keyboard unless it was opened with SHOW_FORCED.
        inputMethodManager.hideSoftInputFromWindow(messageEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * if emoticon showing
     *
     * @return boolean Y/N
     */
    public boolean isEmoticoPanelShowing() {
        return emoticoPanel.getVisibility() == VISIBLE;
    }

    /**
     * view inflated actions
     */
    @Override
    public void onFinishInflate() {
        // chat emotion button events
        emotionButton = findViewById(R.id.chat_emotion);
        emotionButton.setOnClickListener(this);
        // send button events
        sendButton = findViewById(R.id.chat_send);
        sendButton.setOnClickListener(this);

        messageEdit = ((EditText) findViewById(R.id.messageEditText));
        emoticoPanel = ((EmoticoPanelView) findViewById(R.id.emoticoPanelView));
        emoticoPanel.setOnEmoticoSelectedListener(this);
        messageEdit.addTextChangedListener(this);
        // Looked up once the child views exist; hideEmoticoPanel and onClick both rely on it.
        inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        messageEdit.setOnFocusChangeListener(this);
        messageEdit.setOnClickListener(this);

    }

    public void setOnOperationListener(OnOperationListener onOperationListener) {
        this.operationListener = onOperationListener;
    }

    /**
     * click events
     * @param view which had been clicked
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.chat_emotion:
                if (emoticoPanel.getVisibility() == VISIBLE) {
                    emoticoPanel.setVisibility(GONE);
                } else {
                    emoticoPanel.setVisibility(VISIBLE);
                    // The context must be an Activity with a focused view, because the window
                    // token comes from its current focus.
                    inputMethodManager.hideSoftInputFromWindow(((Activity) context).getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
                break;
            case R.id.chat_send:
                // Empty text is not sent, and the field is not cleared here, so callers reset it
                // with setContent; a listener must be set before the first send.
                if (!TextUtils.isEmpty(messageEdit.getText())) {
                    operationListener.onSend(messageEdit.getText().toString());
                }
                break;
            case R.id.messageEditText:
                // Tapping the field while it already has focus brings no focus change, so the
                // click also hides the panel.
                emoticoPanel.setVisibility(GONE);
                break;
            default:
                break;
        }

    }

    /**
     * click emoticon item
     * @param key represent emoticon text
     */
    @Override
    public void insertEmotico(String key) {
        // The panel signals a backspace with this key, and a KEYCODE_DEL down event makes the edit
        // text delete as if typed.
        if ("DELETE".equals(key)) {
            KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
            messageEdit.onKeyDown(KeyEvent.KEYCODE_DEL, event);
        } else {
            try {
                SpannableString str = new SpannableString(key);
                int resId = AppState.emoticonResIds.get(key);
                Drawable icon = getResources().getDrawable(resId);
                if (icon != null) {
                    // The icon edge is 20 dp rounded to pixels: at density 2.0 that is 40.5, cast
                    // to 40.
                    int height = (int) (20 * getResources().getDisplayMetrics().density + 0.5f);
                    icon.setBounds(0, 0, height, height);
                    ImageSpan span = new ImageSpan(icon, ImageSpan.ALIGN_BOTTOM);
                    // The image span covers characters 0 to 13 of the key text, and the icon is
                    // drawn in their place.
                    str.setSpan(span, 0, 13, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // The text is inserted at the cursor start; any exception in the lookup,
                    // drawable load or span step is caught below and leaves the text unchanged.
                    messageEdit.getEditableText().insert(messageEdit.getSelectionStart(), str);
                }
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onPageSelected(int position) {

    }

    public void setHint(String hintText) {
        messageEdit.setHint(hintText);
    }

    /**
     * Replaces the whole text with the given string.
     */
    public void setContent(String content) {
        messageEdit.setText(content);
    }

    public interface OnOperationListener {
        void onSend(String content);
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int length, int after) {

    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Gaining focus hides the panel, matching the click case above.
        if(hasFocus){
            emoticoPanel.setVisibility(GONE);
        }
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

    }
}
