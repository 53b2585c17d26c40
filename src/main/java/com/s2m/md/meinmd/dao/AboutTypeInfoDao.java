/*
 * Maps AboutTypeInfo to the ABOUT_TYPE_INFO table: it creates and drops the table, binds entity
 * fields to statement parameters, and reads entities back from cursor rows. It also hands its
 * session to each entity it attaches. The column order must agree in four places: the Properties
 * ordinals, the createTable column list, the 1-based bind positions in bindValues, and the cursor
 * offsets in readEntity. The deep-query methods build one SELECT that LEFT JOINs HOTLINE five
 * times. Each result row is split into the entity's columns followed by five Hotline column blocks
 * in join order. The Hotlines are stored through the entity's relation setters, so later getter
 * calls are answered from the cache.
 */
package com.s2m.md.meinmd.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.internal.SqlUtils;

import java.util.ArrayList;
import java.util.List;

/** 
 * DAO for table ABOUT_TYPE_INFO.
*/
public class AboutTypeInfoDao extends AbstractDao<AboutTypeInfo, Long> {

    /**
     * Table name used by the SQL in this class.
     */
    public static final String TABLENAME = "ABOUT_TYPE_INFO";

    /**
     * Properties of entity AboutTypeInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The first argument is the column's position in a cursor row and must match createTable
         * and readEntity. Id is the only property flagged as primary key and maps to the _id
         * column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property HotlineId = new Property(1, Long.class, "hotlineId", false, "HOTLINE_ID");
        public final static Property TecHotlineId = new Property(2, Long.class, "tecHotlineId", false, "TEC_HOTLINE_ID");
        public final static Property FaxHotlineId = new Property(3, Long.class, "faxHotlineId", false, "FAX_HOTLINE_ID");
        public final static Property ContractExtensionHotlineId = new Property(4, Long.class, "contractExtensionHotlineId", false, "CONTRACT_EXTENSION_HOTLINE_ID");
        public final static Property FaxCommonHotlineId = new Property(5, Long.class, "faxCommonHotlineId", false, "FAX_COMMON_HOTLINE_ID");
        /**
         * Date property stored in an INTEGER column as milliseconds.
         */
        public final static Property Ctime = new Property(6, java.util.Date.class, "ctime", false, "CTIME");
    };

    /**
     * Set only by the two-argument constructor; attachEntity and every deep-query method read it.
     */
    private DaoSession daoSession;

    /**
     * Deep SELECT prefix, built on first use by getSelectDeep and reused afterwards.
     */
    private String selectDeep;

    public AboutTypeInfoDao(DaoConfig config) {
        super(config);
    }
    
    public AboutTypeInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists set, an existing table is left as is instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // An INTEGER PRIMARY KEY column aliases the SQLite rowid, so a row inserted with a NULL id
        // gets one assigned.
        db.execSQL("CREATE TABLE " + constraint + "'ABOUT_TYPE_INFO' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'HOTLINE_ID' INTEGER," + // 1: hotlineId
                "'TEC_HOTLINE_ID' INTEGER," + // 2: tecHotlineId
                "'FAX_HOTLINE_ID' INTEGER," + // 3: faxHotlineId
                "'CONTRACT_EXTENSION_HOTLINE_ID' INTEGER," + // 4: contractExtensionHotlineId
                "'FAX_COMMON_HOTLINE_ID' INTEGER," + // 5: faxCommonHotlineId
                "'CTIME' INTEGER);"); // 6: ctime
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists set, a missing table is not an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'ABOUT_TYPE_INFO'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, AboutTypeInfo entity) {
        // Clearing first resets every parameter to NULL, so a field skipped below because it is
        // null is written as NULL rather than keeping a value from an earlier entity.
        stmt.clearBindings();
 
        // Bind positions are 1-based: id is 1, the five hotline keys are 2 to 6, and ctime is 7.
        Long id = entity.getId();
        // A null id stays NULL, which lets SQLite pick the rowid on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long hotlineId = entity.getHotlineId();
        if (hotlineId != null) {
            stmt.bindLong(2, hotlineId);
        }
 
        Long tecHotlineId = entity.getTecHotlineId();
        if (tecHotlineId != null) {
            stmt.bindLong(3, tecHotlineId);
        }
 
        Long faxHotlineId = entity.getFaxHotlineId();
        if (faxHotlineId != null) {
            stmt.bindLong(4, faxHotlineId);
        }
 
        Long contractExtensionHotlineId = entity.getContractExtensionHotlineId();
        if (contractExtensionHotlineId != null) {
            stmt.bindLong(5, contractExtensionHotlineId);
        }
 
        Long faxCommonHotlineId = entity.getFaxCommonHotlineId();
        if (faxCommonHotlineId != null) {
            stmt.bindLong(6, faxCommonHotlineId);
        }
 
        java.util.Date ctime = entity.getCtime();
        if (ctime != null) {
            // The Date is stored as its epoch milliseconds.
            stmt.bindLong(7, ctime.getTime());
        }
    }

    @Override
    protected void attachEntity(AboutTypeInfo entity) {
        // After the base bookkeeping, the entity gets this DAO's session so its relation getters
        // and delete/update/refresh work.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of this entity's block. The offset lets the block start
        // partway into a row, as it does in joined queries.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public AboutTypeInfo readEntity(Cursor cursor, int offset) {
        // Columns offset+0 to offset+6 are passed in the constructor's parameter order. SQL NULL
        // becomes Java null, and ctime is rebuilt from its milliseconds.
        AboutTypeInfo entity = new AboutTypeInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // hotlineId
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // tecHotlineId
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // faxHotlineId
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4), // contractExtensionHotlineId
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5), // faxCommonHotlineId
            cursor.isNull(offset + 6) ? null : new java.util.Date(cursor.getLong(offset + 6)) // ctime
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, AboutTypeInfo entity, int offset) {
        // Overwrites an existing instance in place. Changed keys are not cleared from the relation
        // caches, but the relation getters reload when a key differs from its resolved key.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setHotlineId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setTecHotlineId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setFaxHotlineId(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setContractExtensionHotlineId(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setFaxCommonHotlineId(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        entity.setCtime(cursor.isNull(offset + 6) ? null : new java.util.Date(cursor.getLong(offset + 6)));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(AboutTypeInfo entity, long rowId) {
        // The rowid SQLite assigned is copied into the entity's id and also returned as its key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(AboutTypeInfo entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Rows of this table may be changed through update.
        return true;
    }
    
    /**
     * Column order in the built query is: the entity's columns under alias T, then all HOTLINE
     * columns under T0, T1, T2, T3 and T4. Those aliases are joined on HOTLINE_ID, TEC_HOTLINE_ID,
     * FAX_HOTLINE_ID, CONTRACT_EXTENSION_HOTLINE_ID and FAX_COMMON_HOTLINE_ID, in that order.
     * loadCurrentDeep reads the blocks in the same order.
     */
    protected String getSelectDeep() {
        if (selectDeep == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getHotlineDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T1", daoSession.getHotlineDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T2", daoSession.getHotlineDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T3", daoSession.getHotlineDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T4", daoSession.getHotlineDao().getAllColumns());
            builder.append(" FROM ABOUT_TYPE_INFO T");
            // A LEFT JOIN keeps the entity row when a key is null or matches no HOTLINE row; that
            // alias's columns are then all NULL.
            builder.append(" LEFT JOIN HOTLINE T0 ON T.'HOTLINE_ID'=T0.'_id'");
            builder.append(" LEFT JOIN HOTLINE T1 ON T.'TEC_HOTLINE_ID'=T1.'_id'");
            builder.append(" LEFT JOIN HOTLINE T2 ON T.'FAX_HOTLINE_ID'=T2.'_id'");
            builder.append(" LEFT JOIN HOTLINE T3 ON T.'CONTRACT_EXTENSION_HOTLINE_ID'=T3.'_id'");
            builder.append(" LEFT JOIN HOTLINE T4 ON T.'FAX_COMMON_HOTLINE_ID'=T4.'_id'");
            // The trailing space lets callers append WHERE or other clauses directly.
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
    
    protected AboutTypeInfo loadCurrentDeep(Cursor cursor, boolean lock) {
        // The entity itself is read from the first block, starting at column 0.
        AboutTypeInfo entity = loadCurrent(cursor, 0, lock);
        // Example: the entity has 7 columns, so the first Hotline block starts at column 7. If
        // HOTLINE has n columns, the later blocks start at 7+n, 7+2n, 7+3n and 7+4n.
        int offset = getAllColumns().length;

        Hotline hotline = loadCurrentOther(daoSession.getHotlineDao(), cursor, offset);
        // The setter stores the Hotline together with its id as the resolved key, so getHotline
        // answers without a query. When null comes back, the setter also sets hotlineId on the
        // entity to null.
        entity.setHotline(hotline);
        offset += daoSession.getHotlineDao().getAllColumns().length;

        Hotline technicalHotline = loadCurrentOther(daoSession.getHotlineDao(), cursor, offset);
        entity.setTechnicalHotline(technicalHotline);
        offset += daoSession.getHotlineDao().getAllColumns().length;

        Hotline faxHotline = loadCurrentOther(daoSession.getHotlineDao(), cursor, offset);
        entity.setFaxHotline(faxHotline);
        offset += daoSession.getHotlineDao().getAllColumns().length;

        Hotline contractExtensionHotline = loadCurrentOther(daoSession.getHotlineDao(), cursor, offset);
        entity.setContractExtensionHotline(contractExtensionHotline);
        offset += daoSession.getHotlineDao().getAllColumns().length;

        Hotline faxCommonHotline = loadCurrentOther(daoSession.getHotlineDao(), cursor, offset);
        // This is the last block, so the offset is not advanced.
        entity.setFaxCommonHotline(faxCommonHotline);

        return entity;    
    }
    
    public AboutTypeInfo loadDeep(Long key) {
        assertSinglePk();
        // A null key returns null without running a query.
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        // Restricts the row by the primary key columns of alias T, with a placeholder filled from
        // keyArray.
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();
        
        // The key is passed as a string selection argument.
        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);
        
        try {
            boolean available = cursor.moveToFirst();
            // No matching row gives null. More than one row is an error that reports the row
            // count.
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            // Reads with locking, because no outer identity-scope lock is held here.
            return loadCurrentDeep(cursor, true);
        } finally {
            // The cursor is closed on every path, including the two early exits.
            cursor.close();
        }
    }
    
    /** Reads all available rows from the given cursor and returns a list of new AboutTypeInfo objects. */
    public List<AboutTypeInfo> loadAllDeepFromCursor(Cursor cursor) {
        // The row count sizes the list and the identity-scope reservation up front.
        int count = cursor.getCount();
        List<AboutTypeInfo> list = new ArrayList<AboutTypeInfo>(count);
        
        // An empty cursor returns an empty list and never takes the lock.
        if (cursor.moveToFirst()) {
            if (identityScope != null) {
                // The identity scope stays locked for the whole loop, so each row is read with
                // lock=false below.
                identityScope.lock();
                identityScope.reserveRoom(count);
            }
            try {
                do {
                    list.add(loadCurrentDeep(cursor, false));
                } while (cursor.moveToNext());
            } finally {
                if (identityScope != null) {
                    // Unlocking in finally releases the scope even when reading a row throws.
                    identityScope.unlock();
                }
            }
        }
        return list;
    }
    
    /**
     * Closes the cursor after reading, whether or not reading fails.
     */
    protected List<AboutTypeInfo> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }
    

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<AboutTypeInfo> queryDeep(String where, String... selectionArg) {
        // The where argument is appended directly after the deep SELECT, so it must start with its
        // own WHERE keyword. Columns should be qualified with an alias such as T, since every
        // joined HOTLINE block also has an _id column. Example: queryDeep("WHERE T.CTIME > ?",
        // "0").
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }
 
}
