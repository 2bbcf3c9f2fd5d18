/*
 * Feeds a conversation list view from the IM SDK and from app-level observables. The constructor
 * registers this presenter with four event sources, and update routes each notification to a view
 * method chosen by the source's type. loadConversations reads the local conversation list,
 * resolves display names for all peers in one NicknameCache request, builds C2CConversation items,
 * then asks the SDK for each conversation's newest message. Those messages reach the view through
 * the same onMessageReceived path as live messages. deleteConversation passes straight through to
 * the SDK.
 */
package asia.wemeet.videochat.im.presenter;

import android.util.Log;

import asia.wemeet.videochat.country.NicknameCache;
import asia.wemeet.videochat.im.event.ConversationRefreshEvent;
import asia.wemeet.videochat.im.event.FriendshipEvent;
import asia.wemeet.videochat.im.event.GroupEvent;
import asia.wemeet.videochat.im.event.ImEventBus;
import asia.wemeet.videochat.im.model.C2CConversation;
import asia.wemeet.videochat.im.viewfeatures.ConversationView;

import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.group.TIMGroupCacheInfo;
import com.tencent.imsdk.ext.message.TIMConversationExt;
import com.tencent.imsdk.ext.message.TIMManagerExt;
import com.briretix.studio.common.utils.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class ConversationPresenter implements Observer {

    private ConversationView view;

    public ConversationPresenter(ConversationView view) {
        // Each source is a process-wide singleton, so the presenter gets their events for as long
        // as they keep it as an observer.
        ImEventBus.getInstance().addObserver(this);
        ConversationRefreshEvent.getInstance().addObserver(this);
        FriendshipEvent.getInstance().addObserver(this);
        GroupEvent.getInstance().addObserver(this);
        this.view = view;
    }


    @Override
    public void update(Observable observable, Object data) {
        // Only TIMMessage payloads are forwarded and anything else posted on ImEventBus is
        // dropped; group tips that ImSdkInitializer wraps in a new TIMMessage also arrive here.
        if (observable instanceof ImEventBus) {
            if (data instanceof TIMMessage) {
                TIMMessage message = (TIMMessage) data;
                view.onMessageReceived(message);
            }
        } else if(observable instanceof FriendshipEvent){
            // data is cast without a check, so FriendshipEvent must always post a Change. The
            // three listed types all go to onFriendshipChanged, and other types are ignored.
            FriendshipEvent.Change c = (FriendshipEvent.Change) data;
            switch (c.type){
                case ADD_REQ:
                case READ_MSG:
                case ADD:{
                    view.onFriendshipChanged();
                    break;
                }
            }
        } else if(observable instanceof GroupEvent){
            // For ADD and UPDATE, data must be a TIMGroupCacheInfo. For DEL it must be a String,
            // which goes to onGroupDeleted.
            GroupEvent.Change c = (GroupEvent.Change) data;
            switch (c.type){
                case ADD:
                case UPDATE:
                    view.showGroupInfo((TIMGroupCacheInfo) c.data);
                    break;
                case DEL:
                    view.onGroupDeleted((String) c.data);
                    break;
            }
        } else if(observable instanceof ConversationRefreshEvent) {
            // Any refresh notification is passed on, whatever its data.
            view.onConversationsRefreshed();
        }
    }


    /**
     * 获取会话列表
     */
    public void loadConversations() {
        Logger.logInfo(ConversationPresenter.class, "getConversation");
        // Read synchronously from the SDK's local list; the view is not updated until the nickname
        // callback runs.
        List<TIMConversation> conversations = TIMManagerExt.getInstance().getConversationList();
        final List<TIMConversation> conversations_ = new ArrayList<>();
        final ArrayList<String> peers = new ArrayList<>();
        for (final TIMConversation conversation : conversations) {
            // System conversations get neither a nickname lookup nor a list entry, and peers stays
            // index-aligned with conversations_. Example: [C2C a, System, C2C b] gives peers [a,
            // b].
            if (conversation.getType() == TIMConversationType.System) continue;
            conversations_.add(conversation);
            peers.add(conversation.getPeer());
        }

        // Both callbacks build the same list and differ only in whether nicknames are filled in.
        NicknameCache.getInstance().getNicknames(peers, new NicknameCache.NicknamesCallback() {
            @Override
            public void onSuccess(HashMap<String, String> map) {
                List<C2CConversation> list = new ArrayList<>();
                for(TIMConversation conversation : conversations_){
                    C2CConversation c2c = new C2CConversation(conversation);
                    if(map != null){
                        // A peer missing from the map leaves nickname null.
                        c2c.nickname = map.get(c2c.getPeer());
                    }
                    list.add(c2c);
                    TIMConversationExt ext = new TIMConversationExt(conversation);
                    // Asks for only the newest message (count 1, no anchor message). Replies
                    // arrive asynchronously and may come after showConversations below, so the
                    // view gets messages for conversations it may already show.
                    ext.getMessage(1, null, new TIMValueCallBack() {
                        @Override
                        public void onError(int i, String s) {
                            Log.e("ConversationPresenter", "get message error" + s);
                        }

                        @Override
                        public void onSuccess(Object o) {
                            List<TIMMessage> messages = (List<TIMMessage>) o;
                            // An empty history sends nothing to the view for that conversation.
                            if(messages.size() > 0){
                                view.onMessageReceived(messages.get(0));
                            }
                        }
                    });
                }
                // Called once, after every message request has been issued, with items in SDK list
                // order minus system conversations.
                view.showConversations(list);
            }

            @Override
            public void onFailure() {
                // On lookup failure items are shown without nicknames, so the list still appears.
                List<C2CConversation> list = new ArrayList<>();
                for(TIMConversation conversation : conversations_){
                    C2CConversation c2c = new C2CConversation(conversation);
                    list.add(c2c);
                    TIMConversationExt ext = new TIMConversationExt(conversation);
                    ext.getMessage(1, null, new TIMValueCallBack() {
                        @Override
                        public void onError(int i, String s) {
                            Log.e("ConversationPresenter", "get message error" + s);
                        }

                        @Override
                        public void onSuccess(Object o) {
                            List<TIMMessage> messages = (List<TIMMessage>) o;
                            if(messages.size() > 0){
                                view.onMessageReceived(messages.get(0));
                            }
                        }
                    });
                }
                view.showConversations(list);
            }
        });
    }


    /**
     * 删除会话
     */
    public boolean deleteConversation(TIMConversationType type, String peer) {
        // Removes the conversation together with its locally stored messages and returns the SDK's
        // boolean; no refresh is triggered here.
        return TIMManagerExt.getInstance().deleteConversationAndLocalMsgs(type, peer);
    }
}
