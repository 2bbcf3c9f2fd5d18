/*
 * Builds the greenDAO session for PushModel: the constructor gives a cloned config its own
 * identity scope, creates the one PushModelDao and registers it for PushModel; clear() empties
 * that scope.
 */
package asia.wemeet.videochat.db.gen;

import asia.wemeet.videochat.push.model.PushModel;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

    private final DaoConfig pushModelDaoConfig;

    private final PushModelDao pushModelDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>,
            DaoConfig> daoConfigMap) {
        super(db);

        // Cloning keeps this session's identity scope separate from the shared config in
        // daoConfigMap.
        pushModelDaoConfig = daoConfigMap.get(PushModelDao.class).clone();
        pushModelDaoConfig.initIdentityScope(type);

        pushModelDao = new PushModelDao(pushModelDaoConfig, this);

        registerDao(PushModel.class, pushModelDao);
    }

    public void clear() {
        pushModelDaoConfig.clearIdentityScope();
    }

    public PushModelDao getPushModelDao() {
        return pushModelDao;
    }
}
