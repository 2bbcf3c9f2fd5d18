/*
 * Wraps a video element. An outgoing message is built from a local video, a local cover picture
 * and a duration. A row shows only the cover, 120dp square, with no playback attached.
 */
package asia.wemeet.videochat.im.model;

import android.content.Context;
import android.widget.RelativeLayout;

import asia.wemeet.videochat.R;
import asia.wemeet.videochat.adapter.ChatMessageAdapter;

import com.briretix.studio.common.utils.DensityUtils;
import com.briretix.studio.common.utils.ImageLoader;
import com.facebook.drawee.view.SimpleDraweeView;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMVideoElem;

/**
 * A video, shown by its cover picture.
 */
public class VideoMessage extends ChatMessage {

    public VideoMessage(TIMMessage message) {
        super(message);
    }

    /**
     * @param duration seconds
     */
    public VideoMessage(String videoPath, String coverPath, long duration) {
        super(new TIMMessage());
        TIMVideoElem elem = new TIMVideoElem();
        elem.setVideoPath(videoPath);
        elem.setSnapshotPath(coverPath);
        // The duration is only stored on the element; nothing in this class reads it back.
        elem.setDuration(duration);
        message.addElement(elem);
    }

    @Override
    public CharSequence getContent() {
        return getString(R.string.chat_summary_video);
    }

    @Override
    public void bind(ChatMessageAdapter.ChatViewHolder holder, Context context) {
        SimpleDraweeView coverView = new SimpleDraweeView(context);
        int size = DensityUtils.dpToPx(context, 120);
        coverView.setLayoutParams(new RelativeLayout.LayoutParams(size, size));
        ImageLoader.loadImage(coverView, "file://" + ((TIMVideoElem) message.getElement(0)).getSnapshotPath());
        getBubbleView(holder).addView(coverView);
    }
}
