/*
 * Shows a paged list of users from UserSearchPresenter, filtered by online-only, age range,
 * verified-only, distance and sex. Pull to refresh starts over, and reaching the bottom asks for
 * the next 16. onRefresh and loadMore send requests, and onUserListLoaded or onUserListFailed
 * receive the results. The loading and loadingMoreRequest flags decide whether a request may start
 * and whether a result replaces or extends the rows. Each page with three or more entries gets an
 * ad row at index 2. An interstitial ad is requested just after the view is built and, once
 * loaded, is shown before a profile opens. onDataReady loads the list only while it has never
 * shown content.
 */
package asia.wemeet.videochat.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import asia.wemeet.videochat.R;
import asia.wemeet.videochat.activity.ProfileActivity;
import asia.wemeet.videochat.adapter.UserItemAdapter;
import asia.wemeet.videochat.adapter.listener.ItemClickListener;
import asia.wemeet.videochat.model.AdvModel;
import asia.wemeet.videochat.model.UserItem;
import asia.wemeet.videochat.model.UserListModel;
import asia.wemeet.videochat.presenter.UserSearchPresenter;
import asia.wemeet.videochat.presenter.view.UserListModelListener;
import asia.wemeet.videochat.view.ListDividerDecoration;
import asia.wemeet.videochat.view.ToastUtils;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.briretix.studio.common.utils.DensityUtils;

import java.util.ArrayList;

/**
 * 显示用户列表，支持按条件筛选
 */
public class NewUserFragment extends BaseFragment implements View.OnClickListener, ItemClickListener, UserListModelListener, OnRefreshListener, OnLoadMoreListener {
    private SwipeToLoadLayout swipeLayout;
    private RecyclerView recyclerView;
    private UserItemAdapter adapter;
    private Context context;
    private View emptyView;

    private UserSearchPresenter presenter;
    private InterstitialAd interstitialAd;

    /**
     * Filter values sent with every search. They stay 0 and false until setFilter sets them.
     */
    private int minAge, maxAge, distance;
    private int sex;
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Rows on screen, ad rows included. The adapter receives this list once; later responses
     * change it in place and then call notifyDataSetChanged.
     */
    private ArrayList<UserItem> users = new ArrayList<UserItem>();
    /**
     * Offset of the next page. It is 0 on refresh, then the server's lastCurrentNum from the last
     * response.
     */
    private int nextOffset = 0;
    /**
     * True when the pending request is a load-more, so the response is appended instead of
     * replacing the rows.
     */
    private boolean loadingMoreRequest = false;
    /**
     * True from sending a request until onUserListLoaded or onUserListFailed. While it is set,
     * loadMore and onDataReady do nothing.
     */
    private boolean loading = false;
    /**
     * Set once any rows are shown and never cleared in this class, so onDataReady reloads only a
     * list that has never had content.
     */
    private boolean hasContent = false;
    private boolean viewReady = false;
    private boolean onlyOnline = false;
    private boolean verifiedOnly = false;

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
        loadInterstitialAd();

