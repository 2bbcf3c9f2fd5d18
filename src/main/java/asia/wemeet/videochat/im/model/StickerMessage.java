/*
 * Sends an emoticon as a face element. Its data holds the emoticon key in UTF-8, and its index
 * holds the key's position in the app's key list. Rendering reads only the key back from the data
 * and looks up its drawable in the app's map.
 */
package asia.wemeet.videochat.im.model;

import android.content.Context;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import asia.wemeet.videochat.R;
import asia.wemeet.videochat.adapter.ChatMessageAdapter;
import asia.wemeet.videochat.common.AppState;

import com.briretix.studio.common.utils.DensityUtils;
import com.tencent.imsdk.TIMFaceElem;
import com.tencent.imsdk.TIMMessage;

import java.nio.charset.Charset;

/**
 * An emoticon sent on its own and drawn large; its key travels in the face element's data.
 */
public class StickerMessage extends ChatMessage {

    private static final Charset UTF8 = Charset.forName("UTF-8");

    public StickerMessage(TIMMessage message) {
        super(message);
    }

    public StickerMessage(String key) {
        super(new TIMMessage());
        TIMFaceElem elem = new TIMFaceElem();
        // indexOf gives -1 for a key not in the list; bind never reads the index, so only the data
        // matters for display here.
        elem.setIndex(AppState.emoticonKeys.indexOf(key));
        elem.setData(key.getBytes(UTF8));
        message.addElement(elem);
    }

    @Override
    public CharSequence getContent() {
        return getString(R.string.chat_summary_sticker);
    }

    @Override
    public void bind(ChatMessageAdapter.ChatViewHolder holder, Context context) {
        ImageView imageView = new ImageView(context);
        int size = DensityUtils.dpToPx(context, 80);
        imageView.setLayoutParams(new RelativeLayout.LayoutParams(size, size));
        byte[] data = ((TIMFaceElem) message.getElement(0)).getData();
        // No data, or a key missing from the map, leaves resId null.
        Integer resId = data == null ? null : AppState.emoticonResIds.get(new String(data, UTF8));
        // When resId is null, the 80dp view is still added to the bubble, just with no picture.
        if (resId != null) {
            imageView.setImageResource(resId);
        }
        getBubbleView(holder).addView(imageView);
    }
}
