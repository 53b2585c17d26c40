/*
 * Maps Right entities to the RIGHT table: a key, COMMAND text, AVAILIBLE as a Boolean kept in an
 * INTEGER column and CTIME as a Date kept in an INTEGER column. bindValues converts the Boolean to
 * 1 or 0 and the Date to epoch milliseconds, and both readEntity forms convert them back, so null,
 * true, false and each millisecond value survive a round trip. Column positions in Properties,
 * createTable, bindValues and the cursor reads must stay aligned.
 */
package com.s2m.md.meinmd.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "RIGHT".
*/
public class RightDao extends AbstractDao<Right, Long> {

    public static final String TABLENAME = "RIGHT";

    /**
     * Properties of entity Right.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Command = new Property(1, String.class, "command", false, "COMMAND");
        public final static Property Availible = new Property(2, Boolean.class, "availible", false, "AVAILIBLE");
        /**
         * Declared as Date, but the column holds epoch milliseconds; see bindValues.
         */
        public final static Property Ctime = new Property(3, java.util.Date.class, "ctime", false, "CTIME");
    };

    public RightDao(DaoConfig config) {
        super(config);
    }
    
    public RightDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The quotes around RIGHT matter here, as RIGHT is also an SQL keyword.
        db.execSQL("CREATE TABLE " + constraint + "'RIGHT' (" +
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'COMMAND' TEXT," + // 1: command
                "'AVAILIBLE' INTEGER," + // 2: availible
                "'CTIME' INTEGER);"); // 3: ctime
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'RIGHT'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Right entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String command = entity.getCommand();
        if (command != null) {
            stmt.bindString(2, command);
        }
 
        Boolean availible = entity.getAvailible();
        if (availible != null) {
            // For example, true binds 1, false binds 0, and null binds nothing, which leaves NULL
            // after clearBindings.
            stmt.bindLong(3, availible ? 1L: 0L);
        }
 
        java.util.Date ctime = entity.getCtime();
        if (ctime != null) {
            // getTime gives epoch milliseconds, so new Date(1000) stores 1000 and is read back as
            // new Date(1000); no time zone is involved.
            stmt.bindLong(4, ctime.getTime());
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public Right readEntity(Cursor cursor, int offset) {
        // Constructor arguments follow column order 0 to 3; AVAILIBLE becomes true for any nonzero
        // short, and bindValues only ever writes 1 or 0.
        Right entity = new Right(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // command
            cursor.isNull(offset + 2) ? null : cursor.getShort(offset + 2) != 0, // availible
            cursor.isNull(offset + 3) ? null : new java.util.Date(cursor.getLong(offset + 3)) // ctime
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Right entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCommand(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setAvailible(cursor.isNull(offset + 2) ? null : cursor.getShort(offset + 2) != 0);
        entity.setCtime(cursor.isNull(offset + 3) ? null : new java.util.Date(cursor.getLong(offset + 3)));
     }
    
    @Override
    protected Long updateKeyAfterInsert(Right entity, long rowId) {
        // Writes the assigned row id back so getKey returns it for later updates and deletes.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(Right entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }
    
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }
    
}
