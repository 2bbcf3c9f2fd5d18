/*
 * Binds Conversation items into rows of the layout given to the constructor: name, avatar, last
 * message, short time and an unread badge. Rows are reused through a ConversationViewHolder kept
 * as the view tag, and the cachedView and holder fields are rewritten on each getView. The badge
 * takes one of three forms depending on the unread count.
 */
package asia.wemeet.videochat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import asia.wemeet.videochat.R;
import asia.wemeet.videochat.im.model.Conversation;
import asia.wemeet.videochat.image.OssUrl;
import asia.wemeet.videochat.utils.TimeFormatter;

import com.facebook.drawee.view.SimpleDraweeView;
import com.briretix.studio.common.utils.ImageLoader;

import java.util.List;

public class ConversationAdapter extends ArrayAdapter<Conversation> {

    public class ConversationViewHolder {
        public TextView nameView;
        public SimpleDraweeView avatarView;
        public TextView lastMessageView;
        public TextView messageTimeView;
        public TextView unreadNumView;
    }

    /**
     * Shared across all getView calls and replaced each time; each holds only the row being bound
     * at the moment.
     */
    private View cachedView;
    private ConversationViewHolder holder;
    private int layoutResId;
    public ConversationAdapter(Context context, int resource, List<Conversation> objects) {
        super(context, resource, objects);
        this.layoutResId = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView != null) {
            cachedView = convertView;
            holder = (ConversationViewHolder)cachedView.getTag();
        }else{
            // Inflated with no parent, so the root element's layout_ attributes from the layout
            // are not applied.
            cachedView = LayoutInflater.from(getContext()).inflate(layoutResId, null);
            holder = new ConversationViewHolder();
            holder.nameView = (TextView) cachedView.findViewById(R.id.name);
            holder.avatarView = (SimpleDraweeView) cachedView.findViewById(R.id.avatar);
            holder.lastMessageView = (TextView) cachedView.findViewById(R.id.last_message);
            holder.messageTimeView = (TextView) cachedView.findViewById(R.id.message_time);
            holder.unreadNumView = (TextView) cachedView.findViewById(R.id.unread_num);
            cachedView.setTag(holder);
        }
        Conversation conversation = getItem(position);
        holder.nameView.setText(conversation.getName());
        // Set first, so a recycled row starts from the default head image before the avatar URL is
        // passed to ImageLoader.
        holder.avatarView.setImageResource(R.drawable.icon_head_default);
        ImageLoader.loadImage(holder.avatarView, OssUrl.getAvatarUrl(conversation.getAvatar()));

        holder.lastMessageView.setText(conversation.getLastMessage());
        holder.messageTimeView.setText(TimeFormatter.formatShortTime(conversation.getTime()));
        long unreadCount = conversation.getUnreadCount();
        // A count of zero or less hides the badge with INVISIBLE, which keeps its space in the
        // row.
        if (unreadCount <= 0){
            holder.unreadNumView.setVisibility(View.INVISIBLE);
        }else{
            holder.unreadNumView.setVisibility(View.VISIBLE);
            String unreadCountString = String.valueOf(unreadCount);
            // Examples: 7 shows "7" on point1, 42 shows "42" on point2, and 150 uses point2 with
            // the time_more string in place of the digits. Counts from 10 to 99 keep their number.
            if (unreadCount < 10){
                holder.unreadNumView.setBackgroundResource(R.drawable.point1);
            }else{
                holder.unreadNumView.setBackgroundResource(R.drawable.point2);
                if (unreadCount > 99){
                    unreadCountString = getContext().getResources().getString(R.string.time_more);
                }
            }
            holder.unreadNumView.setText(unreadCountString);
        }
        return cachedView;
    }
}
