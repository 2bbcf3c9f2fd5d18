/*
 * Relays the two refresh callbacks it receives to Observable observers through one shared
 * instance: a full refresh notifies with no argument, and a partial refresh passes the list of
 * changed conversations.
 */
package asia.wemeet.videochat.im.event;

import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMRefreshListener;

import java.util.List;
import java.util.Observable;

/**
 * Tells its observers that the SDK has refreshed the conversation list (after a login).
 */
public class ConversationRefreshEvent extends Observable implements TIMRefreshListener {

    private static final ConversationRefreshEvent instance = new ConversationRefreshEvent();

    public static ConversationRefreshEvent getInstance() {
        return instance;
    }

    @Override
    public void onRefresh() {
        // setChanged must come first, because Observable's notifyObservers does nothing while the
        // changed flag is clear.
        setChanged();
        notifyObservers();
    }

    @Override
    public void onRefreshConversation(List<TIMConversation> conversations) {
        setChanged();
        notifyObservers(conversations);
    }
}
