/*
 * Publishes a moment with text and up to six images. publishMoment stores the text and calls
 * prepareImages, which picks the images that still have a local file path. uploadNextImage sends
 * those one at a time through OssUploader, and the upload callbacks record each photo key, advance
 * uploadIndex and continue. Once no local image remains, publishWithAccount runs requestPublish in
 * an Observable and the result reaches the MomentListener. The upload fields are shared by these
 * callbacks, so a second publishMoment before the first finishes replaces that state.
 */
package asia.wemeet.videochat.presenter;

import android.content.Context;

import asia.wemeet.videochat.api.MomentsApi;
import asia.wemeet.videochat.common.PushTokenManager;
import asia.wemeet.videochat.model.MomentsModel;
import asia.wemeet.videochat.model.SNSImage;
import asia.wemeet.videochat.model.UserModel;
import asia.wemeet.videochat.presenter.view.MomentListener;
import asia.wemeet.videochat.image.OssUploader;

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

public class MomentsPresenter extends BasePresenter implements OssUploader.UploadCallback {

    private MomentListener view;
    private MomentsApi service;

    /**
     * Keeps the text between publishMoment and the final publish, since uploads finish
     * asynchronously.
     */
    private String content = null;

    /**
     * Holds only entries with a non-empty local path; uploadIndex indexes this list.
     */
    private ArrayList<SNSImage> selectedImages = null;

    /**
     * Holds every entry in its original order, nulls included. It holds the same objects as
     * selectedImages, so photo keys set after an upload appear here too.
     */
    private ArrayList<SNSImage> allImages = null;

    private int uploadIndex = 0;

    /**
     * Failures for the current image, reset by each successful upload and when giving up.
     */
    private int retryCount = 0;

    public MomentsPresenter(Context context, MomentListener view) {
        super(context);

        service = new MomentsApi(context);
        this.view = view;
    }

    public void publishMoment(String content,ArrayList<SNSImage> images) {
        this.content = content;
        prepareImages(images);
    }

    private void publishWithAccount(String content,ArrayList<SNSImage> images) {
        UserModel user = PushTokenManager.getInstance().getUser();
        String account_id = null;
        if(user != null){
            account_id = user.account_id+"";
        }

        Observable.create(MomentsOnSubscribe.create(this, images,account_id ,content))
            .compose(RxSchedulers.applySchedulers())
            .subscribe(MomentsResponseAction.create(this), PresenterErrorAction.create(this));
    }

    /**
     * Maps list positions 0 to 5 onto image1 to image6 through photo_key. A null entry leaves its
     * slot null but still uses its position, and entries after the sixth are not sent. Example:
     * [A, null, B] sends A's key, null, B's key, then three nulls.
     */
    void requestPublish(ArrayList image,String account_id,String content,Subscriber subscriber) {
        try {
            String image1 = null;
            String image2 = null;
            String image3 = null;
            String image4 = null;
            String image5 = null;
            String image6 = null;
            // The first six images are sent by their photo keys
            if (image != null) {
                for (int i = 0; i < image.size(); i++) {
                    SNSImage sImage = (SNSImage) image.get(i);
                    if (sImage != null) {
                        if (i == 0) {
                            image1 = sImage.photo_key;
                        } else if (i == 1) {
                            image2 = sImage.photo_key;
                        } else if (i == 2) {
                            image3 = sImage.photo_key;
                        } else if (i == 3) {
                            image4 = sImage.photo_key;
                        } else if (i == 4) {
                            image5 = sImage.photo_key;
                        } else if (i == 5) {
                            image6 = sImage.photo_key;
                            break;
                        }
                    }
                }
            }
            subscriber.onNext(service.addMoments(account_id,content, image1,image2,image3,image4,image5,image6));
        } catch (Exception e) {
            subscriber.onError(e);
            e.printStackTrace();
        }
    }

