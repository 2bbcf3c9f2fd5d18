/*
 * Feeds a RecyclerView of online users from a caller-owned list of OnlineModel entries, where each
 * entry is either a profile row or a native ad slot. getItemViewType maps an entry's type to a
 * view type, and onCreateViewHolder inflates the matching holder. onBindViewHolder fills only
 * profile holders, with an avatar, a gender-styled age badge, name, motto, distance from the
 * signed-in user and a WhatsApp marker. The list is held by reference, so the caller changes it
 * and must notify the adapter itself.
 */
package asia.wemeet.videochat.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import asia.wemeet.videochat.R;
import asia.wemeet.videochat.adapter.holder.BannerAdViewHolder;
import asia.wemeet.videochat.adapter.holder.ProfileViewHolder;
import asia.wemeet.videochat.adapter.listener.ItemClickListener;
import asia.wemeet.videochat.common.PushTokenManager;
import asia.wemeet.videochat.image.OssUrl;
import asia.wemeet.videochat.model.OnlineModel;
import asia.wemeet.videochat.model.UserModel;
import asia.wemeet.videochat.utils.DistanceFormatter;

import com.briretix.studio.common.utils.DateUtils;
import com.briretix.studio.common.utils.ImageLoader;
import com.briretix.studio.common.utils.Logger;
import com.briretix.studio.common.utils.StringUtils;

import java.util.ArrayList;

public class OnlineUserAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * Not copied, so edits by the caller show up here. A null list is reported by getItemCount as
     * zero rows.
     */
    private ArrayList<OnlineModel> onlineUsers;
    /**
     * Handed to each profile holder when it is created, so setListener must be called before rows
     * are created for their clicks to reach it.
     */
    private ItemClickListener listener;

    public OnlineUserAdapter(Context context, ArrayList<OnlineModel> onlineUsers) {
        this.context = context;
        this.onlineUsers = onlineUsers;
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View type 0 is a profile row and view type 2 a native ad. The ad holder receives its ad
        // unit string from resources.
        if (viewType == 0) {
            return new ProfileViewHolder(LayoutInflater.from(context)
                    .inflate(R.layout.item_newuser, parent, false), listener);
        } else if (viewType == 2) {
            return new BannerAdViewHolder(context, LayoutInflater.from(context)
                    .inflate(R.layout.item_native_ad, parent, false)
                    , context.getString(R.string.ad_onlineuser_native));
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ProfileViewHolder) {
            // A null entry, or an entry whose model is null, skips all binding and leaves the
            // holder's views as they were.
            OnlineModel onlineModel = onlineUsers.get(position);
            UserModel user = null;
            if (onlineModel != null) {
                user = onlineModel.model;
            }
            if (user != null) {
                ProfileViewHolder profileHolder = (ProfileViewHolder) holder;
                ImageLoader.loadImage(profileHolder.avatar, OssUrl.getFileUrl(user.picture));
                // Only sex 1 gets the male badge; every other value, including 0, falls to the
                // female style.
                if (user.sex == 1) {
                    profileHolder.ageLayout.setBackgroundResource(R.drawable.age_male_bg);
                    profileHolder.ageImage.setImageResource(R.drawable.age_male);
                } else {
                    profileHolder.ageLayout.setBackgroundResource(R.drawable.age_female_bg);
                    profileHolder.ageImage.setImageResource(R.drawable.age_female);
                }
                int userAge = DateUtils.getAge(user.birthday);
                // Ages outside 0..100 show empty badge text. For example, a birthday that yields
                // -1 or 150 is blanked rather than displayed.
                if (userAge >= 0 && userAge <= 100) {
                    profileHolder.ageText.setText(userAge + "");
                } else {
                    profileHolder.ageText.setText("");
                }
                profileHolder.nameText.setText(user.nickname);
                if (!StringUtils.isEmpty(user.motto)) {
                    profileHolder.descText.setText(user.motto);
                } else {
                    profileHolder.descText.setText("");
                }
                // Distance runs from the signed-in user's stored coordinates to this row's
                // coordinates. Both pairs must be non-empty, otherwise the text is cleared. Only
                // the success path sets the view visible.
                UserModel userModel = PushTokenManager.getInstance().getUser();
                if (!StringUtils.isEmpty(user.latitude) && !StringUtils.isEmpty(user.longitude)) {
                    if (!StringUtils.isEmpty(userModel.latitude) && !StringUtils.isEmpty(userModel.longitude)) {
                        String distance = DistanceFormatter.formatDistance(userModel.latitude, userModel.longitude, user.latitude, user.longitude);
                        profileHolder.distanceText.setVisibility(View.VISIBLE);
                        profileHolder.distanceText.setText(distance);
                    } else {
                        profileHolder.distanceText.setText("");
                    }
                } else {
                    profileHolder.distanceText.setText("");
                }
                // The WhatsApp icon needs both a code and an id; if either is empty, the icon is
                // hidden.
                if (!StringUtils.isEmpty(user.whatsapp_code) && !StringUtils.isEmpty(user.whatsapp_id)) {
                    profileHolder.whatsappIcon.setVisibility(View.VISIBLE);
                } else {
                    profileHolder.whatsappIcon.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        if (onlineUsers != null) {
            return onlineUsers.size();
        } else {
            return 0;
        }
    }

    @Override
    public int getItemViewType(int position) {
        try {
            // Type 1 maps to view type 2 (ad) and anything else to 0. A null entry falls through
            // to 0, and an exception such as an out-of-range index is logged before returning 0.
            OnlineModel online = onlineUsers.get(position);
            if (online != null) {
                if (online.type == 1) {
                    return 2;
                } else {
                    return 0;
                }
            }
        } catch (Exception e) {
            Logger.logException(OnlineUserAdapter.class, e);
        }
        return 0;
    }
}
