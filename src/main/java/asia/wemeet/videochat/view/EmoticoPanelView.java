/*
 * Seven columns hold the AppState emoticon keys in list order, and the delete cell comes last. The
 * adapter reads AppState on every call, so the keys must be loaded before the grid is shown. Each
 * key also needs an entry in emoticonResIds for its cell to be drawn.
 */
package asia.wemeet.videochat.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import asia.wemeet.videochat.R;
import asia.wemeet.videochat.common.AppState;

import com.briretix.studio.common.utils.DensityUtils;

/**
 * A grid of the app's emoticons (AppState) and a delete cell; a tap passes the emoticon's key, or
 * "DELETE", to the listener.
 */
public class EmoticoPanelView extends GridView implements AdapterView.OnItemClickListener {

    private OnEmoticoSelectedListener listener;

    public EmoticoPanelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setNumColumns(7);
        setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                // One cell per key plus the delete cell, so 20 keys give 21 cells.
                return AppState.emoticonKeys.size() + 1;
            }

            @Override
            public Object getItem(int position) {
                return position < AppState.emoticonKeys.size() ? AppState.emoticonKeys.get(position) : "DELETE";
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A new TextView is built on each call, and convertView is not reused.
                TextView cell = new TextView(getContext());
                cell.setGravity(Gravity.CENTER);
                cell.setMinHeight(DensityUtils.dpToPx(getContext(), 40));
                if (position < AppState.emoticonKeys.size()) {
                    // The picture is set as the top compound drawable, at its own size, above the
                    // empty text.
                    cell.setCompoundDrawablesWithIntrinsicBounds(0, AppState.emoticonResIds.get(getItem(position)), 0, 0);
                } else {
                    cell.setText(R.string.emoticon_delete);
                }
                return cell;
            }
        });
        setOnItemClickListener(this);
    }

    public void setOnEmoticoSelectedListener(OnEmoticoSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (listener != null) {
            // getItem returns a key or "DELETE", so the cast to String holds at every position.
            listener.insertEmotico((String) getAdapter().getItem(position));
        }
    }

    public interface OnEmoticoSelectedListener {
        void insertEmotico(String key);

        void onPageSelected(int position);
    }
}
