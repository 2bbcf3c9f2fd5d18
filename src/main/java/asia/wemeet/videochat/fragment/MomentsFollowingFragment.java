/*
 * Shows a pull-to-refresh, paged list of moments fetched through
 * MomentsListPresenter.loadFollowingMoments, and lets the user open, like, delete and report them.
 * The list is also kept in step with EventBus events and with the detail screen's result. A pull
 * or an end-of-list scroll goes through the swipe layout, whose listeners call onRefresh or
 * onLoadMore. Both ask the presenter for a page of 16, and the presenter answers through
 * onMomentsLoaded or onMomentsFailed. These callbacks share the flags isLoading and loadingMore,
 * the cursor lastMomentId and the moments list.
 */
package asia.wemeet.videochat.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import asia.wemeet.videochat.R;
import asia.wemeet.videochat.activity.MomentsDetailedActivity;
import asia.wemeet.videochat.adapter.MomentsAdapter;
import asia.wemeet.videochat.adapter.listener.ItemClickListener;
import asia.wemeet.videochat.adapter.listener.MultiClickListener;
import asia.wemeet.videochat.common.IntentKeys;
import asia.wemeet.videochat.event.MomentCommentChangedEvent;
import asia.wemeet.videochat.event.MomentLikeChangedEvent;
import asia.wemeet.videochat.event.MomentsRefreshEvent;
import asia.wemeet.videochat.model.MomentsModel;
import asia.wemeet.videochat.model.UserModel;
import asia.wemeet.videochat.presenter.MomentsListPresenter;
import asia.wemeet.videochat.presenter.UserListPresenter;
import asia.wemeet.videochat.presenter.view.MomentsListListener;
import asia.wemeet.videochat.presenter.view.UserListListener;
import asia.wemeet.videochat.view.ListDividerDecoration;
import asia.wemeet.videochat.view.ToastUtils;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.briretix.studio.common.utils.DensityUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import rx.Subscription;

