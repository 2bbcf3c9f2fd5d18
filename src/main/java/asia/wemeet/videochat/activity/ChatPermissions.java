/*
 * Gates chat actions behind runtime permissions. Each request method checks its permission group
 * with PermissionUtils. If the group is held, it runs the matching ChatActivity action at once;
 * otherwise it asks the system using a fixed request code. onPermissionResult maps codes 0 to 4
 * back to those same actions, so the activity must forward its permission result here for a
 * pending request to finish. The codes used in the request methods and the cases in the switch
 * must stay in step.
 */
package asia.wemeet.videochat.activity;

import android.Manifest;

import permissions.dispatcher.PermissionUtils;
import android.support.v4.app.ActivityCompat;

final class ChatPermissions {

    private static final String[] cameraStoragePermissions = {
        Manifest.permission.CAMERA,
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    private static final String[] storagePermissions = {
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    private static final String[] cameraAudioPermissions = {
        Manifest.permission.CAMERA,
        Manifest.permission.RECORD_AUDIO
    };
    private static final String[] videoCallPermissions = {
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO
    };

    private static final String[] voiceCallPermissions = {
            Manifest.permission.RECORD_AUDIO
    };

    /**
     * Runs takePhoto directly when camera and both storage permissions are held. Otherwise the
     * answer comes back through onPermissionResult with code 0.
     */
    static void requestCameraStorage(ChatActivity activity) {
        if (PermissionUtils.hasSelfPermissions(activity, cameraStoragePermissions)) {
            activity.takePhoto();
        } else {
            ActivityCompat.requestPermissions(activity, cameraStoragePermissions, 0);
        }
    }

    /**
     * Read and write storage gate pickImage; a pending request returns as code 1.
     */
    static void requestStorage(ChatActivity activity) {
        if (PermissionUtils.hasSelfPermissions(activity, storagePermissions)) {
            activity.pickImage();
        } else {
            ActivityCompat.requestPermissions(activity, storagePermissions, 1);
        }
    }

    /**
     * Camera plus microphone gate hideInputPanel; a pending request returns as code 2.
     */
    static void requestCameraAudio(ChatActivity activity) {
        if (PermissionUtils.hasSelfPermissions(activity, cameraAudioPermissions)) {
            activity.hideInputPanel();
        } else {
            ActivityCompat.requestPermissions(activity, cameraAudioPermissions, 2);
        }
    }

    /**
     * Codes 3 and 4 gate the video and voice call starts, each with its own permission group.
     */
    static void requestVideoCall(ChatActivity activity){
        if(PermissionUtils.hasSelfPermissions(activity,videoCallPermissions)){
            activity.startVideoCall();
        }else {
            ActivityCompat.requestPermissions(activity, videoCallPermissions, 3);
        }
    }

    static void requestVoiceCall(ChatActivity activity){
        if(PermissionUtils.hasSelfPermissions(activity,voiceCallPermissions)){
            activity.startAudioCall();
        }else {
            ActivityCompat.requestPermissions(activity, voiceCallPermissions, 4);
        }
    }

    /**
     * An action runs only when verifyPermissions accepts every result. Codes 0 and 1 ignore a
     * denial. For codes 2 to 4, shouldShowRequestPermissionRationale decides the reply. False
     * after a denial means the system will not prompt again, so showPermissionDialog is used. True
     * means an ordinary denial, and showCameraDenied runs. An unknown code does nothing.
     */
    static void onPermissionResult(ChatActivity activity,int requestCode,int[] results){
        switch (requestCode){
            case 0:
                if (PermissionUtils.verifyPermissions(results)){
                    activity.takePhoto();
                }
                break;

            case 1:
                if (PermissionUtils.verifyPermissions(results)){
                    activity.pickImage();
                }
                break;

            case 2:
                if (PermissionUtils.verifyPermissions(results)){
                    activity.hideInputPanel();
                }else if (!PermissionUtils.shouldShowRequestPermissionRationale(activity,cameraAudioPermissions)){
                    activity.showPermissionDialog();
                }else {
                    activity.showCameraDenied();
                }
                break;
            case 3:
                if (PermissionUtils.verifyPermissions(results)){
                    activity.startVideoCall();
                }else if (!PermissionUtils.shouldShowRequestPermissionRationale(activity,videoCallPermissions)){
                    activity.showPermissionDialog();
                }else {
                    activity.showCameraDenied();
                }
                break;

            case 4:
                if (PermissionUtils.verifyPermissions(results)){
                    activity.startAudioCall();
                }else if (!PermissionUtils.shouldShowRequestPermissionRationale(activity,voiceCallPermissions)){
                    activity.showPermissionDialog();
                }else {
                    activity.showCameraDenied();
                }
                break;

            default:
                break;
        }
    }
}
