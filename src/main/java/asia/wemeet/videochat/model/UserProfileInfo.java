/*
 * Plain data for a viewed profile: like, block and follow flags, like count, the user, their tags,
 * moments and icons.
 */
package asia.wemeet.videochat.model;

import java.util.ArrayList;

public class UserProfileInfo {

    public boolean is_like;
    public boolean is_black;
    public int follow_status;
    public int like_sum;
    public UserModel user;
    public ArrayList<TagChild> tag_children;
    public ArrayList<String> moments;
    public ArrayList<UserIcon> user_icons;
}
