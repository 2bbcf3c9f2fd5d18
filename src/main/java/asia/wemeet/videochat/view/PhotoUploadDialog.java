/*
 * Shows a cancelable dialog with one button, which closes the dialog and opens the photo edit
 * screen for a result. Each call to show inflates a new view and replaces the stored dialog.
 */
package asia.wemeet.videochat.view;

import android.app.Activity;
import android.view.View;
import android.widget.Button;

import asia.wemeet.videochat.R;
import asia.wemeet.videochat.activity.MyPhotoEditActivity;

import com.afollestad.materialdialogs.MaterialDialog;

public class PhotoUploadDialog {

    public Activity activity;
    public MaterialDialog dialog = null;
    public View dialogView;

    public PhotoUploadDialog(Activity act) {
        this.activity = act;
    }

    public void show(){
        dialogView = View.inflate(activity, R.layout.view_upload_photo, null);
        if (dialogView != null) {
            Button buttonOpen = (Button) dialogView.findViewById(R.id.change_profile_photo);
            buttonOpen.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The builder below assigns dialog before any click can arrive, so it is
                        // set here; the result returns to the activity's onActivityResult with
                        // request code 9.
                        dialog.dismiss();
                        activity.startActivityForResult(MyPhotoEditActivity.newIntent(activity), 9);
                    }
                });

            // cancelable(true) is passed here as in SearchFilterDialog; this class keeps no other
            // state.
            dialog = new MaterialDialog.Builder(activity)
                    .cancelable(true)
                    .customView(dialogView, true)
                    .show();
        }
    }
}
