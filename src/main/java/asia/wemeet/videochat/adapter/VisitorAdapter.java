/*
 * Feeds a RecyclerView of profile visitors, one profile row per VistorModel entry, and reuses the
 * layout's distance slot to show when each visit happened. A separate list of push records decides
 * which rows carry the new-picture marker: a row gets it when PushRepository finds the visitor's
 * account id among those pushes. Both lists are held by reference. setPushes only swaps the list,
 * so rows already on screen keep their marker until the caller notifies the adapter and they are
 * rebound.
 */
package asia.wemeet.videochat.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import asia.wemeet.videochat.R;
import asia.wemeet.videochat.adapter.holder.BannerAdViewHolder;
import asia.wemeet.videochat.adapter.holder.ProfileNewViewHolder;
import asia.wemeet.videochat.adapter.listener.ItemClickListener;
import asia.wemeet.videochat.image.OssUrl;
import asia.wemeet.videochat.model.UserModel;
import asia.wemeet.videochat.model.VistorModel;
import asia.wemeet.videochat.push.PushRepository;
import asia.wemeet.videochat.push.model.PushModel;
import asia.wemeet.videochat.utils.TimeFormatter;

import com.briretix.studio.common.utils.DateUtils;
import com.briretix.studio.common.utils.ImageLoader;
import com.briretix.studio.common.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class VisitorAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * Only searched during binding; its size has no effect on the row count.
     */
    private List<PushModel> pushes;
    /**
     * The row source: getItemCount and onBindViewHolder index only this list, and a null list
     * gives zero rows.
     */
    private ArrayList<VistorModel> visitors;
    private ItemClickListener listener;

    public VisitorAdapter(Context context, List<PushModel> pushes, ArrayList<VistorModel> visitors) {
        this.context = context;
        this.pushes = pushes;
        this.visitors = visitors;
    }

    public void setPushes(List<PushModel> pushes) {
        this.pushes = pushes;
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View type 0 builds the visitor row; view type 2 builds an ad holder with an empty ad
        // unit string.
        if (viewType == 0) {
            return new ProfileNewViewHolder(LayoutInflater.from(context).inflate(R.layout.item_vistor, parent, false), listener);
        } else if (viewType == 2) {
            return new BannerAdViewHolder(context, LayoutInflater.from(context).inflate(R.layout.item_native_ad, parent, false), "");
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ProfileNewViewHolder) {
            // A null entry, or an entry whose model is null, skips all binding and leaves the
            // holder's views as they were.
            VistorModel visitor = visitors.get(position);
            UserModel user = null;
            if (visitor != null) {
                user = visitor.model;
            }
            if (user != null) {
                ProfileNewViewHolder profileHolder = (ProfileNewViewHolder) holder;
                ImageLoader.loadImage(profileHolder.avatar, OssUrl.getFileUrl(user.picture));
                // Only sex 1 gets the male badge; any other value gets the female one.
                if (user.sex == 1) {
                    profileHolder.ageLayout.setBackgroundResource(R.drawable.age_male_bg);
                    profileHolder.ageImage.setImageResource(R.drawable.age_male);
                } else {
                    profileHolder.ageLayout.setBackgroundResource(R.drawable.age_female_bg);
                    profileHolder.ageImage.setImageResource(R.drawable.age_female);
                }
                // Ages outside 0..100 leave the badge text empty.
                int userAge = DateUtils.getAge(user.birthday);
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
                // create_time is divided by 1000 before formatting; for example, 5000 becomes 5.
                // Zero or a negative value clears the text instead.
                if (visitor.create_time > 0) {
                    String time = TimeFormatter.formatShortTime(visitor.create_time / 1000);
                    profileHolder.distanceText.setVisibility(View.VISIBLE);
                    profileHolder.distanceText.setText(time);
                } else {
                    profileHolder.distanceText.setText("");
                }
                // The marker is shown only when this visitor's account id appears among the pushes
                // currently held.
                if (PushRepository.getInstance().containsAccount(pushes, user.account_id)) {
                    profileHolder.newPicImage.setVisibility(View.VISIBLE);
                } else {
                    profileHolder.newPicImage.setVisibility(View.GONE);
                }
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
        if (visitors != null) {
            return visitors.size();
        } else {
            return 0;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Every position reports view type 0, so each row is created as a visitor profile row.
        return 0;
    }
}
