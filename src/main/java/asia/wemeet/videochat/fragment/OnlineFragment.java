/*
 * Lists online users from OnlineUsersPresenter, 16 per request, with pull to refresh and a
 * load-more when the list reaches its bottom. Paging uses the id of the last real row received
 * rather than an offset: onRefresh starts from lastId 0, and loadMore continues from the stored
 * lastId. onOnlineLoaded replaces the rows or appends to them, depending on which kind of request
 * was pending. Each page of eight or more entries gets an ad placeholder of type 1 at index 7.
 * Tapping a type 0 row with a model opens its profile.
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
import asia.wemeet.videochat.adapter.OnlineUserAdapter;
import asia.wemeet.videochat.adapter.listener.ItemClickListener;
import asia.wemeet.videochat.model.OnlineModel;
import asia.wemeet.videochat.presenter.OnlineUsersPresenter;
import asia.wemeet.videochat.presenter.view.OnlineListener;
import asia.wemeet.videochat.view.ListDividerDecoration;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.briretix.studio.common.utils.DensityUtils;

import java.util.ArrayList;

/**
 * 显示所有在线的用户
 */
public class OnlineFragment extends BaseFragment implements View.OnClickListener, ItemClickListener, OnlineListener, OnRefreshListener, OnLoadMoreListener {
    private SwipeToLoadLayout swipeLayout;
    private RecyclerView recyclerView;
    private OnlineUserAdapter adapter;
    private Context context;
    private View emptyView;

    private OnlineUsersPresenter presenter;

    private ArrayList<OnlineModel> users = new ArrayList<>();
    /**
     * Id of the last real row received. It is sent as the cursor for the next page and reset to 0
     * on refresh.
     */
    private int lastId = 0;
    /**
     * True when the pending request continues from lastId, so the response is appended rather than
     * replacing the rows.
     */
    private boolean loadingMoreRequest = false;
    /**
     * Set from sending a request until onOnlineLoaded or onOnlineFailed. While it is set, loadMore
     * and onDataReady do nothing.
     */
    private boolean loading = false;
    private boolean hasContent = false;
    private boolean viewReady = false;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        View root = inflater.inflate(R.layout.fragment_newuserlist, container, false);
        initViews(root);
        emptyView = root.findViewById(R.id.nocontent_layout);
        emptyView.setOnClickListener(this);

