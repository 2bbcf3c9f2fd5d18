/*
 * Wraps a sound element. An outgoing clip is built from a recording path and a duration. A row
 * shows the duration and puts a click listener on the bubble. play picks the audio source per
 * message, and for others' clips it starts only after an asynchronous download reports success.
 */
package asia.wemeet.videochat.im.model;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import asia.wemeet.videochat.R;
import asia.wemeet.videochat.adapter.ChatMessageAdapter;
import asia.wemeet.videochat.common.AppState;
import asia.wemeet.videochat.utils.AudioPlayer;

import com.briretix.studio.common.utils.Logger;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMSoundElem;

/**
 * A voice clip; a tap on its bubble plays it.
 */
public class VoiceMessage extends ChatMessage {

    public VoiceMessage(TIMMessage message) {
        super(message);
    }

    /**
     * @param duration seconds
     */
    public VoiceMessage(long duration, String path) {
        super(new TIMMessage());
        TIMSoundElem elem = new TIMSoundElem();
        elem.setDuration(duration);
        elem.setPath(path);
        message.addElement(elem);
    }

    private TIMSoundElem getElem() {
        return (TIMSoundElem) message.getElement(0);
    }

    @Override
    public CharSequence getContent() {
        return getString(R.string.chat_summary_voice);
    }

    @Override
    public void bind(ChatMessageAdapter.ChatViewHolder holder, Context context) {
        TextView textView = new TextView(context);
        // The chat_voice_duration format string receives the element's duration in seconds as its
        // argument.
        textView.setText(context.getString(R.string.chat_voice_duration, getElem().getDuration()));
        RelativeLayout bubble = getBubbleView(holder);
        bubble.addView(textView);
        // The listener is set after getBubbleView, which clears any listener the reused bubble
        // had, so the row plays only this clip.
        bubble.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                play();
            }
        });
    }

    /** Plays one's own recording in place; another's clip is fetched into the data folder first. */
    private void play() {
        if (isSelf()) {
            AudioPlayer.getInstance().play(getElem().getPath());
            return;
        }
        // The file is named by message id, e.g. <dataDir>/<msgId>.amr; each tap calls
        // getSoundToFile again for the same path.
        final String path = AppState.dataDir + "/" + message.getMsgId() + ".amr";
        getElem().getSoundToFile(path, new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                Logger.logError(VoiceMessage.class, "get sound failed: " + code + " " + desc);
            }

            @Override
            public void onSuccess() {
                // Playback starts only in the success callback, after the file is written. On
                // failure the error is only logged, so the tap plays nothing.
                AudioPlayer.getInstance().play(path);
            }
        });
    }
}
