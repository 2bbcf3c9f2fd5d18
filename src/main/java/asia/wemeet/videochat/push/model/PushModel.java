/*
 * Plain data holder for one stored push notice, with public fields, matching getters and setters,
 * and an all-fields constructor. PushRepository reads and writes id, is_read and create_time
 * directly on the fields. The accessors read and write those same fields, so both routes share one
 * state.
 */
package asia.wemeet.videochat.push.model;

/**
 * A server push kept as a notice (table PUSH_MODEL). type "1" is a profile visit, "2" a follow,
 * "3" a like and "4" a comment on a moment.
 */
public class PushModel {
    public int userAction;
    public String type;
    public String account_id;
    /**
     * An int, so it is 0 unless the push sets it.
     */
    public int moment_id;
    public String nickname;
    public String notification_title;
    public String notification_msg;
    /**
     * Milliseconds since the epoch. PushRepository.onPushReceived replaces a value of 0 or below
     * with the current time.
     */
    public long create_time;
    /**
     * Boxed so that null can mean the row is not stored yet. PushRepository nulls it before each
     * insert.
     */
    public Long id;
    /**
     * 0 is unread and 1 is read, as set by PushRepository.onPushReceived and markAsRead.
     */
    public int is_read;

    /**
     * Leaves every field at its default: null for strings and id, 0 for the numbers, so is_read
     * starts as unread.
     */
    public PushModel() {
    }

    /**
     * The arguments follow the field order. id may be null for a row that is not stored yet.
     */
    public PushModel(int userAction, String type, String account_id, int moment_id, String nickname,
                     String notification_title, String notification_msg, long create_time, Long id, int is_read) {
        this.userAction = userAction;
        this.type = type;
        this.account_id = account_id;
        this.moment_id = moment_id;
        this.nickname = nickname;
        this.notification_title = notification_title;
        this.notification_msg = notification_msg;
        this.create_time = create_time;
        this.id = id;
        this.is_read = is_read;
    }

    public int getUserAction() {
        return userAction;
    }

    public void setUserAction(int userAction) {
        this.userAction = userAction;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getAccount_id() {
        return account_id;
    }

    public void setAccount_id(String account_id) {
        this.account_id = account_id;
    }

    public int getMoment_id() {
        return moment_id;
    }

    public void setMoment_id(int moment_id) {
        this.moment_id = moment_id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getNotification_title() {
        return notification_title;
    }

    public void setNotification_title(String notification_title) {
        this.notification_title = notification_title;
    }

    public String getNotification_msg() {
        return notification_msg;
    }

    public void setNotification_msg(String notification_msg) {
        this.notification_msg = notification_msg;
    }

    public long getCreate_time() {
        return create_time;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getIs_read() {
        return is_read;
    }

    public void setIs_read(int is_read) {
        this.is_read = is_read;
    }
}
