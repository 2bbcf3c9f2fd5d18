/*
 * Plain data holding three counts: followers, followings and friends.
 */
package asia.wemeet.videochat.model;

public class FollowStatus {

    /**
     * 被关注人数
     */
    public int follower;

    /**
     * 关注人数
     */
    public int following;

    /**
     * 朋友人数
     */
    public int friends;
}
