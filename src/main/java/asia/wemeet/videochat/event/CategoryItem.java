package asia.wemeet.videochat.event;

/**
 * Plain data holder; all fields are public and unset by default.
 */
public class CategoryItem {
    public String name;
    public String code;
    public int type;
}
