/*
 * Shows the signed-in user's own page: avatar, nickname, account id, friend, following and
 * follower counts, plus rows that open other screens. The user fields come from the user stored in
 * PushTokenManager. The counts come from FollowStatusPresenter, which answers through
 * onFollowStatus. EventBus registration lasts from onCreate to onDestroy: a
 * FollowStatusChangedEvent reloads the counts, and a ProfileChangedEvent rereads the user. The
 * settings row opens SettingActivity for a result, and an OK result there runs logout.
 */
package asia.wemeet.videochat.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import asia.wemeet.videochat.R;
import asia.wemeet.videochat.activity.BlockListActivity;
import asia.wemeet.videochat.activity.FriendListActivity;
import asia.wemeet.videochat.activity.GuideActivity;
import asia.wemeet.videochat.activity.LikeListActivity;
import asia.wemeet.videochat.activity.MomentsActivity;
import asia.wemeet.videochat.activity.MyProfileActivity;
import asia.wemeet.videochat.activity.SettingActivity;
import asia.wemeet.videochat.call.AgoraManager;
import asia.wemeet.videochat.common.PushTokenManager;
import asia.wemeet.videochat.event.FollowStatusChangedEvent;
import asia.wemeet.videochat.event.ProfileChangedEvent;
import asia.wemeet.videochat.image.OssUrl;
import asia.wemeet.videochat.model.FollowStatus;
import asia.wemeet.videochat.model.UserModel;
import asia.wemeet.videochat.presenter.FollowStatusPresenter;
import asia.wemeet.videochat.presenter.view.FollowListener;
import asia.wemeet.videochat.view.RateDialog;

import com.facebook.accountkit.AccountKit;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.login.LoginManager;
import com.briretix.studio.common.utils.ImageLoader;

import de.greenrobot.event.EventBus;

public class MyFragment extends BaseToobarFragment implements View.OnClickListener,FollowListener {
    private SimpleDraweeView avatarView;
    private TextView nameText;
    private TextView friendCountText,followingCountText,followerCountText ;
    private TextView accountIdText;
    /**
     * Set by loadUserInfo from the stored user and passed as is to MomentsActivity; it stays null
     * when no user is stored.
     */
    private UserModel user;
    private FollowStatusPresenter presenter ;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new FollowStatusPresenter(getActivity(),this);
        // Registration follows onCreate and onDestroy, not the view, so events can arrive before
        // onViewCreated or after the view is gone. The null checks in loadUserInfo and
        // onFollowStatus cover those times.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        setCenterTitle(getString(R.string.app_main_me));
        return view;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mycenter;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Every row and tab below uses this fragment as its click listener, and onClick tells them
        // apart by view id.
        view.findViewById(R.id.bannner_layout).setOnClickListener(this);
        view.findViewById(R.id.mymoment_item).setOnClickListener(this);
        view.findViewById(R.id.like_item).setOnClickListener(this);
        view.findViewById(R.id.block_item).setOnClickListener(this);
        view.findViewById(R.id.modifyprofile_item).setOnClickListener(this);
        view.findViewById(R.id.setting_item).setOnClickListener(this);
        view.findViewById(R.id.rate_item).setOnClickListener(this);
        accountIdText = (TextView) view.findViewById(R.id.account_id);
        nameText = (TextView) view.findViewById(R.id.name);
        avatarView = (SimpleDraweeView) view.findViewById(R.id.icon);
        avatarView.setOnClickListener(this);

        friendCountText = (TextView) view.findViewById(R.id.friend_num);
        followingCountText = (TextView) view.findViewById(R.id.following_num);
        followerCountText = (TextView) view.findViewById(R.id.follower_num);
        view.findViewById(R.id.friends_tab).setOnClickListener(this);
        view.findViewById(R.id.follower_tab).setOnClickListener(this);
        view.findViewById(R.id.following_tab).setOnClickListener(this);
        // Runs after the view lookups above so the fields are filled. The follow counts are
        // requested again each time the view is created.
        loadUserInfo();
        presenter.loadFollowStatus();
    }



    private void loadUserInfo(){
        // When no user is stored, nothing is written and the views keep whatever they showed
        // before.
        user = PushTokenManager.getInstance().getUser();
        if(user!=null){
            if(avatarView!=null)
                ImageLoader.loadImage(avatarView, OssUrl.getAvatarUrl(user.account_id));
            if(nameText!=null)
                nameText.setText(user.nickname);
            if(accountIdText!=null)
                accountIdText.setText(getString(R.string.label_setting_accountid,user.account_id));

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.bannner_layout:
            // Banner, avatar and the edit row all open the same profile editor.
            case R.id.icon:
            case R.id.modifyprofile_item: {
                startActivity(MyProfileActivity.createIntent(getActivity()));
                break;
            }
            case R.id.friends_tab: {
                // The int tells FriendListActivity which list to show: 3 for friends, 1 for
                // following and 2 for followers. These values must stay in step with what that
                // activity reads.
                startActivity(FriendListActivity.createIntent(getActivity(),3));
                break;
            }
            case R.id.following_tab: {
                startActivity(FriendListActivity.createIntent(getActivity(),1));
                break;
            }
            case R.id.follower_tab: {
                startActivity(FriendListActivity.createIntent(getActivity(),2));
                break;
            }
            case R.id.mymoment_item: {
                 startActivity(MomentsActivity.createIntent(getActivity(),user));
                break;
            }
            case R.id.like_item: {
                startActivity(LikeListActivity.newIntent(getActivity(),2));
                break;
            }
            case R.id.block_item: {
                startActivity(BlockListActivity.newIntent(getActivity()));
                break;
            }
            case R.id.rate_item: {
                new RateDialog(getActivity()).show();
                break;
            }
            case R.id.setting_item: {
                // Request code 14 is the value onActivityResult checks, so the two must change
                // together.
                startActivityForResult(SettingActivity.getStartIntent(getActivity()),14);
                break;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result from settings signs out; a cancel or any other request code is
        // ignored.
        if (requestCode == 14) {
            if(resultCode == Activity.RESULT_OK){
                logout();
            }
        }
    }

    /**
     * Signs out of Account Kit and Facebook login, drops the stored user, signs out of call
     * signalling (after the user is gone, so nothing signs in again), then opens the guide
     * screen. It finishes the host activity so Back cannot return to the signed-in screens.
     */
    public void logout(){
         AccountKit.logOut();
         LoginManager.getInstance().logOut();
        PushTokenManager.getInstance().clearUser();
        AgoraManager.getInstance().getSignalClient().logout();
        startActivity(new Intent(getActivity(), GuideActivity.class));
        getActivity().finish();
    }

    @Override
    public void onFollowStatus(FollowStatus status) {
        // The count views stay null until onViewCreated, like the views in loadUserInfo.
        if(status!=null && followerCountText!=null){
            // Concatenating with an empty string gives setText text rather than a number, which
            // setText would read as a string resource id.
            followerCountText.setText(""+status.follower);
            followingCountText.setText(""+status.following);
            friendCountText.setText(""+status.friends);
        }
    }

    @Override
    public void onFollowError(String message) {

    }

    /**
     * EventBus delivers to onEventMainThread methods on the main thread. A follow change asks the
     * presenter again, and the new counts arrive through onFollowStatus.
     */
    public void onEventMainThread(FollowStatusChangedEvent event) {
        if(event!=null){
            presenter.loadFollowStatus();
        }
    }

    public void onEventMainThread(ProfileChangedEvent event) {
        // A profile change rereads the stored user, so a new nickname or avatar shows without
        // rebuilding the view.
        if(event!=null){
            loadUserInfo();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
