/*
 * Plain data for a comment with its author, reply name and moments_id; type defaults to TYPE_0.
 */
package asia.wemeet.videochat.model;

public class CommentModel {

    public static final int TYPE_0 = 0;
    public static final int TYPE_1 = 1;

    public int id;
    public int moments_id;
    public UserModel account;
    public String reply_name;
    public String content;
    public long create_time;
    public int type = TYPE_0;

}
