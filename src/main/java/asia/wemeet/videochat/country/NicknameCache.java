/*
 * Keeps a process-wide map from account id to nickname and fills it from the user API when a
 * lookup misses. A single lookup answers at once on a hit; otherwise the request runs through
 * RxSchedulers.applySchedulers, and onNicknameResponse stores the returned user and calls back. A
 * batch lookup splits the ids into cached and uncached ones, fetches all uncached ids in one
 * request, and merges the results into the same map as the hits. Until init runs, remoteService is
 * null, so any miss ends in the exception path and onFailure. cacheUser and cacheUsers fill the
 * map from users already loaded elsewhere.
 */
package asia.wemeet.videochat.country;

import android.content.Context;

import asia.wemeet.videochat.api.UserApi;
import asia.wemeet.videochat.model.UserItem;
import asia.wemeet.videochat.model.UserListModel;
import asia.wemeet.videochat.model.UserModel;

import com.briretix.studio.common.api.model.ApiResponseList;
import com.briretix.studio.common.api.util.SignUtils;
import com.briretix.studio.common.utils.StringUtils;
import com.briretix.studio.common.utils.rx.RxSchedulers;

import java.util.ArrayList;
import java.util.HashMap;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;

/**
 * nickname缓存
 */

public class NicknameCache {
    private static NicknameCache INSTANCE = new NicknameCache();

    public static NicknameCache getInstance() {
        return INSTANCE;
    }

    /**
     * Entries are only added or overwritten; nothing here removes them.
     */
    private HashMap<String, String> cache = new HashMap<>();
    private UserApi remoteService;

    private NicknameCache() {

    }

    /**
     * Must run before any lookup that misses the cache.
     */
    public void init(Context applicationContext) {
        this.remoteService = new UserApi(applicationContext);
    }

    /**
     * Users without an id or a nickname are skipped.
     */
    public void cacheUser(UserModel userModel) {
        if (userModel == null || userModel.account_id == null || userModel.nickname == null) {
            return;
        }
        cache.put(userModel.account_id, userModel.nickname);
    }

    public void cacheUsers(UserListModel userListModel) {
        if (userListModel == null || userListModel.list == null || userListModel.list.isEmpty()) {
            return;
        }
        for (UserItem item : userListModel.list) {
            if (item == null || item.userModel == null) {
                continue;
            }
            cacheUser(item.userModel);
        }
    }

    /**
     * On a hit the callback runs at once on the caller's thread; on a miss it runs after the
     * request, on the schedulers applySchedulers sets. A null callback is allowed throughout.
     */
    public void getNickname(final String accountId, final NicknameCallback callback) {
        String value = cache.get(accountId);
        if (value != null) {
            if (callback != null) {
                callback.onSuccess(accountId, value);
            }
            return;
        }
        Observable.create(new Observable.OnSubscribe<ApiResponseList<UserModel>>() {
            @Override
            public void call(Subscriber<? super ApiResponseList<UserModel>> subscriber) {
                fetchNickname(accountId, subscriber);
            }
        }).compose(RxSchedulers.<ApiResponseList<UserModel>>applySchedulers())
                .subscribe(new Action1<ApiResponseList<UserModel>>() {
                    @Override
                    public void call(ApiResponseList<UserModel> response) {
                        onNicknameResponse(callback, response);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        if (callback != null) {
                            callback.onFailure();
                        }
                    }
                });
    }

    /**
     * Emits one onNext with the raw response, or onError if the request throws; onCompleted is
     * never sent.
     */
    void fetchNickname(String accountId, Subscriber<? super ApiResponseList<UserModel>> subscriber) {
        try {
            ApiResponseList<UserModel> responseList = remoteService.getUsers(accountId);
            subscriber.onNext(responseList);
        } catch (Exception e) {
            subscriber.onError(e);
            e.printStackTrace();
        }
    }

