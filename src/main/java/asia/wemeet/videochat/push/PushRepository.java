/*
 * Stores and reads push notices through the generated DAO, fetched from the database manager's
 * session on every call. Received pushes are inserted as unread rows. They come back as two
 * filtered lists, each sorted newest first. Marking a notice read updates its row in place. A
 * helper checks whether a list already holds a given account.
 */
package asia.wemeet.videochat.push;

import asia.wemeet.videochat.datastore.DatabaseManager;
import asia.wemeet.videochat.db.gen.PushModelDao;
import asia.wemeet.videochat.push.model.PushModel;

import java.util.List;

/**
 * The pushes kept as notices in message1.db.
 */
public class PushRepository {
    private static final PushRepository INSTANCE = new PushRepository();

    public static PushRepository getInstance() {
        return INSTANCE;
    }

    private PushModelDao dao() {
        return DatabaseManager.getInstance().getDaoSession().getPushModelDao();
    }

    /**
     * Stores a received push as unread, stamped now unless it carries a time.
     */
    public void onPushReceived(PushModel pushModel) {
        // Clearing id makes insert add a new row instead of reusing the incoming key.
        pushModel.id = null;
        pushModel.is_read = 0;
        // A time of zero or below counts as missing.
        if (pushModel.create_time <= 0) {
            pushModel.create_time = System.currentTimeMillis();
        }
        dao().insert(pushModel);
    }

    /**
     * Follows, likes and comments, newest first.
     */
    public List<PushModel> queryInteractionPushes() {
        return dao().queryBuilder().where(PushModelDao.Properties.Type.in("2", "3", "4"))
                .orderDesc(PushModelDao.Properties.Create_time).list();
    }

    /**
     * Profile visits not read yet.
     */
    public List<PushModel> queryUnreadNotices() {
        // Type is matched as a string and is_read as an int, following the field types in
        // PushModel.
        return dao().queryBuilder().where(PushModelDao.Properties.Type.eq("1"), PushModelDao.Properties.Is_read.eq(0))
                .orderDesc(PushModelDao.Properties.Create_time).list();
    }

    public void markAsRead(PushModel pushModel) {
        pushModel.is_read = 1;
        dao().update(pushModel);
    }

    public boolean containsAccount(List<PushModel> pushes, String accountId) {
        if (pushes != null && accountId != null) {
            for (PushModel push : pushes) {
                if (accountId.equals(push.account_id)) {
                    return true;
                }
            }
        }
        return false;
    }
}
