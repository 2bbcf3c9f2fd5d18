/*
 * Maps PushModel objects to rows of the PUSH_MODEL SQLite table for greenDAO. createTable and
 * dropTable manage the schema. On write, the base class uses bindValues to fill the ten statement
 * parameters from the entity's getters, and updateKeyAfterInsert to copy the generated row id
 * back. On read, readKey and both readEntity methods take values from a cursor by position. Column
 * order in the schema, the Properties ordinals and the cursor offsets must all agree.
 */
package asia.wemeet.videochat.db.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import asia.wemeet.videochat.push.model.PushModel;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "PUSH_MODEL".
 */
public class PushModelDao extends AbstractDao<PushModel, Long> {

    public static final String TABLENAME = "PUSH_MODEL";

    /**
     * Properties of entity PushModel.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property gives the ordinal, Java type, field name, primary-key flag and column
         * name. The ordinal is the zero-based column position, so bindValues uses ordinal + 1 and
         * readEntity uses offset + ordinal.
         */
        public final static Property UserAction = new Property(0, int.class, "userAction", false, "USER_ACTION");
        public final static Property Type = new Property(1, String.class, "type", false, "TYPE");
        public final static Property Account_id = new Property(2, String.class, "account_id", false, "ACCOUNT_ID");
        public final static Property Moment_id = new Property(3, int.class, "moment_id", false, "MOMENT_ID");
        public final static Property Nickname = new Property(4, String.class, "nickname", false, "NICKNAME");
        public final static Property Notification_title = new Property(5, String.class, "notification_title", false, "NOTIFICATION_TITLE");
        public final static Property Notification_msg = new Property(6, String.class, "notification_msg", false, "NOTIFICATION_MSG");
        public final static Property Create_time = new Property(7, long.class, "create_time", false, "CREATE_TIME");
        /**
         * Only Id is flagged as primary key, stored in column _id; its boxed Long type lets a new
         * entity have no key until it is inserted.
         */
        public final static Property Id = new Property(8, Long.class, "id", true, "_id");
        public final static Property Is_read = new Property(9, int.class, "is_read", false, "IS_READ");
    }


    public PushModelDao(DaoConfig config) {
        super(config);
    }

    /**
     * The session form links the DAO to the DaoSession that created it; the one-argument form
     * above has no session.
     */
    public PushModelDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS "PUSH_MODEL", so
        // running it on an existing table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // TEXT columns allow NULL to match the nullable String fields, while int and long fields
        // map to INTEGER NOT NULL. The _id column is AUTOINCREMENT, so an insert with no id gets a
        // fresh row id.
        db.execSQL("CREATE TABLE " + constraint + "\"PUSH_MODEL\" (" +
                "\"USER_ACTION\" INTEGER NOT NULL ," + // 0: userAction
                "\"TYPE\" TEXT," + // 1: type
                "\"ACCOUNT_ID\" TEXT," + // 2: account_id
                "\"MOMENT_ID\" INTEGER NOT NULL ," + // 3: moment_id
                "\"NICKNAME\" TEXT," + // 4: nickname
                "\"NOTIFICATION_TITLE\" TEXT," + // 5: notification_title
                "\"NOTIFICATION_MSG\" TEXT," + // 6: notification_msg
                "\"CREATE_TIME\" INTEGER NOT NULL ," + // 7: create_time
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 8: id
                "\"IS_READ\" INTEGER NOT NULL );"); // 9: is_read
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PUSH_MODEL\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, PushModel entity) {
        // The statement may be reused, so clearing first matters: a null String or id is simply
        // left unbound, which SQLite treats as NULL, rather than keeping the previous entity's
        // value.
        stmt.clearBindings();

        stmt.bindLong(1, entity.getUserAction());

        String type = entity.getType();
        if (type != null) {
            stmt.bindString(2, type);
        }

        String account_id = entity.getAccount_id();
        if (account_id != null) {
            stmt.bindString(3, account_id);
        }
        stmt.bindLong(4, entity.getMoment_id());

        String nickname = entity.getNickname();
        if (nickname != null) {
            stmt.bindString(5, nickname);
        }

        String notification_title = entity.getNotification_title();
        if (notification_title != null) {
            stmt.bindString(6, notification_title);
        }

        String notification_msg = entity.getNotification_msg();
        if (notification_msg != null) {
            stmt.bindString(7, notification_msg);
        }
        stmt.bindLong(8, entity.getCreate_time());

        Long id = entity.getId();
        // A null id leaves parameter 9 NULL, so SQLite picks the _id on insert and
        // updateKeyAfterInsert then stores it in the entity.
        if (id != null) {
            stmt.bindLong(9, id);
        }
        stmt.bindLong(10, entity.getIs_read());
    }

    /**
     * Same bindings as the DatabaseStatement version, but for a raw Android SQLiteStatement; any
     * column change must be made in both.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, PushModel entity) {
        stmt.clearBindings();

        stmt.bindLong(1, entity.getUserAction());

        String type = entity.getType();
        if (type != null) {
            stmt.bindString(2, type);
        }

        String account_id = entity.getAccount_id();
        if (account_id != null) {
            stmt.bindString(3, account_id);
        }
        stmt.bindLong(4, entity.getMoment_id());

        String nickname = entity.getNickname();
        if (nickname != null) {
            stmt.bindString(5, nickname);
        }

        String notification_title = entity.getNotification_title();
        if (notification_title != null) {
            stmt.bindString(6, notification_title);
        }

        String notification_msg = entity.getNotification_msg();
        if (notification_msg != null) {
            stmt.bindString(7, notification_msg);
        }
        stmt.bindLong(8, entity.getCreate_time());

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(9, id);
        }
        stmt.bindLong(10, entity.getIs_read());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is column 8 counted from offset, which is where this entity's columns start in
        // the cursor. For example, offset 0 reads _id from column 8 and offset 10 reads it from
        // column 18.
        return cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8);
    }

    @Override
    public PushModel readEntity(Cursor cursor, int offset) {
        // Constructor arguments follow the column order. String and id columns are null-checked,
        // while the NOT NULL int and long columns are read directly.
        PushModel entity = new PushModel(
                cursor.getInt(offset + 0), // userAction
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // type
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // account_id
                cursor.getInt(offset + 3), // moment_id
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // nickname
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // notification_title
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // notification_msg
                cursor.getLong(offset + 7), // create_time
                cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8), // id
                cursor.getInt(offset + 9) // is_read
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, PushModel entity, int offset) {
        // Refills an existing entity in place, reading the same positions as the constructor-based
        // readEntity.
        entity.setUserAction(cursor.getInt(offset + 0));
        entity.setType(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setAccount_id(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setMoment_id(cursor.getInt(offset + 3));
        entity.setNickname(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setNotification_title(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setNotification_msg(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setCreate_time(cursor.getLong(offset + 7));
        entity.setId(cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8));
        entity.setIs_read(cursor.getInt(offset + 9));
    }

    @Override
    protected final Long updateKeyAfterInsert(PushModel entity, long rowId) {
        // rowId is the id SQLite assigned on insert; it is written into the entity and returned as
        // the key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(PushModel entity) {
        // A null entity yields a null key rather than an exception.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(PushModel entity) {
        // An entity counts as keyed only once its id is non-null, as after insert or load; entity
        // itself must not be null here.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