    /**
     * Only the first returned user counts. It is stored under the account_id the server returned,
     * not the id that was asked for, and the callback gets that returned id. An unsuccessful
     * response, empty data or a null first entry ends in onFailure.
     */
    void onNicknameResponse(NicknameCallback callback, ApiResponseList<UserModel> response) {
        if (SignUtils.isSuccess(response) && response.data != null && !response.data.isEmpty()) {
            UserModel userModel = response.data.get(0);
            if (userModel != null) {
                cache.put(userModel.account_id, userModel.nickname);
                if (callback != null) {
                    callback.onSuccess(userModel.account_id, userModel.nickname);
                }
                return;
            }
        }

        if (callback != null) {
            callback.onFailure();
        }
    }

    /**
     * A null or empty list returns without calling the callback at all.
     */
    public void getNicknames(final ArrayList<String> accountIds, final NicknamesCallback callback) {
        if (accountIds == null || accountIds.isEmpty()) {
            return;
        }
        // Captured by the response handler, so cached hits and fetched names end up in one map.
        // Example: ids [a, b, ""] with only a cached gives result {a: nameA} and uncachedIds [b];
        // the empty id is dropped.
        final HashMap<String, String> result = new HashMap<>();
        final ArrayList<String> uncachedIds = new ArrayList<>();
        for (String accountId : accountIds) {
            if (StringUtils.isEmpty(accountId)) {
                continue;
            }
            String value = cache.get(accountId);
            if (value != null) {
                result.put(accountId, value);
            } else {
                uncachedIds.add(accountId);
            }
        }
        // Everything was cached, so the callback runs at once and no request is made.
        if (uncachedIds.isEmpty()) {
            if (callback != null) {
                callback.onSuccess(result);
            }
            return;
        }
        Observable.create(new Observable.OnSubscribe<ApiResponseList<UserModel>>() {
            @Override
            public void call(Subscriber<? super ApiResponseList<UserModel>> subscriber) {
                fetchNicknames(uncachedIds, subscriber);
            }
        }).compose(RxSchedulers.<ApiResponseList<UserModel>>applySchedulers())
                .subscribe(new Action1<ApiResponseList<UserModel>>() {
                    @Override
                    public void call(ApiResponseList<UserModel> response) {
                        onNicknamesResponse(result, callback, response);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        if (callback != null) {
                            callback.onFailure();
                        }
                    }
                });
    }

    void fetchNicknames(ArrayList<String> uncachedIds, Subscriber<? super ApiResponseList<UserModel>> subscriber) {
        try {
            // 拼成 'id1','id2' 形式一次查询
            StringBuilder accountIds = new StringBuilder();
            for (int i = 0; i < uncachedIds.size(); i++) {
                String accountId = uncachedIds.get(i);
                if (accountId == null) {
                    continue;
                }
                if (i > 0) {
                    accountIds.append(",");
                }
                accountIds.append("'" + accountId + "'");
            }
            ApiResponseList<UserModel> responseList = remoteService.getUsers(accountIds.toString());
            subscriber.onNext(responseList);
        } catch (Exception e) {
            subscriber.onError(e);
            e.printStackTrace();
        }
    }

    /**
     * Each returned user goes into both result and the cache. Requested ids the server does not
     * return are simply missing from result, and onSuccess is still called. Empty data gives
     * onFailure, even when some names were already found in the cache.
     */
    void onNicknamesResponse(HashMap<String, String> result, NicknamesCallback callback, ApiResponseList<UserModel> response) {
        if (SignUtils.isSuccess(response) && response.data != null && !response.data.isEmpty()) {
            for (int i = 0; i < response.data.size(); i++) {
                UserModel userModel = response.data.get(i);
                if (userModel != null) {
                    result.put(userModel.account_id, userModel.nickname);
                    cache.put(userModel.account_id, userModel.nickname);
                }
            }
            if (callback != null) {
                callback.onSuccess(result);
            }
            return;
        }

        if (callback != null) {
            callback.onFailure();
        }
    }

    public interface NicknameCallback {
        void onSuccess(String accountId, String nickname);

        void onFailure();
    }

    public interface NicknamesCallback {
        void onSuccess(HashMap<String, String> users);

        void onFailure();
    }
}