        // Set last, after the presenter exists, so onDataReady cannot start a load before the
        // views and presenter are in place.
        viewReady = true;
        return root;
    }

    /**
     * Stores the filter and starts a fresh search at offset 0. If this is called before
     * onCreateView, the presenter is still null, so only the values are kept for the first load.
     */
    public void setFilter(boolean onlineOnly, int minAge, boolean verifiedOnly, int maxAge, int distance, int sex) {
        this.onlyOnline = onlineOnly;
        this.verifiedOnly = verifiedOnly;

        this.minAge = minAge;
        this.maxAge = maxAge;
        this.distance = distance;
        this.sex = sex;

        showLoading(getActivity());
        onRefresh();
    }

    private void initPresenter() {
        presenter = new UserSearchPresenter(getContext(), this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Make sure SwipeToLoadLayout will show the refreshing state
        swipeLayout.post(new Runnable() {
            @Override public void run() {
                swipeLayout.setRefreshing(true);
            }
        });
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

        // Setup onScrollListener
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // check if already reach the last item
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // The list cannot scroll further down, so the bottom is reached. Entering the
                    // loading-more state makes the layout call onLoadMore and so loadMore.
                    if (!ViewCompat.canScrollVertically(recyclerView, 1))
                        swipeLayout.setLoadingMore(true);
                }
            }
        });
    }

    private void loadInterstitialAd() {
        // After the 50 ms delay, getActivity or getString can fail if the fragment has been
        // detached. The catch logs the error and interstitialAd stays null, which onItemClick
        // checks before showing.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    interstitialAd = new InterstitialAd(getActivity());
                    interstitialAd.setAdUnitId(getString(R.string.ad_newuser_page));

                    AdRequest adRequest = new AdRequest.Builder().build();
                    interstitialAd.loadAd(adRequest);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 50);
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
        // Skipped while any request is pending, so an idle scroll at the bottom does not ask for
        // the same page twice.
        if (!loading) {
            loadingMoreRequest = true;
            loading = true;
            if (presenter != null)
                presenter.searchUsers(nextOffset, 16, onlyOnline, minAge, verifiedOnly, maxAge, distance, sex);
        }
    }

    @Override
    public void onRefresh() {
        // Unlike loadMore, this runs even with a request pending. It restarts at offset 0 and
        // makes the next response replace the rows.
        loading = true;
        nextOffset = 0;
        loadingMoreRequest = false;
        if (swipeLayout != null)
            swipeLayout.setLoadMoreEnabled(true);
        if (presenter != null)
            presenter.searchUsers(nextOffset, 16, onlyOnline, minAge, verifiedOnly, maxAge, distance, sex);
    }

    @Override
    public void onItemClick(View view, int position) {
        // Only normal rows with a user open a profile; ad rows have no userModel and do nothing. A
        // loaded interstitial is shown first, then the profile starts.
        if (position >= 0) {
            UserItem item = users.get(position);
            if (item != null && item.userModel != null && item.type == UserItem.TYPE_NORMAL) {
                if(interstitialAd!=null&&interstitialAd.isLoaded()){
                    interstitialAd.show();
                }
                context.startActivity(ProfileActivity.startWithUser(getActivity(), item.userModel));
            }
        }
    }

    @Override
    public void onUserListLoaded(UserListModel userListModel) {
        if (swipeLayout != null) {
            swipeLayout.setRefreshing(false);
            swipeLayout.setLoadingMore(false);
        }
        hideLoading();
        loading = false;
        // The empty view shows when nothing is on screen and nothing arrived, or when a refresh
        // leaves the list empty. With rows already shown, a null list keeps them and just shows a
        // toast.
        if (users.isEmpty() && (userListModel == null || userListModel.list == null || userListModel.list.isEmpty())) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);

            if (userListModel != null && userListModel.list != null) {
                if (!loadingMoreRequest)
                    users.clear();
                // Checked before the ad row is added, so only real rows count. A page of 15 rows
                // ends paging, while 16 rows (17 after the ad) leaves it on.
                if (userListModel.list.size() < 16)
                    swipeLayout.setLoadMoreEnabled(false);
                insertAdItem(userListModel);
                // Taken from the server rather than users.size(), so inserted ad rows never shift
                // the offset.
                nextOffset = userListModel.lastCurrentNum;
                users.addAll(userListModel.list);
            } else {
                // Reached only when rows are already shown and the response list is null. If it
                // was a load-more, paging stops.
                Toast.makeText(context, getString(R.string.no_data_display), Toast.LENGTH_SHORT).show();
                if (loadingMoreRequest)
                    swipeLayout.setLoadMoreEnabled(false);
            }

            if (users.size() > 0)
                hasContent = true;
            else
                emptyView.setVisibility(View.VISIBLE);
            // The adapter is created on the first response that gets this far and reused after
            // that.
            if (adapter == null) {
                adapter = new UserItemAdapter(context, users);
                adapter.setListener(this);
                recyclerView.setAdapter(adapter);
            }

            if (adapter != null)
                adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onUserListFailed(String error) {
        if (swipeLayout != null) {
            swipeLayout.setRefreshing(false);
            swipeLayout.setLoadingMore(false);
        }
        hideLoading();
        loading = false;
        // With rows on screen, a failure keeps them and shows the error text. With none, the empty
        // view appears and a tap on it retries.
        if (users.isEmpty())
            emptyView.setVisibility(View.VISIBLE);
        else
            ToastUtils.showToast(getContext(), error);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.nocontent_layout: {
                // A tap on the empty view shows loading and requests the refreshing state, which
                // leads back to onRefresh.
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

    // 在第三个位置插入广告项.
    private void insertAdItem(UserListModel userListModel) {
        // Each page gets its own ad row at index 2, and only when it has three or more entries.
        // For example, 16 users become 17 with the ad third, while 2 users stay unchanged.
        // Appended pages therefore carry an ad at their own third position.
        if (userListModel != null && userListModel.list != null && !userListModel.list.isEmpty()) {
            UserItem item = new UserItem();
            item.coreModel = new AdvModel();
            item.userModel = null;
            item.type = UserItem.TYPE_ADV_ADMOB;

            if (userListModel.list.size() >= 3)
                userListModel.list.add(2, item);
        }
    }
}
