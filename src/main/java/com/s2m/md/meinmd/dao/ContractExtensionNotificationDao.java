/*
 * Converts ContractExtensionNotification objects to and from rows of
 * CONTRACT_EXTENSION_NOTIFICATION for greenDAO's AbstractDao. The base class calls bindValues when
 * writing, readKey and readEntity when loading, and updateKeyAfterInsert once an insert returns a
 * row id. The four columns keep one order everywhere: id, contractId, email, ctime. That order
 * holds for Property ordinals 0 to 3, bind indices 1 to 4 and cursor offsets offset+0 to offset+3.
 */
package com.s2m.md.meinmd.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "CONTRACT_EXTENSION_NOTIFICATION".
*/
public class ContractExtensionNotificationDao extends AbstractDao<ContractExtensionNotification, Long> {

    public static final String TABLENAME = "CONTRACT_EXTENSION_NOTIFICATION";

    /**
     * Properties of entity ContractExtensionNotification.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ContractId = new Property(1, String.class, "contractId", false, "CONTRACT_ID");
        public final static Property Email = new Property(2, String.class, "email", false, "EMAIL");
        public final static Property Ctime = new Property(3, java.util.Date.class, "ctime", false, "CTIME");
    };

    public ContractExtensionNotificationDao(DaoConfig config) {
        super(config);
    }
    
    public ContractExtensionNotificationDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // ifNotExists false yields a plain "CREATE TABLE", which fails if the table already
        // exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'CONTRACT_EXTENSION_NOTIFICATION' (" +
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'CONTRACT_ID' TEXT," + // 1: contractId
                "'EMAIL' TEXT," + // 2: email
                "'CTIME' INTEGER);"); // 3: ctime
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a missing table raises an SQL error instead of passing
        // silently.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'CONTRACT_EXTENSION_NOTIFICATION'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, ContractExtensionNotification entity) {
        // Clearing first matters because the statement is reused: a null email, for example, must
        // bind as NULL, not as the previous row's email.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String contractId = entity.getContractId();
        if (contractId != null) {
            stmt.bindString(2, contractId);
        }
 
        String email = entity.getEmail();
        if (email != null) {
            stmt.bindString(3, email);
        }
 
        java.util.Date ctime = entity.getCtime();
        if (ctime != null) {
            // The Date is flattened to epoch milliseconds for the INTEGER CTIME column.
            stmt.bindLong(4, ctime.getTime());
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads _id from the first column of this entity's block; NULL maps to a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public ContractExtensionNotification readEntity(Cursor cursor, int offset) {
        // Builds a new object from the four columns starting at offset; NULL columns become null
        // fields.
        ContractExtensionNotification entity = new ContractExtensionNotification(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // contractId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // email
            cursor.isNull(offset + 3) ? null : new java.util.Date(cursor.getLong(offset + 3)) // ctime
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, ContractExtensionNotification entity, int offset) {
        // Overwrites every field of the given object, nulls included, so stale values from a
        // previous load do not survive.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setContractId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setEmail(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCtime(cursor.isNull(offset + 3) ? null : new java.util.Date(cursor.getLong(offset + 3)));
     }
    
    @Override
    protected Long updateKeyAfterInsert(ContractExtensionNotification entity, long rowId) {
        // Copies the rowid returned by the insert into the entity, so getKey afterwards yields it.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(ContractExtensionNotification entity) {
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
