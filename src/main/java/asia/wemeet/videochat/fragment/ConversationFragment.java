/*
 * Shows the account's chat conversations, fed by ConversationPresenter through the
 * ConversationView callbacks. showConversations replaces the whole list, while onMessageReceived
 * updates one row in place. The group, friendship and refresh callbacks just ask the presenter to
 * reload. Every change ends in refresh, which sorts newest first, redraws the adapter and pushes
 * the unread total to MainActivity's badge.
 */
package asia.wemeet.videochat.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import asia.wemeet.videochat.R;
import asia.wemeet.videochat.activity.ChatActivity;
import asia.wemeet.videochat.activity.ChatRoomActivity;
import asia.wemeet.videochat.activity.MainActivity;
import asia.wemeet.videochat.activity.NoticeListActivity;
import asia.wemeet.videochat.adapter.ConversationAdapter;
import asia.wemeet.videochat.im.model.C2CConversation;
import asia.wemeet.videochat.im.model.ChatMessage;
import asia.wemeet.videochat.im.model.Conversation;
import asia.wemeet.videochat.im.model.CustomMessage;
import asia.wemeet.videochat.im.model.MessageFactory;
import asia.wemeet.videochat.im.presenter.ConversationPresenter;
import asia.wemeet.videochat.im.viewfeatures.ConversationView;

import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.ext.group.TIMGroupCacheInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The messages tab: the account's conversations, the latest first, each with its last message
 * and unread count; the total unread goes to the tab's badge. A tap opens the chat; the
 * notifications row above the list opens the notices (NoticeListActivity).
 */
public class ConversationFragment extends BaseToobarFragment implements ConversationView, AdapterView.OnItemClickListener {

    /**
     * The adapter holds this same list, so it is only changed in place and never reassigned. Every
     * entry is treated as a C2CConversation.
     */
    private final List<Conversation> conversations = new ArrayList<>();
    private ConversationAdapter adapter;
    private ConversationPresenter presenter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The super call inflates and stores the root view, so setCenterTitle can only come after
        // it.
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        setCenterTitle(getString(R.string.app_main_message));
        adapter = new ConversationAdapter(getActivity(), R.layout.item_conversation, conversations);
        ListView listView = (ListView) rootView.findViewById(R.id.list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        rootView.findViewById(R.id.notice_item).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(NoticeListActivity.createIntent(getActivity()));
            }
        });
        // Created after the adapter exists, because the presenter's callbacks end in refresh,
        // which uses the adapter.
        presenter = new ConversationPresenter(this);
        return rootView;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_conversation;
    }

    /** Reloads on every return, so rows read meanwhile lose their unread count. */
    @Override
    public void onResume() {
        super.onResume();
        presenter.loadConversations();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes conversations directly, since the ListView's adapter is backed by
        // that list. Group rows open ChatRoomActivity; all others open a C2C chat.
        C2CConversation conversation = (C2CConversation) conversations.get(position);
        if (conversation.getType() == TIMConversationType.Group) {
            ChatRoomActivity.start(getActivity(), conversation.getPeer(), conversation.getName());
        } else {
            ChatActivity.start(getActivity(), conversation.getPeer(), conversation.getName(), TIMConversationType.C2C);
        }
    }

    @Override
    public void showConversations(List<C2CConversation> list) {
        // The list is cleared and refilled rather than swapped, so the adapter keeps seeing the
        // same list object.
        conversations.clear();
        conversations.addAll(list);
        refresh();
    }

    /** A new last message for its row; a conversation not listed yet reloads the list. */
    @Override
    public void onMessageReceived(TIMMessage message) {
        ChatMessage chatMessage = MessageFactory.getMessage(message);
        // Custom messages and messages without a conversation never change a row.
        if (chatMessage == null || chatMessage instanceof CustomMessage || message.getConversation() == null) {
            return;
        }
        for (Conversation conversation : conversations) {
            // Rows are matched by peer id; the first match takes the message as its last message
            // and the list is re-sorted.
            if (((C2CConversation) conversation).getPeer().equals(message.getConversation().getPeer())) {
                conversation.setLastMessage(chatMessage);
                refresh();
                return;
            }
        }
        // No row has this peer, so the whole list is reloaded to bring the new conversation in.
        presenter.loadConversations();
    }

    @Override
    public void onGroupDeleted(String groupId) {
        // Every structural change reloads the full list from the presenter instead of patching
        // rows.
        presenter.loadConversations();
    }

    @Override
    public void showGroupInfo(TIMGroupCacheInfo timGroupCacheInfo) {
        presenter.loadConversations();
    }

    @Override
    public void onFriendshipChanged() {
        presenter.loadConversations();
    }

    @Override
    public void onConversationsRefreshed() {
        presenter.loadConversations();
    }

    private void refresh() {
        Collections.sort(conversations, new Comparator<Conversation>() {
            @Override
            public int compare(Conversation a, Conversation b) {
                // Comparing b with a gives descending order: times 200 and 100 sort as 200, then
                // 100.
                return Long.compare(b.getTime(), a.getTime());
            }
        });
        adapter.notifyDataSetChanged();
        // Counts are summed as a long and narrowed to int only for the badge.
        long unread = 0;
        for (Conversation conversation : conversations) {
            unread += conversation.getUnreadCount();
        }
        // Outside MainActivity the badge is not updated.
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).setMsgBadge((int) unread);
        }
    }
}
