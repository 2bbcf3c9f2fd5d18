package asia.wemeet.videochat.im.event;

import java.util.Observable;

/**
 * Group changes, observed by the conversation list. Its observers get a {@link Change} whose data
 * is the group's TIMGroupCacheInfo for ADD and UPDATE and its id for DEL.
 */
public class GroupEvent extends Observable {

    private static final GroupEvent instance = new GroupEvent();

    public static GroupEvent getInstance() {
        return instance;
    }

    public enum Type {
        ADD, UPDATE, DEL
    }

    public static class Change {
        public Type type;
        public Object data;
    }
}
