/*
 * Shows tags as rows of a name plus a checkbox, and writes each checkbox change straight back into
 * that TagChild's isCheck flag. The adapter keeps its own list, filled in the constructor and
 * replaced by setTags. The list holds the same TagChild objects as the caller's, though, so the
 * checked state is visible to anyone holding those objects.
 */
package asia.wemeet.videochat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import asia.wemeet.videochat.R;
import asia.wemeet.videochat.model.TagChild;

import java.util.ArrayList;

public class TagListAdapter extends BaseAdapter {

    private Context context;

    /**
     * This is the adapter's own list, so adding or removing items in the caller's list does not
     * change the rows until setTags is called.
     */
    private ArrayList<TagChild> tags = new ArrayList<>();

    public TagListAdapter(Context context, ArrayList<TagChild> tags) {
        this.context = context;
        this.tags.addAll(tags);
    }

    /**
     * Clears and refills the list in place, then notifies so the list view redraws with the new
     * rows.
     */
    public void setTags(final ArrayList<TagChild> tags) {
        this.tags.clear();
        this.tags.addAll(tags);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return tags.size();
    }

    @Override
    public Object getItem(int position) {
        return tags.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TagHolder tagHolder;
        // View-holder pattern: the name and checkbox views are looked up once per inflated row and
        // cached in the row's tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_taglist, parent, false);
            tagHolder = new TagHolder();
            tagHolder.nameView = (TextView) convertView.findViewById(R.id.name);
            tagHolder.checkBox = (CheckBox) convertView.findViewById(R.id.name_check);
            convertView.setTag(tagHolder);
        } else {
            tagHolder = (TagHolder) convertView.getTag();
        }
        final TagChild tag = tags.get(position);
        // The previous row's listener is dropped first, so setting the box below does not write
        // into that row's tag.
        tagHolder.checkBox.setOnCheckedChangeListener(null);
        if (tag != null) {
            tagHolder.nameView.setText(tag.name);
            if (tag.isCheck) {
                tagHolder.checkBox.setChecked(true);
            } else {
                tagHolder.checkBox.setChecked(false);
            }
        }
        // Captures the tag for this position, so later toggles update the entry shown now, not the
        // one the recycled row was first bound to.
        tagHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                tag.isCheck = isChecked;
            }
        });
        return convertView;
    }

    class TagHolder {
        TextView nameView;
        CheckBox checkBox;
    }
}
