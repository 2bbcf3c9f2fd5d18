/*
 * Loads, uploads and saves the signed-in user's profile photo list for a UserIconListener. Loading
 * and saving each run one API call through an RxJava chain whose result and error callbacks route
 * back to the handle methods. Uploading runs one file at a time. uploadIcons picks the icons that
 * have a local file, and uploadNext sends one to OssUploader with this presenter as the callback.
 * onUploadSucceeded then records the returned path and advances uploadIndex until every file is
 * processed, after which saveIcons sends the filtered list. retryCount, uploadIndex and both icon
 * lists are shared across these callbacks, so a new uploadIcons call resets the state of any run
 * in progress.
 */
package asia.wemeet.videochat.presenter;

import android.content.Context;

import asia.wemeet.videochat.api.PhotoApi;
import asia.wemeet.videochat.common.PushTokenManager;
import asia.wemeet.videochat.model.UserIcon;
import asia.wemeet.videochat.model.UserModel;
import asia.wemeet.videochat.image.OssUploader;
import asia.wemeet.videochat.presenter.view.UserIconListener;

import com.briretix.studio.common.api.model.ApiResponseList;
import com.briretix.studio.common.api.model.ApiResponseObj;
import com.briretix.studio.common.api.util.SignUtils;
import com.briretix.studio.common.utils.SHAUtils;
import com.briretix.studio.common.utils.StringUtils;
import com.briretix.studio.common.utils.rx.RxSchedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.UUID;

import rx.Observable;
import rx.Subscriber;

public class IconPresenter extends BasePresenter implements OssUploader.UploadCallback {
    /**
     * Failure count for the file at uploadIndex; it is reset to 0 on each success and at the start
     * of each run.
     */
    private int retryCount = 0;
    /**
     * Position in iconsToUpload of the file being sent. uploadNext also raises it to skip files
     * that are missing on disk.
     */
    private int uploadIndex = 0;
    private PhotoApi photoApi;
    private UserIconListener listener;
    /**
     * Icons with a non-empty localPath, which still need uploading; rebuilt by each uploadIcons
     * call.
     */
    private ArrayList<UserIcon> iconsToUpload = null;
    /**
     * Icons whose type is not 3, saved once uploads finish. It holds the same UserIcon objects as
     * iconsToUpload, so paths written during upload appear here too.
     */
    private ArrayList<UserIcon> iconsToSave = null;

    public IconPresenter(Context context, UserIconListener listener) {
        super(context);
        this.listener = listener;
        this.photoApi = new PhotoApi(context);
    }

    // 加载用户头像列表
    public void loadIcons() {
        UserModel tempCache = PushTokenManager.getInstance().getUser();
        // A missing user gives a real null, but string concatenation turns a null account_id into
        // the text "null".
        String accountId = tempCache!=null ? ""+ tempCache.account_id : null;

        Observable.create(IconFetchCall.create(this, accountId))
                .compose(RxSchedulers.applySchedulers())
                .subscribe(IconsResultCall.create(this), IconsErrorCall.create(this));
    }

    void fetchIcons(String accountId, Subscriber subscriber) {
        try {
            subscriber.onNext(photoApi.getPhotoList(accountId));
        } catch (Exception ex) {
            subscriber.onError(ex);
            ex.printStackTrace();
        }
    }

    void handleIconsResult(ApiResponseList res) {
        if (listener != null) {
            if (SignUtils.isSuccess(res)) {
                listener.onIconsLoaded(res.data);
            } else {
                listener.onIconFailed(res.msg);
            }
        }
    }

    void handleIconsError(Throwable th) {
        if (listener != null) {
            listener.onIconFailed(networkErrorMessage);
        }
    }


    // 保存用户头像列表
    public void saveIcons(ArrayList<UserIcon> icons) {
        UserModel tempCache = PushTokenManager.getInstance().getUser();
        String accountId = tempCache!=null ? ""+tempCache.account_id : null;

        Observable.create(IconSaveCall.create(this, accountId, icons))
                .compose(RxSchedulers.applySchedulers())
                .subscribe(IconSaveResultCall.create(this), IconSaveErrorCall.create(this));
    }

