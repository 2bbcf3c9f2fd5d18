/*
 * Serializable user item list plus the previous item count, starting at zero.
 */
package asia.wemeet.videochat.model;

import java.io.Serializable;
import java.util.ArrayList;

public class UserListModel implements Serializable {
    public ArrayList<UserItem> list;//用户列表
    public int lastCurrentNum = 0;//上次当前的个数
}
