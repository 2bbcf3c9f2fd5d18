package asia.wemeet.videochat.presenter.view;

import asia.wemeet.videochat.model.TagChild;

import java.util.ArrayList;

public interface TagListener {

    void onTagChanged(String tag);

    void onTagChildrenLoaded(ArrayList<TagChild> children);

    void onTagsCleared();

    void onTagCountChanged(int count);

    void onTagReset();

    /**
     * Selection passes a category id and a tag id, while removal passes a chat id and a tag id.
     */
    void onTagPairSelected(String categoryId, String tagId);

    void onTagPairRemoved(String chatId, String tagId);

    void onTagError(String tag);
}
