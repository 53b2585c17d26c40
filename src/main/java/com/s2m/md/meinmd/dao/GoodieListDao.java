/*
 * Maps GoodieList objects to the GOODIE_LIST table, storing the ctime Date as epoch milliseconds
 * in an INTEGER column. It also passes its DaoSession to each entity it attaches.
 * GoodieList.getGoodies uses that session to find GoodieDao and load the list's goodies, and it
 * throws a DaoException when no session is present.
 */
package com.s2m.md.meinmd.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "GOODIE_LIST".
*/
public class GoodieListDao extends AbstractDao<GoodieList, Long> {

    public static final String TABLENAME = "GOODIE_LIST";

    /**
     * Properties of entity GoodieList.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinals 0 and 1 are the cursor offsets read in readEntity and the column order in
         * createTable.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Ctime = new Property(1, java.util.Date.class, "ctime", false, "CTIME");
    };

    /**
     * Kept so that attachEntity can hand the session to each entity; only the two-argument
     * constructor sets it, so with the one-argument constructor entities receive null.
     */
    private DaoSession daoSession;

    public GoodieListDao(DaoConfig config) {
        super(config);
    }
    
    public GoodieListDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'GOODIE_LIST' (" +
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'CTIME' INTEGER);"); // 1: ctime
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'GOODIE_LIST'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, GoodieList entity) {
        // Clearing keeps a null id or ctime unbound, so it is stored as NULL rather than as a
        // value from an earlier bind.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        java.util.Date ctime = entity.getCtime();
        if (ctime != null) {
            // A Date is stored as its millisecond count, so a ctime of one second after the epoch
            // is bound as 1000 and read back as new Date(1000).
            stmt.bindLong(2, ctime.getTime());
        }
    }

    @Override
    protected void attachEntity(GoodieList entity) {
        super.attachEntity(entity);
        // Runs after the base class attaches the entity; without the session, a later getGoodies
        // call on this entity throws DaoException.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // A NULL _id gives a null key, not 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public GoodieList readEntity(Cursor cursor, int offset) {
        // A NULL CTIME stays a null Date, while any stored number is turned back into a Date from
        // epoch milliseconds.
        GoodieList entity = new GoodieList(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : new java.util.Date(cursor.getLong(offset + 1)) // ctime
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, GoodieList entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCtime(cursor.isNull(offset + 1) ? null : new java.util.Date(cursor.getLong(offset + 1)));
     }
    
    @Override
    protected Long updateKeyAfterInsert(GoodieList entity, long rowId) {
        // The rowid SQLite assigned to the INTEGER PRIMARY KEY becomes the entity id, which
        // getGoodies later uses to find the list's goodies.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(GoodieList entity) {
        // A null entity gives a null key rather than an exception.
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
