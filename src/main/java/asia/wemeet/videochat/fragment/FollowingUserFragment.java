/*
 * Loads a list of users from FriendListPresenter into a pull-to-refresh list whose rows open
 * ProfileActivity. Every load follows the same path: setRefreshing(true) is posted on swipeLayout,
 * the layout calls onRefresh, and onRefresh marks loading and asks the presenter. The presenter
 * answers through onUsersFound or onSearchFailed, which stop the spinners and the dialog and then
 * update users, the adapter and the empty view. The loading, hasData and initialized flags let
 * onDataReady start a load only when the view exists, nothing has arrived yet and no request is
 * running.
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
import asia.wemeet.videochat.model.UserModel;
import asia.wemeet.videochat.presenter.FriendListPresenter;
import asia.wemeet.videochat.presenter.view.UserSearchListener;
import asia.wemeet.videochat.view.ListDividerDecoration;

import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.briretix.studio.common.utils.DensityUtils;

import java.util.ArrayList;

/**
 * User list with pull-to-refresh that always loads through loadFollowing and shows a tappable empty
 * view for retrying.
 */
public class FollowingUserFragment extends BaseFragment implements View.OnClickListener,ItemClickListener,
        UserSearchListener, OnRefreshListener {
    private Context context;
    private SwipeToLoadLayout swipeLayout;
    private RecyclerView recyclerView;
    private NewUserAdapter adapter;
    private View emptyView;
    private FriendListPresenter presenter;
    /**
     * Handed to the adapter when it is created and afterwards only cleared and refilled, so the
     * adapter keeps reading this same list.
     */
    private ArrayList<UserModel> users = new ArrayList<>();
    /**
     * True from onRefresh until either presenter callback, so onDataReady does not start a second
     * load in the meantime.
     */
    private boolean loading = false;
    /**
     * Set once a result leaves users non-empty and never reset here, so onDataReady stops
     * reloading after the first success.
     */
    private boolean hasData = false;
    /**
     * Set at the end of onCreateView, so onDataReady does nothing before the views and presenter
     * exist.
     */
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
        View rootView = inflater.inflate(R.layout.fragment_newuserlist, container, false);
        initViews(rootView);
        emptyView = rootView.findViewById(R.id.nocontent_layout);
        emptyView.setOnClickListener(this);
        initPresenter();
        initData();
        initialized = true;
        return rootView;
    }

    private void initPresenter() {
        presenter = new FriendListPresenter(getContext(),this);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Posted so the refresh starts once the layout is attached; this is the first load, and it
        // reaches onRefresh.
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
        // Only pull-to-refresh loads data here, so the end-of-list trigger in the scroll listener
        // below has no paged loading to start.
        swipeLayout.setLoadMoreEnabled(false);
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
                    // Direction 1 means scrolling down, so false means the list is at its last row
                    // or is too short to scroll.
                    if (!ViewCompat.canScrollVertically(recyclerView, 1)) {
                        swipeLayout.setLoadingMore(true);
                    }
                }

            }
        });
    }


    private void initData() {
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
        // Set before the request so a concurrent onDataReady sees that a load is in progress.
        loading = true;
        if(presenter != null) {
            presenter.loadFollowing();
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        // Negative positions, such as RecyclerView.NO_POSITION (-1), are skipped because users.get
        // would throw.
        if(position >= 0) {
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
        // Shows the empty view when both the old list and the result are empty; returning here
        // means no adapter exists until a non-empty result arrives.
        if(users.isEmpty() && (userList == null || userList.isEmpty())) {
            emptyView.setVisibility(View.VISIBLE);
            return;
        }
        emptyView.setVisibility(View.GONE);

        // A null result keeps the old rows, and any non-null result, even an empty one, replaces
        // them. Example: users [a, b] with userList [] clears users, so the branch below shows the
        // empty view while hasData stays true.
        if(userList != null) {
            users.clear();
            users.addAll(userList);
        }
        if(users.size() > 0) {
            hasData = true;
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }

        // Built on the first result that gets this far, bound to users, and reused afterwards.
        if (adapter == null) {
            adapter = new NewUserAdapter(context,users);
            adapter.setListener(this);
            recyclerView.setAdapter(adapter);
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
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
        // On failure the current rows stay; the error text is toasted only when rows exist,
        // otherwise the empty view is shown.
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
                // The dialog opened here is closed by hideLoading in either callback.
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
        // Example: a call before onCreateView, during a load, or after a non-empty result does
        // nothing; otherwise it starts a refresh.
        if(initialized && !hasData && !loading) {
            refresh();
        }
    }
}
