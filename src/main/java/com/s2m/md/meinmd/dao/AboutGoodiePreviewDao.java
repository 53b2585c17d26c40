/*
 * Maps AboutGoodiePreview objects to and from the ABOUT_GOODIE_PREVIEW SQLite table on behalf of
 * the greenDAO base class. createTable and dropTable manage the schema, bindValues turns an entity
 * into statement parameters, and the two readEntity methods and readKey turn cursor columns back
 * into values. updateKeyAfterInsert copies the new row id into the entity. Column position ties
 * these together: Property ordinals, CREATE TABLE order, bind indices and cursor offsets must
 * change in step.
 */
package com.s2m.md.meinmd.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "ABOUT_GOODIE_PREVIEW".
*/
public class AboutGoodiePreviewDao extends AbstractDao<AboutGoodiePreview, Long> {

    public static final String TABLENAME = "ABOUT_GOODIE_PREVIEW";

    /**
     * Properties of entity AboutGoodiePreview.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0 with the primary-key flag set marks _id as the key; every ordinal equals the
         * column's position in createTable.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ContractId = new Property(1, String.class, "contractId", false, "CONTRACT_ID");
        public final static Property Image = new Property(2, byte[].class, "image", false, "IMAGE");
        public final static Property Ctime = new Property(3, java.util.Date.class, "ctime", false, "CTIME");
    };

    public AboutGoodiePreviewDao(DaoConfig config) {
        super(config);
    }
    
    public AboutGoodiePreviewDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // Example: createTable(db, true) issues CREATE TABLE IF NOT EXISTS 'ABOUT_GOODIE_PREVIEW'
        // (...), which leaves an existing table untouched.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'ABOUT_GOODIE_PREVIEW' (" +
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'CONTRACT_ID' TEXT," + // 1: contractId
                "'IMAGE' BLOB," + // 2: image
                "'CTIME' INTEGER);"); // 3: ctime
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'ABOUT_GOODIE_PREVIEW'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, AboutGoodiePreview entity) {
        // Resets every parameter to NULL first, so a null field below is stored as NULL rather
        // than a value left from an earlier entity.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // SQLite parameters are 1-based, one above the Property ordinal; when id is unbound,
            // the INTEGER PRIMARY KEY column lets SQLite choose the row id.
            stmt.bindLong(1, id);
        }
 
        String contractId = entity.getContractId();
        if (contractId != null) {
            stmt.bindString(2, contractId);
        }
 
        byte[] image = entity.getImage();
        if (image != null) {
            stmt.bindBlob(3, image);
        }
 
        java.util.Date ctime = entity.getCtime();
        if (ctime != null) {
            // Stored as milliseconds since the epoch, the same number readEntity passes back to
            // the Date constructor.
            stmt.bindLong(4, ctime.getTime());
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor; with offset 3, id is column
        // 3, contractId 4, image 5 and ctime 6.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public AboutGoodiePreview readEntity(Cursor cursor, int offset) {
        AboutGoodiePreview entity = new AboutGoodiePreview(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // contractId
            cursor.isNull(offset + 2) ? null : cursor.getBlob(offset + 2), // image
            cursor.isNull(offset + 3) ? null : new java.util.Date(cursor.getLong(offset + 3)) // ctime
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, AboutGoodiePreview entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setContractId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setImage(cursor.isNull(offset + 2) ? null : cursor.getBlob(offset + 2));
        entity.setCtime(cursor.isNull(offset + 3) ? null : new java.util.Date(cursor.getLong(offset + 3)));
     }
    
    @Override
    protected Long updateKeyAfterInsert(AboutGoodiePreview entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(AboutGoodiePreview entity) {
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
