/*
 * Shows a group chat room. The activity is started with a room id and name and joins that group
 * through the IM SDK's group manager. Only after the join callback does it create the
 * ChatConversation, which feeds messages back through the MessageCallback methods. Every displayed
 * message is wrapped by MessageFactory into a ChatMessage and kept in one list that the adapter
 * renders. Scrolling to the top while idle asks the conversation for messages older than the first
 * one held. Pressing back quits the group before finishing, and onDestroy stops the conversation
 * if one was created.
 */
package asia.wemeet.videochat.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import asia.wemeet.videochat.R;
import asia.wemeet.videochat.adapter.ChatMessageAdapter;
import asia.wemeet.videochat.common.PushTokenManager;
import asia.wemeet.videochat.im.model.ChatMessage;
import asia.wemeet.videochat.im.model.CustomMessage;
import asia.wemeet.videochat.im.model.FileMessage;
import asia.wemeet.videochat.im.model.ImageMessage;
import asia.wemeet.videochat.im.model.MessageFactory;
import asia.wemeet.videochat.im.model.TextMessage;
import asia.wemeet.videochat.im.presenter.ChatConversation;
import asia.wemeet.videochat.im.ui.ChatInput;
import asia.wemeet.videochat.im.ui.MessageCallback;
import asia.wemeet.videochat.utils.AudioPlayer;
import asia.wemeet.videochat.view.ToastUtils;

import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMGroupManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageStatus;
import com.tencent.imsdk.ext.message.TIMMessageDraft;
import com.tencent.imsdk.ext.message.TIMMessageExt;
import com.tencent.imsdk.ext.message.TIMMessageLocator;
import com.briretix.studio.common.utils.Logger;

import java.util.ArrayList;
import java.util.List;

public class ChatRoomActivity extends BaseToolBarTitleActivity implements View.OnClickListener, MessageCallback {

    private View iconLayout;
    private ListView listView;
    /**
     * Account of the signed-in user, read from PushTokenManager in onCreate; the toolbar icon
     * opens the profile for this account.
     */
    private String accountId;
    private ChatInput chatInput;
    /**
     * Stays null until a join callback runs startConversation; the scroll listener and onDestroy
     * check for null before using it.
     */
    private ChatConversation conversation;
    private ChatMessageAdapter messageAdapter;
    private String roomId;
    private String roomName;
    /**
     * Backing list shared with the adapter. addMessage appends at the end and appendMessages
     * inserts at index 0, and the context menu indexes it by adapter position.
     */
    private List<ChatMessage> messages = new ArrayList<>();

