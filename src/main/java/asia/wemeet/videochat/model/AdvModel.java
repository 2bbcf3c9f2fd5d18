package asia.wemeet.videochat.model;

/**
 * 广告类型
 */
public class AdvModel {

    /**
     * 广告ID
     */
    public String id;
}
