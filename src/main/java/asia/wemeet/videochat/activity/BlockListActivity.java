/*
 * Shows a list of blocked users in a pull-to-refresh RecyclerView. A BlockListPresenter is built
 * with this activity passed twice, once as each argument. The initial posted setRefreshing, pull
 * gestures and taps on the empty view all reach onRefresh, which calls presenter.loadBlockList.
 * Results arrive in onUsersFound or onSearchFailed, which stop both spinners and then either show
 * the empty view or refill the shared userList behind a NewUserAdapter that is created on first
 * use. Tapping a row opens that user's profile.
 */
package asia.wemeet.videochat.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import asia.wemeet.videochat.R;
import asia.wemeet.videochat.adapter.NewUserAdapter;
import asia.wemeet.videochat.adapter.listener.ItemClickListener;
import asia.wemeet.videochat.model.UserModel;
import asia.wemeet.videochat.presenter.BlockListPresenter;
import asia.wemeet.videochat.presenter.view.UserSearchListener;
import asia.wemeet.videochat.view.ListDividerDecoration;
import com.briretix.studio.common.utils.DensityUtils;

import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;

import java.util.ArrayList;

public class BlockListActivity extends BaseToolBarTitleActivity implements View.OnClickListener, ItemClickListener, UserSearchListener, OnRefreshListener {
    private NewUserAdapter adapter;
    /**
     * The same list instance is handed to the adapter. It is always cleared and refilled in place
     * and the adapter is notified, so the list object is never replaced.
     */
    private ArrayList<UserModel> userList = new ArrayList<>();
    private RecyclerView recyclerView;
    private SwipeToLoadLayout swipeToLoadLayout;
    private View emptyView;
    /**
     * This stays null until initData runs, which is why onRefresh checks it.
     */
    private BlockListPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle(getString(R.string.label_block));
        initView();
        initData();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_block;
    }

    public static Intent newIntent(Context context) {
        return new Intent(context, BlockListActivity.class);
    }

    private void initView() {
        initSwipeAndRecycler();
        // The empty view also acts as a retry button (see onClick).
        emptyView = findViewById(R.id.nocontent_layout);
        emptyView.setOnClickListener(this);
    }

    private void initData() {
        presenter = new BlockListPresenter(this, this);
        // setRefreshing(true) should fire onRefresh, the only path that calls loadBlockList. The
        // presenter therefore has to exist before this runs. Posting delays the call until the
        // layout is attached.
        swipeToLoadLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeToLoadLayout.setRefreshing(true);
            }
        });
    }

    private void initSwipeAndRecycler() {
        swipeToLoadLayout = findViewById(R.id.swipeToLoadLayout);
        swipeToLoadLayout.setOnRefreshListener(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);

        recyclerView = findViewById(R.id.swipe_target);
        recyclerView.setLayoutManager(linearLayoutManager);
        ListDividerDecoration decoration = new ListDividerDecoration(LinearLayoutManager.VERTICAL);
        // The 1dp divider is converted to pixels for the current screen density.
        decoration.setDividerThickness(DensityUtils.dpToPx(this, 1.0F));
        decoration.setDividerColor(getResources().getColor(R.color.app_divider_gray));
        recyclerView.addItemDecoration(decoration);

        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Reaching the bottom while idle asks the layout for load-more, which onRefresh
                    // has switched off.
                    if (!ViewCompat.canScrollVertically(recyclerView, 1)) {
                        //滚动到底部
                        swipeToLoadLayout.setLoadingMore(true);
                    }
                }
            }
        });
    }

    /**
     * Posting setRefreshing(true) lets the layout fire onRefresh, which does the actual reload.
     * The inner null check covers a runnable that runs later.
     */
    private void refreshData() {
        if (swipeToLoadLayout != null) {
            swipeToLoadLayout.post(new Runnable() {
                @Override
                public void run() {
                    if (swipeToLoadLayout != null) {
                        swipeToLoadLayout.setRefreshing(true);
                    }
                }
            });
        }
    }

    @Override
    public void onRefresh() {
        if (swipeToLoadLayout != null) {
            // Load-more is switched off before each reload, and nothing in this class switches it
            // back on.
            swipeToLoadLayout.setLoadMoreEnabled(false);
        }

        if (presenter != null) {
            presenter.loadBlockList();
        }
    }

    @Override
    public void onItemClick(View v, int position) {
        // Negative positions, such as RecyclerView.NO_POSITION (-1), are ignored.
        if (position >= 0) {
            UserModel userModel = userList.get(position);
            if (userModel != null) {
                startActivity(ProfileActivity.startWithUser(this, userModel));
            }
        }
    }

    @Override
    public void onUsersFound(ArrayList<UserModel> profileList) {
        if (swipeToLoadLayout != null) {
            swipeToLoadLayout.setRefreshing(false);
            swipeToLoadLayout.setLoadingMore(false);
        }

        // Because the list is cleared here, the choice below depends only on profileList. Null or
        // empty shows the empty view. A list of, say, 3 users hides the empty view and the list
        // then holds those 3 users.
        userList.clear();
        hideLoading();

        if (userList.isEmpty() && (profileList == null || profileList.isEmpty())) {
            emptyView.setVisibility(View.VISIBLE);
            // The notify makes the adapter drop the rows removed by the clear above.
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        } else {
            emptyView.setVisibility(View.GONE);
            if (profileList != null && !profileList.isEmpty()) {
                userList.clear();
                userList.addAll(profileList);
            } else {
                Toast.makeText(getApplicationContext(), getString(R.string.no_data_display), Toast.LENGTH_SHORT).show();
            }

            // The adapter is made and attached on the first non-empty result. Later results reuse
            // it and only notify it.
            if (adapter == null) {
                adapter = new NewUserAdapter(getApplicationContext(), userList);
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
        if (swipeToLoadLayout != null) {
            swipeToLoadLayout.setRefreshing(false);
            swipeToLoadLayout.setLoadingMore(false);
        }
        hideLoading();

        // A failure shows the empty view only when nothing is listed. Otherwise the current rows
        // stay on screen and the error message is toasted.
        if (userList.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            Toast.makeText(getApplicationContext(), errorMsg, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.nocontent_layout:
                // This pairs with the hideLoading calls in both result callbacks, which end the
                // loading state once the presenter answers.
                showLoading(true);
                refreshData();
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

}
