/*
 * Maps CostUsage objects to the COST_USAGE table for greenDAO's AbstractDao and answers the
 * per-Cost lookup that lists all usage rows with a given COST_ID. Writes go through bindValues,
 * loads through readKey and both readEntity variants, and inserts end in updateKeyAfterInsert. The
 * six columns, id, type, used, title, total, costId, keep the same order in Property ordinals 0 to
 * 5, the CREATE TABLE, bind indices 1 to 6 and cursor offsets.
 */
package com.s2m.md.meinmd.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

/** 
 * DAO for table "COST_USAGE".
*/
public class CostUsageDao extends AbstractDao<CostUsage, Long> {

    public static final String TABLENAME = "COST_USAGE";

    /**
     * Properties of entity CostUsage.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Type = new Property(1, String.class, "type", false, "TYPE");
        public final static Property Used = new Property(2, Integer.class, "used", false, "USED");
        public final static Property Title = new Property(3, String.class, "title", false, "TITLE");
        public final static Property Total = new Property(4, Integer.class, "total", false, "TOTAL");
        public final static Property CostId = new Property(5, long.class, "costId", false, "COST_ID");
    };

    /**
     * Lazily built query template shared by all callers of _queryCost_CostUsage.
     */
    private Query<CostUsage> cost_CostUsageQuery;

    public CostUsageDao(DaoConfig config) {
        super(config);
    }
    
    public CostUsageDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Six columns in ordinal order; only COST_ID is NOT NULL, and _id as INTEGER PRIMARY KEY
        // is the SQLite rowid.
        db.execSQL("CREATE TABLE " + constraint + "'COST_USAGE' (" +
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'TYPE' TEXT," + // 1: type
                "'USED' INTEGER," + // 2: used
                "'TITLE' TEXT," + // 3: title
                "'TOTAL' INTEGER," + // 4: total
                "'COST_ID' INTEGER NOT NULL );"); // 5: costId
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'COST_USAGE'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, CostUsage entity) {
        // Needed because the statement is reused: skipping a null used value must leave NULL
        // bound, not the last row's count.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(2, type);
        }
 
        Integer used = entity.getUsed();
        if (used != null) {
            // used and total are Integers bound as long and read back with getInt.
            stmt.bindLong(3, used);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(4, title);
        }
 
        Integer total = entity.getTotal();
        if (total != null) {
            stmt.bindLong(5, total);
        }
        // costId is always bound at index 6 because a primitive cannot be null.
        stmt.bindLong(6, entity.getCostId());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public CostUsage readEntity(Cursor cursor, int offset) {
        // Reads offset+0 to offset+5; for example, with offset 0 a row (3, 'a', NULL, 'b', 500, 1)
        // gives id 3, used null, total 500 and costId 1.
        CostUsage entity = new CostUsage(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // type
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // used
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // title
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // total
            cursor.getLong(offset + 5) // costId
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, CostUsage entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setType(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUsed(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setTitle(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setTotal(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        // No isNull check here, matching the NOT NULL COST_ID column.
        entity.setCostId(cursor.getLong(offset + 5));
     }
    
    @Override
    protected Long updateKeyAfterInsert(CostUsage entity, long rowId) {
        // Saves the rowid SQLite produced for the insert as the entity id.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(CostUsage entity) {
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
    
    /** Internal query to resolve the "costUsage" to-many relationship of Cost. */
    public List<CostUsage> _queryCost_CostUsage(long costId) {
        // Synchronizing on the DAO keeps concurrent first calls from building two templates.
        synchronized (this) {
            if (cost_CostUsageQuery == null) {
                QueryBuilder<CostUsage> queryBuilder = queryBuilder();
                // eq(null) creates parameter slot 0; setParameter below supplies the costId.
                queryBuilder.where(Properties.CostId.eq(null));
                cost_CostUsageQuery = queryBuilder.build();
            }
        }
        // forCurrentThread returns a per-thread instance, so parameters set here do not leak into
        // another thread's query.
        Query<CostUsage> query = cost_CostUsageQuery.forCurrentThread();
        query.setParameter(0, costId);
        // Returns every CostUsage whose COST_ID equals the given costId.
        return query.list();
    }

}
