/*
 * Keeps an in-memory set of users keyed by account id, filled from the signed-in user's block
 * list. init must supply a Context before fetchUserList, because the API client is created there.
 * fetchUserList builds an Observable whose subscription calls fetchBlockList. A successful
 * response reaches onUsersLoaded through UserListOnNext, while errors go to ErrorLogAction, which
 * discards them. containsUser then answers membership for any account id.
 */
package asia.wemeet.videochat.country;

import android.content.Context;

import asia.wemeet.videochat.api.BlockApi;
import asia.wemeet.videochat.common.PushTokenManager;
import asia.wemeet.videochat.model.UserModel;

import com.briretix.studio.common.api.model.ApiResponseList;
import com.briretix.studio.common.api.util.SignUtils;
import com.briretix.studio.common.utils.rx.RxSchedulers;

import java.util.ArrayList;
import java.util.HashMap;

import rx.Observable;
import rx.Subscriber;

public class UserCache {
    private static UserCache instance = new UserCache();
    private HashMap<String, UserModel> userMap = new HashMap<>();

    private BlockApi blockApi;

    private UserCache() {
    }

    public static UserCache getInstance() {
        return instance;
    }

    public void init(Context context) {
        blockApi = new BlockApi(context);
    }

    public void addUser(UserModel user) {
        // Users without an account id are ignored. An id already present keeps its first model, so
        // later copies do not replace it.
        if (user != null && user.account_id != null) {
            if (!userMap.containsKey(user.account_id)) {
                userMap.put(user.account_id, user);
            }
        }
    }

    public void removeUser(UserModel user) {
        if (user != null && user.account_id != null) {
            if (userMap.containsKey(user.account_id)) {
                userMap.remove(user.account_id);
            }
        }
    }

    public void addUsers(ArrayList<UserModel> users) {
        if (users == null || users.isEmpty()) {
            return;
        }
        for (UserModel user : users) {
            addUser(user);
        }
    }

    public boolean containsUser(String accountId) {
        return userMap.containsKey(accountId);
    }

    public void fetchUserList() {
        UserModel user = PushTokenManager.getInstance().getUser();
        // Without a signed-in user, no request is made.
        if (user != null) {
            Observable.create(UserFetchOnSubscribe.create(this, user.account_id))
                       .compose(RxSchedulers.applySchedulers()).subscribe(UserListOnNext.create(this), ErrorLogAction.getInstance());
        }
    }

    void fetchBlockList(String accountId, Subscriber<? super ApiResponseList<UserModel>> subscriber) {
        try {
            // Without init, blockApi is null; the NullPointerException is caught below and passed
            // to onError.
            ApiResponseList<UserModel> result = blockApi.getBlockList(accountId);
            subscriber.onNext(result);
        } catch (Exception e) {
            subscriber.onError(e);
            e.printStackTrace();
        }
    }

    void onUsersLoaded(ApiResponseList<UserModel> result) {
        // Only a response that SignUtils accepts and that carries data is merged. This path only
        // adds, so accounts missing from a later response stay cached.
        if (SignUtils.isSuccess(result) && result.data != null) {
            addUsers(result.data);
        }
    }
}
