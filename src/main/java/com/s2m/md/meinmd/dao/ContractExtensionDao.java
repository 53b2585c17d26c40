/*
 * Maps ContractExtension objects to the CONTRACT_EXTENSION table for greenDAO's AbstractDao, which
 * calls these hooks: bindValues fills insert and update statements, readKey and readEntity turn
 * cursor rows back into objects, and updateKeyAfterInsert copies the new row id into the entity.
 * Property ordinals, CREATE TABLE column order, bind indices and cursor offsets all follow id,
 * contractId, amount, bonus, ctime, so changing one order means changing all four.
 */
package com.s2m.md.meinmd.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "CONTRACT_EXTENSION".
*/
public class ContractExtensionDao extends AbstractDao<ContractExtension, Long> {

    public static final String TABLENAME = "CONTRACT_EXTENSION";

    /**
     * Properties of entity ContractExtension.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ContractId = new Property(1, String.class, "contractId", false, "CONTRACT_ID");
        public final static Property Amount = new Property(2, Integer.class, "amount", false, "AMOUNT");
        public final static Property Bonus = new Property(3, Integer.class, "bonus", false, "BONUS");
        public final static Property Ctime = new Property(4, java.util.Date.class, "ctime", false, "CTIME");
    };

    public ContractExtensionDao(DaoConfig config) {
        super(config);
    }
    
    public ContractExtensionDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the SQL starts "CREATE TABLE IF NOT EXISTS 'CONTRACT_EXTENSION'",
        // so running it against an existing table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // INTEGER PRIMARY KEY makes _id the SQLite rowid, so an insert with no id lets SQLite pick
        // one.
        db.execSQL("CREATE TABLE " + constraint + "'CONTRACT_EXTENSION' (" +
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'CONTRACT_ID' TEXT," + // 1: contractId
                "'AMOUNT' INTEGER," + // 2: amount
                "'BONUS' INTEGER," + // 3: bonus
                "'CTIME' INTEGER);"); // 4: ctime
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'CONTRACT_EXTENSION'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, ContractExtension entity) {
        // The compiled statement is reused across entities; without clearing, a null field would
        // keep the previous entity's bound value instead of becoming NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // Bind indices are 1-based, so the column at ordinal k in table order is bound at
            // index k+1.
            stmt.bindLong(1, id);
        }
 
        String contractId = entity.getContractId();
        if (contractId != null) {
            stmt.bindString(2, contractId);
        }
 
        Integer amount = entity.getAmount();
        if (amount != null) {
            stmt.bindLong(3, amount);
        }
 
        Integer bonus = entity.getBonus();
        if (bonus != null) {
            stmt.bindLong(4, bonus);
        }
 
        java.util.Date ctime = entity.getCtime();
        if (ctime != null) {
            // ctime is stored as epoch milliseconds, e.g. a Date of 1000 ms is stored as 1000 and
            // read back as new Date(1000).
            stmt.bindLong(5, ctime.getTime());
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public ContractExtension readEntity(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the row, so fields sit at offset+0 to
        // offset+4; any NULL column gives a null field.
        ContractExtension entity = new ContractExtension(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // contractId
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // amount
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // bonus
            cursor.isNull(offset + 4) ? null : new java.util.Date(cursor.getLong(offset + 4)) // ctime
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, ContractExtension entity, int offset) {
        // Fills an existing object in place with the same column mapping instead of allocating a
        // new one.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setContractId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setAmount(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setBonus(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setCtime(cursor.isNull(offset + 4) ? null : new java.util.Date(cursor.getLong(offset + 4)));
     }
    
    @Override
    protected Long updateKeyAfterInsert(ContractExtension entity, long rowId) {
        // rowId comes from the insert; writing it back lets later updates and deletes locate this
        // row by key.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(ContractExtension entity) {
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
