/*
 * Runs MomentsPublishActivity's photo actions through Android runtime permission checks.
 * requestCameraAndStorage calls takePhoto when the camera and both storage permissions are held,
 * and otherwise requests them under code 8. requestStorage calls chooseImages when storage is
 * held, passes a weakly held callback to onRetryPicturePick when the rationale check passes, and
 * otherwise requests under code 9. onRequestPermissionsResult sends codes 8 and 9 back to those
 * two actions on a grant. On a denial with no rationale left, it calls showCameraPermissionDialog
 * or showFilePermissionDialog.
 */
package asia.wemeet.videochat.activity;

import android.Manifest;
import android.support.v4.app.ActivityCompat;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

import java.lang.ref.WeakReference;

/**
 * 发布动态页面权限申请辅助类
 */
final class MomentsPublishPermissions {

    /**
     * Checked and requested as one set under code 8, so if storage is held but CAMERA is not, all
     * three are still asked for.
     */
    private static final String[] cameraStoragePermissions = {
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };
    /**
     * The storage pair for the image-picking path; both the direct request and proceed() use it
     * under code 9.
     */
    private static final String[] storagePermissions = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };

    /**
     * 申请照相机和存储权限
     *
     * @param activity 申请者
     */
    static void requestCameraAndStorage(MomentsPublishActivity activity) {
        // hasSelfPermissions is true only when all three entries are already granted.
        if (PermissionUtils.hasSelfPermissions(activity, cameraStoragePermissions)) {
            activity.takePhoto();
        } else {
            // There is no rationale step on the camera path; the system is asked at once and the
            // answer returns as case 8.
            ActivityCompat.requestPermissions(activity, cameraStoragePermissions, 8);
        }
    }

    /**
     * 申请存储权限
     *
     * @param activity 申请者
     */
    static void requestStorage(MomentsPublishActivity activity) {
        if (PermissionUtils.hasSelfPermissions(activity, storagePermissions)) {
            activity.chooseImages();
        } else {
            // When this second check passes, the activity shows its own prompt first, and the
            // request is made only from the callback's proceed().
            if (PermissionUtils.shouldShowRequestPermissionRationale(activity, storagePermissions)) {
                activity.onRetryPicturePick(new MomentsPublishPermissionCallback(activity));
            } else {
                // The answer comes back as case 9 and, if granted, resumes at chooseImages.
                ActivityCompat.requestPermissions(activity, storagePermissions, 9);
            }
        }
    }

    /**
     * Codes 8 and 9 are the only ones acted on; others fall to default.
     */
    static void onRequestPermissionsResult(MomentsPublishActivity activity, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case 8:
                // The whole set must be granted; any denied entry takes the else branch and skips
                // takePhoto.
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    activity.takePhoto();
                } else {
                    // A failed rationale check after a denial is handled as a lasting refusal and
                    // shows the camera dialog. While a rationale could still be shown, nothing is
                    // displayed.
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(activity, cameraStoragePermissions)) {
                        activity.showCameraPermissionDialog();
                    }
                }
                break;
            case 9:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    activity.chooseImages();
                } else {
                    // Storage follows the same rule: showFilePermissionDialog appears only when no
                    // rationale would be shown.
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(activity, storagePermissions)) {
                        activity.showFilePermissionDialog();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Holds the activity weakly so a pending prompt does not keep it alive. proceed() re-requests under
     * code 9 so the result reaches case 9; cancel() ends the flow.
     */
    private static final class MomentsPublishPermissionCallback implements PermissionRequest {
        private final WeakReference<MomentsPublishActivity> activityRef;

        private MomentsPublishPermissionCallback(MomentsPublishActivity activity) {
            this.activityRef = new WeakReference<MomentsPublishActivity>(activity);
        }

        @Override
        public void proceed() {
            // If the activity was collected while the prompt was open, this is null and the
            // request is skipped.
            MomentsPublishActivity activity = activityRef.get();
            if (activity != null) {
                ActivityCompat.requestPermissions(activity, storagePermissions, 9);
            }
        }

        @Override
        public void cancel() {
            // Do nothing
        }
    }
}
