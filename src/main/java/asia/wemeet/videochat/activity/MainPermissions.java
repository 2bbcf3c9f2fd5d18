package asia.wemeet.videochat.activity;

import android.Manifest;
import android.content.Context;
import android.support.v4.app.ActivityCompat;

import b.a.a_2;
import b.a.b_2;

import java.lang.ref.WeakReference;

/**
 * 主页权限申请辅助类
 */
final class MainPermissions {

    /**
     * Requested together under code 7, the only code onRequestPermissionsResult handles in this
     * class.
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
        if (b_2.a((Context) activity, cameraAudioPermissions)) {
            activity.onSessionReady();
        } else {
            // When this check passes, a rationale is shown first, and the request is made only
            // from the callback's a().
            if (b_2.a(activity, cameraAudioPermissions)) {
                activity.showCameraPermissionRationale(new MainPermissionCallback(activity));
            } else {
                ActivityCompat.requestPermissions(activity, cameraAudioPermissions, 7);
            }
        }
    }

    static void onRequestPermissionsResult(MainActivity activity, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case 7:
                if (b_2.a(grantResults)) {
                    activity.onSessionReady();
                } else {
                    // A denial shows the settings dialog when this check fails and a toast when it
                    // passes, so the user always gets feedback.
                    if (!b_2.a(activity, cameraAudioPermissions)) {
                        // 权限被永久拒绝
                        activity.showSettingsPermissionDialog();
                    } else {
                        activity.showCameraDeniedToast();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * The weak reference keeps the rationale callback from holding a finished activity. Both a()
     * and b() do nothing once it is gone.
     */
    private static final class MainPermissionCallback implements a_2 {
        private final WeakReference<MainActivity> activityRef;

        private MainPermissionCallback(MainActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void a() {
            MainActivity activity = activityRef.get();
            if (activity != null) {
                ActivityCompat.requestPermissions(activity, cameraAudioPermissions, 7);
            }
        }

        @Override
        public void b() {
            MainActivity activity = activityRef.get();
            if (activity != null) {
                activity.showCameraDeniedToast();
            }
        }
    }
}
