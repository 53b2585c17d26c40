/*
 * Maps FaxContact objects to the two-column FAX_CONTACT table for the greenDAO AbstractDao base
 * class. Schema methods are static and take the database directly. bindValues writes an entity's
 * fields into statement slots 1 and 2, and the readEntity methods read them back from cursor
 * columns offset and offset + 1. After an insert, updateKeyAfterInsert stores the new rowid as the
 * entity's id.
 */
package com.s2m.md.meinmd.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "FAX_CONTACT".
*/
public class FaxContactDao extends AbstractDao<FaxContact, Long> {

    public static final String TABLENAME = "FAX_CONTACT";

    /**
     * Properties of entity FaxContact.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinals 0 and 1 match the cursor positions read in readEntity and the column order in
         * createTable, and must change together with them.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property FaxNumber = new Property(1, String.class, "faxNumber", false, "FAX_NUMBER");
    };

    public FaxContactDao(DaoConfig config) {
        super(config);
    }
    
    public FaxContactDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // An INTEGER PRIMARY KEY column is the SQLite rowid, so inserting with id left unbound
        // assigns the next free number.
        db.execSQL("CREATE TABLE " + constraint + "'FAX_CONTACT' (" +
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'FAX_NUMBER' TEXT);"); // 1: faxNumber
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'FAX_CONTACT'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, FaxContact entity) {
        // Without this, a null faxNumber would leave slot 2 holding whatever an earlier bind on
        // this reused statement put there.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String faxNumber = entity.getFaxNumber();
        if (faxNumber != null) {
            stmt.bindString(2, faxNumber);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // A NULL key column yields null rather than 0, so rows without an id are not mistaken for
        // id 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public FaxContact readEntity(Cursor cursor, int offset) {
        FaxContact entity = new FaxContact(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1) // faxNumber
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, FaxContact entity, int offset) {
        // This fills an existing instance in place, reading the same columns as the two-argument
        // readEntity, so both must change together.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setFaxNumber(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
     }
    
    @Override
    protected Long updateKeyAfterInsert(FaxContact entity, long rowId) {
        // The rowid is both set on the entity and returned, so the caller and the object agree on
        // the new key.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(FaxContact entity) {
        // A null entity gives a null key instead of throwing.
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
