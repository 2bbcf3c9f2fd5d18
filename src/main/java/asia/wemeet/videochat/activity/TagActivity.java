/*
 * Lets the user choose interest tags across categories shown as tabs, and saves the choice. On
 * create it reads the currently selected tags from the intent, sets up a ViewPager with a tab
 * strip, and asks TagPresenter for the categories. Each usable category becomes a tab plus a
 * TagFragment seeded with the selected list. The toolbar's right image runs saveTags, which
 * collects checked tags from every page, rebuilds selectedTags and sends their ids through
 * insertTags. onTagsSaved then returns the rebuilt selectedTags as the activity result.
 */
package asia.wemeet.videochat.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;

import asia.wemeet.videochat.R;
import asia.wemeet.videochat.adapter.MyTagViewPageAdapter;
import asia.wemeet.videochat.common.IntentKeys;
import asia.wemeet.videochat.fragment.BaseFragment;
import asia.wemeet.videochat.fragment.TagFragment;
import asia.wemeet.videochat.model.TagCategory;
import asia.wemeet.videochat.model.TagChild;
import asia.wemeet.videochat.presenter.TagPresenter;
import asia.wemeet.videochat.presenter.view.TagCategoryListener;
import asia.wemeet.videochat.view.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class TagActivity extends BaseToolBarTitleActivity implements TagCategoryListener {

    private ViewPager viewPager;
    private MyTagViewPageAdapter pagerAdapter;
    private TagPresenter presenter;
    private TabLayout tabLayout;
    private ArrayList<TagChild> allTags = new ArrayList<>();
    private ArrayList<TagChild> selectedTags = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setToolbarTitle(getString(R.string.profile_tag_select));
        // The right toolbar image acts as save: saveTags collects the checks and
        // calls insertTags.
        setRightImageClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveTags();
            }
        });

        Intent intent = getIntent();
        if (intent != null) {
            // Start this screen through getStartIntent, which stores the list in the extras bundle
            // under TAG_DATA_EXTRA. The bundle is read without a null check, and the cast replaces
            // the empty list the field started with.
            this.selectedTags = (ArrayList<TagChild>) intent.getExtras().getSerializable(IntentKeys.TAG_DATA_EXTRA);
        }


        viewPager = (ViewPager) this.findViewById(R.id.pager);
        // Keeps up to seven pages on each side of the current one alive, so their fragments are
        // kept rather than torn down while swiping between category tabs.
        viewPager.setOffscreenPageLimit(7);

        ViewPager.SimpleOnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Each page that becomes current is told through onDataReady, via refreshFragment.
                refreshFragment(position);
            }
        };

        FragmentManager fragmentManager = getSupportFragmentManager();
        viewPager.setOnPageChangeListener(pageListener);

        pagerAdapter = new MyTagViewPageAdapter(fragmentManager);
        viewPager.setAdapter(pagerAdapter);
        tabLayout = (TabLayout) this.findViewById(R.id.tabLayout);

        tabLayout.setBackgroundColor(getResources().getColor(R.color.app_text_white));
        tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.app_background));

        // Selected and normal text use the same gray, so only the indicator marks the current tab.
        tabLayout.setTabTextColors(getResources().getColor(R.color.app_text_gray), getResources().getColor(R.color.app_text_gray));
        tabLayout.setSelectedTabIndicatorHeight(10);

        tabLayout.setupWithViewPager(viewPager);

        // This overlay is closed by onCategoriesLoaded or onCategoryFailed, whichever the
        // presenter reports.
        showLoading(true);
        presenter = new TagPresenter(this, this);
        presenter.loadCategories();
    }

    public static Intent getStartIntent(Context context, ArrayList<TagChild> selectedTags) {
        Intent intent = new Intent(context, TagActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable(IntentKeys.TAG_DATA_EXTRA, selectedTags);
        intent.putExtras(bundle);

        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_tag;
    }

    private void refreshFragment(int position) {
        if (pagerAdapter != null) {
            Fragment fragment = pagerAdapter.getItem(position);
            // Only BaseFragment pages are notified; a position whose item is null or another
            // fragment type is skipped.
            if (fragment != null && fragment instanceof BaseFragment) {
                BaseFragment baseFragment = (BaseFragment) fragment;
                if (baseFragment != null) {
                    baseFragment.onDataReady();
                }
            }
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onCategoriesLoaded(ArrayList<TagCategory> tagCategories) {
        hideLoading();
        // A null or empty list leaves the pager with no pages. saveTags then loops zero times and
        // sends nothing.
        if (tagCategories == null || tagCategories.isEmpty()) {
            return;
        }

        List<TagFragment> fragments = new ArrayList<>();
        for (int i = 0; i < tagCategories.size(); i++) {
            TagCategory tagCategory = tagCategories.get(i);
            // A category without a name gets neither a tab nor a page, which keeps tab and page
            // positions in step.
            if (tagCategory != null && tagCategory.name != null) {
                tabLayout.addTab(tabLayout.newTab().setText(tagCategory.name));

                TagFragment fragment = new TagFragment();
                // Each fragment receives the same selectedTags list, along with its category id
                // and name.
                fragment.initCategory(tagCategory.id, tagCategory.name, selectedTags);

                fragments.add(fragment);
            }
        }
        pagerAdapter.addFragments(fragments);

    }

    @Override
    public void onCategoryFailed(String message) {
        hideLoading();
        ToastUtils.showToast(this, message);
    }

    @Override
    public void onTagsLoaded(ArrayList<TagChild> tags) {

    }


    @Override
    public void onTagsFailed(String message) {

    }

    /**
     * At this point selectedTags holds exactly the checked tags that saveTags gathered before
     * calling insertTags, and that list is what is returned.
     */
    @Override
    public void onTagsSaved() {
        hideLoading();
        Intent intent = new Intent();

        Bundle bundle = new Bundle();
        bundle.putSerializable(IntentKeys.TAG_DATA_EXTRA, selectedTags);
        intent.putExtras(bundle);

        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * A failure to load the user's own tags only closes the overlay, with no toast.
     */
    @Override
    public void onUserTagsFailed(String message) {
        hideLoading();
    }

    @Override
    public void onTagsSaveFailed(String message) {
        // A failed save keeps the screen open with the message shown, so the user can press save
        // again.
        hideLoading();
        ToastUtils.showToast(this, message);
    }

    @Override
    public void onUserTagsLoaded(ArrayList<TagChild> tags) {
        //NOOP
    }

    public void saveTags() {

        // Both lists are cleared first, so the result reflects only what the pages report as
        // checked at save time, not the tags the screen was opened with.
        int pageCount = pagerAdapter.getCount();
        selectedTags.clear();
        allTags.clear();

        for (int i = 0; i < pageCount; i++) {
            // Every page is cast to TagFragment, so the adapter must hold only TagFragment pages.
            TagFragment fragment = ((TagFragment) pagerAdapter.getItem(i));
            if (fragment != null && fragment.getCheckedTags() != null) {
                allTags.addAll(fragment.getCheckedTags());
            }
        }

        ArrayList<String> allTagsIds = new ArrayList<>();
        // Only tags with isCheck set count. If tags were gathered but none is checked, an empty id
        // list is still sent; with no tags gathered nothing is sent and no overlay is shown.
        if (!allTags.isEmpty()) {
            // Example: pages reporting [a(id 5, checked), b(id 7)] and [c(id 9, checked)] give
            // allTags [a, b, c], allTagsIds ["5", "9"] and selectedTags [a, c].
            for (TagChild tagChild : allTags) {
                if (tagChild != null && tagChild.isCheck) {
                    allTagsIds.add(tagChild.id + "");
                    selectedTags.add(tagChild);
                }
            }
            showLoading(true);
            presenter.insertTags(allTagsIds);
        }

    }
}
