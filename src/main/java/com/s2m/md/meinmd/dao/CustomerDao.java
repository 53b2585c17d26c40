/*
 * Maps Customer objects to and from the CUSTOMER table through the hooks that the AbstractDao base
 * class calls during inserts, updates and loads. Column position is the contract shared by every
 * method here. The Properties ordinals 0 to 7, the column order in createTable, the 1-based bind
 * indices in bindValues and the cursor offsets in both readEntity methods must all line up. The
 * key is the text ID column rather than the SQLite row id. Entities this DAO attaches receive its
 * DaoSession so they can resolve their contract-info relation.
 */
package com.s2m.md.meinmd.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "CUSTOMER".
*/
public class CustomerDao extends AbstractDao<Customer, String> {

    /**
     * Must match the table name written literally in createTable and dropTable; none of these is
     * derived from the others.
     */
    public static final String TABLENAME = "CUSTOMER";

    /**
     * Properties of entity Customer.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The first argument is the column's ordinal and its cursor offset. For example, Lastname
         * at 3 is read from offset+3 and bound at index 4.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property Salutation = new Property(1, String.class, "salutation", false, "SALUTATION");
        public final static Property Firstname = new Property(2, String.class, "firstname", false, "FIRSTNAME");
        public final static Property Lastname = new Property(3, String.class, "lastname", false, "LASTNAME");
        public final static Property Msisdn = new Property(4, String.class, "msisdn", false, "MSISDN");
        public final static Property TypeInfoId = new Property(5, String.class, "typeInfoId", false, "TYPE_INFO_ID");
        public final static Property FirstArchiveNr = new Property(6, Long.class, "firstArchiveNr", false, "FIRST_ARCHIVE_NR");
        public final static Property InvoiceDefId = new Property(7, String.class, "invoiceDefId", false, "INVOICE_DEF_ID");
    };

    /**
     * Only the two-argument constructor sets this. With the one-argument constructor it stays
     * null, and attachEntity hands entities a null session.
     */
    private DaoSession daoSession;

    public CustomerDao(DaoConfig config) {
        super(config);
    }
    
    public CustomerDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS 'CUSTOMER' (...).
        // Running it against an existing table then does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'CUSTOMER' (" +
                "'ID' TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "'SALUTATION' TEXT," + // 1: salutation
                "'FIRSTNAME' TEXT," + // 2: firstname
                "'LASTNAME' TEXT," + // 3: lastname
                "'MSISDN' TEXT," + // 4: msisdn
                "'TYPE_INFO_ID' TEXT," + // 5: typeInfoId
                "'FIRST_ARCHIVE_NR' INTEGER," + // 6: firstArchiveNr
                "'INVOICE_DEF_ID' TEXT);"); // 7: invoiceDefId
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'CUSTOMER'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Customer entity) {
        // Clearing first is what turns a null field into SQL NULL. A skipped bind stays unbound,
        // so a reused statement does not keep the previous entity's value in that slot.
        stmt.clearBindings();
 
        String id = entity.getId();
        if (id != null) {
            // Bind indices are 1-based, one above the Properties ordinal. A null id leaves ID
            // unbound, and the NOT NULL primary key rejects that row on insert.
            stmt.bindString(1, id);
        }
 
        String salutation = entity.getSalutation();
        if (salutation != null) {
            stmt.bindString(2, salutation);
        }
 
        String firstname = entity.getFirstname();
        if (firstname != null) {
            stmt.bindString(3, firstname);
        }
 
        String lastname = entity.getLastname();
        if (lastname != null) {
            stmt.bindString(4, lastname);
        }
 
        String msisdn = entity.getMsisdn();
        if (msisdn != null) {
            stmt.bindString(5, msisdn);
        }
 
        String typeInfoId = entity.getTypeInfoId();
        if (typeInfoId != null) {
            stmt.bindString(6, typeInfoId);
        }
 
        Long firstArchiveNr = entity.getFirstArchiveNr();
        if (firstArchiveNr != null) {
            stmt.bindLong(7, firstArchiveNr);
        }
 
        String invoiceDefId = entity.getInvoiceDefId();
        if (invoiceDefId != null) {
            stmt.bindString(8, invoiceDefId);
        }
    }

    @Override
    protected void attachEntity(Customer entity) {
        super.attachEntity(entity);
        // Gives the entity this DAO's session after the base class has attached it, which is what
        // Customer.getContractInfos needs to reach ContractInfoDao.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    @Override
    public Customer readEntity(Cursor cursor, int offset) {
        // offset is where this table's columns start in the cursor, so the same code reads a row
        // at offset 0 or one whose Customer columns follow another table's. Each isNull check
        // keeps SQL NULL as Java null; for example, a NULL FIRST_ARCHIVE_NR gives a null Long
        // rather than 0.
        Customer entity = new Customer(
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // salutation
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // firstname
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // lastname
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // msisdn
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // typeInfoId
            cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6), // firstArchiveNr
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7) // invoiceDefId
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Customer entity, int offset) {
        // Overwrites every field of an existing instance, including its id. It leaves the cached
        // contract-info list untouched, so that list can belong to a different customer until
        // resetContractInfos.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setSalutation(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setFirstname(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setLastname(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setMsisdn(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setTypeInfoId(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setFirstArchiveNr(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
        entity.setInvoiceDefId(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
     }
    
    @Override
    protected String updateKeyAfterInsert(Customer entity, long rowId) {
        // The row id SQLite assigns is ignored because the key is the ID text supplied by the
        // caller. The key is therefore the same before and after the insert.
        return entity.getId();
    }
    
    @Override
    public String getKey(Customer entity) {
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
