package asia.wemeet.videochat.activity;

import android.Manifest;
import android.support.v4.app.ActivityCompat;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

import java.lang.ref.WeakReference;

/**
 * 访问地理位置权限申请辅助类
 */
final class SplashPermissions {

    /**
     * Both location levels are requested together under code 12, the only code this class handles.
     */
    private static final String[] locationPermissions = {
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION
    };

    /**
     * 申请访问地理位置权限
     *
     * @param activity 申请者
     */
    static void requestLocation(SplashActivity activity) {
        if (PermissionUtils.hasSelfPermissions(activity, locationPermissions)) {
            activity.startInit();
        } else {
            // When this check passes, runCallback is given the callback first, and the request is
            // made only from its proceed().
            if (PermissionUtils.shouldShowRequestPermissionRationale(activity, locationPermissions)) {
                activity.runCallback(new SplashPermissionCallback(activity));
            } else {
                ActivityCompat.requestPermissions(activity, locationPermissions, 12);
            }
        }
    }

    /**
     * Every branch under code 12 continues startup: startInit on success, and
     * onLocationNeverAskAgain or onLocationDenied on denial. Startup therefore never waits on
     * location.
     */
    static void onRequestPermissionsResult(SplashActivity activity, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case 12:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    activity.startInit();
                } else {
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(activity, locationPermissions)) {
                        // 权限被永久拒绝
                        activity.onLocationNeverAskAgain();
                    } else {
                        activity.onLocationDenied();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Declining in cancel() takes the same onLocationDenied path as a denial where the check passes.
     * Both methods do nothing once the activity is gone.
     */
    private static final class SplashPermissionCallback implements PermissionRequest {
        private final WeakReference<SplashActivity> activityRef;

        private SplashPermissionCallback(SplashActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void proceed() {
            SplashActivity activity = activityRef.get();
            if (activity != null) {
                ActivityCompat.requestPermissions(activity, locationPermissions, 12);
            }
        }

        @Override
        public void cancel() {
            SplashActivity activity = activityRef.get();
            if (activity != null) {
                activity.onLocationDenied();
            }
        }
    }
}
