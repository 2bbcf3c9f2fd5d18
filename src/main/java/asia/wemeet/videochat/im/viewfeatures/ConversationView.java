package asia.wemeet.videochat.im.viewfeatures;

import asia.wemeet.videochat.im.model.C2CConversation;

import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.ext.group.TIMGroupCacheInfo;

import java.util.List;

/**
 * Callbacks a conversation screen implements for its conversation list, incoming messages, group
 * info and friendship, group and refresh events.
 */
public interface ConversationView {

    void onGroupDeleted(String groupId);

    void showConversations(List<C2CConversation> conversations);

    void onMessageReceived(TIMMessage message);

    void showGroupInfo(TIMGroupCacheInfo timGroupCacheInfo);

    void onFriendshipChanged();

    void onConversationsRefreshed();
}
