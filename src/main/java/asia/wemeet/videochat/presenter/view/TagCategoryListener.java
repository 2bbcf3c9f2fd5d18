package asia.wemeet.videochat.presenter.view;

import asia.wemeet.videochat.model.TagCategory;
import asia.wemeet.videochat.model.TagChild;

import java.util.ArrayList;

public interface TagCategoryListener {

    void onCategoriesLoaded(ArrayList<TagCategory> categories);

    /**
     * onUserTagsLoaded and onTagsLoaded take the same list type but stay separate callbacks, so
     * callers choose which one fires.
     */
    void onUserTagsLoaded(ArrayList<TagChild> children);

    void onTagsLoaded(ArrayList<TagChild> children);

    void onCategoryFailed(String errMsg);

    void onUserTagsFailed(String errMsg);

    void onTagsSaveFailed(String errMsg);

    void onTagsFailed(String errMsg);

    void onTagsSaved();
}
