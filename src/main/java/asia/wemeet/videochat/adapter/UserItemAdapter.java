/*
 * Shows a mixed list of UserItem entries, each either wrapping a UserModel or marking an AdMob ad
 * slot. getItemViewType returns 2 for ad slots and 0 otherwise, and onCreateViewHolder turns those
 * into a banner ad holder or a ProfileViewHolder. Profile rows get an avatar from the user's
 * picture path, a gender badge, the age, nickname and motto, a distance from the signed-in user,
 * and a WhatsApp icon when both WhatsApp fields are set.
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
import asia.wemeet.videochat.model.UserItem;
import asia.wemeet.videochat.model.UserModel;
import asia.wemeet.videochat.utils.DistanceFormatter;

import com.briretix.studio.common.utils.DateUtils;
import com.briretix.studio.common.utils.ImageLoader;
import com.briretix.studio.common.utils.Logger;
import com.briretix.studio.common.utils.StringUtils;

import java.util.ArrayList;

public class UserItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private ArrayList<UserItem> items;
    private ItemClickListener listener;

    public UserItemAdapter(Context context, ArrayList<UserItem> items) {
        this.context = context;
        this.items = items;
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if (viewType == 0) {
            // create a new view
            View v = LayoutInflater.from(context)
                    .inflate(R.layout.item_newuser, parent, false);

            // The holder keeps the listener value it is given here, so setListener has to come
            // before the holders are created.
            return new ProfileViewHolder(v, listener);
        } else if (viewType == 2) {
            View v = LayoutInflater.from(context)
                    .inflate(R.layout.item_native_ad, parent, false);

            // The ad holder is given the ad unit id from the string resource.
            return new BannerAdViewHolder(context, v, context.getString(R.string.ad_newuser_native));
        } else {
            return null;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // - get element from your data set at this position
        // - replace the contents of the view with that element
        if (holder instanceof ProfileViewHolder) {
            // Either a null item or an item with no userModel leaves the row unbound.
            UserItem item = items.get(position);
            UserModel user = null;
            if (item != null) {
                user = item.userModel;
            }

            if (user != null) {
                ProfileViewHolder profileHolder = (ProfileViewHolder) holder;
                // Unlike NewUserAdapter, the avatar comes from the user's stored picture path.
                ImageLoader.loadImage(profileHolder.avatar, OssUrl.getFileUrl(user.picture));

                // age
                if (user.sex == 1) {
                    // Sex 1 gets the male styling, and any other value gets the female styling.
                    profileHolder.ageLayout.setBackgroundResource(R.drawable.age_male_bg);
                    profileHolder.ageImage.setImageResource(R.drawable.age_male);
                } else {
                    profileHolder.ageLayout.setBackgroundResource(R.drawable.age_female_bg);
                    profileHolder.ageImage.setImageResource(R.drawable.age_female);
                }

                int age = DateUtils.getAge(user.birthday);
                // Ages outside 0 to 100 are blanked; an age of -1, for instance, shows empty text.
                if (age >= 0 && age <= 100) {
                    profileHolder.ageText.setText(age + "");
                } else {
                    profileHolder.ageText.setText("");
                }

                // name
                profileHolder.nameText.setText(user.nickname);

                // desc
                if (!StringUtils.isEmpty(user.motto)) {
                    profileHolder.descText.setText(user.motto);
                } else {
                    // Cleared so a recycled row does not keep the previous user's motto.
                    profileHolder.descText.setText("");
                }

                // distance
                final UserModel account = PushTokenManager.getInstance().getUser();
                // A distance is shown only when both this user and the signed-in account have a
                // latitude and a longitude; the formatter takes the signed-in account's
                // coordinates first.
                if (!StringUtils.isEmpty(user.latitude)
                        && !StringUtils.isEmpty(user.longitude)
                        && !StringUtils.isEmpty(account.latitude)
                        && !StringUtils.isEmpty(account.longitude)) {
                    String distance = DistanceFormatter.formatDistance(account.latitude, account.longitude, user.latitude, user.longitude);
                    profileHolder.distanceText.setVisibility(View.VISIBLE);
                    profileHolder.distanceText.setText(distance);
                } else {
                    // Without coordinates the text is blanked, so no stale distance from a
                    // recycled row remains.
                    profileHolder.distanceText.setText("");
                }

                // whatsapp icon
                if (!StringUtils.isEmpty(user.whatsapp_code) && !StringUtils.isEmpty(user.whatsapp_id)) {
                    // Both a WhatsApp code and an id are needed for the icon; if either is empty
                    // it is hidden.
                    profileHolder.whatsappIcon.setVisibility(View.VISIBLE);
                } else {
                    profileHolder.whatsappIcon.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return items != null ? items.size() : 0;
    }

    // Returns the view type of the item at position for the purposes of view recycling.
    // default type : 0
    // ad type : 2
    @Override
    public int getItemViewType(int position) {

        try {
            // Any exception from the lookup, such as a position out of range, is logged and the
            // row falls back to type 0.
            UserItem item = items.get(position);

            // Only TYPE_ADV_ADMOB items become ad rows, and a null entry is treated as a profile
            // row.
            if (item != null && item.type == UserItem.TYPE_ADV_ADMOB) {
                return 2;
            } else {
                return 0;
            }
        } catch (Exception e) {
            Logger.logException(UserItemAdapter.class, e);
        }

        return 0;
    }
}
