/*
 * Handles results from profile edit screens and updates the relationship status. onActivityResult
 * maps each request code to a callback on the ProfileResultListener; for the motto it also writes
 * the new value into the cached user. The status flow runs showEmotionDialog, then updateEmotion,
 * which shows progress and builds an Observable whose subscribe function calls requestEmotion. The
 * response comes back through onEmotionResult and any exception through onEmotionError, and both
 * hide the progress again. Every call into the view is guarded because the view may be null.
 */
package asia.wemeet.videochat.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import asia.wemeet.videochat.R;
import asia.wemeet.videochat.api.UserApi;
import asia.wemeet.videochat.common.IntentKeys;
import asia.wemeet.videochat.common.PushTokenManager;
import asia.wemeet.videochat.presenter.view.ProfileResultListener;
import asia.wemeet.videochat.view.ToastUtils;

import com.afollestad.materialdialogs.MaterialDialog;
import com.briretix.studio.common.api.model.ApiResponseObj;
import com.briretix.studio.common.api.util.SignUtils;
import com.briretix.studio.common.utils.rx.RxSchedulers;

import java.util.ArrayList;

import rx.Observable;
import rx.Subscriber;

public class EmotionPresenter extends BasePresenter {

    /**
     * Receives all result callbacks and may be null, in which case they are skipped, though case 1
     * still updates the cached user.
     */
    private ProfileResultListener view;

    public EmotionPresenter(Context context, ProfileResultListener view) {
        super(context);
        this.view = view;
    }

    /**
     * Any result other than RESULT_OK is ignored, so a cancelled screen changes nothing. Request
     * codes 1, 2, 5, 6, 7, 8 and 9 are handled, and any other code falls to default and does
     * nothing.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1:
                    if (data == null) {
                        return;
                    }
                    String mottoData = data.getStringExtra("INTENT_PROFILE_MOTTO_EDIT");
                    if (mottoData != null) {
                        // The motto is written into the shared user from PushTokenManager before
                        // the view is told, so other readers of that user see the new value even
                        // when view is null.
                        PushTokenManager.getInstance().getUser().motto = mottoData;
                        if (view != null) {
                            view.onMottoChanged(mottoData);
                        }
                    }
                    break;

                case 2:
                    if (data == null) {
                        return;
                    }
                    String areaCode = data.getStringExtra("Intent_AreaCode");
                    String areaName = data.getStringExtra("Intent_AreaName");
                    if (view != null) {
                        view.onLocationChanged(areaCode, areaName);
                    }
                    break;

                case 5:
                    if (data != null) {
                        // The tag list arrives as a Serializable under IntentKeys.TAG_DATA_EXTRA,
                        // and the view is told only when the list is present.
                        ArrayList models = (ArrayList) data.getExtras().getSerializable(IntentKeys.TAG_DATA_EXTRA);
                        if (models != null) {
                            if (view != null) {
                                view.onTagChildrenLoaded(models);
                            }
                        }
                    }
                    break;

                // Reads the same extras as case 2 but reports them as the hometown.
                case 6:
                    if (data == null) {
                        return;
                    }
                    String hometownCode = data.getStringExtra("Intent_AreaCode");
                    String hometownName = data.getStringExtra("Intent_AreaName");
                    if (view != null) {
                        view.onHometownChanged(hometownCode, hometownName);
                    }
                    break;

                case 7:
                    if (data == null) {
                        return;
                    }
                    String language = data.getStringExtra("Intent_SelectLanguage");
                    if (view != null) {
                        view.onLanguageChanged(language);
                    }
                    break;

                // Codes 8 and 9 read no extras and only tell the view to refresh details or
                // photos.
                case 8:
                    if (view != null) {
                        view.onDetailsChanged();
                    }
                    break;

                case 9:
                    if (view != null) {
                        view.onPhotosChanged();
                    }
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * index preselects the current entry of R.array.relationship. The chosen position goes
     * straight to updateEmotion, so the server receives the list position; for example, picking
     * the third entry sends 2.
     */
    public void showEmotionDialog(int index) {
        new MaterialDialog.Builder(context).title(R.string.profile_emotion_status).items(R.array.relationship)
                .itemsCallbackSingleChoice(index, new MaterialDialog.ListCallbackSingleChoice() {
                    @Override
                    public boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                        updateEmotion(which);
                        return true;
                    }
                }).negativeText(R.string.cancel).positiveText(R.string.confirm)
                .show();
    }

    /**
     * The request is lazy, and nothing is sent until subscribe runs EmotionSubscribeFunc, which
     * calls requestEmotion. The subscribe function and the success action capture the same emotion
     * value, so the view is told the value that was actually sent.
     */
    public void updateEmotion(int emotion) {
        // Progress is hidden only in onEmotionResult or onEmotionError, one of which ends the
        // pipeline.
        showProgress(true);
        Observable.create(EmotionSubscribeFunc.create(this, emotion))
                .compose(RxSchedulers.applySchedulers())
                .subscribe(EmotionSuccessAction.create(this, emotion), EmotionErrorAction.create(this));
    }

    /**
     * Runs inside the Observable's subscribe step. Any exception from building the client, reading
     * account_id from the cached user or making the call is passed to onError instead of being
     * thrown.
     */
    void requestEmotion(int emotion, Subscriber subscriber) {
        try {
            UserApi userService = new UserApi(context);
            ApiResponseObj userResponse = userService.updateEmotion(PushTokenManager.getInstance().getUser().account_id, emotion);
            subscriber.onNext(userResponse);
        } catch (Exception e) {
            subscriber.onError(e);
            e.printStackTrace();
        }
    }

    /**
     * A response that SignUtils.isSuccess rejects gets a fixed toast instead of the server's
     * message, and both branches run only while a view is attached.
     */
    void onEmotionResult(int emotion, ApiResponseObj userResponse) {
        hideProgress();
        if (view != null) {
            if (SignUtils.isSuccess(userResponse)) {
                view.onEmotionChanged(emotion);
            } else {
                ToastUtils.showToast(context, context.getString(R.string.profile_emotion_update_error));
            }
        }
    }

    /**
     * Every failure maps to the shared networkErrorMessage, and the Throwable itself is not shown.
     */
    void onEmotionError(Throwable e) {
        hideProgress();
        ToastUtils.showToast(context, networkErrorMessage);
    }
}
