/*
 * Feeds moments into a RecyclerView that mixes post rows with native ad rows. getItemViewType maps
 * items of type 1 to view type 2, which gets an ad holder, and all others to view type 0, which
 * gets a FeedViewHolder. onBindViewHolder fills only post rows: avatar, name, age badge, relative
 * time, like state, counts, and a photo layout chosen by how many photos there are. Likes, deletes
 * and reports go to the MultiClickListener by adapter position, while row clicks reach the
 * ItemClickListener through the holder. isOwnMoment compares the author with the signed-in user
 * from PushTokenManager to pick between delete and report.
 */
package asia.wemeet.videochat.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import asia.wemeet.videochat.R;
import asia.wemeet.videochat.activity.ProfileActivity;
import asia.wemeet.videochat.adapter.holder.FeedViewHolder;
import asia.wemeet.videochat.adapter.holder.RectAdViewHolder;
import asia.wemeet.videochat.adapter.listener.ItemClickListener;
import asia.wemeet.videochat.adapter.listener.MultiClickListener;
import asia.wemeet.videochat.common.PushTokenManager;
import asia.wemeet.videochat.image.OssUrl;
import asia.wemeet.videochat.model.MomentsModel;
import asia.wemeet.videochat.utils.TimeFormatter;
import asia.wemeet.videochat.view.CustomSimpleDraweeView;
import asia.wemeet.videochat.view.like.LikeButton;
import asia.wemeet.videochat.view.like.LikeListener;

import com.afollestad.materialdialogs.MaterialDialog;
import com.briretix.studio.common.utils.DateUtils;
import com.briretix.studio.common.utils.DensityUtils;
import com.briretix.studio.common.utils.ImageLoader;
import com.briretix.studio.common.utils.Logger;
import com.briretix.studio.common.utils.StringUtils;

import java.util.ArrayList;