    void doSaveIcons(String accountId, ArrayList icons, Subscriber subscriber) {
        try {
            subscriber.onNext(photoApi.updatePhotos(accountId, icons));
        } catch (Exception ex) {
            subscriber.onError(ex);
            ex.printStackTrace();
        }
    }

    void handleSaveResult(ApiResponseObj res) {
        if (listener != null) {
            if (SignUtils.isSuccess(res)) {
                listener.onIconReset();
            } else {
                listener.onIconSaveFailed(res.msg);
            }
        }
    }

    void handleSaveError(Throwable th) {
        if (listener != null) {
            listener.onIconSaveFailed(networkErrorMessage);
        }
    }


    // 上传用户头像列表
    public void uploadIcons(ArrayList<UserIcon> icons) {
        // A null list is ignored: no state changes and no listener callback.
        if (icons!=null) {
            ArrayList<UserIcon> preserves = new ArrayList<>();
            iconsToUpload = new ArrayList<>();

            uploadIndex = 0;
            retryCount = 0;
            // Example: for [A with localPath and type 1, B without localPath and type 3, C with
            // localPath and type 3], iconsToUpload becomes [A, C] and iconsToSave becomes [A].
            for (int i = 0; i < icons.size(); i++) {
                UserIcon icon = icons.get(i);

                if (icon!=null && !StringUtils.isEmpty((Object) icon.localPath)) {
                    iconsToUpload.add(icon);
                }

                if (icon!=null && 3!=icon.type) {
                    preserves.add(icon);
                }
            }

            iconsToSave = preserves;
            // With nothing to upload, the same type-filtered list is saved at once.
            if (iconsToUpload.size() > 0) {
                uploadNext();
            } else {
                saveIcons(iconsToSave);
            }
        }
    }

    private void uploadNext() {
        // index snapshots the start while the loop raises uploadIndex directly. After the loop,
        // uploadIndex points at the file handed to OssUploader, or past the end if no remaining
        // file exists.
        final int index = uploadIndex;
        // Assumes a signed-in user, because getUser() is dereferenced without a null check.
        final String accountId = PushTokenManager.getInstance().getUser().account_id;

        if (iconsToUpload.size() > index) {
            for (int i=index; i < iconsToUpload.size(); i++) {
                String path = iconsToUpload.get(i).localPath;
                File file = path!=null ? new File(path) : null;

                if (file!=null && file.exists()) {
                    // Each upload attempt gets a new name from a hash of a random UUID, so
                    // repeated uploads of one file don't reuse a name.
                    String fileName = SHAUtils.digest(UUID.randomUUID().toString());
                    new OssUploader().uploadToPath(accountId, fileName, file, this);
                    // Only one upload is started here; the next one is started from
                    // onUploadSucceeded.
                    break;
                } else {
                    uploadIndex++;
                }
            }
        }

        // Reached when every remaining file is missing or the last success moved past the end.
        // With 2 icons and the second file missing, success on the first raises uploadIndex to 1,
        // the loop skips to 2, and the list is saved.
        if (uploadIndex >= iconsToUpload.size()) {
            saveIcons(iconsToSave);
        }
    }

    @Override
    public void onUploadSucceeded(String relative, File file) {
        retryCount = 0;

        // A success that arrives when uploadIndex is already past the end is ignored.
        if (uploadIndex < iconsToUpload.size()) {
            UserIcon icon = iconsToUpload.get(uploadIndex);
            if (icon!=null) {
                // Replacing localPath with the uploaded relative path marks the icon as done, and
                // because iconsToSave holds the same object, the saved list carries the new path.
                icon.icon = relative;
                icon.localPath = null;
            }

            uploadIndex++;
            uploadNext();
        }
    }

    @Override
    public void onUploadFailed(Exception e, String fileName) {
        // The failed file is found through uploadIndex; fileName is only reused for the retry.
        String localPath = uploadIndex < iconsToUpload.size() ? iconsToUpload.get(uploadIndex).localPath :null;

        if (localPath!=null) {
            retryCount++;

            // retryCount starts at 0, so only the first failure for a file starts a retry; a second
            // failure ends the save and tells the screen.
            if (retryCount<2) {
                File file = new File(localPath);
                new OssUploader().upload(fileName, file, this);
            } else if (listener!=null) {
                listener.onIconSaveFailed(networkErrorMessage);
            }
        }
    }
}
