/*
 * Base for presenters that keeps the Android Context they were built with. showProgress and
 * hideProgress pass through to the loading indicator only when that context is a BaseActivity; for
 * any other context they do nothing.
 */
package asia.wemeet.videochat.presenter;

import android.content.Context;

import asia.wemeet.videochat.activity.BaseActivity;

public class BasePresenter {
    protected Context context;

    /**
     * Shown by the subclasses' error handlers whenever the request throws, instead of the
     * exception text.
     */
    protected String networkErrorMessage="Your network is not good, please retry";
    public BasePresenter(Context context){
        this.context=context;
    }

    public void showProgress(boolean show){
        if(context instanceof BaseActivity){
            BaseActivity activity= (BaseActivity) context;
            activity.showLoading(show);
        }
    }

    public void hideProgress(){
        if(context instanceof BaseActivity){
            BaseActivity activity= (BaseActivity) context;
            activity.hideLoading();
        }
    }
}
