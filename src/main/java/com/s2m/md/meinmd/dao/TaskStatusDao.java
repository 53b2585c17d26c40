/*
 * Maps TaskStatus entities to the SQLite table TASK_STATUS through the greenDAO AbstractDao base.
 * createTable, the Properties ordinals, bindValues and both readEntity methods all rely on one
 * column order, and changing the order in one place requires the same change in all of them. When
 * an entity is loaded, attachEntity hands it the DaoSession, which its lazy lists and its delete,
 * update and refresh methods need. _queryTaskStatusList_TaskStatuses serves the relationship from
 * a task status list to its statuses.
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

import java.util.Date;
import java.util.List;

/** 
 * DAO for table TASK_STATUS.
*/
public class TaskStatusDao extends AbstractDao<TaskStatus, Long> {

    public static final String TABLENAME = "TASK_STATUS";

    /**
     * Properties of entity TaskStatus.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The first argument is both the column index and the cursor offset used in readEntity.
         * For example, ExternalStatus at ordinal 4 is read from offset + 4 and bound at statement
         * index 5.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property TaskId = new Property(1, String.class, "taskId", false, "TASK_ID");
        public final static Property Ctime = new Property(2, Date.class, "ctime", false, "CTIME");
        public final static Property BusinessCase = new Property(3, String.class, "businessCase", false, "BUSINESS_CASE");
        public final static Property ExternalStatus = new Property(4, String.class, "externalStatus", false, "EXTERNAL_STATUS");
        public final static Property SubmissionDate = new Property(5, Long.class, "submissionDate", false, "SUBMISSION_DATE");
        public final static Property LastStatusChange = new Property(6, Long.class, "lastStatusChange", false, "LAST_STATUS_CHANGE");
        public final static Property InboundChannel = new Property(7, String.class, "inboundChannel", false, "INBOUND_CHANNEL");
        public final static Property ContractId = new Property(8, String.class, "contractId", false, "CONTRACT_ID");
        public final static Property TaskStatusListId = new Property(9, long.class, "taskStatusListId", false, "TASK_STATUS_LIST_ID");
    };

    private DaoSession daoSession;

    /**
     * Built once, when first needed, then reused for every call of
     * _queryTaskStatusList_TaskStatuses.
     */
    private Query<TaskStatus> taskStatusList_TaskStatusesQuery;

    public TaskStatusDao(DaoConfig config) {
        super(config);
    }
    
    public TaskStatusDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        // Only this constructor keeps the session. A DAO built with the config-only constructor
        // attaches a null session, so its entities stay detached.
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists set, the statement becomes CREATE TABLE IF NOT EXISTS 'TASK_STATUS', so
        // it can run again without failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'TASK_STATUS' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'TASK_ID' TEXT," + // 1: taskId
                "'CTIME' INTEGER," + // 2: ctime
                "'BUSINESS_CASE' TEXT," + // 3: businessCase
                "'EXTERNAL_STATUS' TEXT," + // 4: externalStatus
                "'SUBMISSION_DATE' INTEGER," + // 5: submissionDate
                "'LAST_STATUS_CHANGE' INTEGER," + // 6: lastStatusChange
                "'INBOUND_CHANNEL' TEXT," + // 7: inboundChannel
                "'CONTRACT_ID' TEXT," + // 8: contractId
                "'TASK_STATUS_LIST_ID' INTEGER NOT NULL );"); // 9: taskStatusListId
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'TASK_STATUS'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, TaskStatus entity) {
        // Clearing first ensures that a null field, which the checks below skip, is written as SQL
        // NULL rather than a value left from the previous entity.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // Statement indexes start at 1, one more than the property ordinals, so id at ordinal
            // 0 binds to index 1.
            stmt.bindLong(1, id);
        }
 
        String taskId = entity.getTaskId();
        if (taskId != null) {
            stmt.bindString(2, taskId);
        }
 
        Date ctime = entity.getCtime();
        if (ctime != null) {
            // Stores the Date as epoch milliseconds, matching the INTEGER CTIME column and the new
            // Date(long) in readEntity.
            stmt.bindLong(3, ctime.getTime());
        }
 
        String businessCase = entity.getBusinessCase();
        if (businessCase != null) {
            stmt.bindString(4, businessCase);
        }
 
        String externalStatus = entity.getExternalStatus();
        if (externalStatus != null) {
            stmt.bindString(5, externalStatus);
        }
 
        Long submissionDate = entity.getSubmissionDate();
        if (submissionDate != null) {
            stmt.bindLong(6, submissionDate);
        }
 
        Long lastStatusChange = entity.getLastStatusChange();
        if (lastStatusChange != null) {
            stmt.bindLong(7, lastStatusChange);
        }
 
        String inboundChannel = entity.getInboundChannel();
        if (inboundChannel != null) {
            stmt.bindString(8, inboundChannel);
        }
 
        String contractId = entity.getContractId();
        if (contractId != null) {
            stmt.bindString(9, contractId);
        }
        // Bound with no null check because the field is a primitive and the column is NOT NULL. An
        // unset value is stored as 0.
        stmt.bindLong(10, entity.getTaskStatusListId());
    }

    @Override
    protected void attachEntity(TaskStatus entity) {
        super.attachEntity(entity);
        // Gives the entity this DAO's session so it can lazily load its history and shipments and
        // can delete, update or refresh itself.
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // A null key is returned when the _id column is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public TaskStatus readEntity(Cursor cursor, int offset) {
        // The offset lets this entity be read from a cursor whose columns start later, for example
        // in a joined query. Each column is read at offset plus its property ordinal.
        TaskStatus entity = new TaskStatus( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // taskId
            cursor.isNull(offset + 2) ? null : new Date(cursor.getLong(offset + 2)), // ctime
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // businessCase
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // externalStatus
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5), // submissionDate
            cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6), // lastStatusChange
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // inboundChannel
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // contractId
            cursor.getLong(offset + 9) // taskStatusListId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, TaskStatus entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTaskId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCtime(cursor.isNull(offset + 2) ? null : new Date(cursor.getLong(offset + 2)));
        entity.setBusinessCase(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setExternalStatus(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setSubmissionDate(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        entity.setLastStatusChange(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
        entity.setInboundChannel(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setContractId(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        // The only column read without an isNull check. A NULL here would be read as 0, matching
        // the primitive field.
        entity.setTaskStatusListId(cursor.getLong(offset + 9));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(TaskStatus entity, long rowId) {
        // Copies the SQLite row id into the entity, so after an insert without an id, getId
        // returns the generated key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(TaskStatus entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
    
    /** Internal query to resolve the "taskStatuses" to-many relationship of TaskStatusList. */
    public List<TaskStatus> _queryTaskStatusList_TaskStatuses(long taskStatusListId) {
        // The lock makes sure only one thread builds and stores the shared query.
        synchronized (this) {
            if (taskStatusList_TaskStatusesQuery == null) {
                QueryBuilder<TaskStatus> queryBuilder = queryBuilder();
                // eq(null) only reserves a parameter slot. The real id is set per call through
                // setParameter(0, ...).
                queryBuilder.where(Properties.TaskStatusListId.eq(null));
                taskStatusList_TaskStatusesQuery = queryBuilder.build();
            }
        }
        // forCurrentThread returns a query instance for the calling thread, so setting its
        // parameter does not disturb a query running on another thread.
        Query<TaskStatus> query = taskStatusList_TaskStatusesQuery.forCurrentThread();
        query.setParameter(0, taskStatusListId);
        return query.list();
    }

}
