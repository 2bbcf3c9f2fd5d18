/*
 * Lets the signed-in user edit nickname, birthday and WhatsApp code and number, starting from the
 * user held by PushTokenManager; with no stored user the screen closes. Submitting from the
 * toolbar's right image, or right after a date is picked, checks the fields and sends them through
 * UserRegisterPresenter together with the stored sex, which this screen does not change. On
 * success the returned values are copied into the stored user and the IM nickname, and the
 * activity finishes with RESULT_OK.
 */
package asia.wemeet.videochat.activity;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;

import asia.wemeet.videochat.R;
import asia.wemeet.videochat.country.ApiService;
import asia.wemeet.videochat.common.PushTokenManager;
import asia.wemeet.videochat.im.ImManager;
import asia.wemeet.videochat.presenter.UserRegisterPresenter;
import asia.wemeet.videochat.presenter.view.UserActionListener;
import asia.wemeet.videochat.model.UserModel;
import asia.wemeet.videochat.view.ToastUtils;

import com.hbb20.CountryCodePicker;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.briretix.studio.common.utils.DateUtils;
import com.briretix.studio.common.utils.NumberParser;
import com.briretix.studio.common.utils.StringUtils;

import java.util.Calendar;

public class DetailEditActivity extends BaseToolBarTitleActivity implements DatePickerDialog.OnDateSetListener,View.OnClickListener, UserActionListener {

    private MaterialEditText nicknameInput;
    private MaterialEditText birthdayInput;
    private CountryCodePicker countryCodePicker;
    private MaterialEditText whatsappNumberInput;
    private UserRegisterPresenter presenter;

    private String birthday;
    /**
     * Stored user loaded in initData; every submit sends its account_id and sex, and
     * onUserRegistered updates it in place.
     */
    private UserModel user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The activity is the result listener, so the presenter answers through onUserRegistered
        // or onRegisterFailed.
        presenter = new UserRegisterPresenter(this, this);
        initViews();
        initData();
    }
    @Override
    protected int getLayoutId() {
        return R.layout.activity_detail_edit;
    }
    public static Intent createIntent(Context context){
        return new Intent(context, DetailEditActivity.class);
    }


    protected void initViews() {
        nicknameInput = (MaterialEditText) findViewById(R.id.nickname);
        birthdayInput = (MaterialEditText) findViewById(R.id.birthday);
        birthdayInput.setOnClickListener(this);
        // Focusing the birthday field also opens the picker, so a tap that only moves focus still
        // shows it.
        birthdayInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus){
                    showDatePicker();
                }
            }
        });
        countryCodePicker = (CountryCodePicker) findViewById(R.id.whatsapp_code);
        whatsappNumberInput = (MaterialEditText) findViewById(R.id.whatsapp_number);
    }

    protected void initData() {
        // Nothing can be edited or submitted without a stored user, so the screen closes before
        // any field is filled.
        user=PushTokenManager.getInstance().getUser();
        if (user==null){
            finish();
            return;
        }
        setToolbarTitle(getString(R.string.app_login_profile_title));
        setRightImageClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                submit();
            }
        });
        nicknameInput.setText(user.nickname);
        if(!TextUtils.isEmpty(user.whatsapp_code)){
            // A parsed value of 0 leaves the picker on its default country.
            int phoneCode=NumberParser.stringToInt(user.whatsapp_code);
            if (phoneCode != 0){
                countryCodePicker.setCountryForPhoneCode(phoneCode);
            }
        }
        if(!TextUtils.isEmpty(user.whatsapp_id)){
            whatsappNumberInput.setText(user.whatsapp_id);
        }
        // The stored birthday is shown zero-padded as yyyy-MM-dd, while onDateSet writes unpadded
        // values; submit converts either form back with DateUtils.stringToMillis.
        birthday =DateUtils.formatDate(user.birthday, "yyyy-MM-dd");
        birthdayInput.setText(birthday);
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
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
            // Opens on today's month and day, twenty years before the current year.
            DatePickerDialog dialog = new DatePickerDialog(this, DetailEditActivity.this, cal.get(Calendar.YEAR) - 20, cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
            dialog.show();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
        birthday=year+"-"+(month+1)+"-"+day;
        birthdayInput.setText(birthday);
        // Picking a date submits at once, so each date change checks and saves the whole form.
        submit();
    }

    /**
     * Same checks and order as the add screen, minus sex and photo: nickname present, at most 100
     * characters, birthday set, country code and number present.
     */
    private void submit(){
        if (StringUtils.isEmpty(nicknameInput)) {
            ToastUtils.showToast(this, R.string.detail_nickname_isnull);
        } else {
            String nickname = nicknameInput.getEditableText().toString();
            // A 101-character nickname is rejected and exactly 100 passes.
            if (nickname.length() > 100) {
                ApiService.getInstance().logAction("detail_submit_nickname_format",true,"");
                ToastUtils.showToast(this, getString(R.string.detail_nickname_format_error));
            }else if(StringUtils.isEmpty(birthday)) {
                ToastUtils.showToast(this, R.string.detail_birthday_isnull);
            }else if(StringUtils.isEmpty(countryCodePicker.getSelectedCountryCode())||StringUtils.isEmpty(whatsappNumberInput.getEditableText().toString())) {
                ToastUtils.showToast(this, R.string.detail_whatsapp_isnull);
            }else {
                showLoading(true);
                String editNickname = nicknameInput.getText().toString();
                long editBirthday = DateUtils.stringToMillis(birthdayInput.getText().toString());
                String code = countryCodePicker.getSelectedCountryCode();
                String whatsappNumber = whatsappNumberInput.getEditableText().toString();
                // Both presenter callbacks hide the loading indicator shown above.
                presenter.submitUserInfo(user.account_id, editNickname,user.sex, editBirthday, code, whatsappNumber);
            }
        }
    }

    /**
     * Nickname, sex, birthday and WhatsApp are copied into the stored user. RESULT_OK tells the
     * caller the profile changed.
     */
    @Override
    public void onUserRegistered(UserModel editUser) {
        hideLoading();
        user.nickname=editUser.nickname;
        user.sex=editUser.sex;
        user.birthday=editUser.birthday;
        user.whatsapp_code=editUser.whatsapp_code;
        user.whatsapp_id=editUser.whatsapp_id;
        // Writing the changed object back makes later reads of the stored user see the edits.
        PushTokenManager.getInstance().setUser(user);
        ImManager.getInstance().updateNickname(user.nickname);
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onRegisterFailed(String errorMessage) {
        // The presenter's errorMessage is not shown; a fixed error text is toasted and the form
        // stays open for another try.
        hideLoading();
        ToastUtils.showToast(this, getString(R.string.detail_finish_error));
    }

}
