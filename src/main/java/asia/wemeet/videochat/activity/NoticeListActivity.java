/*
 * Shows the user's push notices in a pull-to-refresh list and opens the screen each notice points
 * to. onCreate creates the presenter and the list widgets, then refreshNotices switches the swipe
 * layout to refreshing, and the load itself starts in onRefresh through
 * PushListPresenter.loadPushList. Results come back in onPushesLoaded or onPushFailed. The notices
 * list is refilled in place and shared with a NoticeAdapter that is created on the first non-empty
 * load. Tapping a notice of a type the switch handles opens its target and marks it read, both on
 * screen and through PushRepository.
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
import asia.wemeet.videochat.adapter.NoticeAdapter;
import asia.wemeet.videochat.adapter.listener.ItemClickListener;
import asia.wemeet.videochat.presenter.PushListPresenter;
import asia.wemeet.videochat.presenter.view.PushListener;
import asia.wemeet.videochat.push.PushRepository;
import asia.wemeet.videochat.push.model.PushModel;
import asia.wemeet.videochat.view.ListDividerDecoration;
import asia.wemeet.videochat.view.ToastUtils;

import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.briretix.studio.common.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class NoticeListActivity extends BaseToolBarTitleActivity implements View.OnClickListener,ItemClickListener,PushListener,OnRefreshListener {

    private SwipeToLoadLayout swipeLayout;
    private RecyclerView recyclerView;
    private NoticeAdapter noticeAdapter;
    private View emptyView;
    private PushListPresenter noticePresenter;
    /**
     * Backing list for the adapter. It is cleared and refilled, never replaced, so the adapter
     * keeps seeing the same list.
     */
    private ArrayList<PushModel> notices=new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle(getString(R.string.conversation_notification));
        initPresenter();
        initRecyclerView();
        emptyView=findViewById(R.id.nocontent_layout);
        // Tapping the empty view retries the load through refreshNotices.
        emptyView.setOnClickListener(this);
        initListeners();
        refreshNotices();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_notice;
    }

    private void initPresenter(){
        noticePresenter=new PushListPresenter(this, this);
    }
    public static Intent createIntent(Context context){
        return new Intent(context, NoticeListActivity.class);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initRecyclerView() {
        swipeLayout = (SwipeToLoadLayout) findViewById(R.id.swipeToLoadLayout);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setLoadingMore(false);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView = (RecyclerView) findViewById(R.id.swipe_target);
        recyclerView.setLayoutManager(linearLayoutManager);
        ListDividerDecoration itemDecoration = new ListDividerDecoration(LinearLayoutManager.VERTICAL);
        itemDecoration.setDividerThickness(DensityUtils.dpToPx(this,1.0F));
        itemDecoration.setDividerColor(getResources().getColor(R.color.app_divider_gray));
        recyclerView.addItemDecoration(itemDecoration);

        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

                if (newState == RecyclerView.SCROLL_STATE_IDLE && !ViewCompat.canScrollVertically(recyclerView, 1)) {
                }
            }

        });

    }

    private void initListeners(){
    }

    private void refreshNotices(){
        if(swipeLayout!=null){
            // Posted so that setRefreshing runs after the layout has been attached and laid out.
            // The null check is repeated because the runnable runs later.
            swipeLayout.post(new Runnable() {
                @Override
                public void run() {
                    if(swipeLayout!=null){
                        swipeLayout.setRefreshing(true);
                    }

                }
            });

        }

    }

    @Override
    public void onRefresh() {
        if(swipeLayout!=null){
            swipeLayout.setLoadMoreEnabled(true);
        }
        // The presenter reports back through onPushesLoaded or onPushFailed, and both stop the
        // refresh indicator.
        if(noticePresenter!=null){
            noticePresenter.loadPushList();
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        // Only negative positions are rejected. notices.get would still throw for a position at or
        // past the list size.
        if(position>=0){
            PushModel pushModel=notices.get(position);
            if(pushModel!=null&&pushModel.type!=null){
                boolean isRead=false;
                // "2" opens the sender's profile, "3" and "4" open the moment
                switch (pushModel.type){
                    case "2":
                        startActivity(ProfileActivity.startWithAccount(NoticeListActivity.this,pushModel.account_id));
                        // Only the handled types set isRead. Any other type does nothing and stays
                        // unread.
                        isRead=true;
                        break;
                    case "3":

                        startActivity(MomentsDetailedActivity.createIntent(this,pushModel.moment_id));
                        isRead=true;
                        break;
                    case "4":

                        startActivity(MomentsDetailedActivity.createIntent(this,pushModel.moment_id));
                        isRead=true;
                        break;
                    default:
                        break;
                }
                // Sets the flag on the shared model, redraws the list and stores the read state
                // through PushRepository.
                if(isRead){
                    pushModel.is_read=1;
                    noticeAdapter.notifyDataSetChanged();
                    PushRepository.getInstance().markAsRead(pushModel);
                }
            }
        }

    }

    @Override
    public void onPushesLoaded(List<PushModel> pushList) {
        if(swipeLayout!=null){
            swipeLayout.setRefreshing(false);
            swipeLayout.setLoadingMore(false);
        }
        hideLoading();
        // A non-empty result replaces the shown notices. The adapter is created and attached only
        // on the first such load, and later loads just notify it.
        if(pushList!=null&&!pushList.isEmpty()){
            emptyView.setVisibility(View.GONE);
            if (pushList != null) {
                notices.clear();
                notices.addAll(pushList);
            } else {
                Toast.makeText(getApplicationContext(), getString(R.string.no_data_display), Toast.LENGTH_SHORT).show();
            }
            if (noticeAdapter == null) {
                noticeAdapter = new NoticeAdapter(this,notices);
                noticeAdapter.setListener(this);
                recyclerView.setAdapter(noticeAdapter);

            }
            if(noticeAdapter!=null){
                noticeAdapter.notifyDataSetChanged();
            }
        }else{
            // An empty or null result shows the empty view and clears any notices shown from an
            // earlier load.
            emptyView.setVisibility(View.VISIBLE);
            notices.clear();
            if(noticeAdapter!=null){
                noticeAdapter.notifyDataSetChanged();
            }
        }


    }

    @Override
    public void onPushFailed(String message) {
        if(swipeLayout!=null){
            swipeLayout.setRefreshing(false);
            swipeLayout.setLoadingMore(false);
        }
        hideLoading();
        // On failure the empty view is shown only when nothing is listed. Otherwise the current
        // list stays and the message appears as a toast.
        if(notices.isEmpty()){
            emptyView.setVisibility(View.VISIBLE);
        }else{
            ToastUtils.showToast(getApplicationContext(),message);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.nocontent_layout:
                refreshNotices();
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
}
