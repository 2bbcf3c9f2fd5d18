/*
 * Holds the views of a feed post row, including three alternative image layouts for one, two or
 * many pictures. The constructor looks each view up once by id. It also precomputes pixel widths
 * for images laid out two or three across, so binding code can size them without measuring.
 */
package asia.wemeet.videochat.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import asia.wemeet.videochat.R;
import asia.wemeet.videochat.adapter.listener.ItemClickListener;
import asia.wemeet.videochat.common.AppState;
import asia.wemeet.videochat.view.CustomSimpleDraweeView;
import asia.wemeet.videochat.view.like.LikeButton;

import com.facebook.drawee.view.SimpleDraweeView;
import com.briretix.studio.common.utils.DensityUtils;

public class FeedViewHolder extends ClickableViewHolder {

    public TextView nameText;
    public SimpleDraweeView iconImage;
    public View ageLayout;
    public TextView ageText;
    public ImageView ageImage;
    public TextView timeText;
    public TextView contentText;
    public TextView commentText;
    public LikeButton likeButton;
    public TextView likeText;
    public View moreButton;
    public CustomSimpleDraweeView singleImage;
    public LinearLayout twoImagePanel;
    public CustomSimpleDraweeView twoImage1;
    public CustomSimpleDraweeView twoImage2;
    public LinearLayout multiImagePanel;


    /**
     * Pixel widths, set once in the constructor from AppState.screenWidth as it stands at that
     * moment.
     */
    public int singleImageWidth = 0;
    public int twoImageWidth = 0;
    public int threeImageWidth = 0;

    public FeedViewHolder(View itemView, ItemClickListener listener) {
        super(itemView, listener);

        nameText = itemView.findViewById(R.id.name);
        iconImage = itemView.findViewById(R.id.icon);
        ageLayout = itemView.findViewById(R.id.profile_age_layout);
        ageText = itemView.findViewById(R.id.profile_age_text);
        ageImage = itemView.findViewById(R.id.profile_age_image);
        timeText = itemView.findViewById(R.id.time);
        contentText = itemView.findViewById(R.id.text);
        commentText = itemView.findViewById(R.id.commentText);
        likeButton = itemView.findViewById(R.id.star_button);
        likeText = itemView.findViewById(R.id.likeText);
        moreButton = itemView.findViewById(R.id.more);

        singleImage = itemView.findViewById(R.id.singleImageView);

        twoImagePanel = itemView.findViewById(R.id.rootImageViewPanel_Two);
        twoImage1 = itemView.findViewById(R.id.two_imageView1);
        twoImage2 = itemView.findViewById(R.id.two_imageView2);

        multiImagePanel = itemView.findViewById(R.id.rootImageViewPanel);

        // Screen width minus two 10 dp side margins and one 5 dp gap, halved. For a 1080 px screen
        // where dpToPx gives 30 and 15, (1080 - 60 - 15) / 2 = 502 after integer division. The
        // single-image width uses this same two-across formula.
        singleImageWidth = (AppState.screenWidth - DensityUtils.dpToPx(itemView.getContext(), 10.0F) * 2 - DensityUtils.dpToPx(itemView.getContext(), 5.0F)) / 2;
        twoImageWidth = (AppState.screenWidth - DensityUtils.dpToPx(itemView.getContext(), 10.0F) * 2 - DensityUtils.dpToPx(itemView.getContext(), 5.0F)) / 2;
        // Three columns need two 5 dp gaps. With the same numbers, (1080 - 60 - 30) / 3 = 330.
        threeImageWidth = (AppState.screenWidth - DensityUtils.dpToPx(itemView.getContext(), 10.0F) * 2 - DensityUtils.dpToPx(itemView.getContext(), 5.0F) * 2) / 3;
    }
}
