/*
 * Wraps a file element. One constructor reads a received message; the other builds an outgoing one
 * from a local path. A row shows the file's name, the conversation list shows a fixed summary
 * string, and save downloads the file asynchronously, reporting by log on failure or by toast on
 * success.
 */
package asia.wemeet.videochat.im.model;

import android.content.Context;
import android.widget.TextView;

import asia.wemeet.videochat.R;
import asia.wemeet.videochat.adapter.ChatMessageAdapter;
import asia.wemeet.videochat.common.AppState;
import asia.wemeet.videochat.view.ToastUtils;

import com.briretix.studio.common.utils.AppContext;
import com.briretix.studio.common.utils.Logger;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMFileElem;
import com.tencent.imsdk.TIMMessage;

import java.io.File;

/**
 * A file, shown by its name.
 */
public class FileMessage extends ChatMessage {

    public FileMessage(TIMMessage message) {
        super(message);
    }

    public FileMessage(String path) {
        super(new TIMMessage());
        TIMFileElem elem = new TIMFileElem();
        elem.setPath(path);
        // The shown name is the last segment of the path, e.g. /sdcard/a/report.pdf gives
        // report.pdf.
        elem.setFileName(new File(path).getName());
        message.addElement(elem);
    }

    private TIMFileElem getElem() {
        // Assumes the first element is a file element; any other element type throws
        // ClassCastException.
        return (TIMFileElem) message.getElement(0);
    }

    @Override
    public CharSequence getContent() {
        return getString(R.string.chat_summary_file);
    }

    @Override
    public void bind(ChatMessageAdapter.ChatViewHolder holder, Context context) {
        TextView textView = new TextView(context);
        textView.setText(getElem().getFileName());
        getBubbleView(holder).addView(textView);
    }

    /** Downloads the file into the app's external folder. */
    @Override
    public void save() {
        // The target is externalDir plus the element's file name, e.g. <externalDir>/report.pdf.
        // The callbacks run later, after save has already returned.
        getElem().getToFile(AppState.externalDir + "/" + getElem().getFileName(), new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                Logger.logError(FileMessage.class, "save file failed: " + code + " " + desc);
            }

            @Override
            public void onSuccess() {
                ToastUtils.showToast(AppContext.getInstance().getContext(), R.string.chat_saved);
            }
        });
    }
}
