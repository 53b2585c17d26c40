/*
 * Converts between AboutPrivacy objects and rows of the ABOUT_PRIVACY table for the greenDAO base
 * class, which calls these hooks for inserts, loads and key lookups. bindValues fills an insert or
 * update statement, and readEntity builds or refills an entity from a cursor. updateKeyAfterInsert
 * links a freshly inserted entity to its row id. Every member relies on the same column order:
 * _id, HTML, CTIME.
 */
package com.s2m.md.meinmd.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "ABOUT_PRIVACY".
*/
public class AboutPrivacyDao extends AbstractDao<AboutPrivacy, Long> {

    public static final String TABLENAME = "ABOUT_PRIVACY";

    /**
     * Properties of entity AboutPrivacy.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The true flag marks this property as the primary key; its ordinal 0 is also its cursor
         * offset and, plus one, its bind index.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Html = new Property(1, String.class, "html", false, "HTML");
        public final static Property Ctime = new Property(2, java.util.Date.class, "ctime", false, "CTIME");
    };

    public AboutPrivacyDao(DaoConfig config) {
        super(config);
    }
    
    public AboutPrivacyDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'ABOUT_PRIVACY' (" +
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'HTML' TEXT," + // 1: html
                "'CTIME' INTEGER);"); // 2: ctime
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Example: dropTable(db, true) runs DROP TABLE IF EXISTS 'ABOUT_PRIVACY', which does
        // nothing when no such table exists, whereas false makes a missing table an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'ABOUT_PRIVACY'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, AboutPrivacy entity) {
        // Leaves each parameter NULL until set, so fields that are null below do not inherit
        // values from a previous binding.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // A null id leaves _id unbound, and SQLite then assigns a row id itself on insert.
            stmt.bindLong(1, id);
        }
 
        String html = entity.getHtml();
        if (html != null) {
            stmt.bindString(2, html);
        }
 
        java.util.Date ctime = entity.getCtime();
        if (ctime != null) {
            stmt.bindLong(3, ctime.getTime());
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public AboutPrivacy readEntity(Cursor cursor, int offset) {
        AboutPrivacy entity = new AboutPrivacy(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // html
            cursor.isNull(offset + 2) ? null : new java.util.Date(cursor.getLong(offset + 2)) // ctime
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, AboutPrivacy entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setHtml(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        // ctime comes back as a Date built from the stored millisecond count; a NULL CTIME gives
        // null, not the epoch.
        entity.setCtime(cursor.isNull(offset + 2) ? null : new java.util.Date(cursor.getLong(offset + 2)));
     }
    
    @Override
    protected Long updateKeyAfterInsert(AboutPrivacy entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(AboutPrivacy entity) {
        if(entity != null) {
            // A null entity yields a null key instead of throwing.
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
