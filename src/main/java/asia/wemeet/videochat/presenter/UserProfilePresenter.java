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

/**
 * Presenter for a profile screen. Each public query runs one blocking API call through an RxJava
 * Observable and reports the result to the ProfileEditListener. A null view drops every result
 * silently.
 */
public class UserProfilePresenter extends BasePresenter{

    private UserApi userApi;
    private GoodApi relationApi;
    private FollowApi followApi;
    private BlockApi visitorApi;
    private ReportApi inviteApi;
    private ProfileEditListener view;
    private String accountId;

    public UserProfilePresenter(Context context, ProfileEditListener view){
        super(context);
        this.view = view;
        this.userApi = new UserApi(context);
        this.relationApi = new GoodApi(context);
        this.followApi = new FollowApi(context);
        this.visitorApi = new BlockApi(context);
        this.inviteApi = new ReportApi(context);
        // accountId is read once, so every request from this presenter uses the user stored at
        // construction. If getUser() returns null, this line throws a NullPointerException.
        this.accountId = PushTokenManager.getInstance().getUser().account_id;
    }

    /**
     * The Observable is cold, so nothing runs until subscribe. Each call starts a new request. The
     * subscription is not kept, so a request in flight cannot be cancelled from here.
     */
    public void fetchProfile(String other, boolean isSub){
        Observable
                .create(LoadProfileOnSubscribe.create(this, other, isSub))
                .compose(RxSchedulers.<ApiResponseObj<UserProfileInfo>>applySchedulers())
                .subscribe(ProfileLoadedAction.create(this), ProfileFailedAction.create(this));
    }

    /**
     * This runs inside the OnSubscribe on whatever thread applySchedulers subscribes on. It emits
     * one onNext, or onError if the call throws. It never calls onCompleted.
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
     * A response that fails SignUtils.isSuccess still arrives through onNext. In that case only
     * its msg reaches the view.
     */
    void onProfileLoaded(ApiResponseObj<UserProfileInfo> data){
        if(view != null){
            if(SignUtils.isSuccess(data)){
                view.onProfileInfoLoaded(data.data);
            }else{
                view.onNicknameChanged(data.msg);
            }
        }
    }

    /**
     * Transport errors show the shared networkErrorMessage instead of the exception text.
     */
    void onProfileFailed(Throwable error){
        if(view != null){
            view.onNicknameChanged(networkErrorMessage);
        }
    }

    /**
     * This follows the same cold, one-shot pattern as fetchProfile. Only the API call and the view
     * callbacks differ.
     */
    public void queryRelation(String friendId){
        Observable
                .create(FetchRelationOnSubscribe.create(this, friendId))
                .compose(RxSchedulers.<ApiResponseObj<Integer>>applySchedulers())
                .subscribe(RelationLoadedAction.create(this), RelationFailedAction.create(this));
    }

    void fetchRelation(String friendId, Subscriber<? super ApiResponseObj> sub){
        try {
            ApiResponseObj<Integer> relation = relationApi.good(accountId, friendId);
            sub.onNext(relation);
        } catch (Exception e) {
            sub.onError(e);
            e.printStackTrace();
        }
    }

    /**
     * The success path calls onSubmit without passing the Integer payload on.
     */
    void onRelationLoaded(ApiResponseObj<Integer> data){
        if(view != null){
            if(SignUtils.isSuccess(data)){
                view.onSubmit();
            }else{
                view.onSignatureChanged(data.msg);
            }
        }
    }

    void onRelationFailed(Throwable error){
        if(view != null){
            view.onSignatureChanged(networkErrorMessage);
        }
    }

    public void queryFollowCount(String friendId){
        Observable
                .create(FetchFollowCountOnSubscribe.create(this, friendId))
                .compose(RxSchedulers.<ApiResponseObj<Integer>>applySchedulers())
                .subscribe(FollowCountLoadedAction.create(this), FollowCountFailedAction.create(this));
    }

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
     * On success the Integer payload goes unchanged to onAgeChanged.
     */
    void onFollowCountLoaded(ApiResponseObj<Integer> data){
        if(view != null){
            if(SignUtils.isSuccess(data)){
                view.onAgeChanged(data.data);
            }else{
                view.onCityChanged(data.msg);
            }
        }
    }

    void onFollowCountFailed(Throwable error){
        if(view != null){
            view.onCityChanged(networkErrorMessage);
        }
    }


    public void queryFansCount(String friendId){
        Observable
                .create(FetchFansCountOnSubscribe.create(this, friendId))
                .compose(RxSchedulers.<ApiResponseObj<Integer>>applySchedulers())
                .subscribe(FansCountLoadedAction.create(this), FansCountFailedAction.create(this));
    }

    void fetchFansCount(String friendId, Subscriber<? super ApiResponseObj> sub){
        try {
            // The result of followApi.unfollow is handed to the subscriber as the payload for
            // onFansCountLoaded.
            ApiResponseObj<Integer> fansCount = followApi.unfollow(accountId, friendId);
            sub.onNext(fansCount);
        } catch (Exception e) {
            sub.onError(e);
            e.printStackTrace();
        }
    }

