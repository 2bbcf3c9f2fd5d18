/*
 * A layout that inflates the voice-sending view into itself and runs a frame animation on its
 * microphone image, which callers start and stop through its two methods.
 */
package asia.wemeet.videochat.im.ui;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import asia.wemeet.videochat.R;

public class VoiceSendingView extends RelativeLayout {

    /**
     * Frame animation taken from the microphone background in the constructor; both start and stop
     * act on it.
     */
    private AnimationDrawable drawable;

	public VoiceSendingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.voice_sending, this);
		ImageView microphone = (ImageView) findViewById(R.id.microphone);
        // The background is set from the animation resource first, so getBackground returns that
        // animation for the cast below.
        microphone.setBackgroundResource(R.drawable.animation_voice);
        drawable = (AnimationDrawable) microphone.getBackground();
	}

    public void startVoiceAnimation() {
        drawable.start();
    }

    public void stopVoiceAnimation() {
        drawable.stop();
    }

}
