/*
 * Runs DetailAddActivity's photo actions through Android runtime permission checks.
 * requestCameraAndStorage calls takePhoto when the camera and both storage permissions are held,
 * and otherwise requests them under code 5. requestStorage calls chooseFromGallery when storage is
 * held, passes a weakly held callback to requestStoragePermission when the rationale check passes,
 * and otherwise requests under code 6. onRequestPermissionsResult takes codes 5 and 6 back to the
 * same two actions on a grant. On a denial with no rationale left to show, it shows a dialog
 * instead.
 */
package asia.wemeet.videochat.activity;

import android.Manifest;
import android.support.v4.app.ActivityCompat;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

import java.lang.ref.WeakReference;

/**
 * 用户补充信息页权限申请辅助类
 */
final class DetailAddPermissions {

    /**
     * Held-check and request use this whole set, so if storage is granted but CAMERA is not, all
     * three still go into the request under code 5.
     */
    private static final String[] cameraStoragePermissions = {
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };
    /**
     * The storage pair for the gallery path; both the direct request and the callback's proceed()
     * ask for it under code 6.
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
    static void requestCameraAndStorage(DetailAddActivity activity) {
        // hasSelfPermissions passes only when every entry in the array is already granted.
        if (PermissionUtils.hasSelfPermissions(activity, cameraStoragePermissions)) {
            activity.takePhoto();
        } else {
            // This path has no rationale step, so the system dialog is asked for at once and the
            // answer comes back as case 5.
            ActivityCompat.requestPermissions(activity, cameraStoragePermissions, 5);
        }
    }

    /**
     * 申请存储权限
     *
     * @param activity 申请者
     */
    static void requestStorage(DetailAddActivity activity) {
        if (PermissionUtils.hasSelfPermissions(activity, storagePermissions)) {
            activity.chooseFromGallery();
        } else {
            // When this second check passes, the activity shows its own prompt first, and the
            // request is made only from the callback's proceed().
            if (PermissionUtils.shouldShowRequestPermissionRationale(activity, storagePermissions)) {
                activity.requestStoragePermission(new DetailAddPermissionCallback(activity));
            } else {
                // The reply arrives as case 6 and resumes at chooseFromGallery if granted.
                ActivityCompat.requestPermissions(activity, storagePermissions, 6);
            }
        }
    }

    /**
     * Only codes 5 and 6 act here; any other code hits default and is ignored.
     */
    static void onRequestPermissionsResult(DetailAddActivity activity, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case 5:
                // verifyPermissions needs every grant result to be granted, so one denied entry
                // sends control to the else branch.
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    activity.takePhoto();
                } else {
                    // After a denial, a failed rationale check is treated as a lasting refusal, so
                    // the activity's camera dialog is shown. If the check passes, the denial ends
                    // here with no UI.
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(activity, cameraStoragePermissions)) {
                        activity.showCameraPermissionDialog();
                    }
                }
                break;
            case 6:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    activity.chooseFromGallery();
                } else {
                    // The same rule applies to storage: showFilePermissionDialog runs only when no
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
     * code 6 so the result reaches case 6; cancel() ends the flow.
     */
    private static final class DetailAddPermissionCallback implements PermissionRequest {
        private final WeakReference<DetailAddActivity> activityRef;

        private DetailAddPermissionCallback(DetailAddActivity activity) {
            this.activityRef = new WeakReference<DetailAddActivity>(activity);
        }

        @Override
        public void proceed() {
            // The activity may have been collected while the prompt was up; in that case no
            // request is made.
            DetailAddActivity activity = activityRef.get();
            if (activity != null) {
                ActivityCompat.requestPermissions(activity, storagePermissions, 6);
            }
        }

        @Override
        public void cancel() {
            // Do nothing
        }
    }
}
