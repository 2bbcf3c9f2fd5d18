package asia.wemeet.videochat.view.like;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import asia.wemeet.videochat.R;

/**
 * A like toggle with two images. A tap flips the state and tells the listener; a disabled button
 * gets no taps, and setLiked changes the state without telling anyone.
 */
public class LikeButton extends ImageView implements View.OnClickListener {

    private boolean liked;
    private LikeListener likeListener;

    public LikeButton(Context context) {
        this(context, null);
    }

    public LikeButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LikeButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setScaleType(ScaleType.CENTER_INSIDE);
        setOnClickListener(this);
        setLiked(false);
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
        setImageResource(liked ? R.drawable.like_on : R.drawable.like_off);
    }

    public void setOnLikeListener(LikeListener likeListener) {
        this.likeListener = likeListener;
    }

    @Override
    public void onClick(View view) {
        setLiked(!liked);
        if (likeListener != null) {
            if (liked) {
                likeListener.onLiked(this);
            } else {
                likeListener.onUnliked(this);
            }
        }
    }
}
