/*
 * Shows album images as a grid of square cells, each a third of the screen wide, with optional
 * check boxes that track which files are chosen. getView binds each AlbumItem and ticks its box
 * when its file is already in selectedFiles. In any mode other than 1, the adapter is itself the
 * check listener: it adds or removes the file and then forwards the change to the
 * OnImageCheckedListener given to setListener. Callers read the choice through getSelectedFiles.
 */
package asia.wemeet.videochat.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import asia.wemeet.videochat.R;
import asia.wemeet.videochat.model.AlbumItem;

import com.facebook.drawee.view.SimpleDraweeView;
import com.briretix.studio.common.utils.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImageChooseAdapter extends BaseAdapter implements CompoundButton.OnCheckedChangeListener {

    protected Context context;
    protected List<AlbumItem> items;
    /**
     * Files in the order they were ticked; each cell's check box tag holds its file, which is how
     * a check event is mapped back to an entry here.
     */
    protected ArrayList<File> selectedFiles = new ArrayList<>();
    OnImageCheckedListener listener;
    int itemSize = 0;
    int mode = 1; // 1 hides the check boxes

    public ImageChooseAdapter(Context context,List<AlbumItem> items,int mode) {
        this.mode=mode;
        this.context = context;
        this.items = items;

        // The context is cast to Activity to read the window's display metrics, so the constructor
        // needs an Activity and not some other Context.
        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity) this.context).getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // The cast applies to the whole pixel width before the integer division by 3. For example,
        // width 1080 and density 3 give 1080 - 6 + 0.5 = 1074.5, which truncates to 1074, and 1074
        // / 3 = 358 px per side.
        itemSize = (int) (metrics.widthPixels - metrics.density * 2.0f + 0.5f) / 3;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getAlbumItem(position);
    }

    /**
     * Positions at or past the end return null instead of throwing, and getView then leaves the
     * row unbound.
     */
    public AlbumItem getAlbumItem(int position) {
        if (position < items.size())
            return items.get(position);
        else
            return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {


        AlbumItem item = getAlbumItem(position);
        ViewHolder holder = null;
        if (view == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            // Inflated with no parent, so the image's size comes from the square params set below
            // rather than from the grid.
            view = inflater.inflate(R.layout.item_image_choose, null);
            holder = new ViewHolder();
            holder.image = (SimpleDraweeView) view.findViewById(R.id.image);
            holder.checkBox = (CheckBox) view.findViewById(R.id.checkbox);
            // 正方形
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(itemSize, itemSize);
            holder.image.setLayoutParams(params);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        if (item != null) {
            holder.checkBox.setTag(item.file);

            // The listener is detached before the stored state is restored, so setChecked on a
            // recycled cell does not add or remove files or notify the listener.
            holder.checkBox.setOnCheckedChangeListener(null);
            if (selectedFiles.contains(item.file)) {
                holder.checkBox.setChecked(true);
            } else {
                holder.checkBox.setChecked(false);
            }

            // In mode 1 the box is hidden and its listener stays null, so no selection can change.
            if(mode==1) {
                holder.checkBox.setVisibility(View.GONE);
            }else{
                // The listener is attached only after setChecked, so only user taps reach
                // onCheckedChanged.
                holder.checkBox.setOnCheckedChangeListener(this);
            }

            if (item.thumbnail != null) {
                ImageLoader.loadImage(holder.image, "file://" + item.thumbnail);
            } else {
                ImageLoader.loadImage(holder.image, "file://" + item.file.getAbsolutePath());
            }

        }

        return view;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            // The tag was set to the cell's file in getView, so the file that is added belongs to
            // the cell that was tapped.
            selectedFiles.add((File) buttonView.getTag());
        } else {
            // remove(Object) drops the first equal File.
            selectedFiles.remove(buttonView.getTag());
        }
        // The listener is called without a null check, so setListener has to be called before a
        // box can be ticked in any mode other than 1.
        listener.onImageChecked(buttonView, (File) buttonView.getTag(), isChecked);
    }

    public void setListener(OnImageCheckedListener listener) {
        this.listener = listener;
    }

    public interface OnImageCheckedListener {
        void onImageChecked(CompoundButton buttonView, File file, boolean isChecked);
    }

    class ViewHolder {
        SimpleDraweeView image;
        CheckBox checkBox;
    }

    /**
     * Returns the adapter's own list, so changes made by the caller also change what getView shows
     * as checked.
     */
    public ArrayList<File> getSelectedFiles() {
        return selectedFiles;
    }
}
