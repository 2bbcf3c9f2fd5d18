/*
 * Builds one cell per photo entry in the GridLayout given to setRootView. Each cell is sized
 * square from the screen width and the grid's column count. refresh rebuilds every cell each time,
 * so setRootView must come before setImages or refresh. Each cell shows either the photo or the
 * add placeholder. It reports taps and long presses, with its list position, to the listener.
 */
package asia.wemeet.videochat.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridLayout;

import asia.wemeet.videochat.R;
import asia.wemeet.videochat.image.OssUrl;
import asia.wemeet.videochat.model.UserIcon;

import com.briretix.studio.common.utils.DensityUtils;
import com.briretix.studio.common.utils.ImageLoader;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * Shows a list of photos as square slots in the GridLayout given to setRootView, one slot per
 * entry in list order. An entry with neither a local path nor an address is an empty "add" slot.
 * The list is kept, not copied: after changing it, call refresh.
 */
public class AlbumView extends FrameLayout {

    /**
     * position is the index into the images list, and isLongPress tells a long press from a tap.
     */
    public interface AlbumItemClickListener {
        void onAlbumItemClick(View view, int position, boolean isLongPress);
    }

    private GridLayout rootView;
    private List<UserIcon> images;
    private AlbumItemClickListener listener;

    public AlbumView(Context context) {
        super(context);
    }

    public AlbumView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRootView(GridLayout rootView) {
        this.rootView = rootView;
    }

    public void setOnItemClickListener(AlbumItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Redraws at once, so the root view must already be set.
     */
    public void setImages(List<UserIcon> images) {
        this.images = images;
        refresh();
    }

    public void refresh() {
        // Old cells are cleared first, so repeated refreshes do not stack duplicates.
        rootView.removeAllViews();
        int margin = DensityUtils.dpToPx(getContext(), 4);
        // The screen width, less the grid's side padding, is split by the column count, then the
        // margins on both sides are taken off. For example, 1080 px with no padding, 3 columns and
        // 4dp at density 3 (12 px) gives 360 - 24 = 336 px.
        int size = (DensityUtils.getScreenWidth(getContext()) - rootView.getPaddingLeft() - rootView.getPaddingRight())
                / rootView.getColumnCount() - 2 * margin;
        for (int i = 0; i < images.size(); i++) {
            UserIcon icon = images.get(i);
            View cell = LayoutInflater.from(getContext()).inflate(R.layout.item_grid_photo, rootView, false);
            SimpleDraweeView photo = (SimpleDraweeView) cell.findViewById(R.id.photo);
            View addPhoto = cell.findViewById(R.id.addphoto);
            DensityUtils.setViewSize(photo, size, size);
            DensityUtils.setViewSize(addPhoto, size, size);
            // A new local photo wins over the stored address.
            String url = icon.localPath != null ? "file://" + icon.localPath : OssUrl.getFileUrl(icon.icon);
            if (url == null) {
                photo.setVisibility(View.GONE);
                addPhoto.setVisibility(View.VISIBLE);
            } else {
                photo.setVisibility(View.VISIBLE);
                addPhoto.setVisibility(View.GONE);
                ImageLoader.loadImage(photo, url);
            }
            // Copied to a final local so each cell's listeners report that cell's own index.
            final int position = i;
            cell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onAlbumItemClick(view, position, false);
                    }
                }
            });
            cell.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    if (listener != null) {
                        listener.onAlbumItemClick(view, position, true);
                    }
                    // Returning true consumes the long press, so no tap follows it.
                    return true;
                }
            });
            // The margins go on the layout params, matching the 2 * margin taken off size.
            GridLayout.LayoutParams params = new GridLayout.LayoutParams();
            params.setMargins(margin, margin, margin, margin);
            rootView.addView(cell, params);
        }
    }
}
