/*
 * Runs a chat screen with one peer or group. It reads the peer account, nickname and conversation
 * type from the launching intent, then sets up the message list, the input panel and the toolbar.
 * Message loading and sending go to a ChatConversation presenter, which calls back into
 * addMessage, appendMessages, setDraft and onSendResult; online status and relation lookups go to
 * a ConversationPresenter. The shared messages list holds the oldest loaded message at index 0.
 * Picked images, files and videos come back through onActivityResult request codes, and EventBus
 * delivers call records and read receipts between onCreate and onDestroy.
 */
package asia.wemeet.videochat.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import asia.wemeet.videochat.R;
import asia.wemeet.videochat.adapter.ChatMessageAdapter;
import asia.wemeet.videochat.common.AppState;
import asia.wemeet.videochat.common.PushTokenManager;
import asia.wemeet.videochat.country.ApiService;
import asia.wemeet.videochat.event.ChatItem;
import asia.wemeet.videochat.event.ReadReceiptEvent;
import asia.wemeet.videochat.image.OssUrl;
import asia.wemeet.videochat.im.model.ChatMessage;
import asia.wemeet.videochat.im.model.CustomMessage;
import asia.wemeet.videochat.im.model.FileMessage;
import asia.wemeet.videochat.im.model.ImageMessage;
import asia.wemeet.videochat.im.model.MessageFactory;
import asia.wemeet.videochat.im.model.StickerMessage;
import asia.wemeet.videochat.im.model.TextMessage;
import asia.wemeet.videochat.im.model.VideoMessage;
import asia.wemeet.videochat.im.model.VoiceMessage;
import asia.wemeet.videochat.im.presenter.ChatConversation;
import asia.wemeet.videochat.im.ui.ChatInput;
import asia.wemeet.videochat.im.ui.MessageCallback;
import asia.wemeet.videochat.im.ui.TemplateTitle;
import asia.wemeet.videochat.im.ui.VoiceSendingView;
import asia.wemeet.videochat.model.OnlineStatus;
import asia.wemeet.videochat.presenter.ConversationPresenter;
import asia.wemeet.videochat.presenter.view.OnlineStatusListener;
import asia.wemeet.videochat.utils.AudioPlayer;
import asia.wemeet.videochat.utils.TimeFormatter;
import asia.wemeet.videochat.utils.VoiceRecorder;
import asia.wemeet.videochat.view.ToastUtils;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageStatus;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.imsdk.ext.message.TIMMessageDraft;
import com.tencent.imsdk.ext.message.TIMMessageExt;
import com.tencent.imsdk.ext.message.TIMMessageLocator;
import com.briretix.studio.common.utils.CameraUtil;
import com.briretix.studio.common.utils.FileUtils;
import com.briretix.studio.common.utils.ImageLoader;
import com.briretix.studio.common.utils.Logger;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 聊天界面
 */
public class ChatActivity extends BaseToolBarTitleActivity implements View.OnClickListener, OnlineStatusListener, MessageCallback {
    private ChatMessageAdapter messageAdapter;
    private ListView messageList;
    private ChatConversation chatPresenter;
    private ConversationPresenter conversationPresenter;
    private ChatInput chatInput;
    /**
     * Set by takePhoto just before the camera starts, and read back when request code 100 returns,
     * because the capture result carries no path.
     */
    private String cameraImagePath;
    /**
     * This same list instance is handed to the adapter, so every change here needs
     * notifyDataSetChanged. Older history is inserted at index 0 and new messages are appended at
     * the end.
     */
    private List<ChatMessage> messages = new ArrayList<>();
    private VoiceRecorder voiceRecorder = new VoiceRecorder();
    private VoiceSendingView voiceSendingView;
    private SimpleDraweeView avatarView;

    private View iconLayout;

    private String userAccount;//哪个人
    private String userNickname;
    private TextView onlineText;
    private TIMConversationType conversationType;
    /**
     * Both ads stay null until the delayed task in loadAds runs, so the call methods check for
     * null before showing them.
     */
    private InterstitialAd voiceAd;
    private InterstitialAd videoAd;
    /**
     * Created on the main thread when the activity is built, so the typing reset and the ad
     * loading both run on the UI thread.
     */
    private Handler handler = new Handler();


