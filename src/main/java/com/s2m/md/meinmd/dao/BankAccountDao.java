/*
 * Maps BankAccount objects to and from the six-column BANK_ACCOUNT table for the greenDAO base
 * class. An insert or update goes through bindValues, and a load goes through readEntity or
 * readKey. An insert ends in updateKeyAfterInsert, which gives the entity its row id. Apart from
 * _id every column is TEXT and may be NULL, so each field is bound only when present and read back
 * as null when absent. Property ordinals, table column order, bind indices and cursor offsets all
 * follow the same sequence.
 */
package com.s2m.md.meinmd.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "BANK_ACCOUNT".
*/
public class BankAccountDao extends AbstractDao<BankAccount, Long> {

    public static final String TABLENAME = "BANK_ACCOUNT";

    /**
     * Properties of entity BankAccount.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0 and the primary-key flag make _id the key that getKey and readKey deal with.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property BankCode = new Property(1, String.class, "bankCode", false, "BANK_CODE");
        public final static Property AccountNumber = new Property(2, String.class, "accountNumber", false, "ACCOUNT_NUMBER");
        public final static Property AccountHolder = new Property(3, String.class, "accountHolder", false, "ACCOUNT_HOLDER");
        public final static Property Iban = new Property(4, String.class, "iban", false, "IBAN");
        /**
         * BIC is the last column, ordinal 5, so it is bound at parameter 6 and read from offset +
         * 5.
         */
        public final static Property Bic = new Property(5, String.class, "bic", false, "BIC");
    };

    public BankAccountDao(DaoConfig config) {
        super(config);
    }
    
    public BankAccountDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // Example: createTable(db, false) on a database that already has BANK_ACCOUNT throws,
        // because SQLite refuses the duplicate table.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'BANK_ACCOUNT' (" +
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'BANK_CODE' TEXT," + // 1: bankCode
                "'ACCOUNT_NUMBER' TEXT," + // 2: accountNumber
                "'ACCOUNT_HOLDER' TEXT," + // 3: accountHolder
                "'IBAN' TEXT," + // 4: iban
                "'BIC' TEXT);"); // 5: bic
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'BANK_ACCOUNT'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, BankAccount entity) {
        // Every parameter starts as NULL after this, so fields skipped by the null checks below
        // stay NULL instead of reusing earlier values.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String bankCode = entity.getBankCode();
        if (bankCode != null) {
            // Each string is bound as given; an empty string is stored as empty text, not NULL.
            stmt.bindString(2, bankCode);
        }
 
        String accountNumber = entity.getAccountNumber();
        if (accountNumber != null) {
            stmt.bindString(3, accountNumber);
        }
 
        String accountHolder = entity.getAccountHolder();
        if (accountHolder != null) {
            stmt.bindString(4, accountHolder);
        }
 
        String iban = entity.getIban();
        if (iban != null) {
            stmt.bindString(5, iban);
        }
 
        String bic = entity.getBic();
        if (bic != null) {
            stmt.bindString(6, bic);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Example: with offset 2 the key is read from cursor column 2 and bic from column 7.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public BankAccount readEntity(Cursor cursor, int offset) {
        // Arguments follow the constructor's parameter order, which matches the column order; the
        // compiler would not catch a mix-up between two String columns.
        BankAccount entity = new BankAccount(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // bankCode
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // accountNumber
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // accountHolder
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // iban
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5) // bic
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, BankAccount entity, int offset) {
        // Updates an existing instance in place; NULL columns replace any earlier field value with
        // null.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setBankCode(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setAccountNumber(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setAccountHolder(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setIban(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setBic(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
     }
    
    @Override
    protected Long updateKeyAfterInsert(BankAccount entity, long rowId) {
        // Writes the SQLite row id back so later updates and deletes of this entity find its row.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(BankAccount entity) {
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
