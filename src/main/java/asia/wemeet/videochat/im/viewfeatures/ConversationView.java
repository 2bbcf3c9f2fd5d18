package asia.wemeet.videochat.im.viewfeatures;

import asia.wemeet.videochat.im.model.C2CConversation;

import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.ext.group.TIMGroupCacheInfo;

import java.util.List;

/**
 * Callbacks a conversation screen implements for title, members, group info, incoming messages and
 * loading state.
 */
public interface ConversationView {

    void showTitle(String title);

    void showMembers(List<C2CConversation> userInfoList);

    void onMessageReceived(TIMMessage message);

    void showGroupInfo(TIMGroupCacheInfo timGroupCacheInfo);

    void showLoading();

    void onConversationsRefreshed();
}
