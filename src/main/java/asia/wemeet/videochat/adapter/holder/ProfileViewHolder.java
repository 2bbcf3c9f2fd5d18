/*
 * Holds the views of a profile row: avatar, name, distance, age badge, description and a WhatsApp
 * icon, each looked up once by id at construction. The base constructor makes the row clickable,
 * so taps reach the listener with the row's position. Any id missing from the inflated layout
 * leaves its field null.
 */
package asia.wemeet.videochat.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import asia.wemeet.videochat.R;
import asia.wemeet.videochat.adapter.listener.ItemClickListener;

import com.facebook.drawee.view.SimpleDraweeView;

public class ProfileViewHolder extends ClickableViewHolder {

    public SimpleDraweeView avatar;
    public ImageView ageImage;
    public RelativeLayout ageLayout;
    public TextView nameText;
    public TextView distanceText;
    public TextView ageText;
    public TextView descText;
    public ImageView whatsappIcon;

    public ProfileViewHolder(View itemView, ItemClickListener listener) {
        super(itemView, listener);

        avatar = itemView.findViewById(R.id.img);
        ageImage = itemView.findViewById(R.id.profile_age_image);
        ageLayout = itemView.findViewById(R.id.profile_age_layout);
        nameText = itemView.findViewById(R.id.profile_name);
        distanceText = itemView.findViewById(R.id.profile_distance);
        ageText = itemView.findViewById(R.id.profile_age_text);
        descText = itemView.findViewById(R.id.profile_des);
        whatsappIcon = itemView.findViewById(R.id.profile_whatsapp);
    }
}
