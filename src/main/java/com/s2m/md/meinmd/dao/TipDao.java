/*
 * Maps Tip entities to the TIP table for greenDAO: createTable and dropTable manage the schema,
 * bindValues writes the eight fields into a statement, and readEntity or readKey rebuild them from
 * a cursor. Each column has one position shared by the Properties ordinal, the CREATE statement,
 * the bind index (ordinal plus one) and the cursor offset. It keeps no session and does not
 * override attachEntity, since Tip has no relations.
 */
package com.s2m.md.meinmd.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "TIP".
*/
public class TipDao extends AbstractDao<Tip, Long> {

    public static final String TABLENAME = "TIP";

    /**
     * Properties of entity Tip.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Uid = new Property(1, String.class, "uid", false, "UID");
        public final static Property Target = new Property(2, String.class, "target", false, "TARGET");
        public final static Property Subtarget = new Property(3, String.class, "subtarget", false, "SUBTARGET");
        public final static Property Title = new Property(4, String.class, "title", false, "TITLE");
        public final static Property Infotext = new Property(5, String.class, "infotext", false, "INFOTEXT");
        /**
         * Image is the only BLOB column; it is bound with bindBlob and read with getBlob.
         */
        public final static Property Image = new Property(6, byte[].class, "image", false, "IMAGE");
        public final static Property Ctime = new Property(7, java.util.Date.class, "ctime", false, "CTIME");
    };

    public TipDao(DaoConfig config) {
        super(config);
    }
    
    public TipDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // IMAGE is a BLOB and CTIME an INTEGER of epoch milliseconds; every column but _id accepts
        // NULL.
        db.execSQL("CREATE TABLE " + constraint + "'TIP' (" +
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'UID' TEXT," + // 1: uid
                "'TARGET' TEXT," + // 2: target
                "'SUBTARGET' TEXT," + // 3: subtarget
                "'TITLE' TEXT," + // 4: title
                "'INFOTEXT' TEXT," + // 5: infotext
                "'IMAGE' BLOB," + // 6: image
                "'CTIME' INTEGER);"); // 7: ctime
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'TIP'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Tip entity) {
        // Clearing first matters because the statement is reused: a field that is null below is
        // not bound and so is written as NULL rather than the previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // Binding indices are 1-based, so ordinal 0 (id) goes to index 1.
            stmt.bindLong(1, id);
        }
 
        String uid = entity.getUid();
        if (uid != null) {
            stmt.bindString(2, uid);
        }
 
        String target = entity.getTarget();
        if (target != null) {
            stmt.bindString(3, target);
        }
 
        String subtarget = entity.getSubtarget();
        if (subtarget != null) {
            stmt.bindString(4, subtarget);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(5, title);
        }
 
        String infotext = entity.getInfotext();
        if (infotext != null) {
            stmt.bindString(6, infotext);
        }
 
        byte[] image = entity.getImage();
        if (image != null) {
            // A zero-length array is still bound; only null leaves the column NULL.
            stmt.bindBlob(7, image);
        }
 
        java.util.Date ctime = entity.getCtime();
        if (ctime != null) {
            // Example: a ctime 1500 ms after the epoch is stored as 1500.
            stmt.bindLong(8, ctime.getTime());
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public Tip readEntity(Cursor cursor, int offset) {
        // Each column is tested with isNull first because the typed getters cannot report NULL,
        // and a missing value such as ctime must stay null rather than become a Date.
        Tip entity = new Tip(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // uid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // target
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // subtarget
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // title
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // infotext
            cursor.isNull(offset + 6) ? null : cursor.getBlob(offset + 6), // image
            cursor.isNull(offset + 7) ? null : new java.util.Date(cursor.getLong(offset + 7)) // ctime
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Tip entity, int offset) {
        // Overwrites every field, including ones that are NULL in the row, so no earlier value of
        // the instance survives.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTarget(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setSubtarget(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setTitle(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setInfotext(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setImage(cursor.isNull(offset + 6) ? null : cursor.getBlob(offset + 6));
        entity.setCtime(cursor.isNull(offset + 7) ? null : new java.util.Date(cursor.getLong(offset + 7)));
     }
    
    @Override
    protected Long updateKeyAfterInsert(Tip entity, long rowId) {
        // Writes the rowid SQLite assigned back into the entity so getKey can return it for later
        // updates or deletes.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(Tip entity) {
        // A null entity yields a null key instead of throwing.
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
