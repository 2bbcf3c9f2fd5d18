package asia.wemeet.videochat.im.event;

import java.util.Observable;

/**
 * Friendship changes, observed by the conversation list. Its observers get a {@link Change}.
 */
public class FriendshipEvent extends Observable {

    private static final FriendshipEvent instance = new FriendshipEvent();

    public static FriendshipEvent getInstance() {
        return instance;
    }

    public enum Type {
        ADD_REQ, READ_MSG, ADD
    }

    public static class Change {
        public Type type;
    }
}
