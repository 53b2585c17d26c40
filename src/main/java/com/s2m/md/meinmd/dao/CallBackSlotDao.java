/*
 * Maps CallBackSlot objects to rows of the CALL_BACK_SLOT table and back, through greenDAO's
 * AbstractDao. bindValues writes an entity's fields into a prepared statement by position, and the
 * two readEntity methods rebuild or refill an entity from a cursor in the same column order. The
 * Properties ordinals, the CREATE TABLE column list and both directions must therefore stay in
 * step. The table has no primary key, so the key methods return null. _queryCallBackSlots_Slots
 * lists the slots with a given SLOTS_ID through one lazily built query that all callers of this
 * DAO share.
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
 * DAO for table "CALL_BACK_SLOT".
*/
public class CallBackSlotDao extends AbstractDao<CallBackSlot, Void> {

    /**
     * Must match the table name written out in createTable and dropTable.
     */
    public static final String TABLENAME = "CALL_BACK_SLOT";

    /**
     * Properties of entity CallBackSlot.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0 is the cursor column (plus offset) in readEntity, and ordinal plus one is the
         * bind index in bindValues, so reordering these entries needs the same change in both
         * methods.
         */
        public final static Property Start = new Property(0, Long.class, "start", false, "START");
        public final static Property End = new Property(1, Long.class, "end", false, "END");
        public final static Property Day = new Property(2, Long.class, "day", false, "DAY");
        public final static Property Capacity = new Property(3, Integer.class, "capacity", false, "CAPACITY");
        public final static Property Planned = new Property(4, Integer.class, "planned", false, "PLANNED");
        public final static Property Available = new Property(5, Boolean.class, "available", false, "AVAILABLE");
        public final static Property Topic = new Property(6, String.class, "topic", false, "TOPIC");
        public final static Property UiDesc = new Property(7, String.class, "uiDesc", false, "UI_DESC");
        /**
         * Primitive long and a NOT NULL column, so every row carries a slotsId, and readEntity
         * reads it without a null check.
         */
        public final static Property SlotsId = new Property(8, long.class, "slotsId", false, "SLOTS_ID");
    };

    /**
     * Built on the first call to _queryCallBackSlots_Slots under this DAO's lock, then reused by
     * every later call.
     */
    private Query<CallBackSlot> callBackSlots_SlotsQuery;

    public CallBackSlotDao(DaoConfig config) {
        super(config);
    }
    
    public CallBackSlotDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, the prefix lets the statement run without failing on a database
        // that already has the table.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // This column order fixes the cursor positions that readEntity expects; only SLOTS_ID is
        // NOT NULL, so any other field may be stored as NULL.
        db.execSQL("CREATE TABLE " + constraint + "'CALL_BACK_SLOT' (" +
                "'START' INTEGER," + // 0: start
                "'END' INTEGER," + // 1: end
                "'DAY' INTEGER," + // 2: day
                "'CAPACITY' INTEGER," + // 3: capacity
                "'PLANNED' INTEGER," + // 4: planned
                "'AVAILABLE' INTEGER," + // 5: available
                "'TOPIC' TEXT," + // 6: topic
                "'UI_DESC' TEXT," + // 7: uiDesc
                "'SLOTS_ID' INTEGER NOT NULL );"); // 8: slotsId
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'CALL_BACK_SLOT'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, CallBackSlot entity) {
        // The statement is reused across entities, so old bindings are cleared first; a field
        // skipped below because it is null is then stored as NULL, not as the previous entity's
        // value.
        stmt.clearBindings();
 
        Long start = entity.getStart();
        if (start != null) {
            // SQLite bind indexes start at 1, so ordinal 0 (start) binds at 1 and ordinal 8
            // (slotsId) at 9.
            stmt.bindLong(1, start);
        }
 
        Long end = entity.getEnd();
        if (end != null) {
            stmt.bindLong(2, end);
        }
 
        Long day = entity.getDay();
        if (day != null) {
            stmt.bindLong(3, day);
        }
 
        Integer capacity = entity.getCapacity();
        if (capacity != null) {
            stmt.bindLong(4, capacity);
        }
 
        Integer planned = entity.getPlanned();
        if (planned != null) {
            stmt.bindLong(5, planned);
        }
 
        Boolean available = entity.getAvailable();
        if (available != null) {
            // Booleans are stored as integers, true as 1 and false as 0; readEntity maps any
            // nonzero value back to true.
            stmt.bindLong(6, available ? 1L: 0L);
        }
 
        String topic = entity.getTopic();
        if (topic != null) {
            stmt.bindString(7, topic);
        }
 
        String uiDesc = entity.getUiDesc();
        if (uiDesc != null) {
            stmt.bindString(8, uiDesc);
        }
        stmt.bindLong(9, entity.getSlotsId());
    }

    @Override
    public Void readKey(Cursor cursor, int offset) {
        // With a Void key there is nothing to read, so rows cannot be looked up by key.
        return null;
    }    

    @Override
    public CallBackSlot readEntity(Cursor cursor, int offset) {
        // Column i of this table sits at cursor index offset + i, which allows other columns to
        // come first in the cursor; each nullable column is checked with isNull so that NULL
        // becomes null rather than 0.
        CallBackSlot entity = new CallBackSlot(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // start
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // end
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // day
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // capacity
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // planned
            cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0, // available
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // topic
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // uiDesc
            cursor.getLong(offset + 8) // slotsId
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, CallBackSlot entity, int offset) {
        // Refills an existing entity in place, using the same column mapping as the
        // constructor-based readEntity above.
        entity.setStart(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setEnd(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setDay(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setCapacity(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setPlanned(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setAvailable(cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0);
        entity.setTopic(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setUiDesc(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setSlotsId(cursor.getLong(offset + 8));
     }
    
    @Override
    protected Void updateKeyAfterInsert(CallBackSlot entity, long rowId) {
        // The insert's row id is dropped because the entity has no key field to receive it.
        return null;
    }
    
    @Override
    public Void getKey(CallBackSlot entity) {
        return null;
    }
    
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }
    
    /** Internal query listing the call back slots with the given slotsId. */
    public List<CallBackSlot> _queryCallBackSlots_Slots(long slotsId) {
        synchronized (this) {
            if (callBackSlots_SlotsQuery == null) {
                QueryBuilder<CallBackSlot> queryBuilder = queryBuilder();
                // eq(null) only sets up a placeholder parameter; each call supplies the real value
                // through setParameter(0, ...).
                queryBuilder.where(Properties.SlotsId.eq(null));
                callBackSlots_SlotsQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives a query instance for the calling thread, so setting its parameter
        // does not disturb other threads using the shared query.
        Query<CallBackSlot> query = callBackSlots_SlotsQuery.forCurrentThread();
        query.setParameter(0, slotsId);
        // Returns an empty list when no row has that slotsId.
        return query.list();
    }

}
