/*
 * Startup screen. It requests location permission, lets SplashPresenter load the user profile and
 * log in to messaging, then routes to GuideActivity or MainActivity. startInit starts a location
 * fix and then the splash. The denied and never-ask-again handlers start the splash without a fix.
 * The presenter reports back through UserProfileListener: a loaded profile leads to loginIm, and
 * onLoggedIn or onLoginNeeded end the screen.
 */
package asia.wemeet.videochat.activity;

import android.content.Intent;
import android.os.Bundle;

import asia.wemeet.videochat.R;
import asia.wemeet.videochat.common.PushTokenManager;
import asia.wemeet.videochat.country.LocationManager;
import asia.wemeet.videochat.model.UserModel;
import asia.wemeet.videochat.presenter.SplashPresenter;
import asia.wemeet.videochat.presenter.view.UserProfileListener;

import permissions.dispatcher.PermissionRequest;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.briretix.studio.common.utils.Logger;

public class SplashActivity extends BaseActivity implements UserProfileListener {

    private SplashPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash);

        Logger.logInfo(SplashActivity.class, "onCreate");

        // Created before the permission request, because each permission outcome handler in this
        // class calls into the presenter.
        presenter = new SplashPresenter(this, this);

        SplashPermissions.requestLocation(this);
    }

    public void startInit() {
        // Starts a location fix; LocationPresenter takes the result once the user is in.
        LocationManager.getInstance().requestLocation(null);
        presenter.startSplash();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);


        // The grant results go to SplashPermissions together with this activity, so it can call
        // back into the handlers here.
        SplashPermissions.onRequestPermissionsResult(this, requestCode, grantResults);

    }

    void runCallback(PermissionRequest rationale){
        // Continues the pending permission request at once, without showing the user any rationale
        // first.
        rationale.proceed();
    }

    void onLocationNeverAskAgain(){
        // Denial still runs the splash, so the app starts without location rather than stopping
        // here.
        presenter.startSplash();
    }

    void onLocationDenied(){
        presenter.startSplash();
    }

    @Override
    public void onProfileLoaded(UserModel model) {
        // The loaded profile is not read here; its only effect is to start the messaging login.
        presenter.loginIm();
    }

    @Override
    public void onProfileFailed(String message) {
        // A failed profile clears the push user first. The dialog is skipped while finishing, and
        // a failure to show it is only printed. Both buttons call onLoginNeeded, so the user reaches
        // GuideActivity either way.
        PushTokenManager.getInstance().clearUser();
        if (!isFinishing()) {
            try {
                new MaterialDialog.Builder(this).title(R.string.tips_text).content(R.string.login_im_error).positiveText(R.string.retry).negativeText(R.string.cancel).onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        onLoginNeeded();
                    }
                }).onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        onLoginNeeded();
                    }
                }).show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onLoginNeeded() {
        // onLoginNeeded and onLoggedIn both finish the splash screen, so Back does not return to it.
        Intent intent = new Intent(this, GuideActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void onLoggedIn() {
        // MainActivity is reached only from this callback; every other route out of the splash
        // leads to GuideActivity.
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }


}
