/*
 * Edits the user's profile photos, shown by AlbumView as six slots. Slots without an image are
 * TYPE_USERADD placeholders. Tapping an empty slot offers the camera (request 100) or the chooser
 * (request 101), and the picked file is then cropped square with UCrop. addCroppedIcon turns the
 * crop into an icon whose type depends on whether the list is empty once placeholders are removed.
 * Icons loaded by IconPresenter replace the list, and the toolbar button uploads it; onIconReset
 * returns RESULT_OK and closes the screen.
 */
package asia.wemeet.videochat.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.GridLayout;

import asia.wemeet.videochat.R;
import asia.wemeet.videochat.common.AppState;
import asia.wemeet.videochat.common.PushTokenManager;
import asia.wemeet.videochat.model.UserIcon;
import asia.wemeet.videochat.presenter.IconPresenter;
import asia.wemeet.videochat.presenter.view.UserIconListener;
import asia.wemeet.videochat.view.AlbumView;
import asia.wemeet.videochat.view.ToastUtils;

import permissions.dispatcher.PermissionRequest;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.briretix.studio.common.utils.CameraUtil;
import com.briretix.studio.common.utils.Logger;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

public class MyPhotoEditActivity extends BaseToolBarTitleActivity
    implements UserIconListener, AlbumView.AlbumItemClickListener {
    private AlbumView albumView;
    private String croppedImagePath;
    private String cameraImagePath;
    private UserIcon selectedIcon;
    /**
     * Real icons first, then placeholders; after every change the list is padded back to six and
     * the album refreshed.
     */
    private ArrayList<UserIcon> icons = new ArrayList<>();
    private IconPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        initData();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_editmyphoto;
    }

    protected void initViews() {
        setToolbarTitle(getString(R.string.label_setting_photo));
        setRightImageClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // fillPlaceholders has already padded the list, so this passes the full list,
                // placeholders included, to the upload.
                if (icons.size() > 0) {
                    showLoading(true);
                    presenter.uploadIcons(icons);
                }
            }
        });
        albumView = (AlbumView) findViewById(R.id.imageListView);
        albumView.setRootView((GridLayout) findViewById(R.id.Rootlayout));
        albumView.setOnItemClickListener(this);

    }

    protected void initData() {
        // The album shows six empty slots until loadIcons answers through onIconsLoaded.
        fillPlaceholders();
        albumView.setImages(icons);
        presenter = new IconPresenter(this, this);
        presenter.loadIcons();
    }

    // pads the album with empty slots up to six entries
    private void fillPlaceholders() {
        // e.g. with 2 icons, 4 placeholders are added; with 6 or more, missing is zero or negative
        // and nothing is added.
        int missing = 6 - icons.size();
        if (icons.size() < 6) {
            for (int i = 0; i < missing; i++) {
                UserIcon icon = new UserIcon();
                icon.type = UserIcon.TYPE_USERADD;
                icons.add(icon);
            }
        }
    }

    private void removePlaceholders() {
        // Removing through the iterator avoids a ConcurrentModificationException while walking the
        // list.
        Iterator<UserIcon> i = icons.iterator();
        while (i.hasNext()) {
            UserIcon icon = i.next();
            if (icon.type == UserIcon.TYPE_USERADD) {
                i.remove();
            }
        }
    }

    public static Intent newIntent(Context context) {
        return new Intent(context, MyPhotoEditActivity.class);
    }

    private void showPhotoSourceDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.dialog_cameraphoto_title));
        final String[] items = new String[] {
            getString(R.string.detail_popup_takepicture), getString(R.string.detail_popup_choosepicture)
        };
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        MyPhotoEditPermissions.requestCameraAndStorage(MyPhotoEditActivity.this);
                        break;
                    case 1:
                        MyPhotoEditPermissions.requestStorage(MyPhotoEditActivity.this);
                        break;
                    default:
                        break;
                }
            }
        });
        builder.show();
    }

    public void takePhoto() {
        // The shot is written to a timestamped file in externalDir and read back in
        // onActivityResult case 100.
        cameraImagePath = AppState.externalDir + "/" + System.currentTimeMillis() + ".jpg";
        CameraUtil.startImageCapture(this, 100, cameraImagePath);
    }

    public void choosePhoto() {
        // This path is replaced in onActivityResult by the chooser's EXTRA_IMAGE_PATH result.
        cameraImagePath = AppState.dataDir + "/" + System.currentTimeMillis() + ".jpg";
        startActivityForResult(ImageChooseActivity.newIntent(this, ImageChooseActivity.MAX_PICTURE_COUNT), 101);
    }

    public void onRetryPicturePick(PermissionRequest request) {
        request.proceed();
    }

    private void showDeletePhotoDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.dialog_myphoto_title));
        final String[] items = new String[] {
            getString(R.string.dialog_myphoto_delete)
        };
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        // selectedIcon was set by the tap in onAlbumItemClick.
                        removeIcon(selectedIcon);
                        break;
                    default:
                        break;
                }
            }
        });
        builder.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 100:
                    // The image is cropped only if the camera actually wrote the file.
                    if (cameraImagePath != null) {
                        File f = new File(cameraImagePath);
                        if (f != null && f.exists()) {
                            cropImage(cameraImagePath);
                        }
                    }
                    break;
                case 101:
                    if (data != null) {
                        // The chosen path is stored in cameraImagePath and cropped only if that
                        // file exists.
                        cameraImagePath = data.getStringExtra(ImageChooseActivity.EXTRA_IMAGE_PATH);
                        if (cameraImagePath != null) {
                            File f = new File(cameraImagePath);
                            if (f != null && f.exists()) {
                                cropImage(cameraImagePath);
                            }
                        }
                    }
                    break;
                case UCrop.REQUEST_CROP:
                    // The crop's output URI path becomes the new icon's local path.
                    Uri resultUri = UCrop.getOutput(data);
                    if (resultUri != null) {
                        croppedImagePath = resultUri.getPath();
                        addCroppedIcon(croppedImagePath);
                    }
                    break;
            }
        }
    }

    public void cropImage(String path) {
        // The crop target is timestamped; any file already at that path is deleted before
        // cropping.
        String cropPath = AppState.externalDir + "/crop" + System.currentTimeMillis() + ".jpg";
        File f = new File(cropPath);
        if (f != null && f.exists()) {
            f.delete();
        }
        Uri destUri = Uri.fromFile(f);
        Uri sourceUri = Uri.fromFile(new File(path));
        UCrop.Options options = new UCrop.Options();
        options.setToolbarColor(getResources().getColor(R.color.app_background));
        options.setStatusBarColor(getResources().getColor(R.color.app_background));
        // Forces a 1:1 crop capped at 1960 by 1960 pixels; the result comes back as
        // UCrop.REQUEST_CROP.
        UCrop.of(sourceUri, destUri).withAspectRatio(1.0F, 1.0F).withOptions(options).withMaxResultSize(1960, 1960).start(this);
    }

    private void addCroppedIcon(String croppedImagePath) {
        if (croppedImagePath != null) {
            // Placeholders are removed first so the size check counts only real icons.
            removePlaceholders();
            UserIcon icon = new UserIcon();
            // An empty list means this crop is the first image and becomes the main icon, e.g.
            // after loading nothing: six placeholders, all removed, size 0, TYPE_USERICON, then
            // five placeholders refilled.
            if (icons.size() == 0) {
                icon.type = UserIcon.TYPE_USERICON;
            } else {
                icon.type = UserIcon.TYPE_USERPHOTO;
            }
            // Tags the icon with the current user's account id.
            icon.account = PushTokenManager.getInstance().getUser().account_id;
            icon.localPath = croppedImagePath;
            addIcon(icon);
            albumView.refresh();
        }
    }

    private void removeIcon(UserIcon icon) {
        if (icon != null) {
            // Refilling after the removal keeps six slots showing.
            icons.remove(icon);
            fillPlaceholders();
            albumView.refresh();
        }
    }

    private void addIcon(UserIcon icon) {
        icons.add(icon);
        // Pads again so the album keeps six slots after the new icon.
        fillPlaceholders();
    }

    @Override
    public void onIconsLoaded(ArrayList<UserIcon> results) {
        // A non-empty result replaces the list; a null or empty one keeps the current entries and
        // only pads them.
        if (results != null && !results.isEmpty()) {
            icons.clear();
            icons.addAll(results);
            fillPlaceholders();
            albumView.refresh();
        } else {
            fillPlaceholders();
            albumView.refresh();
        }

    }

    @Override
    public void onIconFailed(String error) {
        ToastUtils.showToast(this, error);
    }

    @Override
    public void onIconReset() {
        // Upload finished: the caller gets RESULT_OK without data.
        hideLoading();
        ToastUtils.showToast(this, getString(R.string.myprofile_photo_upload_success));
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onIconSaveFailed(String error) {
        hideLoading();
        ToastUtils.showToast(this, error);
    }

    @Override
    public void onAlbumItemClick(View view, int position, boolean isLongPress) {
        UserIcon icon = icons.get(position);
        if (icon != null) {
            selectedIcon = icon;
            if (icon.icon == null && icon.localPath == null) {
                showPhotoSourceDialog();
            } else {
                // The first slot holds the main icon and is never offered for deletion.
                if (position != 0) {
                    showDeletePhotoDialog();
                }
            }
        }
    }

    /**
     * Shown when camera or storage access is refused; the positive button opens this app's system
     * details page, and a failure is logged rather than thrown.
     */
    void showCameraPermissionDialog() {
        new MaterialDialog.Builder(this)
            .title(R.string.tips_text)
            .content(R.string.permission_error_camera_file_content)
            .positiveText(R.string.permission_go_setting)
            .negativeText(R.string.cancel)
            .onPositive(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(MaterialDialog dialog, DialogAction which) {
                    try {
                        Intent mIntent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                        mIntent.setData(Uri.fromParts("package", getPackageName(), null));
                        startActivityForResult(mIntent, 0);
                    }catch (Exception e){
                        Logger.logException(ChatActivity.class, e);
                    }
                }
            })
            .show();
    }

    /**
     * Same as the camera dialog but with file-access wording.
     */
    void showFilePermissionDialog() {
        new MaterialDialog.Builder(this)
            .title(R.string.tips_text)
            .content(R.string.permission_error_file_content)
            .positiveText(R.string.permission_go_setting)
            .negativeText(R.string.cancel)
            .onPositive(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(MaterialDialog dialog, DialogAction which) {
                    try {
                        Intent mIntent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                        mIntent.setData(Uri.fromParts("package", getPackageName(), null));
                        startActivityForResult(mIntent, 0);
                    }catch (Exception e){
                        Logger.logException(ChatActivity.class, e);
                    }
                }
            })
            .show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the grant results to MyPhotoEditPermissions, which matches them to the request
        // code.
        MyPhotoEditPermissions.onRequestPermissionsResult(this, requestCode, grantResults);
    }


}
