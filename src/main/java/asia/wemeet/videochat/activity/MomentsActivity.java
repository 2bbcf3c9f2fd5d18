/*
 * Shows one user's moments as a paged list under a collapsing app bar, with a blurred copy of the
 * user's picture as the header background. The UserModel passed in the intent drives the header
 * and every request, so onCreate reads it before building views and presenters. Pull-to-refresh
 * and bottom load-more both call MomentsListPresenter.loadUserMoments, with the id of the last
 * loaded moment as the cursor. Results come back through onMomentsLoaded or onMomentsFailed, which
 * share the moments list, lastId and the requesting and loadingMore flags. Item actions go to the
 * presenters, and EventBus events and detail-screen results patch or remove entries in the same
 * list before the adapter is redrawn.
 */
package asia.wemeet.videochat.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import asia.wemeet.videochat.R;
import asia.wemeet.videochat.adapter.MomentsAdapter;
import asia.wemeet.videochat.adapter.listener.ItemClickListener;
import asia.wemeet.videochat.adapter.listener.MultiClickListener;
import asia.wemeet.videochat.common.IntentKeys;
import asia.wemeet.videochat.event.MomentsRefreshEvent;
import asia.wemeet.videochat.event.MomentCommentChangedEvent;
import asia.wemeet.videochat.event.MomentLikeChangedEvent;
import asia.wemeet.videochat.presenter.MomentsListPresenter;
import asia.wemeet.videochat.presenter.UserListPresenter;
import asia.wemeet.videochat.presenter.view.MomentsListListener;
import asia.wemeet.videochat.presenter.view.UserListListener;
import asia.wemeet.videochat.model.MomentsModel;
import asia.wemeet.videochat.model.UserModel;
import asia.wemeet.videochat.utils.AppBarStateChangeListener;
import asia.wemeet.videochat.utils.BlurHelper;
import asia.wemeet.videochat.image.OssUrl;
import asia.wemeet.videochat.view.ListDividerDecoration;
import asia.wemeet.videochat.view.ToastUtils;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.facebook.drawee.view.SimpleDraweeView;
import com.briretix.studio.common.utils.DensityUtils;
import com.briretix.studio.common.utils.ImageLoader;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.ArrayList;

import rx.Subscription;

/**
 * The activity itself is the listener for the app bar, the empty view, adapter clicks and actions,
 * both presenters and the swipe layout, so every callback path meets in this one object and its
 * fields.
 */
