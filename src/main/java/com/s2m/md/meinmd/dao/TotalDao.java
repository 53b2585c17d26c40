/*
 * Maps Total entities to the TOTAL table for greenDAO and answers the query that lists the Total
 * rows for one Cost. The three count columns are nullable Longs, while COST_ID is a primitive long
 * backed by a NOT NULL column, so it is always bound and read without a null check.
 * _queryCost_Total builds its parameterized query once, caches it in cost_TotalQuery, and gives
 * each calling thread its own instance before filling in the cost id.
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
 * DAO for table "TOTAL".
*/
public class TotalDao extends AbstractDao<Total, Long> {

    public static final String TABLENAME = "TOTAL";

    /**
     * Properties of entity Total.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Total = new Property(1, Long.class, "total", false, "TOTAL");
        public final static Property CallsTotal = new Property(2, Long.class, "callsTotal", false, "CALLS_TOTAL");
        public final static Property UsageTotal = new Property(3, Long.class, "usageTotal", false, "USAGE_TOTAL");
        /**
         * long.class rather than Long.class: costId has no null state.
         */
        public final static Property CostId = new Property(4, long.class, "costId", false, "COST_ID");
    };

    /**
     * Built lazily on the first _queryCost_Total call and reused afterwards; guarded by
     * synchronized(this).
     */
    private Query<Total> cost_TotalQuery;

    public TotalDao(DaoConfig config) {
        super(config);
    }
    
    public TotalDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // COST_ID is NOT NULL, so every inserted row needs a cost id; the other columns accept
        // NULL.
        db.execSQL("CREATE TABLE " + constraint + "'TOTAL' (" +
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'TOTAL' INTEGER," + // 1: total
                "'CALLS_TOTAL' INTEGER," + // 2: callsTotal
                "'USAGE_TOTAL' INTEGER," + // 3: usageTotal
                "'COST_ID' INTEGER NOT NULL );"); // 4: costId
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'TOTAL'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Total entity) {
        // Cleared first since the statement is reused; null count fields are left unbound and
        // stored as NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long total = entity.getTotal();
        if (total != null) {
            stmt.bindLong(2, total);
        }
 
        Long callsTotal = entity.getCallsTotal();
        if (callsTotal != null) {
            stmt.bindLong(3, callsTotal);
        }
 
        Long usageTotal = entity.getUsageTotal();
        if (usageTotal != null) {
            stmt.bindLong(4, usageTotal);
        }
        // Bound unconditionally, matching the NOT NULL COST_ID column.
        stmt.bindLong(5, entity.getCostId());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public Total readEntity(Cursor cursor, int offset) {
        // costId is read with getLong and no isNull test, since the column cannot hold NULL.
        Total entity = new Total(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // total
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // callsTotal
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // usageTotal
            cursor.getLong(offset + 4) // costId
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Total entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTotal(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setCallsTotal(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setUsageTotal(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setCostId(cursor.getLong(offset + 4));
     }
    
    @Override
    protected Long updateKeyAfterInsert(Total entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(Total entity) {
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
    
    /** Internal query to resolve the "total" to-many relationship of Cost. */
    public List<Total> _queryCost_Total(long costId) {
        // The check and the build run under the lock so two threads cannot both build the cached
        // query.
        synchronized (this) {
            if (cost_TotalQuery == null) {
                QueryBuilder<Total> queryBuilder = queryBuilder();
                // eq(null) adds placeholder parameter 0 rather than a literal; its value is
                // supplied on each call by setParameter.
                queryBuilder.where(Properties.CostId.eq(null));
                cost_TotalQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives a query instance for this thread, so setting the parameter here
        // does not disturb another thread using the same cached query.
        Query<Total> query = cost_TotalQuery.forCurrentThread();
        // Example: costId 12 makes the query return every Total row whose COST_ID is 12, or an
        // empty list if there is none.
        query.setParameter(0, costId);
        return query.list();
    }

}
