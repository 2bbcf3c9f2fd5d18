/*
 * Shows AreaModel entries as single-text rows filled from getAreaName, reusing rows through a
 * CountryViewHolder stored as the view tag.
 */
package asia.wemeet.videochat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import asia.wemeet.videochat.R;
import asia.wemeet.videochat.model.AreaModel;

import java.util.ArrayList;

public class CountryAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<AreaModel> areas;

    /**
     * Stores the caller's list itself rather than a copy.
     */
    public CountryAdapter(Context context, ArrayList<AreaModel> list) {
        this.context = context;
        areas = list;
    }

    @Override
    public int getCount() {
        return areas.size();
    }

    @Override
    public Object getItem(int position) {
        return areas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the item id.
        return position;
    }

    class CountryViewHolder {
        TextView nameView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CountryViewHolder holder;
        if (convertView == null) {
            // Inflated against parent without attaching, so the row keeps the layout params set in
            // item_countrylist.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_countrylist, parent, false);
            holder = new CountryViewHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.name);
            convertView.setTag(holder);
        } else {
            holder = (CountryViewHolder) convertView.getTag();
        }
        AreaModel area = areas.get(position);
        // For a null entry the text is not set, so a recycled row keeps the name it last showed.
        if (area!=null) {
            holder.nameView.setText(area.getAreaName());
        }
        return convertView;
    }

}