public class MomentsActivity extends BaseActivity implements AppBarLayout.OnOffsetChangedListener,
        View.OnClickListener, MultiClickListener, ItemClickListener, MomentsListListener, UserListListener,
        OnRefreshListener, OnLoadMoreListener {
    /**
     * Shown only when nothing is loaded; clicking it starts a fresh refresh through
     * startRefreshing.
     */
    private View emptyView;
    private SwipeToLoadLayout swipeLayout;
    private RecyclerView recyclerView;
    private MomentsAdapter adapter;
    /**
     * Handed to MomentsAdapter and never reassigned; every change is made in place and followed by
     * notifyDataSetChanged so the adapter sees it.
     */
    private ArrayList<MomentsModel> moments = new ArrayList<>();
    /**
     * Cursor for the next load-more: the id of the last moment of the latest non-empty page. 0 is
     * what onRefresh sends to ask for the first page.
     */
    private int lastId = 0;
    /**
     * Tells onMomentsLoaded whether a page is appended (true, set by loadMore) or replaces the
     * list (false, set by onRefresh).
     */
    private boolean loadingMore = false;
    /**
     * Set by loadMore and onRefresh, cleared by both result callbacks. loadMore is ignored while
     * it is true. onRefresh does not check it; it drops a pending load-more through loadMoreRequest.
     */
    private boolean requesting = false;
    /**
     * Handle of the latest load-more call, kept so onRefresh can unsubscribe it and a stale page
     * cannot be appended after a refresh.
     */
    private Subscription loadMoreRequest;
    /**
     * Read once in onCreate; its picture, nickname and account_id feed the header and every
     * moments request.
     */
    private UserModel user;

    private MomentsListPresenter presenter;
    private UserListPresenter likePresenter;

    /**
     * The key "intent_user" must match the one readUserExtra reads back, or user stays null.
     */
    public static Intent createIntent(Context context, UserModel user) {
        Intent intent = new Intent(context, MomentsActivity.class);
        intent.putExtra("intent_user", user);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_moments);
        // Registered here and unregistered in onDestroy, so the onEventMainThread handlers run
        // only while the activity exists.
        EventBus.getDefault().register(this);
        // Must run before initViews, which reads user.picture and, once the app bar collapses,
        // user.nickname.
        readUserExtra();
        initViews();
        // Runs last: it starts the first refresh, and that refresh needs both the presenter and
        // the swipe layout set up.
        initPresenters();
    }

    private void readUserExtra() {
        Serializable ser = getIntent().getSerializableExtra("intent_user");
        // A missing extra or one of another type fails the instanceof test and leaves user unset.
        if (ser instanceof UserModel) {
            user = (UserModel) ser;
        }
    }

    protected void initViews() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        toolbar.setTitleTextColor(getResources().getColor(R.color.app_text_white));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        final CollapsingToolbarLayout collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar_layout);
        collapsingToolbar.setTitle("");
        collapsingToolbar.setExpandedTitleColor(Color.WHITE);
        collapsingToolbar.setCollapsedTitleTextColor(Color.WHITE);
        AppBarLayout appBarLayout = (AppBarLayout) findViewById(R.id.app_bar_layout);
        // This activity turns pull-to-refresh on or off from the offset (see onOffsetChanged); the
        // second listener below handles only the title.
        appBarLayout.addOnOffsetChangedListener(this);
        appBarLayout.addOnOffsetChangedListener(new AppBarStateChangeListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state) {
                // Show the nickname only while the app bar is collapsed
                if (state == State.COLLAPSED) {
                    collapsingToolbar.setTitle(user.nickname);
                } else {
                    collapsingToolbar.setTitle("");
                }
            }
        });

        final ImageView backgroundView = (ImageView) findViewById(R.id.background);
        try {
            // The picture is fetched as a bitmap, blurred and set as the header background. If
            // either bitmap is null the default background stays. An exception from building the
            // URL or starting the load is only printed.
            ImageLoader.loadBitmap(OssUrl.getFileUrl(user.picture), new ImageLoader.BitmapCallback() {
                @Override
                public void onBitmap(Bitmap bitmap) {
                    if (bitmap != null) {
                        Bitmap blurred = BlurHelper.blurBitmap(MomentsActivity.this, bitmap);
                        if (blurred != null) {
                            backgroundView.setBackgroundDrawable(new BitmapDrawable(blurred));
                        }
                    }
                }
            });


        } catch (Exception e) {
            e.printStackTrace();
        }

        SimpleDraweeView icon = (SimpleDraweeView) findViewById(R.id.icon);
        // If the layout has no view with this id, the avatar step is skipped.
        if (icon != null) {
            ImageLoader.loadImage(icon,OssUrl.getFileUrl(user.picture));
        }

        initRecyclerView();
        emptyView = findViewById(R.id.nocontent_layout);
        emptyView.setOnClickListener(this);
    }

    private void initRecyclerView() {
        swipeLayout = (SwipeToLoadLayout) findViewById(R.id.swipeToLoadLayout);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setOnLoadMoreListener(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView = (RecyclerView) findViewById(R.id.swipe_target);
        recyclerView.setLayoutManager(layoutManager);
        ListDividerDecoration decoration = new ListDividerDecoration(LinearLayoutManager.VERTICAL);
        decoration.setDividerThickness(DensityUtils.dpToPx(this, 1.0F));
        decoration.setDividerColor(getResources().getColor(R.color.app_divider_gray));
        recyclerView.addItemDecoration(decoration);
        // This listener replaces any earlier scroll listener rather than adding one.
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Start loading more once scrolling stops at the bottom of the list
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !ViewCompat.canScrollVertically(recyclerView, 1)) {
                    swipeLayout.setLoadingMore(true);
                }
            }
        });
    }

    protected void initPresenters() {
        presenter = new MomentsListPresenter(this, this);
        likePresenter = new UserListPresenter(this, this);
        // Posted so the refresh starts after the layout is attached. Turning refreshing on here is
        // what leads to the first onRefresh call and the first page.
        swipeLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeLayout.setRefreshing(true);
            }
        });
    }

    /**
     * Same posted refresh as the first load, with null checks because it is reached from a click
     * on the empty view.
     */
    private void startRefreshing() {
        if(swipeLayout!=null)
        {
            swipeLayout.post(new Runnable() {
                @Override
                public void run() {
                    if(swipeLayout!=null)
                    {
                        swipeLayout.setRefreshing(true);
                    }
                }
            });
        }
    }

    /**
     * The page size 16 here and in onRefresh must match the size test in onMomentsLoaded, which
     * turns load-more off after a short page.
     */
    public void loadMore() {
        if (!requesting) {
            loadingMore = true;
            requesting = true;
            if (presenter != null) {
                // The subscription is kept so a refresh started before this page arrives can
                // cancel it.
                loadMoreRequest = presenter.loadUserMoments(user.account_id, lastId, 16);
            }
        }
    }

    /**
     * Asking for page 0 restarts paging; lastId moves only when a page arrives, so a failed or
     * empty refresh keeps the cursor of the list it keeps. Load-more is re-enabled here because a
     * short or empty page earlier may have turned it off.
     */
    @Override
    public void onRefresh() {
        requesting = true;
        loadingMore = false;
        // Without this, a load-more page arriving after the refresh would be appended to the new
        // first page.
        if (loadMoreRequest != null) {
            loadMoreRequest.unsubscribe();
        }
        if (swipeLayout != null) {
            swipeLayout.setLoadMoreEnabled(true);
        }
        if (presenter != null) {
            presenter.loadUserMoments(user.account_id, 0, 16);
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        // Request code 13 must match the case in onActivityResult that removes a moment deleted on
        // the detail screen.
        if (position >= 0) {
            MomentsModel moment = this.moments.get(position);
            if (moment != null) {
                Intent intent = MomentsDetailedActivity.createIntent(this, moment);
                startActivityForResult(intent,
                        13);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.nocontent_layout:
                showLoading(true);
                startRefreshing();
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy so no event is delivered to a destroyed activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onLoadMore() {
        loadMore();
    }

    @Override
    public void onLoadFailed(String message) {

    }

    @Override
    public void onMomentsLoaded(ArrayList<MomentsModel> entities) {
        // Both indicators are stopped because this one callback serves refresh and load-more
        // alike.
        if (swipeLayout != null) {
            swipeLayout.setRefreshing(false);
            swipeLayout.setLoadingMore(false);
        }
        hideLoading();

        // Cleared so the next bottom scroll can start another load-more.
        requesting = false;

        // The empty view is shown only when nothing is held and the page is empty. For example, a
        // failed-to-return-data first page shows it, while an empty load-more page after 16
        // moments does not.
        if (moments.isEmpty() && (entities == null || entities.isEmpty())) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
            if (entities != null && !entities.isEmpty()) {
                // A refresh result replaces the whole list; a load-more result is appended below.
                if (!loadingMore) {
                    moments.clear();
                }
                // The cursor comes from the last entry of the page; a null last entry leaves
                // lastId unchanged.
                MomentsModel moment = entities.get(entities.size() - 1);
                if (moment != null) {
                    lastId = moment.id;
                }

                moments.addAll(entities);
                // A page smaller than the page size means there is nothing more to load
                if (entities.size() < 16) {
                    swipeLayout.setLoadMoreEnabled(false);
                }

            } else {
                // An empty page while moments are already held keeps the list and shows a toast.
                // Load-more is turned off only when the empty page came from a load-more.
                Toast.makeText(getApplicationContext(), getString(R.string
                        .no_data_display), Toast.LENGTH_SHORT).show();
                if (loadingMore) {
                    swipeLayout.setLoadMoreEnabled(false);
                }

            }
            // The adapter is built on the first result that reaches this branch, over the same
            // moments list, with this activity as both item and action listener.
            if (adapter == null) {
                adapter = new MomentsAdapter(this, moments);
                adapter.setListener(this);
                adapter.setActionListener(this);
                recyclerView.setAdapter(adapter);

            }
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }

    }

    @Override
    public void onUsersLoaded(ArrayList<UserModel> entities) {

    }

    @Override
    public void onMomentsFailed(String message) {
        // As on success, both indicators stop and the flag clears so either kind of request can be
        // retried.
        if (swipeLayout != null) {
            swipeLayout.setRefreshing(false);
            swipeLayout.setLoadingMore(false);
        }

        hideLoading();

        requesting = false;
        // With nothing loaded the empty view offers a retry; otherwise the held list stays and
        // only the message is shown.
        if (moments.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();

        }
    }

    @Override
    public void onMomentLoadFailed(String message) {

    }

    @Override
    public void onActionFailed(String message) {

    }

    @Override
    public void onMomentLiked() {

    }

    public void onEventMainThread(MomentsRefreshEvent refreshEvent) {
        // Turning refreshing on here leads to onRefresh, so any sender can make this screen reload
        // its first page.
        if (swipeLayout != null) {
            swipeLayout.setRefreshing(true);
        }
    }

    public void onEventMainThread(MomentCommentChangedEvent event) {
        // The moment is matched by id, not by reference, and only its comment count is copied; the
        // loop stops at the first match.
        if (event != null && event.moment != null) {
            for (int i = 0; i < moments.size(); i++) {
                MomentsModel momentsModel = moments.get(i);
                if (momentsModel != null && momentsModel.id == event.moment.id) {
                    momentsModel.comment_sum = event.moment.comment_sum;
                    adapter.notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    /**
     * Matched by id as for comments; the like count is copied and the moment is marked as liked
     * whatever the event's own flag says.
     */
    public void onEventMainThread(MomentLikeChangedEvent event) {
        if (event != null && event.moment != null) {
            for (int i = 0; i < moments.size(); i++) {
                MomentsModel momentsModel = moments.get(i);
                if (momentsModel != null && momentsModel.id == event.moment.id) {
                    momentsModel.like_sum = event.moment.like_sum;
                    momentsModel.islike = true;
                    adapter.notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    @Override
    public void onLikeClick(View view, int position) {
        // Only the upper bound is checked. A position past the end does nothing, so a click racing
        // a list change cannot index out of range.
        if (moments.size() > position) {
            MomentsModel momentsModel = moments.get(position);
            if (momentsModel != null) {
                likePresenter.likeMoment(momentsModel.id);
            }
        }
    }

    @Override
    public void onDeleteClick(View view, int position) {
        confirmDelete(position);
    }

    @Override
    public void onReportClick(View view, int position) {
        showReportDialog(position);
    }

    /**
     * deletedId is the id of the deleted moment. Only the first moment with that id is
     * removed. If none matches, the list stays the same but is still redrawn.
     */
    @Override
    public void onMomentDeleted(int deletedId) {
        hideLoading();
        ToastUtils.showToast(this, getString(R.string.moment_option_delete_success));

        for (int i = 0; i < moments.size(); i++) {
            MomentsModel momentsModel = moments.get(i);
            if (momentsModel != null && momentsModel.id == deletedId) {
                moments.remove(i);
                break;
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDeleteFailed(String message) {
        hideLoading();
        ToastUtils.showToast(this, getString(R.string.moment_option_delete_failed));
    }

    @Override
    public void onMomentReported(int position) {
        hideLoading();
        ToastUtils.showToast(this, getString(R.string.moment_option_report_success));
    }

    @Override
    public void onReportFailed(String message) {
        hideLoading();
        ToastUtils.showToast(this, getString(R.string.moment_option_report_failed));
    }

    @Override
    public void onMomentUpdated(MomentsModel momentsModel) {

    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
        // Pull-to-refresh is only allowed while the app bar is fully expanded
        if (!swipeLayout.isRefreshing()) {
            // Offset 0 means the app bar is fully expanded, so pulling down refreshes only from
            // the top. A running refresh is not switched off mid-way.
            swipeLayout.setRefreshEnabled(offset == 0);
        }
    }

    /**
     * The moment is taken when the dialog opens, so a list that changes before the user confirms
     * cannot put another moment in its place.
     */
    public void confirmDelete(final int position) {
        // An out-of-range position gives null. The dialog still opens, but confirming then does
        // nothing because deleteMoment ignores null.
        final MomentsModel momentsModel = moments.size() > position ? moments.get(position) : null;
        new MaterialDialog.Builder(this)
                .title(R.string.tips_text)
                .content(R.string.moment_delete_tips)
                .positiveText(R.string.confirm)
                .negativeText(R.string.cancel)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        deleteMoment(momentsModel);
                    }
                }).show();
    }

    /**
     * The progress dialog shown here is dismissed in onMomentDeleted or onDeleteFailed.
     */
    public void deleteMoment(MomentsModel momentsModel) {
        if (momentsModel != null) {
            showLoading(true);
            presenter.deleteMoment(momentsModel.id);
        }
    }

    /**
     * The moment is taken when the dialog opens, like the one to delete.
     */
    public void showReportDialog(final int position) {
        // Preselection -1 means no item is chosen, so the which >= 0 test below skips the report
        // until the user picks a reason.
        final MomentsModel momentsModel = moments.size() > position ? moments.get(position) : null;
        new MaterialDialog.Builder(this)
                .title(R.string.moment_report_title)
                .items(R.array.report)
                .itemsCallbackSingleChoice(-1, new MaterialDialog.ListCallbackSingleChoice() {
                    @Override
                    public boolean onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                        if (momentsModel != null && which >= 0) {
                            // The reason sent is the text of the chosen item, read from the same
                            // array the dialog lists, so index and text always agree.
                            presenter.reportMoment(momentsModel.id,
                                    getResources().getStringArray(R.array.report)[which]);
                        }
                        return true;
                    }
                })
                .negativeText(R.string.cancel)
                .positiveText(R.string.confirm)
                .show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result from the detail screen is handled; cancelling leaves the list
        // as it is.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 13:
                    // The detail screen reports the id of a moment deleted there
                    if (data != null) {
                        // -1 is the default when the detail screen did not delete its moment, so
                        // nothing is removed. Otherwise the first moment with that id is removed
                        // and the list redrawn.
                        int id = data.getIntExtra(IntentKeys.MOMENTS_DELETE_ID_EXTRA, -1);
                        if (id != -1) {
                            for (int i = 0; i < moments.size(); i++) {
                                MomentsModel momentsModel = moments.get(i);
                                if (momentsModel != null && momentsModel.id == id) {
                                    moments.remove(i);
                                    break;
                                }
                            }
                            adapter.notifyDataSetChanged();
                        }
                    }
                    break;
            }
        }
    }
}
