/*
 * Maps CallBackSlots objects to the single-column CALL_BACK_SLOTS table for the greenDAO base
 * class. Because the only column is _id, an inserted row is just a row id. bindValues binds the id
 * if it is set, readEntity and readKey read it back, and updateKeyAfterInsert stores the id SQLite
 * chose.
 */
package com.s2m.md.meinmd.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "CALL_BACK_SLOTS".
*/
public class CallBackSlotsDao extends AbstractDao<CallBackSlots, Long> {

    public static final String TABLENAME = "CALL_BACK_SLOTS";

    /**
     * Properties of entity CallBackSlots.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
    };

    public CallBackSlotsDao(DaoConfig config) {
        super(config);
    }
    
    public CallBackSlotsDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The table has no column besides _id, which as INTEGER PRIMARY KEY is SQLite's row id.
        db.execSQL("CREATE TABLE " + constraint + "'CALL_BACK_SLOTS' (" +
                "'_id' INTEGER PRIMARY KEY );"); // 0: id
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'CALL_BACK_SLOTS'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, CallBackSlots entity) {
        // Clears the one parameter too, so a null id is sent as NULL rather than as a value bound
        // earlier.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // With no id bound, SQLite gives the new row an id of its own, and that id is what
            // updateKeyAfterInsert receives.
            stmt.bindLong(1, id);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public CallBackSlots readEntity(Cursor cursor, int offset) {
        CallBackSlots entity = new CallBackSlots(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0) // id
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, CallBackSlots entity, int offset) {
        // A NULL _id sets the instance's id to null instead of keeping the old value.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
     }
    
    @Override
    protected Long updateKeyAfterInsert(CallBackSlots entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(CallBackSlots entity) {
        if(entity != null) {
            // A null entity gives a null key.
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