        initPresenter();
        initAds();
        viewReady = true;
        return root;
    }

    private void initPresenter() {
        presenter = new OnlineUsersPresenter(getContext(), this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Make sure SwipeToLoadLayout will show the refreshing state
        swipeLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                swipeLayout.setRefreshing(true);
            }
        },100);
    }

    private void initViews(View view) {
        swipeLayout = (SwipeToLoadLayout) view.findViewById(R.id.swipeToLoadLayout);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setOnLoadMoreListener(this);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        recyclerView = (RecyclerView) view.findViewById(R.id.swipe_target);
        recyclerView.setLayoutManager(linearLayoutManager);
        ListDividerDecoration dividerDecoration = new ListDividerDecoration(LinearLayoutManager.VERTICAL);
        dividerDecoration.setDividerThickness(DensityUtils.dpToPx(getContext(), 1.0F));
        dividerDecoration.setDividerColor(getResources().getColor(R.color.app_divider_gray));
        recyclerView.addItemDecoration(dividerDecoration);

        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // check if already reach the last item
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // The bottom is reached. Entering the loading-more state makes the layout call
                    // onLoadMore and so loadMore.
                    if (!ViewCompat.canScrollVertically(recyclerView, 1))
                        swipeLayout.setLoadingMore(true);
                }
            }
        });
    }

    private void initAds() {

    }

    private void refreshList() {
        if (swipeLayout!=null)
            swipeLayout.post(new Runnable() {
                @Override
                public void run() {
                    if(swipeLayout!=null)
                        swipeLayout.setRefreshing(true);
                }
            });
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        setUserVisibleHint(true);
    }

    public void loadMore() {
        if (!loading) {
            loadingMoreRequest = true;
            loading = true;
            if (presenter != null)
                presenter.loadUserList(lastId, 16);
        }
    }

    @Override
    public void onRefresh() {
        // Runs even with a request pending. It resets the cursor to 0, turns paging back on and
        // makes the next response replace the rows.
        loading = true;
        lastId = 0;
        loadingMoreRequest = false;
        if (swipeLayout != null)
            swipeLayout.setLoadMoreEnabled(true);
        if (presenter != null)
            presenter.loadUserList(lastId, 16);
    }

    @Override
    public void onItemClick(View view, int position) {
        if (position >= 0) {
            OnlineModel item = users.get(position);
            // Type 0 rows with a model open a profile. The ad rows made by insertAdItem set only
            // type 1, so they are skipped.
            if (item != null && item.model!= null && item.type== 0) {
                context.startActivity(ProfileActivity.startWithUser(getActivity(), item.model));
            }
        }
    }


    @Override
    public void onOnlineLoaded(ArrayList<OnlineModel> list) {
        if (swipeLayout != null) {
            swipeLayout.setRefreshing(false);
            swipeLayout.setLoadingMore(false);
        }
        hideLoading();
        loading = false;
        if (users.isEmpty() && (list == null || list.isEmpty())) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);

            // An empty list is handled like a null one here. With rows already shown, a refresh
            // that returns nothing keeps them and shows a toast instead of clearing.
            if (list != null && !list.isEmpty()) {
                if (!loadingMoreRequest)
                    users.clear();
                // Checked before the ad row is added, so a page of 15 real rows ends paging, while
                // 16 leaves it on.
                if (list.size() < 16)
                    swipeLayout.setLoadMoreEnabled(false);
                insertAdItem(list);
                // Read after the ad is inserted, but the ad goes at index 7 only when there are
                // eight or more rows, so the last element is always a real row. For example, 8
                // rows become 9, and the eighth original row, now at index 8, supplies lastId.
                lastId = list.get(list.size()-1).id;
                users.addAll(list);
            } else {
                Toast.makeText(context, getString(R.string.no_data_display), Toast.LENGTH_SHORT).show();
                if (loadingMoreRequest)
                    swipeLayout.setLoadMoreEnabled(false);
            }

            // Here users cannot be empty: either rows were already shown or a non-empty page was
            // just added, so hasContent always becomes true.
            if (users.size() > 0)
                hasContent = true;
            if (adapter == null) {
                adapter = new OnlineUserAdapter(context, users);
                adapter.setListener(this);
                recyclerView.setAdapter(adapter);
            }

            if (adapter != null)
                adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onOnlineFailed(String error) {
        if (swipeLayout != null) {
            swipeLayout.setRefreshing(false);
            swipeLayout.setLoadingMore(false);
        }
        hideLoading();
        loading = false;

        // With rows on screen, a failure keeps them and shows the error. With none, the empty view
        // appears and a tap on it retries.
        if (users.isEmpty())
            emptyView.setVisibility(View.VISIBLE);
        else
            Toast.makeText(getContext(), error, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.nocontent_layout: {
                showLoading(getContext());
                refreshList();
                break;
            }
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
        // Called by the moments pager when this page is selected. It loads only when the view
        // exists, nothing has ever been shown and no request is pending.
        if (viewReady && !hasContent && !loading) {
            refreshList();
        }
    }

    @Override
    public void onLoadMore() {
        loadMore();
    }

    // 在第八个位置插入广告项.
    private void insertAdItem(ArrayList<OnlineModel> list) {
        // Builds the ad row for any non-empty page but adds it only at eight or more entries. For
        // example, 16 rows become 17 with the ad at index 7, while 7 rows stay as they are.
        if (list != null && !list.isEmpty()) {
            OnlineModel item = new OnlineModel();
            item.type = 1;

            if (list.size() >= 8)
                list.add(7, item);
        }
    }


}
