/*
 * Binds ChatMessage items into list rows inflated from the layout id given to the constructor.
 * getView either takes a recycled row's ChatViewHolder from its tag, or inflates a new row and
 * fills a holder with its ten child views. It then lets the message fill the row through
 * bind(holder, context). The cachedView and holder fields are overwritten on every call, so they
 * only refer to the row of the latest getView.
 */
package asia.wemeet.videochat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import asia.wemeet.videochat.R;
import asia.wemeet.videochat.im.model.ChatMessage;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class ChatMessageAdapter extends ArrayAdapter<ChatMessage> {

    private final String logTag = "ChatAdapter";
    /**
     * Public because it is handed to ChatMessage.bind, which decides how the left, right and
     * system views are filled; this adapter only looks them up.
     */
    public class ChatViewHolder {
        public RelativeLayout leftMessageLayout;
        public RelativeLayout rightMessageLayout;
        public RelativeLayout leftPanel;
        public RelativeLayout rightPanel;
        public SimpleDraweeView leftAvatar;
        public SimpleDraweeView rightAvatar;
        public TextView sendTips;
        public TextView sender;
        public TextView rightDesc;
        public TextView systemMessage;
    }

    /**
     * Shared by all getView calls and replaced on each one, so it is not a per-position cache.
     */
    private View cachedView;
    private ChatViewHolder holder;
    private int layoutResId;
    public ChatMessageAdapter(Context context, int resource, List<ChatMessage> objects) {
        super(context, resource, objects);
        this.layoutResId = resource;

    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView != null) {
            cachedView = convertView;
            holder = (ChatViewHolder)cachedView.getTag();
        }else{
            // Inflated without a parent, so the layout_ attributes on the layout's root element
            // are not applied.
            cachedView = LayoutInflater.from(getContext()).inflate(layoutResId, null);
            holder = new ChatViewHolder();
            holder.leftMessageLayout = (RelativeLayout) cachedView.findViewById(R.id.leftMessage);
            holder.rightMessageLayout = (RelativeLayout)cachedView.findViewById(R.id.rightMessage);
            holder.leftAvatar = (SimpleDraweeView) cachedView.findViewById(R.id.leftAvatar);
            holder.rightAvatar = (SimpleDraweeView) cachedView.findViewById(R.id.rightAvatar);
            holder.leftPanel = (RelativeLayout) cachedView.findViewById(R.id.leftPanel);
            holder.rightPanel = (RelativeLayout) cachedView.findViewById(R.id.rightPanel);
            holder.sendTips = (TextView) cachedView.findViewById(R.id.sendTips);
            holder.sender = (TextView) cachedView.findViewById(R.id.sender);
            holder.rightDesc = (TextView) cachedView.findViewById(R.id.rightDesc);
            holder.systemMessage = (TextView) cachedView.findViewById(R.id.systemMessage);
            // The tag carries the holder, so a recycled row skips the ten findViewById lookups.
            cachedView.setTag(holder);
        }

        // A position at or past getCount is not bound; the row is returned with whatever it showed
        // before, or empty if newly inflated.
        if (position < getCount()) {
            ChatMessage chatMessage = getItem(position);
            chatMessage.bind(holder, getContext());
        }

        return cachedView;
    }
}
