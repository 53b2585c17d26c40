/*
 * Maps Hotline objects to the four-column HOTLINE table for the greenDAO AbstractDao base class.
 * The static methods create or drop the table on a given database. bindValues puts the fields into
 * statement slots 1 to 4, and the two readEntity methods read them back from cursor columns offset
 * to offset + 3. Once SQLite assigns a rowid on insert, updateKeyAfterInsert copies it into the
 * entity.
 */
package com.s2m.md.meinmd.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "HOTLINE".
*/
public class HotlineDao extends AbstractDao<Hotline, Long> {

    public static final String TABLENAME = "HOTLINE";

    /**
     * Properties of entity Hotline.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinals 0 to 3 are the cursor offsets used by readEntity and match the column order in
         * createTable; the true flag marks _id as the key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Title = new Property(1, String.class, "title", false, "TITLE");
        public final static Property Number = new Property(2, String.class, "number", false, "NUMBER");
        public final static Property Infotext = new Property(3, String.class, "infotext", false, "INFOTEXT");
    };

    public HotlineDao(DaoConfig config) {
        super(config);
    }
    
    public HotlineDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The INTEGER PRIMARY KEY column is the SQLite rowid, so a hotline inserted with a null id
        // gets the next free number; the three text columns accept NULL.
        db.execSQL("CREATE TABLE " + constraint + "'HOTLINE' (" +
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'TITLE' TEXT," + // 1: title
                "'NUMBER' TEXT," + // 2: number
                "'INFOTEXT' TEXT);"); // 3: infotext
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'HOTLINE'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Hotline entity) {
        // Every field is bound only when non-null, so clearing makes a missing title, number or
        // infotext NULL instead of keeping a value from a previous entity.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // Bind slots are one-based, so the id at cursor offset + 0 is slot 1 and infotext at
            // offset + 3 is slot 4.
            stmt.bindLong(1, id);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(2, title);
        }
 
        String number = entity.getNumber();
        if (number != null) {
            stmt.bindString(3, number);
        }
 
        String infotext = entity.getInfotext();
        if (infotext != null) {
            stmt.bindString(4, infotext);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is read from the first column of the row slice, with NULL giving a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public Hotline readEntity(Cursor cursor, int offset) {
        // A NULL text column becomes a null String rather than an empty one.
        Hotline entity = new Hotline(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // title
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // number
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // infotext
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Hotline entity, int offset) {
        // Updates an existing Hotline in place, using the same column offsets as the constructor
        // form above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTitle(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setNumber(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setInfotext(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
     }
    
    @Override
    protected Long updateKeyAfterInsert(Hotline entity, long rowId) {
        // For example, inserting a hotline with a null id that SQLite stores as rowid 4 leaves
        // getId() returning 4.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(Hotline entity) {
        // A null entity yields a null key rather than an exception.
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
