/*
 * Runs the actions a profile screen offers on another user: loading the profile, like, follow,
 * unfollow, block, unblock and report, plus sending a follow tip over IM. Each public action
 * builds an Observable from an OnSubscribe helper that calls back into a package-private method
 * here. That method makes one blocking API call with accountId and emits the ApiResponseObj or the
 * error. Paired Action1 helpers route results to a handler that checks SignUtils.isSuccess and
 * calls the view's success or failure method, or to an error handler that reports
 * networkErrorMessage. The helpers map as follows: FetchRelation is like, FetchFollowCount is
 * follow, FetchFansCount is unfollow, FetchVisitorCount is block, FetchGiftCount is unblock and
 * RequestAddFriend is report.
 */
package asia.wemeet.videochat.presenter;

import android.content.Context;

import asia.wemeet.videochat.R;
import asia.wemeet.videochat.api.BlockApi;
import asia.wemeet.videochat.api.FollowApi;
import asia.wemeet.videochat.api.GoodApi;
import asia.wemeet.videochat.api.ReportApi;
import asia.wemeet.videochat.api.UserApi;
import asia.wemeet.videochat.common.PushTokenManager;
import asia.wemeet.videochat.im.event.ImEventBus;
import asia.wemeet.videochat.im.model.ChatMessage;
import asia.wemeet.videochat.im.model.TextMessage;
import asia.wemeet.videochat.model.UserProfileInfo;
import asia.wemeet.videochat.presenter.view.ProfileEditListener;

import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMValueCallBack;
import com.briretix.studio.common.api.model.ApiResponseObj;
import com.briretix.studio.common.api.util.SignUtils;
import com.briretix.studio.common.utils.rx.RxSchedulers;

import rx.Observable;
import rx.Subscriber;

public class UserProfilePresenter extends BasePresenter{

    private UserApi userApi;
    private GoodApi goodApi;
    private FollowApi followApi;
    private BlockApi blockApi;
    private ReportApi reportApi;
    private ProfileEditListener view;
    /**
     * Read once from the stored user at construction and sent first with every request. A later
     * change of the stored user is not seen by this presenter.
     */
    private String accountId;

    public UserProfilePresenter(Context context, ProfileEditListener view){
        super(context);
        this.view = view;
        this.userApi = new UserApi(context);
        this.goodApi = new GoodApi(context);
        this.followApi = new FollowApi(context);
        this.blockApi = new BlockApi(context);
        this.reportApi = new ReportApi(context);
        // Precondition: a user must already be stored in PushTokenManager when this presenter is
        // built.
        this.accountId = PushTokenManager.getInstance().getUser().account_id;
    }

    /**
     * isSub travels through LoadProfileOnSubscribe as its refresh flag and reaches
     * userApi.getProfile unchanged. Each call starts a new request.
     */
    public void fetchProfile(String other, boolean isSub){
        Observable
                .create(LoadProfileOnSubscribe.create(this, other, isSub))
                .compose(RxSchedulers.<ApiResponseObj<UserProfileInfo>>applySchedulers())
                .subscribe(ProfileLoadedAction.create(this), ProfileFailedAction.create(this));
    }

    /**
     * This is a blocking call that runs wherever the subscription runs, as set by applySchedulers.
     * Exceptions, including one thrown inside onNext, go to onError.
     */
    void loadProfile(String otherUserId, boolean isSub, Subscriber<? super ApiResponseObj> sub){
        try {
            ApiResponseObj<UserProfileInfo> data = userApi.getProfile(accountId, otherUserId, isSub);
            sub.onNext(data);
        } catch (Exception e) {
            sub.onError(e);
            e.printStackTrace();
        }
    }

    /**
     * All view calls are skipped while view is null. An unsuccessful response passes data.msg on
     * as is.
     */
    void onProfileLoaded(ApiResponseObj<UserProfileInfo> data){
        if(view != null){
            if(SignUtils.isSuccess(data)){
                view.onProfileInfoLoaded(data.data);
            }else{
                view.onProfileInfoFailed(data.msg);
            }
        }
    }

    void onProfileFailed(Throwable error){
        if(view != null){
            view.onProfileInfoFailed(networkErrorMessage);
        }
    }

    /**
     * Sends goodApi.good through FetchRelationOnSubscribe. The result lands in onRelationLoaded,
     * and any error lands in onRelationFailed.
     */
    public void likeUser(String friendId){
        Observable
                .create(FetchRelationOnSubscribe.create(this, friendId))
                .compose(RxSchedulers.<ApiResponseObj<Integer>>applySchedulers())
                .subscribe(RelationLoadedAction.create(this), RelationFailedAction.create(this));
    }