    void onFansCountLoaded(ApiResponseObj<Integer> data){
        if(view != null){
            if(SignUtils.isSuccess(data)){
                view.onGenderChanged(data.data);
            }else{
                view.onCountryChanged(data.msg);
            }
        }
    }

    void onFansCountFailed(Throwable error){
        if(view != null){
            view.onCountryChanged(networkErrorMessage);
        }
    }


    public void queryVisitorCount(String otherUserId){
        Observable
                .create(FetchVisitorCountOnSubscribe.create(this, otherUserId))
                .compose(RxSchedulers.<ApiResponseObj<Integer>>applySchedulers())
                .subscribe(VisitorCountLoadedAction.create(this), VisitorCountFailedAction.create(this));
    }

    void fetchVisitorCount(String otherUserId, Subscriber<? super ApiResponseObj> sub){
        try {
            // Every call runs visitorApi.addBlock, so repeated queries repeat that request.
            ApiResponseObj<Integer> visitorCount = visitorApi.addBlock(accountId, otherUserId);
            sub.onNext(visitorCount);
        } catch (Exception e) {
            sub.onError(e);
            e.printStackTrace();
        }
    }

    void onVisitorCountLoaded(ApiResponseObj<Integer> data){
        if(view != null){
            if(SignUtils.isSuccess(data)){
                view.onHeightChanged(data.data);
            }else{
                view.onHobbyChanged(data.msg);
            }
        }
    }

    void onVisitorCountFailed(Throwable error){
        if(view != null){
            view.onHobbyChanged(networkErrorMessage);
        }
    }

    public void queryGiftCount(String otherUserId){
        Observable
                .create(FetchGiftCountOnSubscribe.create(this, otherUserId))
                .compose(RxSchedulers.<ApiResponseObj<Integer>>applySchedulers())
                .subscribe(GiftCountLoadedAction.create(this), GiftCountFailedAction.create(this));
    }

    void fetchGiftCount(String otherUserId, Subscriber<? super ApiResponseObj> sub){
        try {
            // Every call runs visitorApi.removeBlock. On success the view gets onReset with no
            // payload.
            ApiResponseObj<Integer> giftCount = visitorApi.removeBlock(accountId, otherUserId);
            sub.onNext(giftCount);
        } catch (Exception e) {
            sub.onError(e);
            e.printStackTrace();
        }
    }


    void onGiftCountLoaded(ApiResponseObj<Integer> data){
        if(view != null){
            if(SignUtils.isSuccess(data)){
                view.onReset();
            }else{
                view.onJobChanged(data.msg);
            }
        }
    }

    void onGiftCountFailed(Throwable error){
        if(view != null){
            view.onJobChanged(networkErrorMessage);
        }
    }


    /**
     * RequestAddFriendOnSubscribe stores friendId in its field named userId and message in its
     * field named friendId. fetchAddFriend still receives them in this order.
     */
    public void requestAddFriend(String friendId, String message){
        Observable
                .create(RequestAddFriendOnSubscribe.create(this, friendId, message))
                .compose(RxSchedulers.<ApiResponseObj<Boolean>>applySchedulers())
                .subscribe(AddFriendResultAction.create(this), AddFriendFailedAction.create(this));
    }


    void fetchAddFriend(String friendId, String message, Subscriber<? super ApiResponseObj> sub){
        try {
            // The free-text message is passed as the third argument of addReport.
            ApiResponseObj<Boolean> result = inviteApi.addReport(accountId, friendId, message);
            sub.onNext(result);
        } catch (Exception e) {
            sub.onError(e);
            e.printStackTrace();
        }
    }


    void onAddFriendResult(ApiResponseObj<Boolean> data){
        if(view != null){
            if(SignUtils.isSuccess(data)){
                view.onCancel();
            }else{
                view.onSchoolChanged(data.msg);
            }
        }
    }

    void onAddFriendFailed(Throwable error){
        if(view != null){
            view.onSchoolChanged(networkErrorMessage);
        }
    }

    /**
     * If no C2C conversation is returned, nothing is sent and nothing is posted.
     */
    public void sendFollowingTip(String friendId){
        // The text comes from string resources, so context must still be usable when this runs.
        final ChatMessage message = new TextMessage(context.getString(R.string.profile_following_tips));
        TIMConversation conversation = TIMManager.getInstance().getConversation(TIMConversationType.C2C, friendId);
        if(conversation != null){
            conversation.sendMessage(message.getMessage(), new TIMValueCallBack() {
                @Override
                public void onSuccess(Object o) {
                    onMessageSent((TIMMessage)o);
                }

                @Override
                public void onError(int code, String desc) {
                }

                public void onMessageSent(TIMMessage timMessage){
                    // After a successful send, a null event is posted, so ImEventBus subscribers
                    // receive null here.
                    ImEventBus.getInstance().post(null);
                }
            });
            // The message is posted right after sendMessage is called, before the send outcome is
            // known. A failed send posts nothing more.
            ImEventBus.getInstance().post(message.getMessage());
        }
    }


}
