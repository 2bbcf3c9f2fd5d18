/*
 * Lists recent visitors with pull-to-refresh and paging. onRefresh and onLoadMore ask
 * VisitorListPresenter for 16 entries after the cursor lastId. The presenter answers through
 * onVisitorsLoaded or onVisitorFailed, which stop the swipe indicators, clear the loading flag and
 * choose between the list and the empty view. The visit notices from each load go to the adapter,
 * which marks visitors with unread notices. Tapping a row marks its notices read and opens that
 * user's profile. onDataReady, called by the pager, loads only when the view exists, nothing is
 * shown yet and no load is running.
 */
package asia.wemeet.videochat.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import asia.wemeet.videochat.R;
import asia.wemeet.videochat.activity.ProfileActivity;
import asia.wemeet.videochat.adapter.VisitorAdapter;
import asia.wemeet.videochat.adapter.listener.ItemClickListener;
import asia.wemeet.videochat.model.VistorModel;
import asia.wemeet.videochat.presenter.VisitorListPresenter;
import asia.wemeet.videochat.presenter.view.VisitorListener;
import asia.wemeet.videochat.push.PushRepository;
import asia.wemeet.videochat.push.model.PushModel;
import asia.wemeet.videochat.view.ListDividerDecoration;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.briretix.studio.common.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 最近来访的用户; a visitor with an unread visit notice gets the "new" mark until tapped.
 */
public class VistorFragment extends BaseFragment implements View.OnClickListener, ItemClickListener, VisitorListener, OnRefreshListener, OnLoadMoreListener {
    private SwipeToLoadLayout swipeLayout;
    private RecyclerView recyclerView;
    private VisitorAdapter adapter;
    private Context context;
    private View emptyView;

    private VisitorListPresenter presenter;

    /**
     * Pages accumulate here; the list is cleared only when a refresh brings back data.
     */
    private ArrayList<VistorModel> visitors = new ArrayList<>();
    /**
     * Replaced by each load's result and shared with the adapter through setPushes.
     */
    private List<PushModel> pushes;
    private int lastId = 0;
    /**
     * True means the next result is appended rather than replacing the list. onLoadMore sets it
     * and onRefresh clears it.
     */
    private boolean loadingMoreRequest = false;
    /**
     * Blocks overlapping load-more requests; onRefresh does not check it.
     */
    private boolean loading = false;
    /**
     * Once any visitor is shown, onDataReady no longer triggers a load.
     */
    private boolean hasContent = false;
    /**
     * Set at the end of onCreateView, so onDataReady calls that come before the view exists are
     * ignored.
     */
    private boolean viewReady = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        View root = inflater.inflate(R.layout.fragment_newuserlist, container, false);
        initViews(root);
        emptyView = root.findViewById(R.id.nocontent_layout);
        emptyView.setOnClickListener(this);

