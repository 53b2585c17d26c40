/*
 * Moves CostService objects in and out of the COST_SERVICE table on behalf of greenDAO's
 * AbstractDao and provides the lookup that returns all services of one Cost. bindValues, readKey,
 * readEntity and updateKeyAfterInsert are callbacks of the base class. Each relies on the single
 * column order id, title, amount, costId.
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
 * DAO for table "COST_SERVICE".
*/
public class CostServiceDao extends AbstractDao<CostService, Long> {

    public static final String TABLENAME = "COST_SERVICE";

    /**
     * Properties of entity CostService.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Title = new Property(1, String.class, "title", false, "TITLE");
        public final static Property Amount = new Property(2, String.class, "amount", false, "AMOUNT");
        public final static Property CostId = new Property(3, long.class, "costId", false, "COST_ID");
    };

    /**
     * Cached template for _queryCost_CostServices, created on first use.
     */
    private Query<CostService> cost_CostServicesQuery;

    public CostServiceDao(DaoConfig config) {
        super(config);
    }
    
    public CostServiceDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // ifNotExists true prepends "IF NOT EXISTS" to the table name, so repeated creation does
        // nothing; COST_ID is the only NOT NULL column.
        db.execSQL("CREATE TABLE " + constraint + "'COST_SERVICE' (" +
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'TITLE' TEXT," + // 1: title
                "'AMOUNT' TEXT," + // 2: amount
                "'COST_ID' INTEGER NOT NULL );"); // 3: costId
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // ifExists false makes DROP TABLE fail when COST_SERVICE is absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'COST_SERVICE'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, CostService entity) {
        // The statement is shared between calls; clearing stops a previous entity's title or
        // amount from leaking into a row whose fields are null.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(2, title);
        }
 
        String amount = entity.getAmount();
        if (amount != null) {
            stmt.bindString(3, amount);
        }
        // Bound unconditionally at index 4, since a primitive long has no null state.
        stmt.bindLong(4, entity.getCostId());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public CostService readEntity(Cursor cursor, int offset) {
        // Columns are read from offset onward in table order; costId skips the isNull test because
        // its column cannot be NULL.
        CostService entity = new CostService(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // title
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // amount
            cursor.getLong(offset + 3) // costId
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, CostService entity, int offset) {
        // Rewrites all four fields of the passed object, so nothing from its previous contents
        // remains.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTitle(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setAmount(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCostId(cursor.getLong(offset + 3));
     }
    
    @Override
    protected Long updateKeyAfterInsert(CostService entity, long rowId) {
        // Records SQLite's rowid for the new row as this entity's key.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(CostService entity) {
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
    
    /** Internal query to resolve the "costServices" to-many relationship of Cost. */
    public List<CostService> _queryCost_CostServices(long costId) {
        // The lazy creation runs under the DAO's monitor, so two threads cannot both build the
        // template.
        synchronized (this) {
            if (cost_CostServicesQuery == null) {
                QueryBuilder<CostService> queryBuilder = queryBuilder();
                // The null is a placeholder for parameter 0, filled with costId before each run.
                queryBuilder.where(Properties.CostId.eq(null));
                cost_CostServicesQuery = queryBuilder.build();
            }
        }
        // Each thread gets its own copy of the query, so it can set parameters without racing
        // other threads.
        Query<CostService> query = cost_CostServicesQuery.forCurrentThread();
        query.setParameter(0, costId);
        // For costId 12 this lists all CostService rows whose COST_ID is 12.
        return query.list();
    }

}
