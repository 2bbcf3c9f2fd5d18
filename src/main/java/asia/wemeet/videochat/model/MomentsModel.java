/*
 * Serializable post with text, six photo fields, creation time, like and comment counts, whether
 * liked, a type that defaults to zero, and its author account.
 */
package asia.wemeet.videochat.model;

import java.io.Serializable;

public class MomentsModel implements Serializable {

    public int id;
    public String content;
    public String photo1;
    public String photo2;
    public String photo3;
    public String photo4;
    public String photo5;
    public String photo6;
    public long create_time;
    public boolean islike = false;
    public int like_sum;
    public int comment_sum;
    public int type = 0;
    public UserModel account;

}