public class MomentsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private ArrayList<MomentsModel> moments;
    /**
     * Handed to each FeedViewHolder when it is created, so it should be set before the list first
     * lays out.
     */
    private ItemClickListener listener;
    /**
     * Read at event time, and each use is null-checked, so setting it late or not at all only
     * means actions are dropped.
     */
    private MultiClickListener actionListener;

    public MomentsAdapter(Context context, ArrayList<MomentsModel> moments) {
        this.context = context;
        this.moments = moments;
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    public void setActionListener(MultiClickListener actionListener) {
        this.actionListener = actionListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // The viewType values 0 and 2 come from getItemViewType; any other value makes this return
        // null.
        if (viewType == 0) {
            // create a new view
            View v = LayoutInflater.from(context)
                    .inflate(R.layout.item_moments, parent, false);

            return new FeedViewHolder(v, listener);
        } else if (viewType == 2) {
            View v = LayoutInflater.from(context)
                    .inflate(R.layout.item_native_ad, parent, false);

            // The ad holder is given the ad unit id from the string resource.
            return new RectAdViewHolder(context, v, context.getString(R.string.ad_newmoment_native));
        } else {
            return null;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // - get element from your data set at this position
        // - replace the contents of the view with that element
        if (holder instanceof FeedViewHolder) {
            // Ad rows never get here because their holder is not a FeedViewHolder.
            final MomentsModel moment = moments.get(position);
            if (moment != null) {
                final FeedViewHolder feedHolder = (FeedViewHolder) holder;
                if (moment.account != null) {
                    // With no account, the avatar is not reloaded and keeps whatever image the
                    // recycled holder had.
                    ImageLoader.loadImage(feedHolder.iconImage, OssUrl.getFileUrl(moment.account.picture));
                }

                feedHolder.iconImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the author's profile built from the moment's account.
                        context.startActivity(ProfileActivity.startWithUser(context, moment.account));
                    }
                });

                // content
                if (!StringUtils.isEmpty(moment.content)) {
                    feedHolder.contentText.setVisibility(View.VISIBLE);
                    feedHolder.contentText.setText(moment.content);
                } else {
                    feedHolder.contentText.setVisibility(View.GONE);
                }

                feedHolder.moreButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Passes the position captured at bind time, and the listener later acts
                        // on that index.
                        showOptionsDialog(moment, position);
                    }
                });

                // name
                if (!StringUtils.isEmpty(moment.account) && !StringUtils.isEmpty(moment.account.nickname)) {
                    // The visibility is reset here as well as in the other branch, so a recycled
                    // row that hid the name shows it again.
                    feedHolder.nameText.setVisibility(View.VISIBLE);
                    feedHolder.nameText.setText(moment.account.nickname);
                } else {
                    // 补救一下
                    feedHolder.nameText.setVisibility(View.GONE);
                }

                if (moment.account != null) {
                    // age
                    feedHolder.ageLayout.setVisibility(View.VISIBLE);
                    // The age is worked out from the birthday and shown as plain text, with no
                    // range check, unlike the user lists.
                    feedHolder.ageText.setText(DateUtils.getAge(moment.account.birthday) + "");

                    // Sex 1 gets the male badge, and any other value, including 0 or unknown, gets
                    // the female one.
                    if (moment.account.sex == 1) {
                        feedHolder.ageImage.setImageResource(R.drawable.age_male);
                        feedHolder.ageLayout.setBackgroundResource(R.drawable.age_male_bg);
                    } else {
                        feedHolder.ageImage.setImageResource(R.drawable.age_female);
                        feedHolder.ageLayout.setBackgroundResource(R.drawable.age_female_bg);
                    }
                } else {
                    // age
                    feedHolder.ageLayout.setVisibility(View.GONE);
                }

                // time
                feedHolder.timeText.setText(TimeFormatter.formatRelativeDateTime(context, Long.valueOf(moment.create_time)));

                // like
                feedHolder.likeButton.setLiked(moment.islike);
                // An already liked moment has its button disabled, and onUnliked does nothing, so
                // a like cannot be undone from the list.
                feedHolder.likeButton.setEnabled(!moment.islike);
                feedHolder.likeButton.setOnLikeListener(new LikeListener() {
                    @Override
                    public void onLiked(LikeButton likeButton) {
                        // Disabled at once so a second tap cannot count the like twice before the
                        // listener runs.
                        feedHolder.likeButton.setEnabled(false);

                        // The model is updated in place, so the new state and count survive when
                        // this row is rebound later without a reload.
                        moment.islike = true;
                        moment.like_sum += 1;

                        feedHolder.likeText.setVisibility(View.VISIBLE);
                        // The like count is shown straight away, even when it was 0 and the text
                        // was hidden.
                        feedHolder.likeText.setText(moment.like_sum + "");

                        if (actionListener != null) {
                            // The like click is for the moment at this position.
                            actionListener.onLikeClick(likeButton, position);
                        }
                    }

                    @Override
                    public void onUnliked(LikeButton likeButton) {
                    }
                });

                // comment
                if (moment.comment_sum > 0) {
                    // Counts of zero hide the view, so a recycled row does not show an old number.
                    feedHolder.commentText.setVisibility(View.VISIBLE);
                    feedHolder.commentText.setText(moment.comment_sum + "");
                } else {
                    feedHolder.commentText.setVisibility(View.GONE);
                }

                // like
                if (moment.like_sum > 0) {
                    // This runs after the like listener is set up and shows the current like_sum;
                    // the listener code updates the same view only when a like happens later.
                    feedHolder.likeText.setVisibility(View.VISIBLE);
                    feedHolder.likeText.setText(moment.like_sum + "");
                } else {
                    feedHolder.likeText.setVisibility(View.GONE);
                }

                // image
                final ArrayList<String> list = getPhotoUrls(moment);
                if (!StringUtils.isEmpty(list)) {
                    // One photo is shown as a square of singleImageWidth, and the two other panels
                    // are hidden.
                    if (list.size() == 1) {
                        DensityUtils.setViewSize(feedHolder.singleImage, feedHolder.singleImageWidth, feedHolder.singleImageWidth);
                        feedHolder.singleImage.setVisibility(View.VISIBLE);
                        ImageLoader.loadImage(feedHolder.singleImage, list.get(0));
                        feedHolder.multiImagePanel.setVisibility(View.GONE);
                        feedHolder.twoImagePanel.setVisibility(View.GONE);

                        // Each image view is given the whole URL list and its own index in it.
                        feedHolder.singleImage.setPhotos(context, list, 0);
                    } else if (list.size() == 2) {
                        // Two photos share one row of squares of twoImageWidth, with indexes 0 and
                        // 1.
                        feedHolder.twoImagePanel.setVisibility(View.VISIBLE);
                        DensityUtils.setViewSize(feedHolder.twoImage1, feedHolder.twoImageWidth, feedHolder.twoImageWidth);
                        DensityUtils.setViewSize(feedHolder.twoImage2, feedHolder.twoImageWidth, feedHolder.twoImageWidth);

                        ImageLoader.loadImage(feedHolder.twoImage1, list.get(0));
                        ImageLoader.loadImage(feedHolder.twoImage2, list.get(1));

                        feedHolder.twoImage1.setPhotos(context, list, 0);
                        feedHolder.twoImage2.setPhotos(context, list, 1);

                        feedHolder.singleImage.setVisibility(View.GONE);
                        feedHolder.multiImagePanel.setVisibility(View.GONE);
                    } else {
                        // Three or more photos use multiImagePanel, which is read as two
                        // LinearLayout rows of three cells each.
                        feedHolder.singleImage.setVisibility(View.GONE);
                        feedHolder.twoImagePanel.setVisibility(View.GONE);
                        feedHolder.multiImagePanel.setVisibility(View.VISIBLE);
                        // hide all
                        for (int i = 0; i < 2; i++) {
                            // Both rows and all six cells are hidden first so a recycled holder
                            // does not keep cells from an earlier moment; j - i * 3 turns the
                            // overall index j into a column from 0 to 2.
                            feedHolder.multiImagePanel.getChildAt(i).setVisibility(View.GONE);
                            for (int j = i * 3; j < (i + 1) * 3; j++) {
                                ((LinearLayout)
                                        feedHolder.multiImagePanel.getChildAt(i)).getChildAt(j - i * 3).setVisibility(View.GONE);
                            }
                        }

                        // Rows needed are (size - 1) / 3 + 1, so 3 photos need 1 row, 4 to 6
                        // photos need 2 rows, and with six slots the count never goes past two
                        // rows.
                        for (int i = 0; i < (list.size() - 1) / 3 + 1; i++) {
                            feedHolder.multiImagePanel.getChildAt(i).setVisibility(View.VISIBLE);
                            // j stops at both the list size and the end of the row. For 4 photos,
                            // row 0 shows j = 0 to 2 and row 1 shows only j = 3 in column 0.
                            for (int j = i * 3; j < list.size() && j < (i + 1) * 3; j++) {
                                ((LinearLayout)
                                        feedHolder.multiImagePanel.getChildAt(i)).getChildAt(j - i * 3).setVisibility(View.VISIBLE);

                                CustomSimpleDraweeView customSimpleDraweeView = ((CustomSimpleDraweeView)
                                        ((LinearLayout)
                                                feedHolder.multiImagePanel.getChildAt(i)).getChildAt(j - i * 3));

                                if (customSimpleDraweeView != null) {
                                    // j is the index in the full list, so the view knows its place
                                    // among all of the moment's photos.
                                    customSimpleDraweeView.setPhotos(context, list, j);
                                    DensityUtils.setViewSize(customSimpleDraweeView, feedHolder.threeImageWidth, feedHolder.threeImageWidth);
                                    ImageLoader.loadImage(customSimpleDraweeView, list.get(j));
                                }
                            }
                        }
                    }
                } else {
                    // With no photos, all three layouts are hidden.
                    feedHolder.twoImagePanel.setVisibility(View.GONE);
                    feedHolder.multiImagePanel.setVisibility(View.GONE);
                    feedHolder.singleImage.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return moments != null ? moments.size() : 0;
    }

    /**
     * Offers a single option: delete for the user's own moment, report for anyone else's.
     */
    private void showOptionsDialog(final MomentsModel moment, final int position) {
        ArrayList<String> options = new ArrayList<String>();
        if (isOwnMoment(moment)) {
            options.add(context.getString(R.string.moment_option_delete));
        } else {
            options.add(context.getString(R.string.moment_option_report));
        }

        // The callback ignores which item was picked and decides the action from ownership alone,
        // since only one option is ever listed.
        new MaterialDialog.Builder(context)
                .title(R.string.moment_option)
                .items(options)
                .itemsCallback(new MaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(MaterialDialog materialDialog, View view, int i, CharSequence charSequence) {
                        // Ownership is checked again at selection time. An own moment fires the
                        // delete click; any other moment fires the report click.
                        if (isOwnMoment(moment)) {
                            if (actionListener != null) {
                                actionListener.onDeleteClick(view, position);
                            }
                        } else {
                            if (actionListener != null) {
                                actionListener.onReportClick(view, position);
                            }
                        }
                    }
                }).show();
    }

    /**
     * Returns false when the model, its account, the current user or the user's account id is
     * null; when all are present the ids are compared without regard to case.
     */
    public static boolean isOwnMoment(MomentsModel model) {
        if (model != null
                && model.account != null
                && PushTokenManager.getInstance().getUser() != null
                && PushTokenManager.getInstance().getUser().account_id != null
                && PushTokenManager.getInstance().getUser().account_id.equalsIgnoreCase(model.account.account_id)) {
            return true;
        }

        return false;
    }

    /**
     * Collects photo1 to photo6 in order, converting each non-empty one with OssUrl.getFileUrl.
     * Gaps close up, so a moment with only photo1 and photo3 set yields two URLs and uses the
     * two-image layout. The model must not be null.
     */
    public static ArrayList<String> getPhotoUrls(MomentsModel model) {
        ArrayList<String> photos = new ArrayList<String>();
        if (!StringUtils.isEmpty(model.photo1)) {
            photos.add(OssUrl.getFileUrl(model.photo1));
        }
        if (!StringUtils.isEmpty(model.photo2)) {
            photos.add(OssUrl.getFileUrl(model.photo2));
        }
        if (!StringUtils.isEmpty(model.photo3)) {
            photos.add(OssUrl.getFileUrl(model.photo3));
        }
        if (!StringUtils.isEmpty(model.photo4)) {
            photos.add(OssUrl.getFileUrl(model.photo4));
        }
        if (!StringUtils.isEmpty(model.photo5)) {
            photos.add(OssUrl.getFileUrl(model.photo5));
        }
        if (!StringUtils.isEmpty(model.photo6)) {
            photos.add(OssUrl.getFileUrl(model.photo6));
        }
        return photos;
    }

    @Override
    public int getItemViewType(int position) {
        // Any exception while looking up the item, such as a position out of range, is logged and
        // the row falls back to type 0.
        try {
            MomentsModel item = moments.get(position);

            // Only type 1 becomes an ad row, and a null entry is treated as a post.
            if (item != null && item.type == 1) {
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
