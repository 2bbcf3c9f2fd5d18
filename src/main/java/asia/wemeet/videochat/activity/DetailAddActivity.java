/*
 * Collects a new account's profile (nickname, birthday, sex, WhatsApp country code and number, and
 * an optional avatar) and sends it through UserDetailPresenter. The account id and phone details
 * arrive as intent extras built by createIntent, and the screen closes at once when the account id
 * is missing. An avatar comes from the camera (request 100), the in-app image chooser (request
 * 101) or a uCrop result. It ends up in avatarPath and sets imageReady. On submit the fields are
 * checked in a fixed order; with an image the avatar is uploaded first and the presenter then
 * calls onAvatarReady, which saves the profile, and onUserLoaded opens MainActivity. Permission
 * requests and their results go through DetailAddPermissions.
 */
package asia.wemeet.videochat.activity;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import asia.wemeet.videochat.R;
import asia.wemeet.videochat.country.ApiService;
import asia.wemeet.videochat.common.AppState;
import asia.wemeet.videochat.im.ImManager;
import asia.wemeet.videochat.presenter.UserDetailPresenter;
import asia.wemeet.videochat.presenter.view.UserDetailListener;
import asia.wemeet.videochat.model.UserModel;
import asia.wemeet.videochat.utils.ImageCompressor;
import asia.wemeet.videochat.view.ToastUtils;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.facebook.drawee.view.SimpleDraweeView;
import com.hbb20.CountryCodePicker;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.briretix.studio.common.utils.CameraUtil;
import com.briretix.studio.common.utils.DateUtils;
import com.briretix.studio.common.utils.Logger;
import com.briretix.studio.common.utils.NumberParser;
import com.briretix.studio.common.utils.StringUtils;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;

import permissions.dispatcher.PermissionRequest;

/**
 * 创建用户
 */
public class DetailAddActivity extends BaseToolBarTitleActivity implements DatePickerDialog.OnDateSetListener,View.OnClickListener, UserDetailListener {

    private MaterialEditText nicknameInput;
    private MaterialEditText birthdayInput;
    private RadioGroup sexGroup;
    private RadioButton maleRadio;
    private RadioButton femaleRadio;

    private CountryCodePicker countryCodePicker;
    private MaterialEditText whatsappNumberInput;
    private UserDetailPresenter presenter;

