/*
 * Lists push notices (PushModel) with the sender's avatar, nickname, message, a short time and an
 * unread marker. getItemViewType returns 0 for every position, so each row is created as a
 * NoticeViewHolder and bound here. Row clicks reach the ItemClickListener that the holder receives
 * when it is created.
 */
package asia.wemeet.videochat.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import asia.wemeet.videochat.R;
import asia.wemeet.videochat.adapter.holder.BannerAdViewHolder;
import asia.wemeet.videochat.adapter.holder.NoticeViewHolder;
import asia.wemeet.videochat.adapter.listener.ItemClickListener;
import asia.wemeet.videochat.image.OssUrl;
import asia.wemeet.videochat.push.model.PushModel;
import asia.wemeet.videochat.utils.TimeFormatter;

import com.briretix.studio.common.utils.ImageLoader;
import com.briretix.studio.common.utils.StringUtils;

import java.util.ArrayList;

public class NoticeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private ArrayList<PushModel> notices;
    private ItemClickListener listener;

    public NoticeAdapter(Context context, ArrayList<PushModel> notices) {
        this.context = context;
        this.notices = notices;
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // viewType 0 inflates a notice row and 2 inflates an ad row; any other value returns null.
        if (viewType == 0) {
            // create a new view
            View v = LayoutInflater.from(context)
                    .inflate(R.layout.item_notice, parent, false);

            return new NoticeViewHolder(v, listener);
        } else if (viewType == 2) {
            View v = LayoutInflater.from(context)
                    .inflate(R.layout.item_native_ad, parent, false);

            // The banner ad holder is given an empty string for its third argument.
            return new BannerAdViewHolder(context, v, "");
        } else {
            return null;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // - get element from your data set at this position
        // - replace the contents of the view with that element
        if (holder instanceof NoticeViewHolder) {
            // A null entry leaves the row as it was when recycled.
            PushModel notice = notices.get(position);
            if (notice != null) {
                NoticeViewHolder noticeHolder = (NoticeViewHolder) holder;
                // The avatar URL is built from the sender's account id.
                ImageLoader.loadImage(noticeHolder.avatar, OssUrl.getAvatarUrl(notice.account_id));

                // name
                noticeHolder.nameText.setText(notice.nickname);

                // desc
                if (!StringUtils.isEmpty(notice.getNotification_msg())) {
                    // An empty message is replaced by empty text so a recycled row does not show
                    // the old one.
                    noticeHolder.descText.setText(notice.getNotification_msg());
                } else {
                    noticeHolder.descText.setText("");
                }

                // time
                if (notice.create_time > 0) {
                    // create_time is divided by 1000 before it is formatted, so a value of 5000
                    // reaches formatShortTime as 5.
                    String time = TimeFormatter.formatShortTime(notice.create_time / 1000);
                    noticeHolder.timeText.setVisibility(View.VISIBLE);
                    noticeHolder.timeText.setText(time);
                } else {
                    // A time of zero or less shows blank text.
                    noticeHolder.timeText.setText("");
                }

                // is_read 0 shows the new marker, and any other value hides it.
                if (notice.is_read == 0) {
                    noticeHolder.newPicImage.setVisibility(View.VISIBLE);
                } else {
                    noticeHolder.newPicImage.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return notices != null ? notices.size() : 0;
    }

    // Returns the view type of the item at position for the purposes of view recycling.
    // default type : 0
    // ad type : 2
    @Override
    public int getItemViewType(int position) {
        // The same type for every position means the ad branch in onCreateViewHolder is not
        // reached through this method.
        return 0;
    }
}
