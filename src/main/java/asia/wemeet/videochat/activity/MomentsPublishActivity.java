/*
 * Lets the user write a moment of text plus pictures and publish it. The images list is kept with
 * a trailing null entry that the grid shows as the add cell, and new pictures are inserted just
 * before it. Camera shots (request 10) and chooser picks (request 11) come back through
 * onActivityResult and are compressed in addImage. The source dialog asks for permissions through
 * MomentsPublishPermissions, and takePhoto and chooseImages start the camera or the chooser. The
 * toolbar button passes the text and list to MomentsPresenter, whose onMomentLoaded or
 * onMomentFailed callback ends the loading state.
 */
package asia.wemeet.videochat.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import asia.wemeet.videochat.R;
import asia.wemeet.videochat.adapter.SnsPhotoAdapter;
import asia.wemeet.videochat.adapter.listener.ItemClickListener;
import asia.wemeet.videochat.common.AppState;
import asia.wemeet.videochat.common.PushTokenManager;
import asia.wemeet.videochat.event.MomentsRefreshEvent;
import asia.wemeet.videochat.presenter.MomentsPresenter;
import asia.wemeet.videochat.presenter.view.MomentListener;
import asia.wemeet.videochat.model.MomentsModel;
import asia.wemeet.videochat.model.SNSImage;
import asia.wemeet.videochat.model.UserModel;
import asia.wemeet.videochat.utils.ImageCompressor;
import asia.wemeet.videochat.view.CustomGridView;
import asia.wemeet.videochat.view.ToastUtils;

