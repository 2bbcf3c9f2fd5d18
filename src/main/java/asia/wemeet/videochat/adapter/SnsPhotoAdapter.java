/*
 * Supplies cells for a photo grid of SNSImage entries. A null entry renders an add-photo tile, and
 * a non-null entry shows a local image with a delete button. getView binds a cell only when the
 * parent is a CustomGridView with binding enabled; otherwise it returns a freshly inflated,
 * unbound cell. Delete taps go to the ItemClickListener with the cell's position, and removing the
 * item from the list is left to the listener's owner.
 */
package asia.wemeet.videochat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import asia.wemeet.videochat.R;
import asia.wemeet.videochat.adapter.listener.ItemClickListener;
import asia.wemeet.videochat.common.AppState;
import asia.wemeet.videochat.model.SNSImage;
import asia.wemeet.videochat.view.CustomGridView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.briretix.studio.common.utils.DensityUtils;
import com.briretix.studio.common.utils.ImageLoader;

import java.util.List;

public class SnsPhotoAdapter extends BaseAdapter {

    protected Context context;
    /**
     * Held by reference; getCount and getImage read it directly, so the caller's edits apply on
     * the next layout.
     */
    protected List<SNSImage> images;
    private ItemClickListener listener;

    public SnsPhotoAdapter(Context context, List<SNSImage> images) {
        this.context = context;
        this.images = images;
    }

    @Override
    public int getCount() {
        return images.size();
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public Object getItem(int position) {
        return getImage(position);
    }

    public SNSImage getImage(int position) {
        return images.get(position);
    }

    @Override
    public long getItemId(final int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if ((parent instanceof CustomGridView) && ((CustomGridView) parent).isBindingEnabled()) {
            final SNSImage image = getImage(position);
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_grid_photo, null);
            }
            SimpleDraweeView photo = (SimpleDraweeView) convertView.findViewById(R.id.photo);
            View addPhoto = convertView.findViewById(R.id.addphoto);
            RelativeLayout.LayoutParams photoParams = (RelativeLayout.LayoutParams) photo.getLayoutParams();
            // Three square cells per row: the screen width minus twice 15dp and twice 10dp,
            // divided by 3. For example, with a 1080px screen at density 3: (1080 - 45*2 - 30*2) /
            // 3 = 310px.
            photoParams.width = (AppState.screenWidth - DensityUtils.dpToPx(context, 15.0F) * 2 - DensityUtils.dpToPx(context, 10.0F) * 2) / 3;
            photoParams.height = photoParams.width;
            photo.setLayoutParams(photoParams);

            RelativeLayout.LayoutParams addPhotoParams = (RelativeLayout.LayoutParams) addPhoto.getLayoutParams();
            addPhotoParams.width = (AppState.screenWidth - DensityUtils.dpToPx(context, 15.0F) * 2 - DensityUtils.dpToPx(context, 10.0F) * 2) / 3;
            // The add tile takes the photo's width as its height, so both tiles are the same
            // square size.
            addPhotoParams.height = photoParams.width;
            addPhoto.setLayoutParams(addPhotoParams);
            ImageView delImageView = (ImageView) convertView.findViewById(R.id.del);
            // A new listener is attached on every bind, so a recycled cell reports its current
            // position rather than the position it was created for.
            delImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onItemClick(view, position);
                    }
                }
            });
            if (image == null) {
                photo.setVisibility(View.GONE);
                addPhoto.setVisibility(View.VISIBLE);
                delImageView.setVisibility(View.GONE);
            } else {
                photo.setVisibility(View.VISIBLE);
                addPhoto.setVisibility(View.GONE);
                photo.setBackgroundColor(context.getResources().getColor(R.color.app_text_white));
                ImageLoader.loadImage(photo, "file://" + image.image);
                delImageView.setVisibility(View.VISIBLE);
            }
        } else {
            // Outside a binding-enabled CustomGridView the recycled view is ignored, and a new
            // blank cell is inflated on each call.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_grid_photo, null);
        }

        return convertView;
    }

}
