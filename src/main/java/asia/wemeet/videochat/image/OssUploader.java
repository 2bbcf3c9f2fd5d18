/*
 * Posts an image file as a JPEG body to the server's /oss/ path under a key, on a background
 * thread, and reports the result back on the main thread. uploadToPath and uploadWithRandomName
 * only build the key. upload makes the network call with a shared client, queued on one shared
 * single-thread executor.
 */
package asia.wemeet.videochat.image;

import android.os.Handler;
import android.os.Looper;

import com.briretix.studio.common.api.config.AppConfigManager;
import com.briretix.studio.common.utils.SHAUtils;

import java.io.File;
import java.io.IOException;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Uploads an image file to the image server under a key; the callback runs on the main thread
 * with the key that OssUrl turns into an address.
 */
public class OssUploader {

    private static final OkHttpClient CLIENT = new OkHttpClient();
    /**
     * One worker thread serves all instances, so uploads run one at a time in the order they were
     * queued.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public interface UploadCallback {
        void onUploadSucceeded(String key, File file);

        void onUploadFailed(Exception e, String key);
    }

    /**
     * Stores the file in the account's folder under the given name.
     */
    public void uploadToPath(String accountId, String fileName, File file, UploadCallback callback) {
        // Key example: account "42" and name "face" give "42/face.jpg".
        upload(accountId + "/" + fileName + ".jpg", file, callback);
    }

    public void uploadWithRandomName(String accountId, File file, UploadCallback callback) {
        // The name is a hash of a fresh random UUID, so each call gets a new name.
        uploadToPath(accountId, SHAUtils.digest(UUID.randomUUID().toString()), file, callback);
    }

    public void upload(final String key, final File file, final UploadCallback callback) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                Exception error = null;
                try {
                    Request request = new Request.Builder()
                            .url(AppConfigManager.getInstance().getBaseHost() + "/oss/" + key)
                            .post(RequestBody.create(MediaType.parse("image/jpeg"), file))
                            .build();
                    Response response = CLIENT.newCall(request).execute();
                    // The body is closed unread; the status code stays readable. Any status
                    // outside 200 to 299, such as 404, becomes an IOException.
                    response.close();
                    if (!response.isSuccessful()) {
                        error = new IOException("http status:" + response.code());
                    }
                } catch (Exception e) {
                    // Build, network and file errors all end here and go to onUploadFailed.
                    error = e;
                }
                final Exception failure = error;
                // Exactly one of the two callbacks runs, on the main thread; callback must not be
                // null.
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        if (failure == null) {
                            callback.onUploadSucceeded(key, file);
                        } else {
                            callback.onUploadFailed(failure, key);
                        }
                    }
                });
            }
        });
    }
}