public class MomentsFollowingFragment extends BaseFragment implements View.OnClickListener, MultiClickListener,
        ItemClickListener, MomentsListListener, UserListListener,
        com.aspsine.swipetoloadlayout.OnRefreshListener, com.aspsine.swipetoloadlayout.OnLoadMoreListener {

    private SwipeToLoadLayout swipeLayout;
    private RecyclerView recyclerView;
    private MomentsAdapter adapter;
    private MomentsListPresenter momentsPresenter;
    private UserListPresenter likePresenter;
    private Context context;

    /**
     * The list every handler edits; the adapter is built on it with the first shown result, and
     * each change is followed by notifyDataSetChanged.
     */
    private ArrayList<MomentsModel> moments = new ArrayList();

    /**
     * Paging cursor: the id of the last moment of the newest page, sent as the start of the next
     * load-more; 0 until a page arrives.
     */
    private int lastMomentId = 0;

    private View emptyView;

    /**
     * True while the pending request is a load-more, so onMomentsLoaded appends the page instead
     * of replacing the list.
     */
    private boolean loadingMore = false;
    /**
     * Keeps loadMore from sending a second request; set by loadMore and onRefresh, cleared by both
     * result callbacks.
     */
    private boolean isLoading = false;
    /**
     * The pending load-more, which a refresh drops so that its page cannot arrive as the refresh's.
     */
    private Subscription loadMoreRequest;

    /**
     * Becomes true once the list holds at least one moment; while it is false, onDataReady may
     * start a first refresh.
     */
    private boolean hasLoaded = false;

    /**
     * Set at the end of onCreateView, after the presenters exist, so onDataReady cannot start a
     * refresh before views and presenters are there.
     */
    private boolean viewCreated = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy; the onEventMainThread methods below are the
        // subscribers.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept for the toasts and for the adapter built in onMomentsLoaded.
        context = getActivity();
        View  view = inflater.inflate(R.layout.fragment_moments, container, false);
        initViews(view);

        emptyView = view.findViewById(R.id.nocontent_layout);
        emptyView.setOnClickListener(this);

        // Created after the views, because the result callbacks touch swipeLayout, emptyView and
        // recyclerView.
        initPresenters();

        viewCreated      = true;

        return view;
    }

    private void initPresenters() {
        momentsPresenter = new MomentsListPresenter(getContext(), this);
        likePresenter = new UserListPresenter(getContext(), this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Posted so it runs once the layout is attached; the layout then reports the refresh to
        // onRefresh, the listener set in initViews, which starts the first load.
        swipeLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeLayout.setRefreshing(true);
            }
        });
    }

    private void initViews(View view) {
        swipeLayout = (SwipeToLoadLayout) view.findViewById(R.id.swipeToLoadLayout);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setOnLoadMoreListener(this);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());

        recyclerView = (RecyclerView) view.findViewById(R.id.swipe_target);
        recyclerView.setLayoutManager(layoutManager);
        ListDividerDecoration decoration = new ListDividerDecoration(LinearLayoutManager.VERTICAL);
        decoration.setDividerThickness(DensityUtils.dpToPx(getContext(), 1.0F));
        decoration.setDividerColor(getResources().getColor(R.color.app_divider_gray));
        recyclerView.addItemDecoration(decoration);
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Reached the bottom of the list: trigger loading of the next page
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !ViewCompat.canScrollVertically(recyclerView, 1)) {
                    // Putting the layout into its loading state makes it call onLoadMore; loadMore
                    // turns that into a request only if none is pending.
                    swipeLayout.setLoadingMore(true);
                }
            }
        });
    }

    /**
     * Same start as the first refresh but callable at any time; the null checks cover a call
     * before initViews has run.
     */
    private void startRefreshing() {
        if (swipeLayout != null) {
            swipeLayout.post(new Runnable() {
                @Override
                public void run() {
                    if (swipeLayout != null) {
                        swipeLayout.setRefreshing(true);
                    }
                }
            });
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Marks the fragment as visible to the user each time its state is saved.
        setUserVisibleHint(true);
    }

    /**
     * Example: after a first page ending at id 120, this asks for 16 moments from cursor 120 and
     * keeps the subscription so onRefresh can drop it. While isLoading is true the call does
     * nothing.
     */
    public void loadMore() {
        if (!isLoading) {
            loadingMore = true;
            isLoading = true;
            if (momentsPresenter != null) {
                loadMoreRequest = momentsPresenter.loadFollowingMoments(lastMomentId, 16);
            }
        }
    }

    /**
     * Starts over from the first page: it resets the append mode. The cursor moves only when a page
     * arrives, so a failed or empty refresh keeps the cursor of the list it keeps.
     */
    @Override
    public void onRefresh() {
        // Set without checking it first, so a refresh always issues a request, even while a
        // load-more is pending; that load-more is dropped.
        isLoading = true;
        // Results from now on replace the list rather than append to it.
        loadingMore = false;
        if (loadMoreRequest != null) {
            loadMoreRequest.unsubscribe();
        }

        if (swipeLayout != null) {
            // Re-enabled because a short or empty page during earlier paging may have switched
            // load-more off.
            swipeLayout.setLoadMoreEnabled(true);
        }

        if (momentsPresenter != null) {
            // Cursor 0 asks for the first page; this subscription is not kept, so nothing cancels
            // it.
            momentsPresenter.loadFollowingMoments(0, 16);
        }
    }


    @Override
    public void onItemClick(View view, int position) {
        // Negative positions are skipped; request code 13 links the detail screen to the deletion
        // handling in onActivityResult.
        if (position >= 0) {
            MomentsModel moment = moments.get(position);
            if (moment != null) {
                startActivityForResult(MomentsDetailedActivity.createIntent(getActivity(), moment), 13);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.nocontent_layout:
                // Shows the loading indicator and starts a refresh; onMomentsLoaded or
                // onMomentsFailed hides the indicator again.
                showLoading(getContext());
                startRefreshing();
                break;
            default:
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
    public void onDataReady() {
        // Starts the first refresh only when the view exists, nothing has loaded yet and no
        // request is pending, so repeated calls don't stack requests.
        if (viewCreated && !hasLoaded && !isLoading) {
            startRefreshing();
        }
    }

    @Override
    public void onMomentLiked() {

    }

    @Override
    public void onLoadMore() {
        loadMore();
    }

    @Override
    public void onMomentsLoaded(ArrayList<MomentsModel> items) {
        // Both indicators stop, whichever kind of request this was.
        if (swipeLayout != null) {
            swipeLayout.setRefreshing(false);
            swipeLayout.setLoadingMore(false);
        }
        hideLoading();
        isLoading = false;

        // Empty list and empty page: only the empty view is shown, and the adapter and cursor stay
        // as they are.
        if (moments.isEmpty() && (items == null || items.isEmpty())) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
            if (items != null && !items.isEmpty()) {
                // A refresh page replaces the list; a load-more page is appended to it.
                if (!loadingMore) {
                    moments.clear();
                }
                // Example: a page of 16 whose last moment has id 120 sets the cursor to 120 for
                // the next loadMore.
                MomentsModel item = items.get(items.size() - 1);
                if (item != null) {
                    lastMomentId = item.id;
                }

                moments.addAll(items);

                // A page shorter than 16 ends paging: 16 keeps load-more on, 15 turns it off until
                // the next refresh switches it back on.
                if (items.size() < 16) {
                    swipeLayout.setLoadMoreEnabled(false);
                }


            } else {
                // Reached only with an empty page while the list already holds moments; a refresh
                // then keeps the old list and cursor, and a load-more also switches paging off.
                Toast.makeText(context, getString(R.string.no_data_display), Toast.LENGTH_SHORT).show();
                if (loadingMore) {
                    swipeLayout.setLoadMoreEnabled(false);
                }
            }

            if (moments.size() > 0) {
                hasLoaded = true;
            }

            // The adapter is created once, over the list shown first; later results only notify
            // it.
            if (adapter == null) {
                adapter = new MomentsAdapter(context, moments);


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
    public void onLoadFailed(String message) {

    }

    @Override
    public void onMomentsFailed(String message) {
        if (swipeLayout != null) {
            swipeLayout.setRefreshing(false);
            swipeLayout.setLoadingMore(false);
        }
        hideLoading();
        isLoading = false;

        // With no moments the empty view replaces the message; otherwise the current list stays
        // and only the message is shown.
        if (moments.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
        }
    }

    public void onEventMainThread(MomentsRefreshEvent event) {
        if (swipeLayout != null) {
            // Another screen asks for a reload; the refreshing state leads the layout to call
            // onRefresh.
            swipeLayout.setRefreshing(true);
        }
    }

    public void onEventMainThread(MomentCommentChangedEvent evt) {
        if (evt == null || evt.moment == null) {
            return;
        }
        // Only the first moment with the event's id is updated, and only its comment_sum is
        // copied.
        for (int i = 0; i < moments.size(); i += 1) {
            MomentsModel moment = moments.get(i);
            if (moment != null && moment.id == evt.moment.id) {
                moment.comment_sum = evt.moment.comment_sum;

                adapter.notifyDataSetChanged();
                return;
            }
        }
    }

    public void onEventMainThread(MomentLikeChangedEvent evt) {
        if (evt == null || evt.moment == null) {
            return;
        }

        for (int i = 0; i < moments.size(); i += 1) {
            MomentsModel moment = moments.get(i);
            if (moment != null && moment.id == evt.moment.id) {
                moment.like_sum = evt.moment.like_sum;
                // Set to true on every such event, whatever the event's moment holds.
                moment.islike = true;

                adapter.notifyDataSetChanged();
                return;
            }
        }
    }

    @Override
    public void onLikeClick(View view, int position) {
        // Positions at or past the end are ignored; no local count changes here, so the shown
        // count changes only through a MomentLikeChangedEvent.
        if (moments.size() > position) {
            MomentsModel moment = moments.get(position);
            if (moment != null) {
                likePresenter.likeMoment(moment.id);
            }
        }
    }

    @Override
    public void onDeleteClick(View view, int position) {
        showDeleteDialog(position);
    }

    /**
     * The moment is taken when the dialog opens, so a list that changes before the user confirms
     * cannot put another moment in its place.
     */
    public void showDeleteDialog(final int position) {
        // An out-of-range position gives null, and confirming then does nothing because
        // deleteMoment skips null.
        final MomentsModel moment = moments.size() > position ? moments.get(position) : null;
        new MaterialDialog.Builder(getActivity())
                .title(R.string.tips_text).content(R.string.moment_delete_tips).positiveText(R.string.confirm)
                .negativeText(R.string.cancel)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        deleteMoment(moment);
                    }
                })
                .show();
    }

    /**
     * The loading indicator stays up until onMomentDeleted or onDeleteFailed hides it.
     */
    public void deleteMoment(MomentsModel moment) {
        if (moment != null) {
            showLoading(getActivity());
            // Only the id is sent; the list changes when onMomentDeleted reports it.
            momentsPresenter.deleteMoment(moment.id);
        }
    }

    @Override
    public void onReportClick(View view, final int position) {
        showReportDialog(position);
    }

    @Override
    public void onMomentDeleted(int id) {
        hideLoading();
        ToastUtils.showToast(getContext(), getString(R.string.moment_option_delete_success));

        // Removes the first moment with the returned id; if none matches, the list stays as it is
        // and is only redrawn.
        for (int i = 0; i < moments.size(); i += 1) {
            MomentsModel moment = moments.get(i);
            if (moment != null && moment.id == id) {
                moments.remove(i);
                break;
            }
        }

        adapter.notifyDataSetChanged();
    }

    @Override
    public void onMomentUpdated(MomentsModel moment) {

    }

    @Override
    public void onDeleteFailed(String message) {
        hideLoading();
        ToastUtils.showToast(getContext(), getString(R.string.moment_option_delete_failed));
    }

    @Override
    public void onMomentReported(int requestCode) {
        hideLoading();
        ToastUtils.showToast(getContext(), getString(R.string.moment_option_report_success));
    }

    @Override
    public void onReportFailed(String message) {
        hideLoading();
        ToastUtils.showToast(getContext(), getString(R.string.moment_option_report_failed));
    }

    @Override
    public void onUsersLoaded(ArrayList<UserModel> users) {

    }

    @Override
    public void onMomentLoadFailed(String message) {

    }

    @Override
    public void onActionFailed(String message) {

    }

    /**
     * Single-choice report dialog built from R.array.report. The moment is taken when the dialog
     * opens, like the one to delete.
     */
    public void showReportDialog(final int position) {
        final MomentsModel moment = moments.size() > position ? moments.get(position) : null;
        new MaterialDialog.Builder(getActivity())
                .title(R.string.moment_report_title).items(R.array.report)
                .itemsCallbackSingleChoice(-1, new MaterialDialog.ListCallbackSingleChoice() {
                    @Override
                    public boolean onSelection(MaterialDialog dialog, View itemView, int itemPosition, CharSequence itemText) {
                        // itemPosition is -1 when nothing was picked, since the dialog opens with
                        // no preselection; the chosen text from R.array.report is sent as the
                        // reason.
                        if (moment != null && itemPosition >= 0) {
                            showLoading(getActivity());
                            momentsPresenter.reportMoment(moment.id, getResources().getStringArray(R.array.report)[itemPosition]);
                        }


                        return true;
                    }
                })
                .negativeText(R.string.cancel).positiveText(R.string.confirm)
                .show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result for request code 13, sent from onItemClick, is handled.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 13:
                    if (data != null) {
                        // Remove the moment whose id the detail screen returned
                        int id = data.getIntExtra(IntentKeys.MOMENTS_DELETE_ID_EXTRA, -1);
                        // -1 is the default for a missing extra, so a result without a deleted id
                        // leaves the list untouched.
                        if (id != -1) {
                            for (int i = 0; i < moments.size(); i += 1) {
                                MomentsModel moment = moments.get(i);
                                if (moment != null && moment.id == id) {
                                    moments.remove(i);
                                    break;
                                }
                            }
                            adapter.notifyDataSetChanged();
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
