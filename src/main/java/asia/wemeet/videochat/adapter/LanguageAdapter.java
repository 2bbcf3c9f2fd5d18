/*
 * Lists LanguageModel rows, each with a name and a check box, and writes every toggle straight
 * back into the model's isCheck flag. Callers therefore read the selection from the same list they
 * passed in, rather than from the adapter.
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
import asia.wemeet.videochat.model.LanguageModel;

import java.util.ArrayList;

public class LanguageAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<LanguageModel> languages;

    public LanguageAdapter(Context context, ArrayList<LanguageModel> languages) {
        this.context = context;
        this.languages = languages;
    }

    @Override
    public int getCount() {
        return languages.size();
    }

    @Override
    public Object getItem(int position) {
        // Positions out of range throw from ArrayList.get; there is no bounds guard here.
        return languages.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the position itself.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LanguageViewHolder holder;
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            // Passing the parent with attach set to false applies the parent's layout params
            // without adding the row to the parent.
            convertView = inflater.inflate(R.layout.item_taglist, parent, false);
            holder = new LanguageViewHolder();

            holder.nameView = (TextView) convertView.findViewById(R.id.name);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.name_check);

            convertView.setTag(holder);
        } else {
            holder = (LanguageViewHolder) convertView.getTag();
        }

        // detach the recycled row's listener so setChecked does not update the previous item
        holder.checkBox.setOnCheckedChangeListener(null);

        // When the entry is null, the name and check state keep whatever the recycled row showed
        // before.
        final LanguageModel language = languages.get(position);
        if (language != null) {
            holder.nameView.setText(language.name);

            // The stored flag is restored while no listener is attached, so this does not write
            // back into any model.
            if (language.isCheck) {
                holder.checkBox.setChecked(true);
            } else {
                holder.checkBox.setChecked(false);
            }
        }

        // A fresh listener is bound on each call and captures this row's model, so a toggle
        // updates the item the row now shows and not one it showed earlier.
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                language.isCheck = isChecked;
            }
        });

        return convertView;
    }

    public static class LanguageViewHolder {
        TextView nameView;
        CheckBox checkBox;
    }
}