    /**
     * The extra keys here must match the ones onCreate reads; a missing chat type would leave
     * conversationType null and break the switch in onCreate.
     */
    public static void start(Context context, String userId, String nickname, TIMConversationType chatType) {
        Intent intent = new Intent(context, ChatActivity.class);
        intent.putExtra("intent_user_account", userId);
        intent.putExtra("intent_user_nickname", nickname);
        intent.putExtra("intent_chat_type", chatType);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeps the soft keyboard closed when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        userAccount = getIntent().getStringExtra("intent_user_account");
        userNickname = getIntent().getStringExtra("intent_user_nickname");
        conversationType = (TIMConversationType) getIntent().getSerializableExtra("intent_chat_type");
        onlineText = (TextView) findViewById(R.id.toolbar_online);
        callImage = (ImageView) findViewById(R.id.toolbar_call_image);
        callImage.setOnClickListener(this);
        videoImage = (ImageView) findViewById(R.id.toolbar_video_image);
        videoImage.setOnClickListener(this);
        // Hides both call buttons when the peer is the signed-in user; a null account skips the
        // check and leaves them visible.
        if (userAccount != null &&
                userAccount.equalsIgnoreCase(PushTokenManager.getInstance().getUser().account_id)) {
            callImage.setVisibility(View.GONE);
            videoImage.setVisibility(View.GONE);
        }

        conversationPresenter = new ConversationPresenter(this, this);
        // Built only after the intent extras are read, because it needs the peer account and the
        // conversation type.
        chatPresenter = new ChatConversation(this, userAccount, conversationType);
        chatInput = (ChatInput) findViewById(R.id.input_panel);
        chatInput.setChatView(this);

        // Shares the messages list rather than copying it, so the adapter always renders the
        // current contents.
        messageAdapter = new ChatMessageAdapter(this, R.layout.item_message, messages);

        iconLayout = findViewById(R.id.icon_layout);
        iconLayout.setOnClickListener(this);

        avatarView = (SimpleDraweeView) findViewById(R.id.icon);
        ImageLoader.loadImage(avatarView, OssUrl.getAvatarUrl(userAccount));

        messageList = (ListView) findViewById(R.id.list);
        messageList.setAdapter(messageAdapter);
        // NORMAL transcript mode scrolls to new rows only when the last row was already visible,
        // so a user reading older history is not pulled down.
        messageList.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
        messageList.setOnScrollListener(new AbsListView.OnScrollListener() {
            private int firstVisible;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // When scrolling stops with the first row visible, older history is requested,
                // anchored at the oldest loaded message; an empty list passes null as the anchor.
                if (scrollState == SCROLL_STATE_IDLE && firstVisible == 0) {
                    chatPresenter.loadMessages(messages.size() > 0 ? messages.get(0).getMessage() : null);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                firstVisible = firstVisibleItem;
            }
        });
        registerForContextMenu(messageList);
        // C2C and Group both use the nickname and store it in titleText, which typingResetTask
        // restores later; any other type leaves titleText null.
        switch (conversationType) {
            case C2C:
                setToolbarTitle(titleText = userNickname);
                break;
            case Group:
                setToolbarTitle(titleText = userNickname);
                break;
            default:
                break;
        }

        voiceSendingView = (VoiceSendingView) findViewById(R.id.voice_sending);

        // Started after the adapter and the list are set up, so its callbacks into addMessage and
        // appendMessages find them ready.
        chatPresenter.start();
        conversationPresenter.loadStatus(userAccount);
        conversationPresenter.loadRelation(userAccount);
        loadAds();
        // Registration enables both onEventMainThread handlers; onDestroy must unregister to
        // match.
        EventBus.getDefault().register(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_chat;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Non-empty input is wrapped in a TextMessage so its underlying IM message can be stored
        // as the draft; empty input passes null so an older draft does not return.
        if (chatInput.getText().length() > 0) {
            ChatMessage message = new TextMessage(chatInput.getText());
            chatPresenter.saveDraft(message.getMessage());
        } else {
            chatPresenter.saveDraft(null);
        }
        // Leaving the screen marks the conversation read and stops any voice clip that is playing.
        chatPresenter.readMessages();
        AudioPlayer.getInstance().stop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with start and register in onCreate.
        chatPresenter.stop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void addMessage(TIMMessage msg) {
        // A null message adds nothing and only redraws the rows.
        if (msg == null) {
            messageAdapter.notifyDataSetChanged();
            return;
        }
        final ChatMessage chatMessage = MessageFactory.getMessage(msg);
        if (chatMessage == null) return;
        // Custom messages never become rows. A typing signal shows the typing title and reposts
        // the reset 3000 ms later, replacing any pending reset, so the title returns three seconds
        // after the last signal.
        if (chatMessage instanceof CustomMessage) {
            CustomMessage.Type type = ((CustomMessage) chatMessage).getType();
            switch (type) {
                case TYPING: //对方正在输入
                    ((TemplateTitle) findViewById(R.id.chat_title)).setTitleText(getString(R.string.chat_typing));
                    handler.removeCallbacks(typingResetTask);
                    handler.postDelayed(typingResetTask, 3000);
                    break;
                default:
            }
            return;
        }
        // Links the new message to the current last row, or to null when the list is empty.
        if (messages.size() == 0) {
            chatMessage.setPreviousMessage(null);
        } else {
            chatMessage.setPreviousMessage(messages.get(messages.size() - 1).getMessage());
        }
        chatMessage.setPeerAccount(userAccount);
        chatMessage.setSelfAccount(PushTokenManager.getInstance().getUser().account_id);
        messages.add(chatMessage);
        messageAdapter.notifyDataSetChanged();
        // Moves the list to the newly appended last row.
        messageList.setSelection(messageAdapter.getCount() - 1);
    }

    @Override
    public void appendMessages(List<TIMMessage> msgs) {
        // The incoming batch is newest first. Each kept item is inserted at index 0, so the batch
        // ends up oldest first. For example, [m3, m2, m1] becomes [m1, m2, m3, …], and m3 is given
        // m2 as its previous message.
        int visibleChatMessageCount = 0; // 实际增加的消息条数
        for (int i = 0; i < msgs.size(); ++i) {
            // 将im消息转换成聊天消息
            ChatMessage message = MessageFactory.getMessage(msgs.get(i));
            // Unconvertible and deleted messages are skipped and not counted.
            if (message == null || msgs.get(i).status() == TIMMessageStatus.HasDeleted) {
                continue;
            }
            if (message instanceof CustomMessage) {
                // Signal-only custom messages (typing, push, ready-call) and invalid ones are
                // skipped and never shown.
                if (((CustomMessage) message).getType() == CustomMessage.Type.TYPING
                        || ((CustomMessage) message).getType() == CustomMessage.Type.PUSH
                        || ((CustomMessage) message).getType() == CustomMessage.Type.READYCALL) {
                    continue;
                } else if (((CustomMessage) message).getType() == CustomMessage.Type.INVALID) {
                    continue;
                }
            }
            visibleChatMessageCount++;
            message.setPeerAccount(userAccount);
            message.setSelfAccount(PushTokenManager.getInstance().getUser().account_id);
            // The previous message is the raw next element of the batch, even when that element is
            // itself skipped. The last element of the batch has none.
            if (i != msgs.size() - 1) {
                message.setPreviousMessage(msgs.get(i + 1));
                messages.add(0, message);
            } else {
                message.setPreviousMessage(null);
                messages.add(0, message);
            }
        }
        // Selecting the row at the number of inserted rows keeps the view on what was on top
        // before. If 5 older rows arrive, row 5 is the old first row.
        messageAdapter.notifyDataSetChanged();
        // 保持当前聊天位置
        messageList.setSelection(visibleChatMessageCount);
    }

    @Override
    public void locateMessage(TIMMessageLocator locator) {
        // Compares every loaded message with the locator and redraws the list once for each match.
        for (ChatMessage msg : messages) {
            TIMMessage message = msg.getMessage();
            if (new TIMMessageExt(message).checkEquals(locator)) {
                messageAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void clearMessages() {
        messages.clear();
    }

    @Override
    public void onSendResult(int code, String desc, TIMMessage message) {
        // Finds the row by unique id. Only code 80001 is handled: it sets the chat_content_bad
        // error text on every matching row.
        long uniqueId = message.getMsgUniqueId();
        for (ChatMessage msg : messages) {
            if (msg.getMessage().getMsgUniqueId() == uniqueId) {
                switch (code) {
                    case 80001:
                        msg.setErrorText(getString(R.string.chat_content_bad));
                        messageAdapter.notifyDataSetChanged();
                        break;
                    default:
                }
            }
        }
    }

    @Override
    public void sendImage() {
        // Image sending is allowed only when the relation lookup reported a reply (code 1) or a
        // received message is already loaded.
        if (!hasReplied && !hasPeerMessage()) {
            //send message toast
            ToastUtils.showToast(getApplicationContext(), getString(R.string.send_image_need_reply));
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(new String[]{getString(R.string.detail_popup_takepicture)
                , getString(R.string.detail_popup_choosepicture)
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Choice 0 asks for camera and storage permission; choice 1 asks for storage only.
                if (which == 0) {
                    ChatPermissions.requestCameraStorage(ChatActivity.this);
                } else if (which == 1) {
                    ChatPermissions.requestStorage(ChatActivity.this);
                }
            }
        });
        builder.show();
    }

    public void takePhoto() {
        ApiService.getInstance().logAction("detail_image_takephoto", true, "");
        // A timestamped file name in the app's external directory. Request code 100 must match the
        // branch in onActivityResult.
        cameraImagePath = AppState.externalDir + "/" + System.currentTimeMillis() + ".jpg";
        CameraUtil.startImageCapture(this, 100, cameraImagePath);
    }

    public void pickImage() {
        // Any image type from a content picker; the result comes back with request code 200.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(intent, 200);
    }

    @Override
    public void sendText() {
        try {
            final String text = chatInput.getText().toString();
            // Whitespace-only input is not sent and stays in the box.
            if (text == null || TextUtils.isEmpty(text.trim())) {
                return;
            }
            // The input is cleared only after the send call returns; if anything throws, the trace
            // is printed and the text is kept.
            ChatMessage message = new TextMessage(chatInput.getText());
            chatPresenter.sendMessage(message.getMessage());
            chatInput.setText("");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onVoiceInputShown() {
        ChatPermissions.requestCameraAudio(this);
    }

    public void hideInputPanel() {
        chatInput.hideSoftInput();
    }

    @Override
    public void startVoiceRecording() {
        voiceSendingView.setVisibility(View.VISIBLE);
        voiceSendingView.startVoiceAnimation();
        voiceRecorder.startRecording();
    }

    @Override
    public void endVoiceRecording() {
        voiceSendingView.stopVoiceAnimation();
        voiceSendingView.setVisibility(View.GONE);
        // Recording is stopped before its duration is read.
        voiceRecorder.stopRecording();
        // Clips shorter than 1 or longer than 60 are rejected with a toast and not sent. A
        // duration of 0 is too short, 61 is too long, and 1 to 60 is sent.
        if (voiceRecorder.getDuration() < 1) {
            Toast.makeText(ChatActivity.this,
                    getResources().getString(R.string.chat_audio_too_short), Toast.LENGTH_SHORT).show();
        } else if (voiceRecorder.getDuration() > 60) {
            Toast.makeText(ChatActivity.this,
                    getResources().getString(R.string.chat_audio_too_long), Toast.LENGTH_SHORT).show();
        } else {
            // 发送语音消息
            ChatMessage message = new VoiceMessage(voiceRecorder.getDuration(), voiceRecorder.getFilePath());
            chatPresenter.sendMessage(message.getMessage());
        }
    }

    @Override
    public void sendSticker(String text) {
        // The sticker text goes straight into a StickerMessage, with no empty-text check.
        ChatMessage message = new StickerMessage(text);
        chatPresenter.sendMessage(message.getMessage());
    }

    @Override
    public void setDraft(TIMMessageDraft draft) {
        // Each text element overwrites the input, so the last text element of the draft wins;
        // other element types are ignored.
        for (TIMElem elem : draft.getElems()) {
            if (elem instanceof TIMTextElem) {
                chatInput.setText(((TIMTextElem) elem).getText());
            }
        }
    }

    @Override
    public void showError(String msg) {
        Toast.makeText(ChatActivity.this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // The menu position is used directly as an index into messages, which relies on the list
        // having no header rows.
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;

        ChatMessage contextMsg = messages.get(info.position);

        // Item ids must match the switch in onContextItemSelected: 1 deletes, 2 resends (failed
        // sends only), and 3 saves (images and files only).
        menu.add(0, 1, Menu.NONE, getString(R.string.chat_del));
        if (contextMsg.isSendFail()) {
            menu.add(0, 2, Menu.NONE, getString(R.string.chat_resend));
        }
        if (contextMsg instanceof ImageMessage || contextMsg instanceof FileMessage) {
            menu.add(0, 3, Menu.NONE, getString(R.string.chat_save));
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {

        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        ChatMessage contextMsg = messages.get(info.position);

        switch (item.getItemId()) {
            case 1:
                // Removes the message from storage first, then drops its row and redraws.
                contextMsg.remove();
                messages.remove(info.position);
                messageAdapter.notifyDataSetChanged();
                break;
            case 2:
                // The failed row is dropped and the same IM message is sent again; no row is added
                // back here.
                messages.remove(contextMsg);
                //重新发送
                chatPresenter.sendMessage(contextMsg.getMessage());
                break;
            case 3:
                contextMsg.save();
                break;
            case 4:
                chatPresenter.revokeMessage(contextMsg.getMessage());
            default:
                break;
        }
        return super.onContextItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Codes 100 (camera) and 200 (gallery) both lead to the preview screen, and the preview
        // returns with 400. Code 300 sends a file and 500 sends a recorded video.
        if (requestCode == 100) {
            if (resultCode == RESULT_OK && cameraImagePath != null) {
                previewImage(cameraImagePath);
            }
        } else if (requestCode == 200) {
            if (resultCode == RESULT_OK && data != null) {
                String path = FileUtils.getPath(this, data.getData());
                previewImage(path);
            }
        } else if (requestCode == 300) {
            if (resultCode == RESULT_OK) {
                String path = FileUtils.getPath(this, data.getData());
                sendFile(path);
            }
        } else if (requestCode == 400) {
            if (resultCode == RESULT_OK) {
                // isOri comes back from the preview screen and is passed to ImageMessage
                // unchanged.
                boolean ori = data.getBooleanExtra("isOri", false);
                String imagePath = data.getStringExtra("path");
                File file = new File(imagePath);
                if (file.exists()) {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // Only the bounds are decoded, so the image is probed without loading its
                    // pixels. A zero-length file that also decodes to no width is treated as
                    // missing.
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(imagePath, options);
                    if (file.length() == 0 && options.outWidth <= 0) {
                        Toast.makeText(this, getString(R.string.chat_file_not_exist), Toast.LENGTH_SHORT).show();
                    } else if (file.length() > 10485760L) {
                        Toast.makeText(this, getString(R.string.chat_file_too_large), Toast.LENGTH_SHORT).show();
                    } else {
                        ChatMessage message = new ImageMessage(imagePath, ori);
                        chatPresenter.sendMessage(message.getMessage());
                    }
                } else {
                    Toast.makeText(this, getString(R.string.chat_file_not_exist), Toast.LENGTH_SHORT).show();
                }
            }
        } else if (requestCode == 500) {
            if (resultCode == RESULT_OK) {
                String videoPath = data.getStringExtra("videoPath");
                String coverPath = data.getStringExtra("coverPath");
                // A missing duration extra becomes 0.
                long duration = data.getLongExtra("duration", 0);
                ChatMessage message = new VideoMessage(videoPath, coverPath, duration);
                chatPresenter.sendMessage(message.getMessage());
            }
        }
    }

    private void previewImage(String imagePath) {
        // A null path, such as a picker URI that FileUtils could not resolve to a path, is ignored
        // without a message.
        if (imagePath != null) {
            Intent intent = new Intent(this, ImagePreviewActivity.class);
            intent.putExtra("path", imagePath);
            startActivityForResult(intent, 400);
        }
    }

    private void sendFile(String filePath) {
        if (filePath != null) {
            File file = new File(filePath);
            if (file.exists()) {
                // Uses the same 10485760-byte limit as images; larger files are refused with a
                // toast.
                if (file.length() > 10485760L) {
                    Toast.makeText(this, getString(R.string.chat_file_too_large), Toast.LENGTH_SHORT).show();
                } else {
                    ChatMessage message = new FileMessage(filePath);
                    chatPresenter.sendMessage(message.getMessage());
                }
            } else {
                Toast.makeText(this, getString(R.string.chat_file_not_exist), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open input panel and leaves the activity only when no panel is
        // showing.
        if (chatInput != null && chatInput.isPanelVisible()) {
            chatInput.hidePanel();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        // Call buttons go through permission requests first; the avatar area opens the peer's
        // profile.
        switch (v.getId()) {
            case R.id.toolbar_call_image: //chat call
                ChatPermissions.requestVoiceCall(this);
                break;
            case R.id.toolbar_video_image:
                ChatPermissions.requestVideoCall(this);
                break;
            case R.id.icon_layout:
                startActivity(ProfileActivity.startWithAccount(this, userAccount));
                break;

        }
    }

    public void startVideoCall() {
        // The ready-call signal is sent before the calling screen opens and is filtered out of
        // history by appendMessages.
        sendReadyCall();
        // AppState.isInitialized is set when the ad is shown, so it shows once; the call starts either way.
        if (videoAd != null && videoAd.isLoaded() && !AppState.isInitialized) {
            AppState.isInitialized = true;
            videoAd.show();
        }
        Intent intent = new Intent(this, CallingActivity.class);
        // Call type 1 with intent_call_video true marks a video call; the audio call below sends
        // the same extras with false.
        intent.putExtra("intent_call_type", 1);
        intent.putExtra("intent_call_nickname", userNickname);
        intent.putExtra("intent_call_account", userAccount);
        intent.putExtra("intent_call_video", true);
        startActivity(intent);
    }

    public void startAudioCall() {
        sendReadyCall();
        // The voice ad uses AppState.isForeground as its show-once flag. The call starts whether
        // or not the ad is shown.
        if (voiceAd != null && voiceAd.isLoaded() && !AppState.isForeground) {
            AppState.isForeground = true;
            voiceAd.show();
        }
        Intent intent = new Intent(this, CallingActivity.class);
        intent.putExtra("intent_call_type", 1);
        intent.putExtra("intent_call_nickname", userNickname);
        intent.putExtra("intent_call_account", userAccount);
        intent.putExtra("intent_call_video", false);
        startActivity(intent);
    }

    private void sendReadyCall() {
        // Sent through sendOnlineMessage, not sendMessage.
        ChatMessage message = new CustomMessage(CustomMessage.Type.READYCALL);
        chatPresenter.sendOnlineMessage(message.getMessage());
    }

    // Restores the chat title after the typing indicator
    private Runnable typingResetTask = new Runnable() {
        @Override
        public void run() {
            ((TemplateTitle) findViewById(R.id.chat_title)).setTitleText(titleText);
        }
    };

    public void onEventMainThread(ChatItem item) {
        // A call record is shown only in the chat with that call's peer.
        if (item == null || item.imMessage == null || !userAccount.equals(item.receiverId) && !userAccount.equals(item.senderId)) {
            return;
        }
        // Routed through addMessage, so the usual previous-message link and scroll to the bottom
        // apply.
        addMessage(item.imMessage);
    }

    public void onEventMainThread(ReadReceiptEvent event) {
        if (event == null || event.values == null || event.values.isEmpty()) {
            return;
        }
        // Redraws at most once, as soon as the peer's id appears among the receipt values; null
        // entries are skipped.
        for (int i = 0; i < event.values.size(); i++) {
            String userId = event.values.get(i);
            if (userId != null && userId.equals(userAccount)) {
                messageAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Grant results go to ChatPermissions after the base class handles them.
        ChatPermissions.onPermissionResult(this, requestCode, grantResults);
    }

    void showPermissionDialog() {
        (new MaterialDialog.Builder(this)).title(R.string.tips_text)
                .content(R.string.permission_error_content)
                .positiveText(R.string.permission_go_setting)
                .negativeText(R.string.cancel)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        try {
                            // Opens this app's system settings page. Any failure to launch it is
                            // logged instead of thrown.
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            Uri uri = Uri.fromParts("package", getPackageName(), null);
                            intent.setData(uri);
                            startActivityForResult(intent, 0);
                        } catch (Exception ex) {
                            Logger.logException(ChatActivity.class, ex);
                        }
                    }
                })
                .show();
    }

    void showCameraDenied() {
        ToastUtils.showToast(getApplicationContext(), getString(R.string.permission_camera_request_denied));
    }

    private void loadAds() {
        // The ads are built 50 ms after onCreate on the main handler. Each ad has its own try
        // block, so a failure in the voice ad does not stop the video ad.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    voiceAd = new InterstitialAd(ChatActivity.this);
                    voiceAd.setAdUnitId(getString(R.string.ad_chatactivity_page_voice));
                    AdRequest voiceRequest = new AdRequest.Builder().build();
                    voiceAd.loadAd(voiceRequest);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                try {
                    videoAd = new InterstitialAd(ChatActivity.this);
                    videoAd.setAdUnitId(getString(R.string.ad_chatactivity_page_video));
                    AdRequest videoRequest = new AdRequest.Builder().build();
                    videoAd.loadAd(videoRequest);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }, 50);
    }

    @Override
    public void onStatusChanged(OnlineStatus onlineStatus) {
        // A null status hides the label. Status 1 shows the online text; any other status shows
        // "last seen" with online_time divided by 1000 and formatted by TimeFormatter.
        if (onlineStatus != null) {
            onlineText.setVisibility(View.VISIBLE);
            if (onlineStatus.status == 1) {
                onlineText.setText(getString(R.string.chat_online_text));
            } else {
                onlineText.setText(getString(R.string.chat_online_lastseen)
                        + " " + TimeFormatter.formatTodayTime(onlineStatus.online_time / 1000));
            }
        } else {
            onlineText.setVisibility(View.GONE);
        }
    }

    @Override
    public void onStatusFailed(String errMessage) {

    }

    @Override
    public void onRelationLoaded(int code) {
        // Only code 1 sets hasReplied. Codes 2 to 4 clear it, and any other code leaves the
        // current value.
        switch (code) {
            case 1:
                hasReplied = true;
                break;
            case 2:
                hasReplied = false;
                break;
            case 3:
                hasReplied = false;
                break;
            case 4:
                hasReplied = false;
                break;
            default:
                break;
        }
    }

    @Override
    public void onRelationFailed(String errMessage) {
        // A failed relation call falls back to not replied, which blocks image sending in onRefresh.
        hasReplied = false;
    }

    private boolean hasPeerMessage() {
        // Scans the loaded rows for any message not sent by the current user; the first one found
        // ends the scan.
        boolean found = false;
        if (messages != null) {
            for (int i = 0; i < messages.size(); i++) {
                ChatMessage message = messages.get(i);
                if (message != null && !message.isSelf()) {
                    found = true;
                    break;
                }
            }
        }
        return found;
    }

    private ImageView callImage;
    private ImageView videoImage;
    /**
     * Holds the toolbar title set in onCreate, so typingResetTask can put it back after a typing
     * indicator.
     */
    private String titleText;
    /**
     * Stays false until onRelationLoaded reports code 1.
     */
    private boolean hasReplied = false;

}
