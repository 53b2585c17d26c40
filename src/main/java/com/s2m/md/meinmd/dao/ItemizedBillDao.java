/*
 * Maps ItemizedBill objects to the ITEMIZED_BILL table through greenDAO's AbstractDao. The
 * Properties ordinals, the createTable column order, bindValues' 1-based indices and readEntity's
 * cursor offsets are kept aligned, so a column added in one place must be added in all four. When
 * the DAO is built with a session, attachEntity hands it to each managed bill so
 * ItemizedBill.getCalls can query the call rows by the bill's id. Fields left null are stored as
 * SQL NULL and read back as null.
 */
package com.s2m.md.meinmd.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "ITEMIZED_BILL".
*/
public class ItemizedBillDao extends AbstractDao<ItemizedBill, Long> {

    public static final String TABLENAME = "ITEMIZED_BILL";

    /**
     * Properties of entity ItemizedBill.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ContractId = new Property(1, String.class, "contractId", false, "CONTRACT_ID");
        public final static Property ArchiveNr = new Property(2, Long.class, "archiveNr", false, "ARCHIVE_NR");
        public final static Property Msisdn = new Property(3, String.class, "msisdn", false, "MSISDN");
        /**
         * A plain Long, stored as a number without any Date conversion, unlike Ctime below.
         */
        public final static Property LastBilledDate = new Property(4, Long.class, "lastBilledDate", false, "LAST_BILLED_DATE");
        public final static Property Ctime = new Property(5, java.util.Date.class, "ctime", false, "CTIME");
    };

    /**
     * Null when the config-only constructor is used; bills attached through such a DAO throw
     * DaoException from getCalls.
     */
    private DaoSession daoSession;

    public ItemizedBillDao(DaoConfig config) {
        super(config);
    }
    
    public ItemizedBillDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, an existing table is left untouched instead of the statement
        // failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'ITEMIZED_BILL' (" +
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'CONTRACT_ID' TEXT," + // 1: contractId
                "'ARCHIVE_NR' INTEGER," + // 2: archiveNr
                "'MSISDN' TEXT," + // 3: msisdn
                "'LAST_BILLED_DATE' INTEGER," + // 4: lastBilledDate
                "'CTIME' INTEGER);"); // 5: ctime
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'ITEMIZED_BILL'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, ItemizedBill entity) {
        // Resets all parameters so any field skipped below is written as NULL rather than keeping
        // the previous bill's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String contractId = entity.getContractId();
        if (contractId != null) {
            stmt.bindString(2, contractId);
        }
 
        Long archiveNr = entity.getArchiveNr();
        if (archiveNr != null) {
            stmt.bindLong(3, archiveNr);
        }
 
        String msisdn = entity.getMsisdn();
        if (msisdn != null) {
            stmt.bindString(4, msisdn);
        }
 
        Long lastBilledDate = entity.getLastBilledDate();
        if (lastBilledDate != null) {
            // Bound as the raw number the entity holds.
            stmt.bindLong(5, lastBilledDate);
        }
 
        java.util.Date ctime = entity.getCtime();
        if (ctime != null) {
            // ctime is written as epoch milliseconds; readEntity rebuilds it with new Date(long).
            stmt.bindLong(6, ctime.getTime());
        }
    }

    @Override
    protected void attachEntity(ItemizedBill entity) {
        super.attachEntity(entity);
        // Without this step, getCalls on a loaded or inserted bill throws because its session
        // stays null.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public ItemizedBill readEntity(Cursor cursor, int offset) {
        // isNull is checked on each column so NULL maps to a null field. Positions follow
        // Properties: msisdn is ordinal 3, so it is read at offset + 3.
        ItemizedBill entity = new ItemizedBill(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // contractId
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // archiveNr
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // msisdn
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4), // lastBilledDate
            cursor.isNull(offset + 5) ? null : new java.util.Date(cursor.getLong(offset + 5)) // ctime
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, ItemizedBill entity, int offset) {
        // Writes into an existing instance; its offsets must match the constructor version above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setContractId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setArchiveNr(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setMsisdn(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setLastBilledDate(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setCtime(cursor.isNull(offset + 5) ? null : new java.util.Date(cursor.getLong(offset + 5)));
     }
    
    @Override
    protected Long updateKeyAfterInsert(ItemizedBill entity, long rowId) {
        // The insert's row id becomes the entity's key. Since _id is INTEGER PRIMARY KEY, that row
        // id is the _id value itself.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(ItemizedBill entity) {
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
