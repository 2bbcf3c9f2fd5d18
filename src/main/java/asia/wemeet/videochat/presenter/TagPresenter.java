/*
 * Drives four tag requests for a TagCategoryListener: the category list, the tags under one
 * category, saving the current user's tags, and loading that user's tags. Each public method
 * builds an Observable from a small OnSubscribe class that calls back into the matching fetch or
 * do method. That method emits the API response or passes an exception to onError. Matching
 * Action1 classes then route the outcome to a handle method, which checks SignUtils.isSuccess and
 * picks a success or failed callback. Every error handler reports networkErrorMessage, and the
 * requests share only the API client and the listener.
 */
package asia.wemeet.videochat.presenter;

import android.content.Context;

import asia.wemeet.videochat.api.TagApi;
import asia.wemeet.videochat.common.PushTokenManager;
import asia.wemeet.videochat.presenter.view.TagCategoryListener;

import com.briretix.studio.common.api.model.ApiResponseList;
import com.briretix.studio.common.api.model.ApiResponseObj;
import com.briretix.studio.common.api.util.SignUtils;
import com.briretix.studio.common.utils.rx.RxSchedulers;

import java.util.ArrayList;

import rx.Observable;
import rx.Subscriber;

public class TagPresenter extends BasePresenter {

    private TagApi tagApi;
    private TagCategoryListener listener;

    public TagPresenter(Context context, TagCategoryListener listener) {
        super(context);
        this.listener = listener;
        this.tagApi = new TagApi(context);
    }

    // 加载 Tag分类
    public void loadCategories() {
        Observable.create(CategoriesFetchCall.create(this))
                .compose(RxSchedulers.applySchedulers())
                .subscribe(CategoriesResultCall.create(this), CategoriesErrorCall.create(this));
    }

    /**
     * Emits a single response and never calls onCompleted. An API exception goes to onError, so
     * handleCategoriesError runs instead of handleCategoriesResult.
     */
    void fetchCategories(Subscriber subscriber) {
        try {
            subscriber.onNext(tagApi.getTagCategoryList());
        } catch (Exception ex) {
            subscriber.onError(ex);
            ex.printStackTrace();
        }
    }

    /**
     * A response that fails SignUtils.isSuccess is a server-side rejection and reports res.msg.
     * handleCategoriesError has no server message and uses the shared text instead.
     */
    void handleCategoriesResult(ApiResponseList res) {
        if (listener != null) {
            if (SignUtils.isSuccess(res)) {
                listener.onCategoriesLoaded(res.data);
            } else {
                listener.onCategoryFailed(res.msg);
            }
        }
    }

    void handleCategoriesError(Throwable th) {
        if (listener != null) {
            listener.onCategoryFailed(networkErrorMessage);
        }
    }


    // 加载 Tag列表
    public void loadChildren(int pid) {
        // pid selects the parent category whose tags are loaded, and it is captured in
        // TagChildFetchCall when the Observable is built.
        Observable.create(TagChildFetchCall.create(this, pid))
                .compose(RxSchedulers.applySchedulers())
                .subscribe(TagChildResultCall.create(this), TagChildErrorCall.create(this));
    }

    void fetchChildren(int pid, Subscriber subscriber) {
        try {
            subscriber.onNext(tagApi.getTagChildList(pid));
        } catch (Exception ex) {
            subscriber.onError(ex);
            ex.printStackTrace();
        }
    }

    /**
     * Failures here go to onTagsFailed, both for a rejected response and in handleChildrenError.
     */
    void handleChildrenResult(ApiResponseList res) {
        if (listener != null) {
            if (SignUtils.isSuccess(res)) {
                listener.onTagsLoaded(res.data);
            } else {
                listener.onTagsFailed(res.msg);
            }
        }
    }

    void handleChildrenError(Throwable th) {
        if (listener != null) {
            listener.onTagsFailed(networkErrorMessage);
        }
    }



    // 添加 当前用户 Tag
    public void insertTags(ArrayList<String> tags) {
        // Assumes a signed-in user, because getUser() is dereferenced without a null check.
        String accountId = PushTokenManager.getInstance().getUser().account_id;
        // Joins the tags with commas and no trailing separator, so ["a", "b", "c"] becomes "a,b,c"
        // and an empty list sends an empty string.
        StringBuilder str = new StringBuilder();
        for (int i = 0; i < tags.size(); i++) {
            str.append(tags.get(i));
            if (i < tags.size() - 1) str.append(",");
        }

        Observable.create(TagsInsertCall.create(this, accountId, str))
                .compose(RxSchedulers.applySchedulers())
                .subscribe(TagsInsertResultCall.create(this), TagsInsertErrorCall.create(this));
    }

    /**
     * The builder is turned into a string only when the request runs, so it must not change
     * between insertTags and subscription.
     */
    void doInsertTags(String accountId, StringBuilder tag, Subscriber subscriber) {
        try {
            subscriber.onNext(tagApi.insertUserTags(accountId, tag.toString()));
        } catch (Exception ex) {
            subscriber.onError(ex);
            ex.printStackTrace();
        }
    }

    /**
     * Success calls onTagsSaved; a rejected response or a network error goes to onTagsSaveFailed.
     */
    void handleInsertResult(ApiResponseObj res) {
        if (listener != null) {
            if (SignUtils.isSuccess(res)) {
                listener.onTagsSaved();
            } else {
                listener.onTagsSaveFailed(res.msg);
            }
        }
    }

    void handleInsertError(Throwable th) {
        if (listener != null) {
            listener.onTagsSaveFailed(networkErrorMessage);
        }
    }




    // 加载 当前用户 Tag列表
    public void loadUserTags() {
        // Also needs a signed-in user. The account id is read when this method runs and fixed
        // inside UserTagsFetchCall.
        Observable.create(UserTagsFetchCall.create(this, PushTokenManager.getInstance().getUser().account_id))
                .compose(RxSchedulers.applySchedulers())
                .subscribe(UserTagsResultCall.create(this), UserTagsErrorCall.create(this));
    }

    void fetchUserTags(String accountId, Subscriber subscriber) {
        try {
            subscriber.onNext(tagApi.getUserTagList(accountId));
        } catch (Exception ex) {
            subscriber.onError(ex);
            ex.printStackTrace();
        }
    }

    /**
     * Success hands the user's tag list to onUserTagsLoaded.
     */
    void handleUserTagsResult(ApiResponseList res) {
        if (listener != null) {
            if (SignUtils.isSuccess(res)) {
                listener.onUserTagsLoaded(res.data);
            } else {
                listener.onUserTagsFailed(res.msg);
            }
        }
    }

    void handleUserTagsError(Throwable th) {
        if (listener != null) {
            listener.onUserTagsFailed(networkErrorMessage);
        }
    }
}
