package asia.wemeet.videochat.view.like;

/**
 * Told when a LikeButton is toggled by a tap.
 */
public interface LikeListener {
    void onLiked(LikeButton likeButton);

    void onUnliked(LikeButton likeButton);
}
