package asia.wemeet.videochat.im.model;

import android.text.TextUtils;

import com.tencent.imsdk.TIMConversation;

/**
 * A conversation with a peer, named by the peer's nickname when known.
 */
public class C2CConversation extends Conversation {

    public String nickname;

    public C2CConversation(TIMConversation conversation) {
        super(conversation);
    }

    public String getPeer() {
        return conversation.getPeer();
    }

    @Override
    public String getName() {
        return TextUtils.isEmpty(nickname) ? getPeer() : nickname;
    }

    @Override
    public String getAvatar() {
        return getPeer();
    }
}
