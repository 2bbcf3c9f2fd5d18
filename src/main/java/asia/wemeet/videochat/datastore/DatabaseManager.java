/*
 * Eagerly created singleton that holds a greenDAO DaoSession in a static field. init opens or
 * creates "message1.db" through DaoMaster.DevOpenHelper and builds the session. getDaoSession
 * returns null until init has run, and each later init call replaces the session.
 */
package asia.wemeet.videochat.datastore;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import asia.wemeet.videochat.db.gen.DaoMaster;
import asia.wemeet.videochat.db.gen.DaoSession;

public class DatabaseManager {
    private static DaoSession daoSession;
    private static DatabaseManager INSTANCE = new DatabaseManager();

    private Context context;

    private DatabaseManager() {

    }

    public static DatabaseManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context){
        this.context = context;

        DaoMaster.DevOpenHelper devOpenHelper = new DaoMaster.DevOpenHelper(context, "message1.db", null);
        // This opens the database synchronously on the calling thread.
        SQLiteDatabase sqLiteDatabase = devOpenHelper.getWritableDatabase();
        daoSession = new DaoMaster(sqLiteDatabase).newSession();
    }

    public DaoSession getDaoSession() {
        return daoSession;
    }
}
