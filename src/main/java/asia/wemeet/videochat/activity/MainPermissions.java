/*
 * Gates MainActivity's camera use on holding both CAMERA and RECORD_AUDIO. requestCameraAndAudio
 * calls onCameraPermissionGranted when both are held. When the rationale check passes, it hands a
 * MainPermissionCallback to showCameraPermissionRequest; otherwise it requests both under code 7.
 * onRequestPermissionsResult completes code 7: a grant calls onCameraPermissionGranted, and a
 * denial leads to the settings dialog or a toast, depending on the rationale check.
 */
package asia.wemeet.videochat.activity;

import android.Manifest;
import android.support.v4.app.ActivityCompat;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

import java.lang.ref.WeakReference;

/**
 * 主页权限申请辅助类
 */
final class MainPermissions {

    /**
     * Both are checked, requested and verified together, so holding only one counts as not held.
     */
    private static final String[] cameraAudioPermissions = {
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO
    };

    /**
     * 申请照相机和录音权限
     *
     * @param activity 申请者
     */
    static void requestCameraAndAudio(MainActivity activity) {
        // Passes only if both CAMERA and RECORD_AUDIO are already granted.
        if (PermissionUtils.hasSelfPermissions(activity, cameraAudioPermissions)) {
            activity.onCameraPermissionGranted();
        } else {
            // When this check passes, a rationale is shown first, and the request is made only
            // from the callback's proceed().
            if (PermissionUtils.shouldShowRequestPermissionRationale(activity, cameraAudioPermissions)) {
                activity.showCameraPermissionRequest(new MainPermissionCallback(activity));
            } else {
                // The reply returns under code 7, the same code proceed() uses, so both routes end
                // in one case below.
                ActivityCompat.requestPermissions(activity, cameraAudioPermissions, 7);
            }
        }
    }

    /**
     * Only code 7 is handled; any other request code is ignored.
     */
    static void onRequestPermissionsResult(MainActivity activity, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case 7:
                // Every grant result must be granted; a single denial goes to the else branch.
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    activity.onCameraPermissionGranted();
                } else {
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(activity, cameraAudioPermissions)) {
                        // 权限被永久拒绝
                        activity.showSettingsPermissionDialog();
                    } else {
                        // The rationale check still passes here, so the denial is shown only as a
                        // toast and the user is not sent to settings.
                        activity.showCameraDeniedToast();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * The weak reference keeps the rationale callback from holding a finished activity. Both proceed()
     * and cancel() do nothing once it is gone.
     */
    private static final class MainPermissionCallback implements PermissionRequest {
        private final WeakReference<MainActivity> activityRef;

        private MainPermissionCallback(MainActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void proceed() {
            // Once the activity is collected this is null and no request is made.
            MainActivity activity = activityRef.get();
            if (activity != null) {
                ActivityCompat.requestPermissions(activity, cameraAudioPermissions, 7);
            }
        }

        @Override
        public void cancel() {
            MainActivity activity = activityRef.get();
            if (activity != null) {
                // Declining the rationale produces the same toast as a plain denial under code 7.
                activity.showCameraDeniedToast();
            }
        }
    }
}