    /**
     * Follows the same pattern as loadProfile: one blocking goodApi.good call, the response to
     * onNext and any exception to onError.
     */
    void fetchRelation(String friendId, Subscriber<? super ApiResponseObj> sub){
        try {
            ApiResponseObj<Integer> relation = goodApi.good(accountId, friendId);
            sub.onNext(relation);
        } catch (Exception e) {
            sub.onError(e);
            e.printStackTrace();
        }
    }

    /**
     * The success path calls onUserLiked without passing the Integer payload on.
     */
    void onRelationLoaded(ApiResponseObj<Integer> data){
        if(view != null){
            if(SignUtils.isSuccess(data)){
                view.onUserLiked();
            }else{
                view.onLikeUserFailed(data.msg);
            }
        }
    }

    void onRelationFailed(Throwable error){
        if(view != null){
            view.onLikeUserFailed(networkErrorMessage);
        }
    }

    /**
     * Sends followApi.follow through FetchFollowCountOnSubscribe. Results land in
     * onFollowCountLoaded or onFollowCountFailed.
     */
    public void followUser(String friendId){
        Observable
                .create(FetchFollowCountOnSubscribe.create(this, friendId))
                .compose(RxSchedulers.<ApiResponseObj<Integer>>applySchedulers())
                .subscribe(FollowCountLoadedAction.create(this), FollowCountFailedAction.create(this));
    }

    /**
     * Makes one blocking followApi.follow call for accountId and friendId. An exception, including
     * one from onNext, goes to onError.
     */
    void fetchFollowCount(String friendId, Subscriber<? super ApiResponseObj> sub){
        try {
            ApiResponseObj<Integer> followCount = followApi.follow(accountId, friendId);
            sub.onNext(followCount);
        } catch (Exception e) {
            sub.onError(e);
            e.printStackTrace();
        }
    }

    /**
     * On success the Integer payload goes unchanged to onFollowed.
     */
    void onFollowCountLoaded(ApiResponseObj<Integer> data){
        if(view != null){
            if(SignUtils.isSuccess(data)){
                view.onFollowed(data.data);
            }else{
                view.onFollowFailed(data.msg);
            }
        }
    }

    void onFollowCountFailed(Throwable error){
        if(view != null){
            view.onFollowFailed(networkErrorMessage);
        }
    }


    /**
     * Sends followApi.unfollow through FetchFansCountOnSubscribe. Results land in
     * onFansCountLoaded or onFansCountFailed.
     */
    public void unfollowUser(String friendId){
        Observable
                .create(FetchFansCountOnSubscribe.create(this, friendId))
                .compose(RxSchedulers.<ApiResponseObj<Integer>>applySchedulers())
                .subscribe(FansCountLoadedAction.create(this), FansCountFailedAction.create(this));
    }

    /**
     * Makes one blocking followApi.unfollow call for accountId and friendId, and emits the
     * response or the exception.
     */
    void fetchFansCount(String friendId, Subscriber<? super ApiResponseObj> sub){
        try {
            ApiResponseObj<Integer> fansCount = followApi.unfollow(accountId, friendId);
            sub.onNext(fansCount);
        } catch (Exception e) {
            sub.onError(e);
            e.printStackTrace();
        }
    }

    /**
     * On success the Integer payload of the unfollow response goes to onUnfollowed unchanged.
     * Otherwise data.msg goes to onUnfollowFailed.
     */
    void onFansCountLoaded(ApiResponseObj<Integer> data){
        if(view != null){
            if(SignUtils.isSuccess(data)){
                view.onUnfollowed(data.data);
            }else{
                view.onUnfollowFailed(data.msg);
            }
        }
    }

    void onFansCountFailed(Throwable error){
        if(view != null){
            view.onUnfollowFailed(networkErrorMessage);
        }
    }


    /**
     * Sends blockApi.addBlock through FetchVisitorCountOnSubscribe. Results land in
     * onVisitorCountLoaded or onVisitorCountFailed.
     */
    public void blockUser(String otherUserId){
        Observable
                .create(FetchVisitorCountOnSubscribe.create(this, otherUserId))
                .compose(RxSchedulers.<ApiResponseObj<Integer>>applySchedulers())
                .subscribe(VisitorCountLoadedAction.create(this), VisitorCountFailedAction.create(this));
    }

    void fetchVisitorCount(String otherUserId, Subscriber<? super ApiResponseObj> sub){
        try {
            // Every call runs blockApi.addBlock, so repeated queries repeat that request.
            ApiResponseObj<Integer> visitorCount = blockApi.addBlock(accountId, otherUserId);
            sub.onNext(visitorCount);
        } catch (Exception e) {
            sub.onError(e);
            e.printStackTrace();
        }
    }

