package asia.wemeet.videochat.presenter.view;

import asia.wemeet.videochat.model.UserProfileInfo;

public interface ProfileEditListener {

    /**
     * Each field edit has its own callback; the numeric fields pass an int and the rest pass a
     * String.
     */
    void onProfileInfoLoaded(UserProfileInfo info);

    void onNicknameChanged(String nickname);

    void onSignatureChanged(String signature);

    void onCountryChanged(String country);

    void onCityChanged(String city);

    void onJobChanged(String job);

    void onSchoolChanged(String school);

    void onHobbyChanged(String hobby);

    void onAgeChanged(int age);

    void onGenderChanged(int gender);

    void onHeightChanged(int height);

    void onSubmit();

    void onCancel();

    void onReset();
}
