/*
 * Maps EmailContact objects to rows of the two-column EMAIL_CONTACT table for the greenDAO
 * AbstractDao base class. The static createTable and dropTable run raw SQL on a given database.
 * bindValues turns an entity into insert parameters, and the readKey and readEntity methods turn a
 * cursor row back into a key or entity. updateKeyAfterInsert copies the id that SQLite assigned
 * back into the entity.
 */
package com.s2m.md.meinmd.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "EMAIL_CONTACT".
*/
public class EmailContactDao extends AbstractDao<EmailContact, Long> {

    public static final String TABLENAME = "EMAIL_CONTACT";

    /**
     * Properties of entity EmailContact.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The first argument is the column position that readEntity uses (offset + 0, offset + 1),
         * and true marks _id as the primary key, so both must stay in step with the column order
         * in createTable.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property EmailAddress = new Property(1, String.class, "emailAddress", false, "EMAIL_ADDRESS");
    };

    public EmailContactDao(DaoConfig config) {
        super(config);
    }
    
    public EmailContactDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Because _id is declared INTEGER PRIMARY KEY, SQLite treats it as the rowid, so a row
        // inserted with no id bound gets a fresh number.
        db.execSQL("CREATE TABLE " + constraint + "'EMAIL_CONTACT' (" +
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'EMAIL_ADDRESS' TEXT);"); // 1: emailAddress
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'EMAIL_CONTACT'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, EmailContact entity) {
        // Clearing first means a null field stays unbound and is stored as SQL NULL, rather than
        // keeping a value bound for an earlier entity on the same statement.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // Statement parameters count from 1 while cursor columns count from 0, so id is
            // parameter 1 here but is read back from offset + 0.
            stmt.bindLong(1, id);
        }
 
        String emailAddress = entity.getEmailAddress();
        if (emailAddress != null) {
            stmt.bindString(2, emailAddress);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public EmailContact readEntity(Cursor cursor, int offset) {
        EmailContact entity = new EmailContact(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1) // emailAddress
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, EmailContact entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setEmailAddress(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
     }
    
    @Override
    protected Long updateKeyAfterInsert(EmailContact entity, long rowId) {
        // For example, an entity inserted with a null id that SQLite stores as rowid 7 afterwards
        // returns 7 from getId().
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(EmailContact entity) {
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
