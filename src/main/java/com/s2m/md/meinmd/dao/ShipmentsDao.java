/*
 * Maps Shipments objects to the SHIPMENTS table and serves the lookup of all shipments for one
 * task status. Reading and writing follow the shared column-position scheme, except that
 * TASK_STATUS_ID is NOT NULL and so is always bound and read without a null check.
 * _queryTaskStatus_ShipmentsList builds one parameterised query on first use and caches it in
 * taskStatus_ShipmentsListQuery. On each call it takes a copy for the calling thread, sets the id
 * and runs it.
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
 * DAO for table "SHIPMENTS".
*/
public class ShipmentsDao extends AbstractDao<Shipments, Long> {

    public static final String TABLENAME = "SHIPMENTS";

    /**
     * Properties of entity Shipments.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Number = new Property(1, String.class, "number", false, "NUMBER");
        public final static Property Tracking = new Property(2, String.class, "tracking", false, "TRACKING");
        /**
         * long.class follows the primitive field; createTable declares this column NOT NULL.
         */
        public final static Property TaskStatusId = new Property(3, long.class, "taskStatusId", false, "TASK_STATUS_ID");
    };

    /**
     * Null until the first relation lookup; it is created once under synchronized(this) and then
     * shared by every thread.
     */
    private Query<Shipments> taskStatus_ShipmentsListQuery;

    public ShipmentsDao(DaoConfig config) {
        super(config);
    }
    
    public ShipmentsDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'SHIPMENTS' (" +
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'NUMBER' TEXT," + // 1: number
                "'TRACKING' TEXT," + // 2: tracking
                "'TASK_STATUS_ID' INTEGER NOT NULL );"); // 3: taskStatusId
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'SHIPMENTS'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Shipments entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String number = entity.getNumber();
        if (number != null) {
            stmt.bindString(2, number);
        }
 
        String tracking = entity.getTracking();
        if (tracking != null) {
            stmt.bindString(3, tracking);
        }
        // Bound unconditionally: a primitive always has a value, so a Shipments built with the
        // no-argument constructor is stored with TASK_STATUS_ID 0.
        stmt.bindLong(4, entity.getTaskStatusId());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public Shipments readEntity(Cursor cursor, int offset) {
        // taskStatusId skips the isNull check because its column is NOT NULL.
        Shipments entity = new Shipments(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // number
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // tracking
            cursor.getLong(offset + 3) // taskStatusId
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Shipments entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setNumber(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTracking(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTaskStatusId(cursor.getLong(offset + 3));
     }
    
    @Override
    protected Long updateKeyAfterInsert(Shipments entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(Shipments entity) {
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
    
    /** Internal query to resolve the "shipmentsList" to-many relationship of TaskStatus. */
    public List<Shipments> _queryTaskStatus_ShipmentsList(long taskStatusId) {
        // Locking only the creation keeps two first callers from each building a query; later
        // calls go straight to forCurrentThread.
        synchronized (this) {
            if (taskStatus_ShipmentsListQuery == null) {
                QueryBuilder<Shipments> queryBuilder = queryBuilder();
                // eq(null) leaves a placeholder as parameter 0, which setParameter fills on each
                // call, so one built query serves every taskStatusId.
                queryBuilder.where(Properties.TaskStatusId.eq(null));
                taskStatus_ShipmentsListQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives a query owned by this thread, so setting parameter 0 here cannot
        // change the value another thread is running with.
        Query<Shipments> query = taskStatus_ShipmentsListQuery.forCurrentThread();
        query.setParameter(0, taskStatusId);
        // Returns every shipment whose TASK_STATUS_ID equals the argument, or an empty list if
        // none matches.
        return query.list();
    }

}
