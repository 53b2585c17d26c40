/*
 * Maps PostalContact objects to the POSTAL_CONTACT table for greenDAO, keyed by the _id column.
 * createTable and dropTable manage the schema, bindValues writes an entity into statement
 * parameters 1 to 10, and readKey and both readEntity forms read cursor columns offset+0 to
 * offset+9 back. Properties, the CREATE TABLE column list, the bind indices and the cursor indices
 * address columns only by position, so all four must change together. After an insert,
 * updateKeyAfterInsert copies the new row id into the entity.
 */
package com.s2m.md.meinmd.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "POSTAL_CONTACT".
*/
public class PostalContactDao extends AbstractDao<PostalContact, Long> {

    /**
     * Repeated as a literal inside createTable and dropTable, so renaming the table means changing
     * all three places.
     */
    public static final String TABLENAME = "POSTAL_CONTACT";

    /**
     * Properties of entity PostalContact.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each ordinal is the column's cursor position after offset and one less than its bind
         * index in bindValues; true marks _id as the primary key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Title = new Property(1, String.class, "title", false, "TITLE");
        public final static Property Salutation = new Property(2, String.class, "salutation", false, "SALUTATION");
        public final static Property Firstname = new Property(3, String.class, "firstname", false, "FIRSTNAME");
        public final static Property Lastname = new Property(4, String.class, "lastname", false, "LASTNAME");
        public final static Property Street = new Property(5, String.class, "street", false, "STREET");
        public final static Property CareOfName = new Property(6, String.class, "careOfName", false, "CARE_OF_NAME");
        public final static Property ZipCode = new Property(7, String.class, "zipCode", false, "ZIP_CODE");
        public final static Property City = new Property(8, String.class, "city", false, "CITY");
        public final static Property Country = new Property(9, String.class, "country", false, "COUNTRY");
    };

    public PostalContactDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Used when the DAO belongs to a session; unlike TariffOfferListDao, this class keeps no
     * reference to the session because PostalContact has no relations to resolve.
     */
    public PostalContactDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement reads CREATE TABLE IF NOT EXISTS 'POSTAL_CONTACT'
        // (...), so on a database that already has the table it does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // INTEGER PRIMARY KEY makes _id SQLite's row id, so an insert that leaves it unbound gets
        // a fresh key; all other columns are nullable TEXT.
        db.execSQL("CREATE TABLE " + constraint + "'POSTAL_CONTACT' (" +
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'TITLE' TEXT," + // 1: title
                "'SALUTATION' TEXT," + // 2: salutation
                "'FIRSTNAME' TEXT," + // 3: firstname
                "'LASTNAME' TEXT," + // 4: lastname
                "'STREET' TEXT," + // 5: street
                "'CARE_OF_NAME' TEXT," + // 6: careOfName
                "'ZIP_CODE' TEXT," + // 7: zipCode
                "'CITY' TEXT," + // 8: city
                "'COUNTRY' TEXT);"); // 9: country
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Without IF EXISTS, dropping a missing table makes execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'POSTAL_CONTACT'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, PostalContact entity) {
        // The statement is reused across entities and null fields skip their bind, so without this
        // clear a null title would keep the previous entity's title instead of writing NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves parameter 1 NULL, so SQLite picks the key.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(2, title);
        }
 
        String salutation = entity.getSalutation();
        if (salutation != null) {
            stmt.bindString(3, salutation);
        }
 
        String firstname = entity.getFirstname();
        if (firstname != null) {
            stmt.bindString(4, firstname);
        }
 
        String lastname = entity.getLastname();
        if (lastname != null) {
            stmt.bindString(5, lastname);
        }
 
        String street = entity.getStreet();
        if (street != null) {
            stmt.bindString(6, street);
        }
 
        String careOfName = entity.getCareOfName();
        if (careOfName != null) {
            stmt.bindString(7, careOfName);
        }
 
        String zipCode = entity.getZipCode();
        if (zipCode != null) {
            stmt.bindString(8, zipCode);
        }
 
        String city = entity.getCity();
        if (city != null) {
            stmt.bindString(9, city);
        }
 
        String country = entity.getCountry();
        if (country != null) {
            stmt.bindString(10, country);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column; a NULL key gives null instead of a number.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public PostalContact readEntity(Cursor cursor, int offset) {
        // offset lets the entity's columns start anywhere in a wider row; for example, with offset
        // 3 the title comes from column 4 and the country from column 12. Each isNull check keeps
        // SQL NULL as Java null.
        PostalContact entity = new PostalContact(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // title
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // salutation
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // firstname
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // lastname
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // street
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // careOfName
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // zipCode
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // city
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9) // country
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, PostalContact entity, int offset) {
        // Uses the same mapping as the constructor path but overwrites every field of an existing
        // instance, including fields the caller changed since loading.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTitle(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setSalutation(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setFirstname(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setLastname(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setStreet(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setCareOfName(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setZipCode(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setCity(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setCountry(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
     }
    
    @Override
    protected Long updateKeyAfterInsert(PostalContact entity, long rowId) {
        // Storing rowId links the object to its new row; getKey then returns it, and later update
        // and delete calls use it to find the row.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(PostalContact entity) {
        // A null entity yields a null key rather than a NullPointerException.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }
    
    @Override    
    protected boolean isEntityUpdateable() {
        // true lets update() rewrite rows of this table.
        return true;
    }
    
}
