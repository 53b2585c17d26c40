/*
 * Maps Cost entities to the COST table through greenDAO's AbstractDao and also hands its
 * DaoSession to every entity it attaches, via __setDaoSession. Writes go through bindValues, loads
 * through readKey and readEntity, and inserts finish in updateKeyAfterInsert. All of them use the
 * column order id, lastBilledDate, contractInfoId, ctime.
 */
package com.s2m.md.meinmd.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "COST".
*/
public class CostDao extends AbstractDao<Cost, Long> {

    public static final String TABLENAME = "COST";

    /**
     * Properties of entity Cost.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Stored as a raw Long in an INTEGER column, unlike ctime, which is a Date converted to
         * milliseconds.
         */
        public final static Property LastBilledDate = new Property(1, Long.class, "lastBilledDate", false, "LAST_BILLED_DATE");
        /**
         * Held as TEXT; no foreign-key constraint is declared in the CREATE TABLE.
         */
        public final static Property ContractInfoId = new Property(2, String.class, "contractInfoId", false, "CONTRACT_INFO_ID");
        public final static Property Ctime = new Property(3, java.util.Date.class, "ctime", false, "CTIME");
    };

    /**
     * Only the two-argument constructor sets this; with the one-argument constructor it stays null
     * and attachEntity passes null to each entity.
     */
    private DaoSession daoSession;

    public CostDao(DaoConfig config) {
        super(config);
    }
    
    public CostDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // With ifNotExists true the SQL reads CREATE TABLE IF NOT EXISTS 'COST' (...), so an
        // existing table is tolerated.
        db.execSQL("CREATE TABLE " + constraint + "'COST' (" +
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'LAST_BILLED_DATE' INTEGER," + // 1: lastBilledDate
                "'CONTRACT_INFO_ID' TEXT," + // 2: contractInfoId
                "'CTIME' INTEGER);"); // 3: ctime
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'COST'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Cost entity) {
        // A reused statement keeps old bindings, so clearing makes each skipped null field be
        // written as NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long lastBilledDate = entity.getLastBilledDate();
        if (lastBilledDate != null) {
            stmt.bindLong(2, lastBilledDate);
        }
 
        String contractInfoId = entity.getContractInfoId();
        if (contractInfoId != null) {
            stmt.bindString(3, contractInfoId);
        }
 
        java.util.Date ctime = entity.getCtime();
        if (ctime != null) {
            // ctime goes in as milliseconds since the epoch.
            stmt.bindLong(4, ctime.getTime());
        }
    }

    @Override
    protected void attachEntity(Cost entity) {
        // Runs the base attach first, then injects the session into the entity.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public Cost readEntity(Cursor cursor, int offset) {
        // Reads four columns beginning at offset, turning each NULL into a null field and the
        // CTIME long back into a Date.
        Cost entity = new Cost(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // lastBilledDate
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // contractInfoId
            cursor.isNull(offset + 3) ? null : new java.util.Date(cursor.getLong(offset + 3)) // ctime
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Cost entity, int offset) {
        // Refills an existing Cost in place with the same mapping.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setLastBilledDate(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setContractInfoId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCtime(cursor.isNull(offset + 3) ? null : new java.util.Date(cursor.getLong(offset + 3)));
     }
    
    @Override
    protected Long updateKeyAfterInsert(Cost entity, long rowId) {
        // Stores the SQLite rowid of the fresh row as the entity's id.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(Cost entity) {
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