    /**
     * On success the Integer payload of the block response goes to onBlocked. Otherwise data.msg
     * goes to onBlockFailed.
     */
    void onVisitorCountLoaded(ApiResponseObj<Integer> data){
        if(view != null){
            if(SignUtils.isSuccess(data)){
                view.onBlocked(data.data);
            }else{
                view.onBlockFailed(data.msg);
            }
        }
    }

    void onVisitorCountFailed(Throwable error){
        if(view != null){
            view.onBlockFailed(networkErrorMessage);
        }
    }

    /**
     * Sends blockApi.removeBlock through FetchGiftCountOnSubscribe. Results land in
     * onGiftCountLoaded or onGiftCountFailed.
     */
    public void unblockUser(String otherUserId){
        Observable
                .create(FetchGiftCountOnSubscribe.create(this, otherUserId))
                .compose(RxSchedulers.<ApiResponseObj<Integer>>applySchedulers())
                .subscribe(GiftCountLoadedAction.create(this), GiftCountFailedAction.create(this));
    }

    void fetchGiftCount(String otherUserId, Subscriber<? super ApiResponseObj> sub){
        try {
            // Every call runs blockApi.removeBlock. On success the view gets onUnblocked with no
            // payload.
            ApiResponseObj<Integer> giftCount = blockApi.removeBlock(accountId, otherUserId);
            sub.onNext(giftCount);
        } catch (Exception e) {
            sub.onError(e);
            e.printStackTrace();
        }
    }


    void onGiftCountLoaded(ApiResponseObj<Integer> data){
        if(view != null){
            if(SignUtils.isSuccess(data)){
                view.onUnblocked();
            }else{
                view.onUnblockFailed(data.msg);
            }
        }
    }

    void onGiftCountFailed(Throwable error){
        if(view != null){
            view.onUnblockFailed(networkErrorMessage);
        }
    }


    /**
     * RequestAddFriendOnSubscribe stores reason in its field named userId and reportedAccount in its
     * field named friendId. fetchAddFriend still receives them in this order.
     */
    public void reportUser(String reason, String reportedAccount){
        Observable
                .create(RequestAddFriendOnSubscribe.create(this, reason, reportedAccount))
                .compose(RxSchedulers.<ApiResponseObj<Boolean>>applySchedulers())
                .subscribe(AddFriendResultAction.create(this), AddFriendFailedAction.create(this));
    }


    void fetchAddFriend(String reason, String reportedAccount, Subscriber<? super ApiResponseObj> sub){
        try {
            // The reason is sent as the report's content.
            ApiResponseObj<Boolean> result = reportApi.addReport(accountId, reason, reportedAccount);
            sub.onNext(result);
        } catch (Exception e) {
            sub.onError(e);
            e.printStackTrace();
        }
    }


    /**
     * The Boolean payload is not read. Only SignUtils.isSuccess decides between onReported and
     * onReportFailed.
     */
    void onAddFriendResult(ApiResponseObj<Boolean> data){
        if(view != null){
            if(SignUtils.isSuccess(data)){
                view.onReported();
            }else{
                view.onReportFailed(data.msg);
            }
        }
    }

    void onAddFriendFailed(Throwable error){
        if(view != null){
            view.onReportFailed(networkErrorMessage);
        }
    }

    /**
     * Sends the localized profile_following_tips text as a one-to-one (C2C) message to friendId.
     * If getConversation returns null, nothing is sent and nothing is posted to ImEventBus.
     */
    public void sendFollowingTip(String friendId){
        final ChatMessage message = new TextMessage(context.getString(R.string.profile_following_tips));
        TIMConversation conversation = TIMManager.getInstance().getConversation(TIMConversationType.C2C, friendId);
        if(conversation != null){
            // The SDK callback arrives separately. onSuccess posts null to ImEventBus, and onError
            // posts nothing.
            conversation.sendMessage(message.getMessage(), new TIMValueCallBack() {
                @Override
                public void onSuccess(Object o) {
                    onMessageSent((TIMMessage)o);
                }

                @Override
                public void onError(int code, String desc) {
                }

                public void onMessageSent(TIMMessage timMessage){
                    ImEventBus.getInstance().post(null);
                }
            });
            // This post runs as soon as sendMessage returns, whether or not the send later
            // succeeds. ImEventBus listeners therefore see the message object first and, after a
            // successful send, null.
            ImEventBus.getInstance().post(message.getMessage());
        }
    }


}