    void onPublishResponse(ApiResponseObj response) {
        if (view != null) {
            if (SignUtils.isSuccess(response)) {
                view.onMomentLoaded((MomentsModel) response.data);
            } else {
                view.onMomentFailed(response.msg);
            }
        }
    }

    void onPublishError(Throwable throwable) {
        if (view != null) {
            view.onMomentFailed(networkErrorMessage);
        }
    }

    /**
     * A null list returns without publishing or notifying the view. Example: [A with a local path,
     * null, B with only a photo key] gives selectedImages [A] and allImages [A, null, B]; A is
     * uploaded, then all three are published.
     */
    public void prepareImages(ArrayList<SNSImage> images) {
        if (images == null) return;

        ArrayList<SNSImage> newImages = new ArrayList<>();
        ArrayList<SNSImage> selectImages = new ArrayList<>();
        for (int i = 0; i < images.size(); i++) {
            SNSImage sImage = images.get(i);
            if (sImage != null && !StringUtils.isEmpty((Object) sImage.image)) {
                selectImages.add(sImage);
            }
            newImages.add(sImage);
        }

        selectedImages = selectImages;
        allImages = newImages;
        uploadIndex = 0;
        if (selectedImages.size() > 0) {
            uploadNextImage();
        } else {
            publishWithAccount(content,allImages);
        }

    }

    // Uploads the next local image file; publishes once every image has been handled
    private void uploadNextImage() {
        // Entries that are null, or whose file is missing, are skipped by advancing uploadIndex.
        // At the first existing file an upload starts and the loop stops with uploadIndex still
        // pointing at that image, which the upload callbacks rely on.
        int index = this.uploadIndex;
        String accountId = PushTokenManager.getInstance().getUser().account_id;
        if (selectedImages.size() > index) {
            for (int i = index; i < selectedImages.size(); i++) {
                SNSImage image = selectedImages.get(i);
                if (image != null && image.image != null) {
                    File file = new File(image.image);
                    if (file != null && file.exists()) {
                        // The remote name is a random UUID passed through SHAUtils.digest, so each
                        // upload gets a new path; it is uploaded along with the account id.
                        String imagePath = UUID.randomUUID().toString();
                        imagePath = SHAUtils.digest(imagePath);
                        OssUploader ossUploader = new OssUploader();
                        ossUploader.uploadToPath(accountId,imagePath,file,this);
                        break;
                    }
                }
                uploadIndex += 1;
            }
        }
        // uploadIndex is below the size here only while an upload is pending. Otherwise every
        // selected image has been handled, including skipped ones that have no photo key, and the
        // moment is published.
        if (uploadIndex >= selectedImages.size()) {
            publishWithAccount(content,allImages);
        }

    }

    @Override
    public void onUploadSucceeded(String imagePath, File file) {

        retryCount = 0;

        // The image at uploadIndex is the one just uploaded: the returned path becomes its
        // photo_key and its local path is cleared before the next image is tried.
        if (uploadIndex < selectedImages.size()) {
            SNSImage image = selectedImages.get(uploadIndex);
            if (image != null) {
                image.photo_key = imagePath;
                image.image = null;
            }

            uploadIndex += 1;
            uploadNextImage();
        }
    }

    @Override
    public void onUploadFailed(Exception exception, String key) {

        String path = null;
        if (uploadIndex < selectedImages.size()) {
            SNSImage image =  selectedImages.get(uploadIndex);
            path = image.image;
        }

        // A failed upload is retried once; a second failure is reported to the screen
        if (path != null && retryCount + 1 < 2) {
            // retryCount is 0 on the first failure, so that failure retries and sets it to 1. The
            // second failure fails the check and reports networkErrorMessage. The retry uploads to
            // the key given by the failed upload.
            retryCount += 1;
            File file = new File(path);
            OssUploader ossUploader = new OssUploader();
            ossUploader.upload(key,file,this);
        } else if (view != null) {
            retryCount = 0;
            view.onMomentFailed(networkErrorMessage);
        }
    }
}
