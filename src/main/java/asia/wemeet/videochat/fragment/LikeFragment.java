/*
 * Loads users through LikesPresenter into a pull-to-refresh list whose rows open ProfileActivity.
 * A posted setRefreshing(true), first from onActivityCreated and later from refresh(), makes the
 * layout call onRefresh. onRefresh requests loadLikedUsers when likeType is 1 and loadLikers
 * otherwise. The presenter answers through onUsersFound or onSearchFailed, which stop the spinners
 * and the dialog and update the shared users list, the adapter or the empty view. The initialized,
 * hasData and loading flags limit onDataReady to starting a load when the view exists, nothing has
 * arrived and no request is running.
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
import asia.wemeet.videochat.adapter.NewUserAdapter;
import asia.wemeet.videochat.adapter.listener.ItemClickListener;
import asia.wemeet.videochat.common.BaseApplication;
import asia.wemeet.videochat.model.UserModel;
import asia.wemeet.videochat.presenter.LikesPresenter;
import asia.wemeet.videochat.presenter.view.UserSearchListener;
import asia.wemeet.videochat.view.ListDividerDecoration;

import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.briretix.studio.common.utils.DensityUtils;

import java.util.ArrayList;

/**
 * Same list again, built on LikesPresenter and the fragment_friend layout; likeType picks both
 * the request and the title.
 */
public class LikeFragment extends BaseFragment implements View.OnClickListener,ItemClickListener,
        UserSearchListener, OnRefreshListener {
    private Context context;
    private SwipeToLoadLayout swipeLayout;
    private RecyclerView recyclerView;
    private NewUserAdapter adapter;
    private View emptyView;
    private LikesPresenter presenter;
    /**
     * 1 selects liked users; 0 (the default) and any other value select likers, both for the
     * request and for the title.
     */
    private int likeType;
    private ArrayList<UserModel> users = new ArrayList<>();
    private boolean loading = false;
    private boolean hasData = false;
    private boolean initialized = false;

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
        View rootView = inflater.inflate(R.layout.fragment_friend, container, false);
        initViews(rootView);
        emptyView = rootView.findViewById(R.id.nocontent_layout);
        emptyView.setOnClickListener(this);
        initPresenter();
        initialized = true;
        return rootView;
    }

    /**
     * Set this before the first refresh; without a call the fragment loads likers.
     */
    public void setLikeType(int type){
        likeType =  type;
    }

    private void initPresenter() {
        presenter = new LikesPresenter(getContext(),this);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Posted so the first refresh begins after the layout is attached; it leads to onRefresh
        // and the first request.
        swipeLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeLayout.setRefreshing(true);
            }
        });
    }

    private void initViews(View rootView) {
        swipeLayout = (SwipeToLoadLayout) rootView.findViewById(R.id.swipeToLoadLayout);
        swipeLayout.setOnRefreshListener(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView = (RecyclerView) rootView.findViewById(R.id.swipe_target);
        recyclerView.setLayoutManager(layoutManager);
        ListDividerDecoration dividerDecoration = new ListDividerDecoration(LinearLayoutManager.VERTICAL);
        dividerDecoration.setDividerThickness(DensityUtils.dpToPx(getContext(), 1.0F));
        dividerDecoration.setDividerColor(this.getResources().getColor(R.color.app_divider_gray));
        recyclerView.addItemDecoration(dividerDecoration);
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // 当不滚动时
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Direction 1 is downward, so false means the list is at its end or too short
                    // to scroll.
                    if (!ViewCompat.canScrollVertically(recyclerView, 1)) {
                        swipeLayout.setLoadingMore(true);
                    }
                }

            }
        });
    }


    /**
     * 自动刷新
     */
    private void refresh() {
        if (swipeLayout != null) {
            swipeLayout.post(new Runnable() {
                                 @Override
                                 public void run() {
                                     if(swipeLayout != null) {
                                         swipeLayout.setRefreshing(true);
                                     }
                                 }
                             }
            );
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        setUserVisibleHint(true);
    }

    @Override
    public void onRefresh() { //redfresh
        // Set before the request so onDataReady does not start a second load while this one runs.
        loading = true;
        if(swipeLayout != null) {
            // The whole list comes in one request, so load more is switched off at every refresh
            // and the scroll listener's load-more at the end of the list does nothing.
            swipeLayout.setLoadMoreEnabled(false);
        }
        if(presenter != null) {
            // Any likeType other than 1, including the default 0, falls to loadLikers.
            if(likeType == 1) {
                presenter.loadLikedUsers();
            } else{
                presenter.loadLikers();
            }
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        if(position >= 0) {
            // Negative positions, such as RecyclerView.NO_POSITION (-1), are skipped because
            // users.get would throw.
            UserModel user = users.get(position);
            if(user != null) {
                context.startActivity(ProfileActivity.startWithUser(getActivity(),user));
            }
        }
    }

    @Override
    public void onUsersFound(ArrayList<UserModel> userList) {
        if(swipeLayout != null) {
            swipeLayout.setRefreshing(false);
            swipeLayout.setLoadingMore(false);
        }
        hideLoading();
        loading = false;
        // Shows the empty view only when no rows are shown and the result is null or empty; no
        // adapter is created in that case.
        if(users.isEmpty() && (userList == null || userList.isEmpty())) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
            // An empty or null result leaves the current rows in place. Example: users [a] with
            // userList [] keeps [a] and toasts no_data_display, while userList [b, c] replaces it
            // with [b, c].
            if(userList != null && !userList.isEmpty()) {
                users.clear();
                users.addAll(userList);
            } else {
                Toast.makeText(context, getString(R.string.no_data_display),Toast.LENGTH_SHORT).show();
            }
            if(users.size() > 0) {
                // Never cleared, so once a non-empty result arrives onDataReady stops starting
                // loads.
                hasData = true;
            }

            // Made once on the users list itself, so later in-place refills need only
            // notifyDataSetChanged.
            if (adapter == null) {
                adapter = new NewUserAdapter(context,users);
                adapter.setListener(this);
                recyclerView.setAdapter(adapter);
            }
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onSearchFailed(String errorMsg) {
        if(swipeLayout != null) {
            swipeLayout.setRefreshing(false);
            swipeLayout.setLoadingMore(false);
        }
        hideLoading();
        loading = false;
        // Failure leaves existing rows on screen and toasts the message; with nothing shown the
        // empty view appears instead.
        if(users.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            Toast.makeText(getContext(),errorMsg,Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.nocontent_layout:
                // Retry from the empty view: the dialog shown here is closed by hideLoading in
                // either callback.
                showLoading(getContext());
                refresh();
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
        // Example: a call before onCreateView, while loading, or after data has arrived does
        // nothing; otherwise it starts a refresh.
        if(initialized && !hasData && !loading) {
            refresh();
        }
    }

    @Override
    public String getPageTitle() {
        // Reads strings through the application context rather than relying on the fragment being
        // attached; only 1 gives type_like_like.
        if(likeType == 1) {
            return BaseApplication.getAppContext().getString(R.string.type_like_like);
        } else{
            return BaseApplication.getAppContext().getString(R.string.type_like_belike);
        }
    }
}
