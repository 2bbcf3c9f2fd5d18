/*
 * A list entry that is either a user or an ad, told apart by type, which defaults to TYPE_NORMAL.
 */
package asia.wemeet.videochat.model;

/**
 * Item类型，区分广告和用户
 */
public class UserItem {

    /**
     * 普通用户
     */
    public static final int TYPE_NORMAL=0;

    /**
     * 谷歌广告
     */
    public static final int TYPE_ADV_ADMOB=1;

    public UserModel userModel;
    public int type = TYPE_NORMAL;//类型 0=正常用户，1=谷歌广告
    public AdvModel coreModel;

}