    /**
     * The extras use the keys "chatroom" and "name", which onCreate reads back; a missing room id
     * makes the activity finish at once.
     */
    public static void start(Context context, String roomId, String roomName) {
        Intent intent = new Intent(context, ChatRoomActivity.class);
        intent.putExtra("chatroom", roomId);
        intent.putExtra("name", roomName);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState
        );
        // Keeps the soft keyboard closed when the room first opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        Intent intent = getIntent();
        if (intent != null) {
            roomId = intent.getStringExtra("chatroom");
            roomName = intent.getStringExtra("name");
        }
        // Without a room id there is no group to join, so the activity closes before any view is
        // wired or join request made.
        if (roomId == null) {
            finish();
        } else {
            accountId = PushTokenManager.getInstance().getUser().account_id;
            chatInput = (ChatInput)findViewById(R.id.input_panel);
            chatInput.setChatView(this);
            messageAdapter = new ChatMessageAdapter(this, R.layout.item_message, messages);
            iconLayout = findViewById(R.id.icon_layout);
            iconLayout.setOnClickListener(this);
            // The toolbar layout's icon, call and video buttons are hidden in the group room.
            findViewById(R.id.icon).setVisibility(View.GONE);
            findViewById(R.id.toolbar_call_image).setVisibility(View.GONE);
            findViewById(R.id.toolbar_video_image).setVisibility(View.GONE);
            setToolbarTitle(roomName);

            listView = (ListView) findViewById(R.id.list);
            listView.setAdapter(messageAdapter);
            // In normal transcript mode the list scrolls to new rows only when the last row is
            // already visible, so reading older history is not interrupted.
            listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
            listView.setOnScrollListener(new AbsListView.OnScrollListener() {

                // Last first-visible position reported by onScroll, kept so onScrollStateChanged
                // can tell that scrolling stopped at the top.
                private int firstVisibleItem;

                @Override public void onScrollStateChanged(AbsListView view, int scrollState) {
                    // Loads older history only when scrolling has stopped with row 0 visible and
                    // the conversation exists. The oldest held TIMMessage is passed as the anchor,
                    // or null when nothing is held yet.
                    if (scrollState == SCROLL_STATE_IDLE && firstVisibleItem == 0
                        && conversation != null) {
                        conversation.loadMessages(
                            messages.size() > 0 ? messages.get(0).getMessage() : null);
                    }
                }

                @Override public void onScroll(AbsListView view, int firstVisibleItem,
                    int visibleItemCount, int totalItemCount) {
                    this.firstVisibleItem = firstVisibleItem;
                }
            });

            // The long-press menu is built in onCreateContextMenu and resolves its message by
            // adapter position.
            registerForContextMenu(listView);
            joinRoom();
        }
    }

    private void joinRoom() {
        showLoading(false);
        // The loading indicator stays up until one of the callbacks ends it; the join reason is a
        // fixed literal.
        TIMGroupManager.getInstance().applyJoinGroup(roomId, "some reason", new TIMCallBack() {
            @Override public void onError(int code, String desc) {
                // Error code 10013 takes the same path as onSuccess, so the conversation still
                // starts. Any other code logs, shows a toast and closes the room.
                if (code != 10013) {
                    Logger.logInfo(ChatRoomActivity.class, "join chatroom error, code = " + code + ", desc = " + desc);
                    ToastUtils.showToast(getApplicationContext(), getString(R.string.chatroom_join_error));
                    finish();
                } else {
                    Logger.logInfo(ChatRoomActivity.class, "join chatroom success");
                    hideLoading();
                    startConversation();
                }
            }

            @Override public void onSuccess() {
                Logger.logInfo(ChatRoomActivity.class, "join chatroom success");
                hideLoading();
                startConversation();
            }
        });
    }

    /**
     * Called only from the join callbacks, so a conversation exists only after a successful join
     * or a 10013 error.
     */
    private void startConversation() {
        conversation = new ChatConversation(this, roomId, TIMConversationType.Group);
        conversation.start();
    }

    @Override protected int getLayoutId() {
        return R.layout.activity_chat;
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops any audio playing through AudioPlayer when the screen leaves the foreground.
        AudioPlayer.getInstance().stop();
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        // The indicator is hidden in case a join or quit callback has not arrived. The
        // conversation is stopped only if joining got far enough to create it.
        hideLoading();
        if (conversation != null) {
            conversation.stop();
        }
    }

    /**
     * A null message only refreshes the list. Custom messages, and ones MessageFactory cannot map,
     * are dropped. Any other message is linked to the current last entry, tagged with its sender
     * and own account, appended, and scrolled into view. For example, with 3 messages held, the
     * new one gets messages.get(2)'s TIMMessage as its previous message and the list selects
     * position 3.
     */
    @Override public void addMessage(TIMMessage message) {
        if (message == null) {
            messageAdapter.notifyDataSetChanged();
            return;
        }

        ChatMessage chatMessage = MessageFactory.getMessage(message);
        if (chatMessage == null || chatMessage instanceof CustomMessage) {
            return;
        }
        if (messages.size() == 0) {
            chatMessage.setPreviousMessage(null);
        } else {
            chatMessage.setPreviousMessage(messages.get(messages.size() - 1).getMessage());
        }
        chatMessage.setPeerAccount(message.getSender());
        chatMessage.setSelfAccount(PushTokenManager.getInstance().getUser().account_id);
        messages.add(chatMessage);
        messageAdapter.notifyDataSetChanged();
        listView.setSelection(messageAdapter.getCount() - 1);
    }

    /**
     * The parameter shadows the field, so this.messages is the displayed list. Each kept message
     * is inserted at index 0, so the last input element ends up at the top. Entries that are
     * deleted or unmapped, and custom types TYPING, PUSH, READYCALL or INVALID, are skipped. The
     * next input element becomes a message's previous message, and the last element gets null.
     */
    @Override public void appendMessages(List<TIMMessage> messages) {
        int count = 0;
        for (int i = 0; i < messages.size(); i++) {
            ChatMessage message = MessageFactory.getMessage(messages.get(i));
            if (message == null || messages.get(i).status() == TIMMessageStatus.HasDeleted) {
                continue;
            }
            if (message instanceof CustomMessage) {
                //解析自定义消息
                if (((CustomMessage)message).getType() == CustomMessage.Type.TYPING
                    || ((CustomMessage)message).getType() == CustomMessage.Type.PUSH
                    || ((CustomMessage)message).getType() == CustomMessage.Type.READYCALL) {
                    continue;
                } else if (((CustomMessage)message).getType() == CustomMessage.Type.INVALID) {
                    continue;
                }
            }
            // Counts only inserted messages, so setSelection keeps the formerly first row in view.
            // After 5 insertions, setSelection(5) lands on the row that was at position 0.
            ++count;
            message.setPeerAccount(messages.get(i).getSender());
            message.setSelfAccount(PushTokenManager.getInstance().getUser().account_id);
            if (i != messages.size() - 1) {
                message.setPreviousMessage(messages.get(i + 1));
                this.messages.add(0, message);
            } else {
                message.setPreviousMessage(null);
                this.messages.add(0, message);
            }
        }

        messageAdapter.notifyDataSetChanged();
        listView.setSelection(count);
    }

    /**
     * Compares every held message with the locator through TIMMessageExt and refreshes the adapter
     * once per match.
     */
    @Override public void locateMessage(TIMMessageLocator locator) {
        for (ChatMessage message : messages) {
            TIMMessageExt ext = new TIMMessageExt(message.getMessage());
            if (ext.checkEquals(locator)) {
                messageAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Empties the shared list that the adapter and the index-based menu lookups read.
     */
    @Override public void clearMessages() {
        messages.clear();
    }

    /**
     * Matches held messages by the sent TIMMessage's unique id. Only code 80001 changes anything,
     * attaching an error text to the match and refreshing the list; other codes leave entries as
     * they are.
     */
    @Override public void onSendResult(int code, String errDesc, TIMMessage message) {
        long id = message.getMsgUniqueId();
        for (ChatMessage msg : messages) {
            if (msg.getMessage().getMsgUniqueId() == id) {
                switch (code) {
                    case 80001:
                        //发送内容包含敏感词
                        msg.setErrorText(getString(R.string.chat_content_bad));
                        messageAdapter.notifyDataSetChanged();
                        break;
                }
            }
        }
    }

    @Override public void startVoiceRecording() {
    }

    @Override public void endVoiceRecording() {

    }

    @Override public void setDraft(TIMMessageDraft draft) {

    }

    @Override public void sendSticker(String key) {

    }

    @Override public void sendImage() {

    }

    /**
     * Whitespace-only input is ignored. Otherwise the input's full text, not the trimmed copy, is
     * wrapped in a TextMessage and sent. The field is cleared only after sendMessage returns, so
     * an exception leaves the text in place and is only printed.
     */
    @Override public void sendText() {
        try {
            String text = chatInput.getText().toString();
            if (text == null || TextUtils.isEmpty(text.trim())) {
                return;
            }
            ChatMessage message = new TextMessage(chatInput.getText());
            conversation.sendMessage(message.getMessage());
            chatInput.setText("");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override public void onVoiceInputShown() {
    }

    @Override public void showError(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * Item id 1 (delete) is always added, id 2 (resend) only for failed sends, and id 3 (save)
     * only for image and file messages; onContextItemSelected dispatches on these ids.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        AdapterView.AdapterContextMenuInfo adapterContextMenuInfo = (AdapterView.AdapterContextMenuInfo)menuInfo;
        ChatMessage message = messages.get(adapterContextMenuInfo.position);
        menu.add(Menu.NONE, 1, 0, getString(R.string.chat_del));

        if (message.isSendFail()) {
            menu.add(Menu.NONE,2,0,getString(R.string.chat_resend));
        }
        if (message instanceof ImageMessage || message instanceof FileMessage) {
            menu.add(Menu.NONE, 3, 0, getString(R.string.chat_save));
        }

    }

    /**
     * The menu position indexes messages directly. Delete calls ChatMessage.remove and drops the
     * entry. Resend drops the entry before sending the same TIMMessage again. Save calls
     * ChatMessage.save, and id 4 asks the conversation to revoke the message.
     */
    @Override public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo adapterContextMenuInfo = (AdapterView.AdapterContextMenuInfo)item.getMenuInfo();
        ChatMessage message = messages.get(adapterContextMenuInfo.position);
        switch (item.getItemId()){
            case 1:  //delete
                message.remove();
                messages.remove(adapterContextMenuInfo.position);
                messageAdapter.notifyDataSetChanged();
                break;
            case 2:  // resend
                messages.remove(message);
                conversation.sendMessage(message.getMessage());
                break;
            case 3:
                message.save();
                break;
            case 4:
                conversation.revokeMessage(message.getMessage());
                break;
        }
        return super.onContextItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open input panel; only a further press leaves the room.
        if (chatInput != null && chatInput.isPanelVisible()) {
            chatInput.hidePanel();
            return;
        }
        showLoading(false);
        // The activity finishes after either outcome of quitting the group, once the loading
        // indicator is hidden.
        TIMGroupManager.getInstance().quitGroup(roomId, new TIMCallBack() {
            @Override public void onError(int code, String desc) {
                hideLoading();
                finish();
            }

            @Override public void onSuccess() {
                hideLoading();
                finish();
            }
        });
    }

    @Override public void onClick(View v) {
        switch (v.getId()) {
            case R.id.icon_layout:
                // Opens the profile for accountId, the signed-in user's account read in onCreate.
                startActivity(ProfileActivity.startWithAccount(this, accountId));
                break;
        }
    }
}