import permissions.dispatcher.PermissionRequest;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.briretix.studio.common.utils.CameraUtil;
import com.briretix.studio.common.utils.Logger;
import com.briretix.studio.common.utils.StringUtils;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MomentsPublishActivity extends BaseToolBarTitleActivity implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, MomentListener {
    private CustomGridView imageGridView;
    private SnsPhotoAdapter imageAdapter;
    /**
     * Picked images followed by the null add cell, so a size of 1 means no picture has been added
     * yet.
     */
    private ArrayList<SNSImage> images = new ArrayList<SNSImage>();
    private MomentsPresenter presenter;
    private EditText contentEditText;
    private UserModel user;
    /**
     * Target file for the camera shot, set by takePhoto and read in onActivityResult case 10,
     * because the camera result does not carry the path.
     */
    private String imagePath;
    /**
     * Position of the picture last long-pressed; only pictures set it, never the add cell.
     */
    private int selectedPosition;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // initViews must run first because it creates the adapter and the add cell, and initData
        // then creates the presenter that publish() needs.
        super.onCreate(savedInstanceState);
        initViews();
        initData();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_article_publish;
    }

    protected void initViews() {
        setToolbarTitle(getString(R.string.moments_publish));
        setRightImageClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the add cell is present and the text is empty, so there is nothing to send
                // and a tip is shown instead.
                if (images.size() == 1 && StringUtils.isEmpty(contentEditText.getText().toString())){
                    ToastUtils.showToast(MomentsPublishActivity.this, R.string.moments_tips_null);
                }else{
                    publish();
                }
            }
        });

        imageGridView = (CustomGridView) findViewById(R.id.imageGridView);
        contentEditText = (EditText) findViewById(R.id.content);
        // the trailing null entry is the "add picture" cell
        images.add(null);
        // The adapter is given this same list, so each change to images followed by
        // notifyDataSetChanged shows up in the grid.
        imageAdapter = new SnsPhotoAdapter(this, images);
        imageAdapter.setListener(new ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Bounds check so a stale position cannot throw; the entry at that position is
                // removed and the grid redrawn.
                if (position < images.size()){
                    images.remove(position);
                    imageAdapter.notifyDataSetChanged();
                }
            }
        });
        imageGridView.setAdapter(imageAdapter);
        imageGridView.setOnItemClickListener(this);
        // Together with onItemLongClick returning false for pictures, this lets a long press on a
        // picture go on to the context menu.
        registerForContextMenu(imageGridView);
        imageGridView.setOnItemLongClickListener(this);
    }

    public static Intent newIntent(Context context) {
        return new Intent(context, MomentsPublishActivity.class);
    }

    protected void initData() {
        user = PushTokenManager.getInstance().getUser();
        presenter = new MomentsPresenter(this,this);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The last cell, the add cell, adds pictures. A tap on a picture shows it full screen.
        if (position == images.size() - 1){
            // The +1 counts the add cell, so the list is full when it holds MAX_PICTURE_COUNT
            // pictures plus the null entry.
            if (images.size() == ImageChooseActivity.MAX_PICTURE_COUNT + 1){
                ToastUtils.showToast(this,R.string.moments_max_six_picture);
            }else{
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(getString(R.string.detail_popup_title));
                // Item order matters: index 0 is the camera and index 1 is the chooser in the
                // switch below.
                final String [] items = new String[] { getString(R.string.detail_popup_takepicture), getString(R.string.detail_popup_choosepicture) };
                builder.setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which){
                            case 0:
                                MomentsPublishPermissions.requestCameraAndStorage(MomentsPublishActivity.this);
                                break;
                            case 1:
                                MomentsPublishPermissions.requestStorage(MomentsPublishActivity.this);
                                break;
                            default:
                                break;
                        }
                    }
                });
                builder.show();
            }
        } else {
            // Position is not the last cell here, so the entry is a real SNSImage and not the null
            // add cell.
            startActivity(new Intent(this, ImageViewActivity.class).putExtra("filename", images.get(position).image));
        }
    }

    public void takePhoto() {
        // A timestamped name in AppState.externalDir gives each shot its own file.
        imagePath = AppState.externalDir + "/" + System.currentTimeMillis() + ".jpg";
        CameraUtil.startImageCapture(this, 10, imagePath);
    }

    public void chooseImages(){
        // The size passed includes the null add cell; the result comes back with request code 11.
        startActivityForResult(ImageChooseActivity.newIntent(this, images.size()), 11);
    }

    /**
     * Continues the pending permission request when the user agrees to retry.
     */
    public void onRetryPicturePick(PermissionRequest request) {
        request.proceed();
    }

    private void publish(){
        // The loading state stays up until onMomentLoaded or onMomentFailed hides it; the list
        // sent still ends with the null entry.
        showLoading(true);
        presenter.publishMoment(contentEditText.getText().toString(),images);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored, so nothing is added.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Photo taken from camera
                case 10:
                    addImage(imagePath);
                    break;
                // Images chosen from the gallery
                case 11:
                    // Prefers the "files" list; if it is absent, falls back to a single "FILEPATH"
                    // string. Any exception, such as null data or a bad cast, is printed and no
                    // image is added.
                    try {
                        List<File> imageFiles = (List<File>) data.getSerializableExtra("files");
                        if (imageFiles != null) {
                            for (File imageFile : imageFiles) {
                                addImage(imageFile.getAbsolutePath());
                            }
                        } else {
                            String filePath = data.getStringExtra("FILEPATH");
                            if (filePath != null) {
                                addImage(filePath);
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    break;
            }
        }
    }

    /**
     * Compresses the picture when it can; if compression throws or yields no existing file, the
     * original path is kept.
     */
    public void addImage(String filePath){
        SNSImage image = new SNSImage();
        File file = new File(filePath);
        try {
            ImageCompressor compressor = new ImageCompressor(this);
            File compressedFile = compressor.compress(file);
            if (compressedFile != null && compressedFile.exists()){
                filePath = compressedFile.getAbsolutePath();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        image.image = filePath;
        // Inserting at size-1 keeps the null add cell last, e.g. [a, null] becomes [a, b, null].
        images.add(images.size()-1, image);
        imageAdapter.notifyDataSetChanged();
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
        // A long press on a picture returns false so it is not consumed; a long press on the add
        // cell returns true and is consumed.
        if ((images.size() - 1) != position){
            selectedPosition = position;
            return false;
        }
        return true;
    }

    @Override
    public void onMomentLoaded(MomentsModel response) {
        hideLoading();
        ToastUtils.showToast(this,getString(R.string.moments_publish_success));
        // announce the newly published moment
        EventBus.getDefault().post(new MomentsRefreshEvent());
        finish();
    }

    @Override
    public void onMomentFailed(String error) {
        hideLoading();
        ToastUtils.showToast(this, error);
    }

    /**
     * Shown when camera or storage access is refused; the positive button opens this app's system
     * details page, and a failure to launch it is logged rather than thrown.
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
        // Passes the grant results to MomentsPublishPermissions, which matches them to the request
        // code.
        MomentsPublishPermissions.onRequestPermissionsResult(this, requestCode, grantResults);
    }

}
