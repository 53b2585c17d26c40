/*
 * Maps CustomerData entities to and from the CUSTOMER_DATA SQLite table on top of greenDAO's
 * AbstractDao, binding entity fields to statement parameters 1 to 7 and reading them back from
 * cursor offsets 0 to 6. Besides the inherited flat loading, it builds one query that LEFT JOINs
 * the five linked tables on their _id columns, and it fills the related objects on each entity
 * from a single cursor row. The deep-loading methods and attachEntity depend on the DaoSession
 * given to the two-argument constructor.
 */
package com.s2m.md.meinmd.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.internal.SqlUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * DAO for table "CUSTOMER_DATA".
*/
public class CustomerDataDao extends AbstractDao<CustomerData, Long> {

    public static final String TABLENAME = "CUSTOMER_DATA";

    /**
     * Properties of entity CustomerData.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property's ordinal equals its cursor offset and its column position in createTable;
         * id is the only primary-key property and is stored in column _id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Stored as an INTEGER of epoch milliseconds, as bindValues and readEntity show.
         */
        public final static Property Ctime = new Property(1, java.util.Date.class, "ctime", false, "CTIME");
        /**
         * The five link ids are primitive long, so they can never be null; bindValues always binds
         * them and the columns are NOT NULL.
         */
        public final static Property BankAccountId = new Property(2, long.class, "bankAccountId", false, "BANK_ACCOUNT_ID");
        public final static Property FaxContactId = new Property(3, long.class, "faxContactId", false, "FAX_CONTACT_ID");
        public final static Property PhoneContactId = new Property(4, long.class, "phoneContactId", false, "PHONE_CONTACT_ID");
        public final static Property EmailContactId = new Property(5, long.class, "emailContactId", false, "EMAIL_CONTACT_ID");
        public final static Property PostalContactId = new Property(6, long.class, "postalContactId", false, "POSTAL_CONTACT_ID");
    }

    /**
     * Set only by the two-argument constructor; stays null when the DAO is built from a config
     * alone.
     */
    private DaoSession daoSession;


    public CustomerDataDao(DaoConfig config) {
        super(config);
    }
    
    public CustomerDataDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order here must match the Properties ordinals, the bind indexes in bindValues and
        // the offsets in readEntity.
        db.execSQL("CREATE TABLE " + constraint + "'CUSTOMER_DATA' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'CTIME' INTEGER," + // 1: ctime
                "'BANK_ACCOUNT_ID' INTEGER NOT NULL ," + // 2: bankAccountId
                "'FAX_CONTACT_ID' INTEGER NOT NULL ," + // 3: faxContactId
                "'PHONE_CONTACT_ID' INTEGER NOT NULL ," + // 4: phoneContactId
                "'EMAIL_CONTACT_ID' INTEGER NOT NULL ," + // 5: emailContactId
                "'POSTAL_CONTACT_ID' INTEGER NOT NULL );"); // 6: postalContactId
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'CUSTOMER_DATA'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, CustomerData entity) {
        // The statement is reused across entities, and a null id or ctime is skipped rather than
        // bound; clearing first makes those parameters NULL instead of keeping the previous
        // entity's value.
        stmt.clearBindings();
 
        // A null id leaves parameter 1 as NULL, so SQLite assigns the row id for the INTEGER
        // PRIMARY KEY column.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        // Stored as milliseconds, e.g. new Date(1000) is bound as 1000 and read back as new
        // Date(1000).
        java.util.Date ctime = entity.getCtime();
        if (ctime != null) {
            stmt.bindLong(2, ctime.getTime());
        }
        // Bind indexes are one-based while cursor offsets are zero-based, so the column at offset
        // n is bound at index n + 1.
        stmt.bindLong(3, entity.getBankAccountId());
        stmt.bindLong(4, entity.getFaxContactId());
        stmt.bindLong(5, entity.getPhoneContactId());
        stmt.bindLong(6, entity.getEmailContactId());
        stmt.bindLong(7, entity.getPostalContactId());
    }

    @Override
    protected void attachEntity(CustomerData entity) {
        super.attachEntity(entity);
        // Gives every entity attached through this DAO the session held in daoSession.
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The offset lets the key be read from a row whose CUSTOMER_DATA columns do not start at
        // column 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public CustomerData readEntity(Cursor cursor, int offset) {
        // A NULL _id or CTIME becomes null; the five link columns are read as plain longs.
        CustomerData entity = new CustomerData( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : new java.util.Date(cursor.getLong(offset + 1)), // ctime
            cursor.getLong(offset + 2), // bankAccountId
            cursor.getLong(offset + 3), // faxContactId
            cursor.getLong(offset + 4), // phoneContactId
            cursor.getLong(offset + 5), // emailContactId
            cursor.getLong(offset + 6) // postalContactId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, CustomerData entity, int offset) {
        // Refreshes an existing instance in place, using the same offset mapping as the
        // constructor call above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCtime(cursor.isNull(offset + 1) ? null : new java.util.Date(cursor.getLong(offset + 1)));
        entity.setBankAccountId(cursor.getLong(offset + 2));
        entity.setFaxContactId(cursor.getLong(offset + 3));
        entity.setPhoneContactId(cursor.getLong(offset + 4));
        entity.setEmailContactId(cursor.getLong(offset + 5));
        entity.setPostalContactId(cursor.getLong(offset + 6));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(CustomerData entity, long rowId) {
        // Because _id is an INTEGER PRIMARY KEY, the row id returned by the insert is the new
        // primary key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(CustomerData entity) {
        // A null entity yields a null key instead of throwing.
        return entity != null ? entity.getId() : null;
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }

    /**
     * Built lazily by getSelectDeep and then reused for the lifetime of this DAO instance.
     */
    private String selectDeep;

    /**
     * Columns come in a fixed order: CUSTOMER_DATA as T, then T0 to T4. loadCurrentDeep depends on
     * that order to compute its offsets. LEFT JOIN keeps customer rows whose linked row is absent,
     * leaving those columns NULL. The trailing space lets callers append a WHERE clause directly.
     */
    protected String getSelectDeep() {
        if (selectDeep == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getBankAccountDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T1", daoSession.getFaxContactDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T2", daoSession.getPhoneContactDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T3", daoSession.getEmailContactDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T4", daoSession.getPostalContactDao().getAllColumns());
            builder.append(" FROM CUSTOMER_DATA T");
            builder.append(" LEFT JOIN BANK_ACCOUNT T0 ON T.'BANK_ACCOUNT_ID'=T0.'_id'");
            builder.append(" LEFT JOIN FAX_CONTACT T1 ON T.'FAX_CONTACT_ID'=T1.'_id'");
            builder.append(" LEFT JOIN PHONE_CONTACT T2 ON T.'PHONE_CONTACT_ID'=T2.'_id'");
            builder.append(" LEFT JOIN EMAIL_CONTACT T3 ON T.'EMAIL_CONTACT_ID'=T3.'_id'");
            builder.append(" LEFT JOIN POSTAL_CONTACT T4 ON T.'POSTAL_CONTACT_ID'=T4.'_id'");
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
    
    /**
     * Offsets follow getSelectDeep's column order. For example, with 7 CUSTOMER_DATA columns and a
     * bank-account DAO of b columns, bank-account data starts at offset 7 and fax-contact data at
     * 7 + b.
     */
    protected CustomerData loadCurrentDeep(Cursor cursor, boolean lock) {
        CustomerData entity = loadCurrent(cursor, 0, lock);
        int offset = getAllColumns().length;

        // A null result leaves the entity's bank account relation as it was.
        BankAccount bankAccount = loadCurrentOther(daoSession.getBankAccountDao(), cursor, offset);
         if(bankAccount != null) {
            entity.setBankAccount(bankAccount);
        }
        // The offset advances even when no bank account was loaded, because its columns are still
        // in the row.
        offset += daoSession.getBankAccountDao().getAllColumns().length;

        FaxContact faxContact = loadCurrentOther(daoSession.getFaxContactDao(), cursor, offset);
         if(faxContact != null) {
            entity.setFaxContact(faxContact);
        }
        offset += daoSession.getFaxContactDao().getAllColumns().length;

        PhoneContact phoneContact = loadCurrentOther(daoSession.getPhoneContactDao(), cursor, offset);
         if(phoneContact != null) {
            entity.setPhoneContact(phoneContact);
        }
        offset += daoSession.getPhoneContactDao().getAllColumns().length;

        EmailContact emailContact = loadCurrentOther(daoSession.getEmailContactDao(), cursor, offset);
         if(emailContact != null) {
            entity.setEmailContact(emailContact);
        }
        offset += daoSession.getEmailContactDao().getAllColumns().length;

        PostalContact postalContact = loadCurrentOther(daoSession.getPostalContactDao(), cursor, offset);
         if(postalContact != null) {
            entity.setPostalContact(postalContact);
        }

        return entity;    
    }

    /**
     * A null key returns null without querying. assertSinglePk ensures that the WHERE clause has
     * exactly one placeholder for the single key argument.
     */
    public CustomerData loadDeep(Long key) {
        assertSinglePk();
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();
        
        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);
        
        try {
            // No row gives null; more than one row, e.g. a count of 2, raises
            // IllegalStateException. The cursor is closed in every case.
            boolean available = cursor.moveToFirst();
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            return loadCurrentDeep(cursor, true);
        } finally {
            cursor.close();
        }
    }
    
    /** Reads all available rows from the given cursor and returns a list of new CustomerData objects. */
    public List<CustomerData> loadAllDeepFromCursor(Cursor cursor) {
        // The identity scope is locked once for the whole loop, so each row is loaded with lock
        // set to false. An empty cursor returns an empty list without locking.
        int count = cursor.getCount();
        List<CustomerData> list = new ArrayList<CustomerData>(count);
        
        if (cursor.moveToFirst()) {
            if (identityScope != null) {
                identityScope.lock();
                identityScope.reserveRoom(count);
            }
            try {
                do {
                    list.add(loadCurrentDeep(cursor, false));
                } while (cursor.moveToNext());
            } finally {
                if (identityScope != null) {
                    identityScope.unlock();
                }
            }
        }
        return list;
    }
    
    /**
     * Closes the cursor even when reading a row throws.
     */
    protected List<CustomerData> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }
    

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<CustomerData> queryDeep(String where, String... selectionArg) {
        // The where text is appended right after the trailing space of the select, so it must
        // start with a clause such as WHERE. Column names need the T, T0 to T4 aliases because the
        // joined tables share names like _id. selectionArg fills its ? placeholders.
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }

}
