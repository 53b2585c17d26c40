/*
 * Maps UserSession entities to the USER_SESSION table for greenDAO and hands its DaoSession to
 * every entity it attaches, which the entity's getCustomer needs to load the Customer. Columns are
 * id, ctime as epoch milliseconds and customerId as text; their positions are shared by the
 * Properties ordinals, the CREATE statement, the bind indices one higher and the cursor offsets.
 * Only customerId is stored; the Customer object itself is never written here.
 */
package com.s2m.md.meinmd.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "USER_SESSION".
*/
public class UserSessionDao extends AbstractDao<UserSession, Long> {

    public static final String TABLENAME = "USER_SESSION";

    /**
     * Properties of entity UserSession.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Ctime = new Property(1, java.util.Date.class, "ctime", false, "CTIME");
        public final static Property CustomerId = new Property(2, String.class, "customerId", false, "CUSTOMER_ID");
    };

    /**
     * Null when the one-argument constructor is used, in which case attached entities cannot
     * resolve their customer.
     */
    private DaoSession daoSession;

    public UserSessionDao(DaoConfig config) {
        super(config);
    }
    
    public UserSessionDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // CUSTOMER_ID is TEXT with no foreign key constraint, so a session can name a customer id
        // that has no row.
        db.execSQL("CREATE TABLE " + constraint + "'USER_SESSION' (" +
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'CTIME' INTEGER," + // 1: ctime
                "'CUSTOMER_ID' TEXT);"); // 2: customerId
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'USER_SESSION'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, UserSession entity) {
        // Reset because the statement is reused; null fields are left unbound and stored as NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        java.util.Date ctime = entity.getCtime();
        if (ctime != null) {
            // ctime is stored as epoch milliseconds, e.g. 5000 ms after the epoch becomes 5000.
            stmt.bindLong(2, ctime.getTime());
        }
 
        String customerId = entity.getCustomerId();
        if (customerId != null) {
            stmt.bindString(3, customerId);
        }
    }

    @Override
    protected void attachEntity(UserSession entity) {
        super.attachEntity(entity);
        // Without this session getCustomer throws DaoException, because the entity counts as
        // detached.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public UserSession readEntity(Cursor cursor, int offset) {
        // Reading CUSTOMER_ID stores only the key; the Customer is loaded later, on the first
        // getCustomer call.
        UserSession entity = new UserSession(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : new java.util.Date(cursor.getLong(offset + 1)), // ctime
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // customerId
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, UserSession entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCtime(cursor.isNull(offset + 1) ? null : new java.util.Date(cursor.getLong(offset + 1)));
        entity.setCustomerId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
     }
    
    @Override
    protected Long updateKeyAfterInsert(UserSession entity, long rowId) {
        // Writes the assigned rowid back, e.g. rowid 9 after inserting with a null id makes
        // getId() return 9.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(UserSession entity) {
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
