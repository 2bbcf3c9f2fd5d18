/*
 * Serializable image entry for a user: owner account, one of the three TYPE constants, image
 * address, display order and local path.
 */
package asia.wemeet.videochat.model;

import java.io.Serializable;

public class UserIcon implements Serializable {

    /**
     * 用户头像
     */
    public static final int TYPE_USERICON   = 1;
    /**
     * 用户照片
     */
    public static final int TYPE_USERPHOTO  = 2;
    /**
     * 用户添加
     */
    public static final int TYPE_USERADD    = 3;

    public String account; //用户ID
    public int type; //类型/UserIcon.TYPE_USERICON/TYPE_USERPHOTO/TYPE_USERADD
    public String icon; //图片地址
    public int index; //显示的顺序
    public String localPath; //本地路径
}
