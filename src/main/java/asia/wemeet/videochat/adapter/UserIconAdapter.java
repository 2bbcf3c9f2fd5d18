/*
 * Binds a list of user avatars from UserModel entries; tapping an icon opens that user's profile
 * screen. getView recycles row views through an IconHolder kept in the view tag, and on every call
 * it reattaches both the image and the click target for the current position.
 */
package asia.wemeet.videochat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import asia.wemeet.videochat.R;
import asia.wemeet.videochat.activity.ProfileActivity;
import asia.wemeet.videochat.image.OssUrl;
import asia.wemeet.videochat.model.UserModel;

import com.facebook.drawee.view.SimpleDraweeView;
import com.briretix.studio.common.utils.ImageLoader;
import com.briretix.studio.common.utils.StringUtils;

import java.util.ArrayList;

public class UserIconAdapter extends BaseAdapter {

    private Context context;

    /**
     * Held by reference; getCount and getUser read it directly, so the caller's edits apply on the
     * next layout.
     */
    private ArrayList<UserModel> users;

    public UserIconAdapter(Context context, ArrayList<UserModel> users) {
        this.users = users;
        this.context = context;
    }

    @Override
    public int getCount() {
        return users.size();
    }

    @Override
    public Object getItem(int position) {
        return getUser(position);
    }

    public UserModel getUser(int position) {
        return users.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final UserModel user = getUser(position);

        IconHolder holder = null;
        if (convertView == null) {
            holder = new IconHolder();
            // Inflated without a parent, so the layout_* attributes on the item's root are not
            // applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_usericon, null);
            holder.icon = (SimpleDraweeView) convertView.findViewById(R.id.usericon);
            convertView.setTag(holder);
        } else {
            holder = (IconHolder) convertView.getTag();
        }

        // With a null user, the recycled icon keeps its previous image and click target.
        if (user != null && holder != null) {
            // The avatar URL is built from account_id alone. With an empty id nothing is loaded
            // and a recycled icon's earlier image is cleared.
            if (!StringUtils.isEmpty(user.account_id)) {
                ImageLoader.loadImage(holder.icon, OssUrl.getAvatarUrl(user.account_id));
            } else {
                holder.icon.setImageURI((String) null);
            }

            // A fresh listener on each bind ties the tap to this position's user; the intent comes
            // from ProfileActivity.startWithUser.
            holder.icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    context.startActivity(ProfileActivity.startWithUser(context, user));
                }
            });
        }

        return convertView;
    }

    public class IconHolder {
        SimpleDraweeView icon;
    }
}
