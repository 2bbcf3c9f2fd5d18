/*
 * Plain data for one visitor record: id, time and the visiting user.
 */
package asia.wemeet.videochat.model;

/**
 * 访客数据
 */
public class VistorModel {

    public int id;
    public long create_time;
    public UserModel model;

}
