/*
 * Maps Call objects to rows of the CALL table through greenDAO's AbstractDao. The Properties
 * ordinals, the CREATE TABLE columns, the bindValues indexes and the readEntity offsets must all
 * match by position. The key is the Long _id column: SQLite fills it in when an insert leaves it
 * null, and updateKeyAfterInsert then copies it back onto the entity. _queryItemizedBill_Calls
 * lists the calls with a given itemizedBillId through one lazily built, thread-bound query.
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
 * DAO for table "CALL".
*/
public class CallDao extends AbstractDao<Call, Long> {

    public static final String TABLENAME = "CALL";

    /**
     * Properties of entity Call.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The true flag marks _id as the primary key, the column that readKey and getKey work
         * with.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Datetime = new Property(1, Long.class, "datetime", false, "DATETIME");
        public final static Property Product = new Property(2, String.class, "product", false, "PRODUCT");
        public final static Property TargetNumber = new Property(3, String.class, "targetNumber", false, "TARGET_NUMBER");
        public final static Property Usage = new Property(4, String.class, "usage", false, "USAGE");
        public final static Property UsageSortKey = new Property(5, Integer.class, "usageSortKey", false, "USAGE_SORT_KEY");
        public final static Property Price = new Property(6, Integer.class, "price", false, "PRICE");
        /**
         * NOT NULL in the schema and primitive here, so it is written and read without null
         * handling.
         */
        public final static Property ItemizedBillId = new Property(7, long.class, "itemizedBillId", false, "ITEMIZED_BILL_ID");
    };

    /**
     * Created once under this DAO's lock on the first call to _queryItemizedBill_Calls, then
     * reused.
     */
    private Query<Call> itemizedBill_CallsQuery;

    public CallDao(DaoConfig config) {
        super(config);
    }
    
    public CallDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'CALL' (" +
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'DATETIME' INTEGER," + // 1: datetime
                "'PRODUCT' TEXT," + // 2: product
                "'TARGET_NUMBER' TEXT," + // 3: targetNumber
                "'USAGE' TEXT," + // 4: usage
                "'USAGE_SORT_KEY' INTEGER," + // 5: usageSortKey
                "'PRICE' INTEGER," + // 6: price
                "'ITEMIZED_BILL_ID' INTEGER NOT NULL );"); // 7: itemizedBillId
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'CALL'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Call entity) {
        // After clearing, any null field below stays unbound and SQLite stores NULL, not a value
        // left over from an earlier entity.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // A null id stays unbound, so SQLite chooses the id; an id that is set is written as
            // given.
            stmt.bindLong(1, id);
        }
 
        Long datetime = entity.getDatetime();
        if (datetime != null) {
            stmt.bindLong(2, datetime);
        }
 
        String product = entity.getProduct();
        if (product != null) {
            stmt.bindString(3, product);
        }
 
        String targetNumber = entity.getTargetNumber();
        if (targetNumber != null) {
            stmt.bindString(4, targetNumber);
        }
 
        String usage = entity.getUsage();
        if (usage != null) {
            stmt.bindString(5, usage);
        }
 
        Integer usageSortKey = entity.getUsageSortKey();
        if (usageSortKey != null) {
            stmt.bindLong(6, usageSortKey);
        }
 
        Integer price = entity.getPrice();
        if (price != null) {
            stmt.bindLong(7, price);
        }
        // Bind index 8 is column ordinal 7, because statement indexes start at 1.
        stmt.bindLong(8, entity.getItemizedBillId());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column at offset + 0 and returns null when the id is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public Call readEntity(Cursor cursor, int offset) {
        // Column i is read at offset + i; where the cursor holds NULL, a nullable column becomes
        // null rather than 0.
        Call entity = new Call(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // datetime
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // product
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // targetNumber
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // usage
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // usageSortKey
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // price
            cursor.getLong(offset + 7) // itemizedBillId
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Call entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setDatetime(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setProduct(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTargetNumber(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setUsage(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setUsageSortKey(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setPrice(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setItemizedBillId(cursor.getLong(offset + 7));
     }
    
    @Override
    protected Long updateKeyAfterInsert(Call entity, long rowId) {
        // Example: if SQLite gives an insert row id 42, the entity's id is set to 42 and 42 is
        // returned as its key.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(Call entity) {
        // A null entity gives a null key instead of throwing.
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
    
    /** Internal query to resolve the "calls" to-many relationship of ItemizedBill. */
    public List<Call> _queryItemizedBill_Calls(long itemizedBillId) {
        synchronized (this) {
            if (itemizedBill_CallsQuery == null) {
                QueryBuilder<Call> queryBuilder = queryBuilder();
                // eq(null) creates the placeholder that setParameter(0, itemizedBillId) fills on
                // each call.
                queryBuilder.where(Properties.ItemizedBillId.eq(null));
                itemizedBill_CallsQuery = queryBuilder.build();
            }
        }
        // The thread-bound copy holds its own parameter, so concurrent callers with different bill
        // ids do not overwrite each other's value.
        Query<Call> query = itemizedBill_CallsQuery.forCurrentThread();
        query.setParameter(0, itemizedBillId);
        return query.list();
    }

}
