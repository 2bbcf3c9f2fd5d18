/*
 * Runs MyPhotoEditActivity's photo actions through Android runtime permission checks.
 * requestCameraAndStorage calls takePhoto when the camera and both storage permissions are held,
 * and otherwise requests them under code 10. requestStorage calls choosePhoto when storage is
 * held, passes a weakly held callback to onRetryPicturePick when the rationale check passes, and
 * otherwise requests under code 11. onRequestPermissionsResult returns codes 10 and 11 to those
 * same actions on a grant. On a denial with no rationale left, it shows the camera or file
 * permission dialog.
 */
package asia.wemeet.videochat.activity;

import android.Manifest;
import android.support.v4.app.ActivityCompat;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

import java.lang.ref.WeakReference;

/**
 * 编辑相册页面权限申请辅助类
 */
final class MyPhotoEditPermissions {

    /**
     * Used as one unit under code 10, so a missing CAMERA with storage granted still sends all
     * three entries to the request.
     */
    private static final String[] cameraStoragePermissions = {
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };
    /**
     * Storage pair for the photo-choosing path, requested under code 11 both directly and from
     * proceed().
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
    static void requestCameraAndStorage(MyPhotoEditActivity activity) {
        // All three entries must already be granted for takePhoto to run at once.
        if (PermissionUtils.hasSelfPermissions(activity, cameraStoragePermissions)) {
            activity.takePhoto();
        } else {
            // This path requests directly with no rationale step; the reply is handled as case 10.
            ActivityCompat.requestPermissions(activity, cameraStoragePermissions, 10);
        }
    }

    /**
     * 申请存储权限
     *
     * @param activity 申请者
     */
    static void requestStorage(MyPhotoEditActivity activity) {
        if (PermissionUtils.hasSelfPermissions(activity, storagePermissions)) {
            activity.choosePhoto();
        } else {
            // When this second check passes, the activity shows its own prompt first, and the
            // request is made only from the callback's proceed().
            if (PermissionUtils.shouldShowRequestPermissionRationale(activity, storagePermissions)) {
                activity.onRetryPicturePick(new MyPhotoEditPermissionCallback(activity));
            } else {
                // The reply is handled as case 11 and continues at choosePhoto when granted.
                ActivityCompat.requestPermissions(activity, storagePermissions, 11);
            }
        }
    }

    /**
     * Only codes 10 and 11 are acted on; any other code is ignored through default.
     */
    static void onRequestPermissionsResult(MyPhotoEditActivity activity, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case 10:
                // verifyPermissions requires every grant result to be granted; one denial sends
                // control to the else branch.
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    activity.takePhoto();
                } else {
                    // After a denial, a failed rationale check counts as a lasting refusal and
                    // brings up the camera dialog. If the check passes, the denial is left without
                    // UI.
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(activity, cameraStoragePermissions)) {
                        activity.showCameraPermissionDialog();
                    }
                }
                break;
            case 11:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    activity.choosePhoto();
                } else {
                    // Same rule for storage: showFilePermissionDialog runs only when no rationale
                    // would be shown.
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
     * code 11 so the result reaches case 11; cancel() ends the flow.
     */
    private static final class MyPhotoEditPermissionCallback implements PermissionRequest {
        private final WeakReference<MyPhotoEditActivity> activityRef;

        private MyPhotoEditPermissionCallback(MyPhotoEditActivity activity) {
            this.activityRef = new WeakReference<MyPhotoEditActivity>(activity);
        }

        @Override
        public void proceed() {
            // Null after the activity has been collected, in which case nothing is requested.
            MyPhotoEditActivity activity = activityRef.get();
            if (activity != null) {
                ActivityCompat.requestPermissions(activity, storagePermissions, 11);
            }
        }

        @Override
        public void cancel() {
            // Do nothing
        }
    }
}