        // Until this runs, onRefresh and onLoadMore skip the request because presenter is null.
        presenter = new VisitorListPresenter(getContext(), this);
        viewReady = true;
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The first load starts once the activity exists, going through the swipe layout's
        // refresh.
        refreshList();
    }

    private void initViews(View view) {
        swipeLayout = (SwipeToLoadLayout) view.findViewById(R.id.swipeToLoadLayout);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setOnLoadMoreListener(this);

        recyclerView = (RecyclerView) view.findViewById(R.id.swipe_target);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        ListDividerDecoration dividerDecoration = new ListDividerDecoration(LinearLayoutManager.VERTICAL);
        dividerDecoration.setDividerThickness(DensityUtils.dpToPx(getContext(), 1.0F));
        dividerDecoration.setDividerColor(getResources().getColor(R.color.app_divider_gray));
        recyclerView.addItemDecoration(dividerDecoration);

        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Scrolling stopped and the list cannot move further down, so the bottom is
                    // reached and load-more is started.
                    if (!ViewCompat.canScrollVertically(recyclerView, 1))
                        swipeLayout.setLoadingMore(true);
                }
            }
        });
    }

    private void refreshList() {
        if (swipeLayout != null)
            swipeLayout.post(new Runnable() {
                @Override
                public void run() {
                    if (swipeLayout != null)
                        swipeLayout.setRefreshing(true);
                }
            });
    }

    @Override
    public void onRefresh() {
        // The cursor is the id of the last visit shown, 0 for the first page.
        loading = true;
        // A refresh restarts from cursor 0 and re-enables the paging that a short last page turned
        // off.
        lastId = 0;
        loadingMoreRequest = false;
        if (swipeLayout != null)
            swipeLayout.setLoadMoreEnabled(true);
        if (presenter != null)
            presenter.loadList(lastId, 16);
    }

    @Override
    public void onLoadMore() {
        // A load is already running, so this request is dropped.
        if (!loading) {
            loadingMoreRequest = true;
            loading = true;
            if (presenter != null)
                presenter.loadList(lastId, 16);
        }
    }

    @Override
    public void onVisitorsLoaded(List<PushModel> pushes, ArrayList<VistorModel> list) {
        if (swipeLayout != null) {
            swipeLayout.setRefreshing(false);
            swipeLayout.setLoadingMore(false);
        }
        hideLoading();
        loading = false;
        this.pushes = pushes;
        // The empty view shows only when nothing is listed and nothing arrived. An empty refresh
        // over an existing list keeps the list and shows a toast instead.
        if (visitors.isEmpty() && (list == null || list.isEmpty())) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);

            if (list != null && !list.isEmpty()) {
                if (!loadingMoreRequest)
                    visitors.clear();
                // A short page is the last one: for example, 10 results turn load-more off.
                if (list.size() < 16)
                    swipeLayout.setLoadMoreEnabled(false);
                // The cursor becomes the id of the last visitor received, and the next page starts
                // after it.
                lastId = list.get(list.size() - 1).id;
                visitors.addAll(list);
            } else {
                Toast.makeText(context, getString(R.string.no_data_display), Toast.LENGTH_SHORT).show();
                if (loadingMoreRequest)
                    swipeLayout.setLoadMoreEnabled(false);
            }

            if (visitors.size() > 0)
                hasContent = true;
            // The adapter is made on the first result that reaches this branch and shares the
            // visitors list from then on.
            if (adapter == null) {
                adapter = new VisitorAdapter(context, pushes, visitors);
                adapter.setListener(this);
                recyclerView.setAdapter(adapter);
            }
            adapter.setPushes(pushes);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onVisitorFailed(String message) {
        if (swipeLayout != null) {
            swipeLayout.setRefreshing(false);
            swipeLayout.setLoadingMore(false);
        }
        hideLoading();
        loading = false;
        // With nothing listed, a failure shows the empty view, which can be tapped to retry;
        // otherwise the list stays and the message is toasted.
        if (visitors.isEmpty())
            emptyView.setVisibility(View.VISIBLE);
        else
            Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onItemClick(View view, int position) {
        // Negative positions, such as a row no longer bound, are ignored.
        if (position >= 0) {
            VistorModel visitor = visitors.get(position);
            if (visitor != null && visitor.model != null) {
                // The visit notices of this account are read once its visitor row is opened.
                if (pushes != null) {
                    for (PushModel push : pushes) {
                        if (visitor.model.account_id != null && visitor.model.account_id.equals(push.account_id))
                            PushRepository.getInstance().markAsRead(push);
                    }
                }
                context.startActivity(ProfileActivity.startWithUser(getActivity(), visitor.model));
            }
        }
    }

    @Override
    public void onClick(View view) {
        // The empty view is the only view given this listener.
        switch (view.getId()) {
            case R.id.nocontent_layout: {
                // The loading indicator started here is hidden by whichever result callback
                // arrives.
                showLoading(getContext());
                refreshList();
                break;
            }
        }
    }

    @Override
    public void onDataReady() {
        // All three conditions must hold: the view exists, no visitor has been shown and no load
        // is running.
        if (viewReady && !hasContent && !loading) {
            refreshList();
        }
    }
}
