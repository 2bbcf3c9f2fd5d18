/*
 * Holds the views of a notice row: avatar, time, name, description and a new-picture marker, each
 * looked up once by id at construction. Passing the listener to the base constructor makes a tap
 * on the row report its position.
 */
package asia.wemeet.videochat.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import asia.wemeet.videochat.R;
import asia.wemeet.videochat.adapter.listener.ItemClickListener;

import com.facebook.drawee.view.SimpleDraweeView;

public class NoticeViewHolder extends ClickableViewHolder {

    public SimpleDraweeView avatar;
    public TextView timeText;
    public TextView nameText;
    public TextView descText;
    public ImageView newPicImage;

    public NoticeViewHolder(View itemView, ItemClickListener listener) {
        super(itemView, listener);

        avatar = itemView.findViewById(R.id.img);
        timeText = itemView.findViewById(R.id.notice_time);
        nameText = itemView.findViewById(R.id.profile_name);
        descText = itemView.findViewById(R.id.notice_des);
        newPicImage = itemView.findViewById(R.id.new_pic);
    }
}
