/*
 * Wraps an image element. Received messages carry a list of image entries of different types.
 * Outgoing ones are built from a local path and a compression level. Rendering uses the thumbnail
 * URL when the list has one and otherwise the local file. save fetches the original entry
 * asynchronously into the external folder.
 */
package asia.wemeet.videochat.im.model;

import android.content.Context;
import android.widget.RelativeLayout;

import asia.wemeet.videochat.R;
import asia.wemeet.videochat.adapter.ChatMessageAdapter;
import asia.wemeet.videochat.common.AppState;
import asia.wemeet.videochat.view.ToastUtils;

import com.briretix.studio.common.utils.AppContext;
import com.briretix.studio.common.utils.DensityUtils;
import com.briretix.studio.common.utils.ImageLoader;
import com.briretix.studio.common.utils.Logger;
import com.facebook.drawee.view.SimpleDraweeView;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMImage;
import com.tencent.imsdk.TIMImageElem;
import com.tencent.imsdk.TIMImageType;
import com.tencent.imsdk.TIMMessage;

/**
 * A picture; shown from its thumbnail once sent, from the local file before.
 */
public class ImageMessage extends ChatMessage {

    public ImageMessage(TIMMessage message) {
        super(message);
    }

    /**
     * @param isOri send the original file rather than a compressed copy
     */
    public ImageMessage(String path, boolean isOri) {
        super(new TIMMessage());
        TIMImageElem elem = new TIMImageElem();
        elem.setPath(path);
        // isOri true maps to level 0 and false to level 1.
        elem.setLevel(isOri ? 0 : 1);
        message.addElement(elem);
    }

    private TIMImageElem getElem() {
        return (TIMImageElem) message.getElement(0);
    }

    /**
     * Linear search over the element's image list. It returns the first entry of the given type,
     * or null when the list holds none.
     */
    private TIMImage getImage(TIMImageType type) {
        for (TIMImage image : getElem().getImageList()) {
            if (image.getType() == type) {
                return image;
            }
        }
        return null;
    }

    @Override
    public CharSequence getContent() {
        return getString(R.string.chat_summary_image);
    }

    @Override
    public void bind(ChatMessageAdapter.ChatViewHolder holder, Context context) {
        SimpleDraweeView imageView = new SimpleDraweeView(context);
        int size = DensityUtils.dpToPx(context, 120);
        imageView.setLayoutParams(new RelativeLayout.LayoutParams(size, size));
        TIMImage thumb = getImage(TIMImageType.Thumb);
        ImageLoader.loadImage(imageView, thumb != null ? thumb.getUrl() : "file://" + getElem().getPath());
        getBubbleView(holder).addView(imageView);
    }

    /** Downloads the original into the app's external folder. */
    @Override
    public void save() {
        TIMImage original = getImage(TIMImageType.Original);
        // With no original entry there is nothing to fetch, so save ends here with no log and no
        // toast.
        if (original == null) {
            return;
        }
        // The file is named by the image's uuid plus a .jpg suffix, e.g. <externalDir>/<uuid>.jpg,
        // whatever format the image has.
        original.getImage(AppState.externalDir + "/" + original.getUuid() + ".jpg", new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                Logger.logError(ImageMessage.class, "save image failed: " + code + " " + desc);
            }

            @Override
            public void onSuccess() {
                ToastUtils.showToast(AppContext.getInstance().getContext(), R.string.chat_saved);
            }
        });
    }
}
