/*
 * Maps History objects to the HISTORY table for the greenDAO AbstractDao base class, and resolves
 * the one-to-many link from a task status to its history rows through the TASK_STATUS_ID column.
 * ctime is stored as epoch milliseconds and timestamp as a plain integer.
 * _queryTaskStatus_HistoryList builds one query with a null placeholder under a lock. Each call
 * then takes a per-thread copy of that query and binds the requested task status id before
 * listing.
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
 * DAO for table "HISTORY".
*/
public class HistoryDao extends AbstractDao<History, Long> {

    public static final String TABLENAME = "HISTORY";

    /**
     * Properties of entity History.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each ordinal is the offset that readEntity adds to its base offset, matching the column
         * order in createTable and, plus one, the bind slots in bindValues.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Ctime = new Property(1, java.util.Date.class, "ctime", false, "CTIME");
        public final static Property ExternalStatus = new Property(2, String.class, "externalStatus", false, "EXTERNAL_STATUS");
        public final static Property Timestamp = new Property(3, Long.class, "timestamp", false, "TIMESTAMP");
        /**
         * Primitive long, matching the NOT NULL column, so every history row belongs to some task
         * status id.
         */
        public final static Property TaskStatusId = new Property(4, long.class, "taskStatusId", false, "TASK_STATUS_ID");
    };

    /**
     * Created on first use by _queryTaskStatus_HistoryList and reused afterwards; guarded by
     * synchronizing on this DAO.
     */
    private Query<History> taskStatus_HistoryListQuery;

    public HistoryDao(DaoConfig config) {
        super(config);
    }
    
    public HistoryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Only TASK_STATUS_ID is NOT NULL; _id is the SQLite rowid and is filled in on insert when
        // left unbound.
        db.execSQL("CREATE TABLE " + constraint + "'HISTORY' (" +
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'CTIME' INTEGER," + // 1: ctime
                "'EXTERNAL_STATUS' TEXT," + // 2: externalStatus
                "'TIMESTAMP' INTEGER," + // 3: timestamp
                "'TASK_STATUS_ID' INTEGER NOT NULL );"); // 4: taskStatusId
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'HISTORY'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, History entity) {
        // A reused statement keeps earlier bindings, so clearing is what makes a null ctime,
        // status or timestamp stored as NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        java.util.Date ctime = entity.getCtime();
        if (ctime != null) {
            // The Date becomes its epoch milliseconds, so new Date(1000) is stored as 1000 and
            // read back by readEntity as new Date(1000).
            stmt.bindLong(2, ctime.getTime());
        }
 
        String externalStatus = entity.getExternalStatus();
        if (externalStatus != null) {
            stmt.bindString(3, externalStatus);
        }
 
        Long timestamp = entity.getTimestamp();
        if (timestamp != null) {
            stmt.bindLong(4, timestamp);
        }
        // Always bound, since getTaskStatusId returns a primitive and the column rejects NULL.
        stmt.bindLong(5, entity.getTaskStatusId());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // A NULL id column gives a null key rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public History readEntity(Cursor cursor, int offset) {
        // Arguments follow the History constructor's parameter order; ctime is rebuilt from
        // milliseconds, and TASK_STATUS_ID is read without a null check because the column is NOT
        // NULL.
        History entity = new History(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : new java.util.Date(cursor.getLong(offset + 1)), // ctime
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // externalStatus
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // timestamp
            cursor.getLong(offset + 4) // taskStatusId
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, History entity, int offset) {
        // Fills an existing History in place from the same offsets as the constructor-based
        // readEntity, so the two must change together.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCtime(cursor.isNull(offset + 1) ? null : new java.util.Date(cursor.getLong(offset + 1)));
        entity.setExternalStatus(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTimestamp(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setTaskStatusId(cursor.getLong(offset + 4));
     }
    
    @Override
    protected Long updateKeyAfterInsert(History entity, long rowId) {
        // After an insert with a null id, the new rowid, for example 12, becomes the entity's id
        // and is also returned.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(History entity) {
        // A null entity yields a null key instead of an exception.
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
    
    /** Internal query to resolve the "historyList" to-many relationship of TaskStatus. */
    public List<History> _queryTaskStatus_HistoryList(long taskStatusId) {
        // Locking on the DAO lets only one thread create the shared query while another may be
        // doing the same.
        synchronized (this) {
            if (taskStatus_HistoryListQuery == null) {
                QueryBuilder<History> queryBuilder = queryBuilder();
                // The null is parameter 0, which is filled with the real task status id on each
                // call.
                queryBuilder.where(Properties.TaskStatusId.eq(null));
                taskStatus_HistoryListQuery = queryBuilder.build();
            }
        }
        // Each thread gets its own instance of the query, so the setParameter below does not race
        // with other threads.
        Query<History> query = taskStatus_HistoryListQuery.forCurrentThread();
        // For example, passing 3 returns every history row whose TASK_STATUS_ID is 3, or an empty
        // list when there is none.
        query.setParameter(0, taskStatusId);
        return query.list();
    }

}
