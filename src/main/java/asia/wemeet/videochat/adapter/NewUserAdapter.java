/*
 * Shows a list of UserModel profiles in a RecyclerView, with every row using the same layout and a
 * ProfileViewHolder. Each bind sets the avatar from the account id, a gender badge, the age, the
 * nickname and the motto. Row clicks reach the ItemClickListener through the holder.
 */
package asia.wemeet.videochat.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import asia.wemeet.videochat.R;
import asia.wemeet.videochat.adapter.holder.ProfileViewHolder;
import asia.wemeet.videochat.adapter.listener.ItemClickListener;
import asia.wemeet.videochat.image.OssUrl;
import asia.wemeet.videochat.model.UserModel;

import com.briretix.studio.common.utils.DateUtils;
import com.briretix.studio.common.utils.ImageLoader;
import com.briretix.studio.common.utils.StringUtils;

import java.util.ArrayList;

public class NewUserAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private ArrayList<UserModel> users;
    private ItemClickListener listener;

    public NewUserAdapter(Context context, ArrayList<UserModel> users) {
        this.context = context;
        this.users = users;
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View v = LayoutInflater.from(context)
                .inflate(R.layout.item_newuser, parent, false);

        // Each holder keeps the listener value it was given at creation, so setListener has to
        // come before the holders are made for the clicks to reach it.
        return new ProfileViewHolder(v, listener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // - get element from your data set at this position
        // - replace the contents of the view with that element
        if (holder instanceof ProfileViewHolder) {
            // A null entry leaves the recycled row showing its earlier contents.
            UserModel user = users.get(position);
            if (user != null) {
                ProfileViewHolder profileHolder = (ProfileViewHolder) holder;
                // The avatar URL is built from the account id, not from a stored picture path.
                ImageLoader.loadImage(profileHolder.avatar, OssUrl.getAvatarUrl(user.account_id));

                // age
                if (user.sex == 1) {
                    // Sex 1 gets the male background and icon, and any other value gets the female
                    // ones.
                    profileHolder.ageLayout.setBackgroundResource(R.drawable.age_male_bg);
                    profileHolder.ageImage.setImageResource(R.drawable.age_male);
                } else {
                    profileHolder.ageLayout.setBackgroundResource(R.drawable.age_female_bg);
                    profileHolder.ageImage.setImageResource(R.drawable.age_female);
                }

                int age = DateUtils.getAge(user.birthday);
                // Ages outside 0 to 100 are blanked, so an age of 120 shows empty text while 0 and
                // 100 are both shown.
                if (age >= 0 && age <= 100) {
                    profileHolder.ageText.setText(age + "");
                } else {
                    // Set to empty rather than left alone so a recycled row does not keep the
                    // previous user's age.
                    profileHolder.ageText.setText("");
                }

                // name
                profileHolder.nameText.setText(user.nickname);

                // desc
                if (!StringUtils.isEmpty(user.motto)) {
                    profileHolder.descText.setText(user.motto);
                } else {
                    // Cleared explicitly for the same reason, so an empty motto does not keep an
                    // earlier row's text.
                    profileHolder.descText.setText("");
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return users != null ? users.size() : 0;
    }
}