    /**
     * Account being completed, read from the intent extra; initData finishes the activity when it
     * is null, so later code can pass it to the presenter as is.
     */
    private String accountId;
    private SimpleDraweeView profileHead;
    /**
     * Set only by onDateSet as year-month-day with a 1-based month and no zero padding; submit
     * refuses the form while it is empty.
     */
    private String birthday;
    private TextView uploadPhotoTips;
    /**
     * True once a picked photo has been processed or a crop result arrived; submit uploads
     * avatarPath only when this is true and avatarPath is non-empty.
     */
    private boolean imageReady =false;
    /**
     * Camera target file, or the path the image chooser returns; replaced each time a new pick
     * starts.
     */
    private String imagePath;
    /**
     * File that is actually uploaded: the compressed copy of imagePath, or the path of the uCrop
     * output.
     */
    private String avatarPath;
    /**
     * Counts photo-less submits that only warned; after one warning, the next photo-less submit
     * saves the profile without an avatar.
     */
    private int submitImageAttempts=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The activity is both the context and the result listener, so upload and save results
        // come back to onAvatarReady, onAvatarUploadFailed, onUserLoaded and onSaveFailed.
        presenter = new UserDetailPresenter(this, this);
        // Views must be bound before initData, which writes the phone code and number into them.
        initViews();
        initData();
    }
    @Override
    protected int getLayoutId() {
        return R.layout.activity_detail_add;
    }
    /**
     * The code extra is parsed as an int in initData; the number may carry a "+code" prefix, which
     * initData strips before showing it.
     */
    public static Intent createIntent(Context context,String accountId,String code,String number){
        Intent intent = new Intent(context, DetailAddActivity.class);
        intent.putExtra("intent_account_id",accountId);
        intent.putExtra("intent_account_code",code);
        intent.putExtra("intent_account_number",number);
        return intent;
    }


    protected void initViews() {
        profileHead = ((SimpleDraweeView) findViewById(R.id.profile_head));
        profileHead.setOnClickListener(this);
        uploadPhotoTips = ((TextView) findViewById(R.id.upload_photo_tips));

        nicknameInput = ((MaterialEditText) findViewById(R.id.nickname));
        nicknameInput.addTextChangedListener(textWatcher);

        birthdayInput = ((MaterialEditText) findViewById(R.id.birthday));
        // Input type 0 keeps the soft keyboard from editing the birthday, so the text can only
        // change through the date picker.
        birthdayInput.setInputType(0);
        birthdayInput.setSelection(birthdayInput.getText().length());
        birthdayInput.setOnClickListener(this);
        // Focus also opens the picker, so the first tap, which may only move focus to the field,
        // still shows the dialog; the keyboard is hidden first so it does not cover it.
        birthdayInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus){
                    hideKeyboard(view);
                    showDatePicker();
                }
            }
        });

        countryCodePicker = ((CountryCodePicker) findViewById(R.id.whatsapp_code));
        whatsappNumberInput = (MaterialEditText) findViewById(R.id.whatsapp_number);
        sexGroup = ((RadioGroup) findViewById(R.id.sexgroup));
        // Choosing a sex hides a keyboard left open by the nickname field.
        sexGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                hideKeyboard(group);
                onFormChanged();
            }
        });
        maleRadio = ((RadioButton) findViewById(R.id.male_radio));
        // Each sex button shows its own notice when it becomes checked; unchecking shows nothing.
        maleRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked) {
                    showTipsDialog(getString(R.string.detail_add_sex_male_tips));
                }
            }
        });
        femaleRadio = ((RadioButton) findViewById(R.id.female_radio));
        femaleRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked) {
                    showTipsDialog(getString(R.string.detail_add_sex_female_tips));
                }
            }
        });
    }
    /**
     * Notice with confirm and cancel buttons; neither button has a handler, so both only close the
     * dialog.
     */
    private void showTipsDialog(String message){
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this)
                .title(R.string.tips_text)
                .content(message)
                .positiveText(R.string.confirm)
                .negativeText(R.string.cancel);
        builder.show();

    }
    /**
     * A failure to get or use the input method service is printed and ignored, so the form keeps
     * working.
     */
    private void hideKeyboard(View view){
        try {
            InputMethodManager imm = (InputMethodManager)this.getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(),0);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Makes the toolbar's right image the submit button, then fills the phone fields from the
     * intent.
     */
    protected void initData() {
        setToolbarTitle(getString(R.string.app_login_profile_title));
        setRightImageClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ApiService.getInstance().logAction("detail_submit_button",true,"");
                submit();
            }
        });
        ApiService.getInstance().logAction("detail_enter",true,"enter");
        accountId=getIntent().getStringExtra("intent_account_id");
        // Leaves before any prefill, because the screen cannot save a profile without an account
        // id.
        if (accountId==null){
            finish();
            return;
        }
        String code=getIntent().getStringExtra("intent_account_code");
        if (!TextUtils.isEmpty(code)){
            // A parsed value of 0 leaves the picker on its default country.
            int phoneCode=NumberParser.stringToInt(code);
            if (phoneCode != 0){
                countryCodePicker.setCountryForPhoneCode(phoneCode);
            }
        }
        String phoneNumber=getIntent().getStringExtra("intent_account_number");
        if (!TextUtils.isEmpty(phoneNumber)){
            // Example: code "62" and number "+628123" show as "8123"; a "+" number with no code
            // extra is shown unchanged.
            if (phoneNumber.contains("+")){
                if (code!=null){
                    phoneNumber = phoneNumber.replace("+" + code, "");
                }
            }
            whatsappNumberInput.setText(phoneNumber);
        }
    }

    @Override
    public void onClick(View v) {
        // Shared click handler for the avatar view and the birthday field.
        switch(v.getId()) {
            case R.id.profile_head:
                showImagePicker();
                ApiService.getInstance().logAction("detail_image_pop",true,"");
                break;
            case R.id.birthday:
                showDatePicker();
                break;
            default:
                break;
        }
    }
    private void showDatePicker(){
        try {
            Calendar cal = Calendar.getInstance();
            // Opens on today's month and day, twenty years before the current year, as a starting
            // point for a birth date.
            DatePickerDialog dialog = new DatePickerDialog(this, DetailAddActivity.this, cal.get(Calendar.YEAR) - 20, cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
            dialog.show();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Item order matters: imageSourceListener maps index 0 to taking a picture and index 1 to
     * choosing one.
     */
    private void showImagePicker(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(new String[]{
                getString(R.string.detail_popup_takepicture),
                getString(R.string.detail_popup_choosepicture)
        }, imageSourceListener);
        builder.show();
    }

    /**
     * The photo goes to a timestamped jpg under AppState.externalDir; onActivityResult case 100
     * reads the same imagePath, so it must not change until the camera returns.
     */
    public void takePhoto(){
        ApiService.getInstance().logAction("detail_image_takephoto",true,"");
        imagePath = AppState.externalDir+File.separator+System.currentTimeMillis()+".jpg";
        imageReady=false;
        CameraUtil.startImageCapture(this,100,imagePath);
    }

    /**
     * This path is under dataDir, but onActivityResult case 101 replaces imagePath with the path
     * the chooser returns.
     */
    public void chooseFromGallery(){
        ApiService.getInstance().logAction("detail_image_galery",true,"");
        imagePath = AppState.dataDir+File.separator+System.currentTimeMillis()+".jpg";
        imageReady=false;
        Intent intent = ImageChooseActivity.newIntent(this, ImageChooseActivity.MAX_PICTURE_COUNT);
        startActivityForResult(intent, 101);
    }

    /**
     * Continues the pending permission request at once without showing any rationale.
     */
    public void requestStoragePermission(PermissionRequest rationale){
        rationale.proceed();
    }

    @Override
    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
        // DatePicker months are 0-based, hence +1: month 2 and day 7 give year-3-7.
        birthday=year+"-"+(month+1)+"-"+day;
        birthdayInput.setText(birthday);
        onFormChanged();
    }

    /**
     * Back always opens GuideActivity and closes this screen instead of returning to the previous
     * activity.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, GuideActivity.class));
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Canceled results are ignored; for camera or gallery picks imageReady then stays false,
        // since the pick cleared it when it started.
        if(resultCode == RESULT_OK) {
            switch(requestCode) {
                case 100:
                    // Goes on only if the camera actually wrote the file at the expected path.
                    if(imagePath != null) {
                        File storageFile = new File(imagePath);
                        if(storageFile!=null&&storageFile.exists()){
                            loadCompressedImage(imagePath);
                        }
                    }
                    break;
                case 101:
                    if(data != null) {
                        // The chooser reports the picked file through EXTRA_IMAGE_PATH, which
                        // replaces the path set in chooseFromGallery.
                        imagePath = data.getStringExtra(ImageChooseActivity.EXTRA_IMAGE_PATH);
                        if(imagePath != null) {
                            File storageFile = new File(imagePath);
                            if(storageFile!=null&&storageFile.exists()){
                                loadCompressedImage(imagePath);
                            }
                        }
                    }
                    break;
                // A crop result is used without compression: its path becomes avatarPath and the
                // preview shows it directly.
                case UCrop.REQUEST_CROP:
                    final Uri resultUri = UCrop.getOutput(data);
                    if (resultUri!=null) {
                        ApiService.getInstance().logAction("image_crop_result", true, "");
                        avatarPath=resultUri.getPath();
                        profileHead.setImageURI(resultUri);
                        imageReady=true;
                    }else{
                        ApiService.getInstance().logAction("image_crop_result", false, "");
                    }
                    onFormChanged();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Compresses the image with ImageCompressor, stores the new file's absolute path in avatarPath
     * and shows it in the avatar view. On an IOException, avatarPath keeps its earlier value.
     * imageReady is set to true in either case.
     */
    public void loadCompressedImage(String imagePath) {
        File imageFile = new File(imagePath);
        try {
            File newFile = new ImageCompressor(this).compress(imageFile);
            if(newFile != null&&newFile.exists()) {
                avatarPath=newFile.getAbsolutePath();
            }
        }catch (IOException e){
            e.printStackTrace();
        }
        if(avatarPath!=null) {
            File file = new File(avatarPath);
            Uri imageUri = Uri.fromFile(file);
            profileHead.setImageURI(imageUri);
        }
        imageReady=true;
    }

    private void onFormChanged(){

    }
    /**
     * Checks the form in this order and stops at the first failure with a toast: nickname present,
     * nickname at most 100 characters, birthday picked, sex picked, country code and number
     * present. It then uploads the avatar, warns once about a missing photo, or saves without one.
     */
    private void submit(){
        if (StringUtils.isEmpty(nicknameInput)) {
            ApiService.getInstance().logAction("detail_submit_nickname_null",true,"");
            ToastUtils.showToast(this, R.string.detail_nickname_isnull);
        } else {
            String nickname = nicknameInput.getEditableText().toString();
            // A 101-character nickname is rejected and exactly 100 passes.
            if (nickname.length() > 100) {
                ApiService.getInstance().logAction("detail_submit_nickname_format",true,"");
                ToastUtils.showToast(this, getString(R.string.detail_nickname_format_error));
            }else if(StringUtils.isEmpty(birthday)) {
                ApiService.getInstance().logAction("detail_submit_birthday",true,"");
                ToastUtils.showToast(this, R.string.detail_birthday_isnull);
            }else if(!maleRadio.isChecked()&&!femaleRadio.isChecked()){
                ApiService.getInstance().logAction("detail_submit_sex",true,"");
                ToastUtils.showToast(this, R.string.detail_sex_isnull);
            }else if(StringUtils.isEmpty(countryCodePicker.getSelectedCountryCode())||StringUtils.isEmpty(whatsappNumberInput.getEditableText().toString())) {
                ToastUtils.showToast(this, R.string.detail_whatsapp_isnull);
            }else if(imageReady&&!StringUtils.isEmpty(avatarPath)) {
                // The loading indicator stays up through the upload and the save that follows;
                // only onUserLoaded, onSaveFailed or onAvatarUploadFailed hide it.
                showLoading(true);
                presenter.uploadAvatar(accountId, avatarPath);
                ApiService.getInstance().logAction("detail_submit_ready",true,"");
            }else if(submitImageAttempts<1) {
                // the first submit without a photo only warns; the next one goes on without it
                ApiService.getInstance().logAction("detail_submit_image",true,"");
                submitImageAttempts = submitImageAttempts + 1;
                ToastUtils.showToast(this, R.string.detail_photo_isnull);
                // Recolours the photo tip to mark what is missing after the first warning.
                uploadPhotoTips.setTextColor(getResources().getColor(R.color.app_background));
            }else{
                ApiService.getInstance().logAction("detail_submit_image2",true,"");
                showLoading(true);
                // Takes the same save path as after an upload, but with a null image path, so no
                // upload-success event is logged.
                onAvatarReady(null);
            }
        }
    }

    /**
     * Every change to the nickname text calls onFormChanged.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
        public void onTextChanged(CharSequence s, int start, int before, int count) {}
        public void afterTextChanged(Editable s) {
            onFormChanged();
        }
    };
    /**
     * Index 0 asks for camera and storage permissions and index 1 for storage only, both through
     * DetailAddPermissions; an exception is printed and the dialog simply closes.
     */
    public DialogInterface.OnClickListener imageSourceListener = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
            switch(which) {
                case 0: {
                    try {
                        ApiService.getInstance().logAction("detail_image_pop_takephoto", true, "");
                        DetailAddPermissions.requestCameraAndStorage(DetailAddActivity.this);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                }
                case 1: {
                    try {
                        ApiService.getInstance().logAction("detail_image_pop_galery", true, "");
                        DetailAddPermissions.requestStorage(DetailAddActivity.this);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                }
            }
        }
    };

    @Override
    public void onUserLoaded(UserModel user) {
        hideLoading();
        if (user != null && user.nickname!=null&&user.account_id!=null) {
            // Passes the saved nickname to the IM layer so chat uses it.
            ImManager.getInstance().updateNickname(user.nickname);
            ApiService.getInstance().logAction("detail_result",true,null);
            startActivity(new Intent(this, MainActivity.class));
            finish();
        }
    }

    @Override
    public void onSaveFailed(String errorMessage) {
        hideLoading();
        ToastUtils.showToast(this, getString(R.string.detail_finish_error));
        ApiService.getInstance().logAction("detail_result",false,null);
    }

    @Override
    public void onAvatarReady(String imagePath) {
        if (imagePath!=null){
            ApiService.getInstance().logAction("detail_image_upload_result",true,"");
        }

        String nickname = nicknameInput.getText().toString();
        int sex = 0;
        if (maleRadio.isChecked()) {
            sex = 1;
        }
        // The birthday text set by onDateSet is turned into milliseconds by
        // DateUtils.stringToMillis.
        long birthday = DateUtils.stringToMillis(birthdayInput.getText().toString());
        String code=countryCodePicker.getSelectedCountryCode();
        String whatsappNumber=whatsappNumberInput.getEditableText().toString();
        presenter.saveUserInfo(accountId,nickname,sex,imagePath,birthday,code,whatsappNumber);
    }

    @Override
    public void onAvatarUploadFailed() {
        hideLoading();
        ToastUtils.showToast(this, getString(R.string.detail_upload_error));
        ApiService.getInstance().logAction("detail_image_upload_result",false,"");
    }

    /**
     * The positive button opens this app's details page in system Settings, where a refused camera
     * or storage permission can be granted by hand.
     */
    void showCameraPermissionDialog(){
        MaterialDialog.Builder builder =new MaterialDialog.Builder(this)
                .title(R.string.tips_text)
                .content(R.string.permission_error_camera_file_content)
                .positiveText(R.string.permission_go_setting)
                .negativeText(R.string.cancel)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        try {
                            Intent i = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            i.setData(Uri.fromParts("package", getPackageName(), null));
                            // Request code 0 matches no case in onActivityResult, so returning
                            // from Settings has no effect here.
                            startActivityForResult(i, 0);
                        }catch (Exception e){
                            Logger.logException(ChatActivity.class,e);
                        }
                    }
                });
        builder.show();
    }
    /**
     * Same Settings shortcut as showCameraPermissionDialog, with the text for file access only.
     */
    void showFilePermissionDialog(){
        MaterialDialog.Builder builder =new MaterialDialog.Builder(this)
                .title(R.string.tips_text)
                .content(R.string.permission_error_file_content)
                .positiveText(R.string.permission_go_setting)
                .negativeText(R.string.cancel)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        try {
                            Intent i = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            i.setData(Uri.fromParts("package", getPackageName(), null));
                            startActivityForResult(i, 0);
                        }catch (Exception e){
                            Logger.logException(ChatActivity.class,e);
                        }
                    }
                });
        builder.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Grant results are forwarded to DetailAddPermissions with this activity, so it can match
        // them to the request it made.
        DetailAddPermissions.onRequestPermissionsResult(this,requestCode, grantResults);
    }

}
