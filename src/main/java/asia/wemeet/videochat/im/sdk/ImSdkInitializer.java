/*
 * Configures and starts the IM SDK and wires its callbacks into the app's event channels. initSdk
 * builds the SDK config, attaches listeners to a user config, wraps that in a message extension to
 * enable read receipts, and only then initialises TIMManager and installs the wrapped config.
 * Forced logout and expired signatures become a TokenInvalidEvent on the default EventBus, and
 * group tips are wrapped as messages on ImEventBus. Conversation refreshes go to
 * ConversationRefreshEvent, and read receipts become a ReadReceiptEvent listing peer ids.
 */
package asia.wemeet.videochat.im.sdk;

import android.content.Context;
import android.util.Log;

import com.briretix.studio.common.api.model.TokenInvalidEvent;
import asia.wemeet.videochat.event.ReadReceiptEvent;
import asia.wemeet.videochat.im.event.ConversationRefreshEvent;
import asia.wemeet.videochat.im.event.ImEventBus;

import com.tencent.imsdk.TIMConnListener;
import com.tencent.imsdk.TIMGroupEventListener;
import com.tencent.imsdk.TIMGroupTipsElem;
import com.tencent.imsdk.TIMLogLevel;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMSdkConfig;
import com.tencent.imsdk.TIMUserConfig;
import com.tencent.imsdk.TIMUserStatusListener;
import com.tencent.imsdk.ext.message.TIMMessageReceipt;
import com.tencent.imsdk.ext.message.TIMMessageReceiptListener;
import com.tencent.imsdk.ext.message.TIMUserConfigMsgExt;
import com.briretix.studio.common.utils.Logger;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class ImSdkInitializer {
    private static final String logTag = ImSdkInitializer.class.getSimpleName();

    private static final int SDK_APP_ID = 0;

    /**
     * Private constructor: the class is used only through its static entry point.
     */
    private ImSdkInitializer() {
    }

    /**
     * 初始化腾讯IMSDK
     */
    public static void init(Context context, int logLevel) {
        initSdk(context, logLevel);
    }

    /**
     * @param logLevel index into {@link TIMLogLevel#values()}.
     */
    private static void initSdk(Context context, int logLevel) {
        // Crash reporting is off and log printing is on; a logLevel outside the enum's range
        // throws ArrayIndexOutOfBoundsException here, before anything is initialised.
        TIMSdkConfig config = new TIMSdkConfig(SDK_APP_ID)
                .enableCrashReport(false)
                .enableLogPrint(true)
                .setLogLevel(TIMLogLevel.values()[logLevel]);
        TIMUserConfig userConfig = new TIMUserConfig()
                .setConnectionListener(new TIMConnListener() {
                    @Override
                    public void onConnected() {
                        //do nothing
                    }

                    @Override
                    public void onDisconnected(int code, String desc) {
                        //do nothing
                    }

                    @Override
                    public void onWifiNeedAuth(String name) {
                        //do nothing
                    }
                })
                .setUserStatusListener(new TIMUserStatusListener() {
                    // Being forced offline and having the user signature expire both produce the
                    // same TokenInvalidEvent, so listeners cannot tell the two apart.
                    @Override
                    public void onForceOffline() {
                        EventBus.getDefault().post(new TokenInvalidEvent());
                    }

                    @Override
                    public void onUserSigExpired() {
                        EventBus.getDefault().post(new TokenInvalidEvent());
                    }
                })
                .setGroupEventListener(new TIMGroupEventListener() {
                    @Override
                    public void onGroupTipsEvent(TIMGroupTipsElem elem) {
                        // The tip goes into a new local TIMMessage so ImEventBus observers such as
                        // ConversationPresenter can handle it on their TIMMessage path.
                        if(elem != null){
                            TIMMessage message = new TIMMessage();
                            message.addElement(elem);
                            ImEventBus.getInstance().post(message);
                        }
                    }
                })
                .setRefreshListener(ConversationRefreshEvent.getInstance());
        // configExt wraps userConfig, and configExt is what gets installed below, so receipt
        // settings are made on it.
        TIMUserConfigMsgExt configExt = new TIMUserConfigMsgExt(userConfig);
        configExt.enableReadReceipt(true).setMessageReceiptListener(new TIMMessageReceiptListener() {
            @Override
            public void onRecvReceipt(List<TIMMessageReceipt> list) {
                // A null or empty batch posts nothing; otherwise one event is posted per batch.
                if(list != null && !list.isEmpty()){
                    ReadReceiptEvent readReceiptEvent = new ReadReceiptEvent();
                    readReceiptEvent.values = new ArrayList<>();
                    for(int i = 0; i < list.size(); i++){
                        TIMMessageReceipt receipt = list.get(i);
                        // Receipts without a conversation are skipped, so values can be shorter
                        // than list and can even be empty when posted. Example: three receipts,
                        // one with no conversation, give two peers.
                        if(receipt != null && receipt.getConversation() != null){
                            Logger.logInfo(ImSdkInitializer.class, "message receipt peer  = " + receipt.getConversation().getPeer());
                            readReceiptEvent.values.add(receipt.getConversation().getPeer());
                        }
                    }
                    EventBus.getDefault().post(readReceiptEvent);
                }

            }
        });
        // The SDK is initialised with config first, and the user config carrying all listeners is
        // installed afterwards on the same manager instance.
        TIMManager.getInstance().init(context, config);
        TIMManager.getInstance().setUserConfig(configExt);
        Log.d(logTag, "initIMsdk");
    }
}
