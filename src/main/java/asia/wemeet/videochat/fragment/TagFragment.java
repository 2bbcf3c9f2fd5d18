package asia.wemeet.videochat.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import asia.wemeet.videochat.R;
import asia.wemeet.videochat.adapter.TagListAdapter;
import asia.wemeet.videochat.model.TagCategory;
import asia.wemeet.videochat.model.TagChild;
import asia.wemeet.videochat.presenter.TagPresenter;
import asia.wemeet.videochat.presenter.view.TagCategoryListener;
import asia.wemeet.videochat.view.ToastUtils;

import java.util.ArrayList;

/**
 * One tag category's page in TagActivity: loads the category's tags and lists them with check
 * boxes. Tags already in the user's selection start checked.
 */
public class TagFragment extends BaseFragment implements TagCategoryListener {
    private int categoryId;
    private String categoryName;
    private ArrayList<TagChild> selectedTags;
    private ArrayList<TagChild> tags = new ArrayList<>();
    private TagListAdapter adapter;

    /**
     * Called before the page is added to the pager; the tags are loaded when its view is made.
     */
    public void initCategory(int id, String name, ArrayList<TagChild> selectedTags) {
        this.categoryId = id;
        this.categoryName = name;
        this.selectedTags = selectedTags;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_tag, container, false);
        adapter = new TagListAdapter(getActivity(), tags);
        ((ListView) rootView.findViewById(R.id.tag_list)).setAdapter(adapter);
        new TagPresenter(getActivity(), this).loadChildren(categoryId);
        return rootView;
    }

    /**
     * The page's tags, each with its check state; TagActivity keeps the checked ones.
     */
    public ArrayList<TagChild> getCheckedTags() {
        return tags;
    }

    @Override
    public CharSequence getPageTitle() {
        return categoryName;
    }

    @Override
    public void onTagsLoaded(ArrayList<TagChild> children) {
        tags.clear();
        if (children != null) {
            for (TagChild child : children) {
                if (selectedTags != null) {
                    for (TagChild selected : selectedTags) {
                        if (selected != null && selected.id == child.id) {
                            child.isCheck = true;
                        }
                    }
                }
                tags.add(child);
            }
        }
        adapter.setTags(tags);
    }

    /**
     * TagPresenter reports a failed tag load here.
     */
    @Override
    public void onTagsFailed(String errMsg) {
        if (getActivity() != null) {
            ToastUtils.showToast(getActivity(), errMsg);
        }
    }

    @Override
    public void onCategoriesLoaded(ArrayList<TagCategory> categories) {
    }

    @Override
    public void onUserTagsLoaded(ArrayList<TagChild> children) {
    }

    @Override
    public void onCategoryFailed(String errMsg) {
    }

    @Override
    public void onUserTagsFailed(String errMsg) {
    }

    @Override
    public void onTagsSaveFailed(String errMsg) {
    }

    @Override
    public void onTagsSaved() {
    }
}
