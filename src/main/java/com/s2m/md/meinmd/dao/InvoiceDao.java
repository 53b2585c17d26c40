/*
 * Maps Invoice objects to and from the INVOICE table through greenDAO's AbstractDao. Properties
 * fixes each field's ordinal and column, and createTable lays the columns out in that order.
 * bindValues writes them at 1-based indices (ordinal + 1), and both readEntity methods read them
 * back at cursor offset + ordinal, so all of these must change together. When a session is
 * supplied, attachEntity passes it to each managed Invoice so its detail list can be loaded.
 * Nullable fields left unset are stored as SQL NULL and read back as null.
 */
package com.s2m.md.meinmd.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "INVOICE".
*/
public class InvoiceDao extends AbstractDao<Invoice, Long> {

    /**
     * Same table name that createTable and dropTable write into their SQL.
     */
    public static final String TABLENAME = "INVOICE";

    /**
     * Properties of entity Invoice.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The true flag marks the primary key. Its column is _id, which createTable declares
         * INTEGER PRIMARY KEY, so SQLite assigns the row id when it is left unbound.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Ctime = new Property(1, java.util.Date.class, "ctime", false, "CTIME");
        public final static Property ArchiveNr = new Property(2, Long.class, "archiveNr", false, "ARCHIVE_NR");
        public final static Property InvoiceNr = new Property(3, String.class, "invoiceNr", false, "INVOICE_NR");
        public final static Property Date = new Property(4, String.class, "date", false, "DATE");
        public final static Property Amount = new Property(5, Integer.class, "amount", false, "AMOUNT");
        public final static Property HasCalls = new Property(6, Boolean.class, "hasCalls", false, "HAS_CALLS");
        public final static Property Fees = new Property(7, Integer.class, "fees", false, "FEES");
        public final static Property Sms = new Property(8, Integer.class, "sms", false, "SMS");
        public final static Property Calls = new Property(9, Integer.class, "calls", false, "CALLS");
        public final static Property Data = new Property(10, Integer.class, "data", false, "DATA");
        public final static Property Total = new Property(11, Integer.class, "total", false, "TOTAL");
    };

    /**
     * Null when the config-only constructor is used; attachEntity then gives Invoices a null
     * session, and their getInvoiceDetails throws DaoException.
     */
    private DaoSession daoSession;

    public InvoiceDao(DaoConfig config) {
        super(config);
    }
    
    public InvoiceDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS 'INVOICE', so
        // running it against an existing table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'INVOICE' (" +
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'CTIME' INTEGER," + // 1: ctime
                "'ARCHIVE_NR' INTEGER," + // 2: archiveNr
                "'INVOICE_NR' TEXT," + // 3: invoiceNr
                "'DATE' TEXT," + // 4: date
                "'AMOUNT' INTEGER," + // 5: amount
                "'HAS_CALLS' INTEGER," + // 6: hasCalls
                "'FEES' INTEGER," + // 7: fees
                "'SMS' INTEGER," + // 8: sms
                "'CALLS' INTEGER," + // 9: calls
                "'DATA' INTEGER," + // 10: data
                "'TOTAL' INTEGER);"); // 11: total
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'INVOICE'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Invoice entity) {
        // The statement is reused, so clearing first makes any parameter skipped below NULL
        // instead of the previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        java.util.Date ctime = entity.getCtime();
        if (ctime != null) {
            // Dates are written as epoch milliseconds from getTime; readEntity reverses this with
            // new Date(long).
            stmt.bindLong(2, ctime.getTime());
        }
 
        Long archiveNr = entity.getArchiveNr();
        if (archiveNr != null) {
            stmt.bindLong(3, archiveNr);
        }
 
        String invoiceNr = entity.getInvoiceNr();
        if (invoiceNr != null) {
            stmt.bindString(4, invoiceNr);
        }
 
        String date = entity.getDate();
        if (date != null) {
            stmt.bindString(5, date);
        }
 
        Integer amount = entity.getAmount();
        if (amount != null) {
            stmt.bindLong(6, amount);
        }
 
        Boolean hasCalls = entity.getHasCalls();
        if (hasCalls != null) {
            // Booleans go into an INTEGER column as 1 or 0.
            stmt.bindLong(7, hasCalls ? 1L: 0L);
        }
 
        // The bind index is ordinal + 1: fees has ordinal 7, so it binds to index 8 and is read
        // back at offset + 7.
        Integer fees = entity.getFees();
        if (fees != null) {
            stmt.bindLong(8, fees);
        }
 
        Integer sms = entity.getSms();
        if (sms != null) {
            stmt.bindLong(9, sms);
        }
 
        Integer calls = entity.getCalls();
        if (calls != null) {
            stmt.bindLong(10, calls);
        }
 
        Integer data = entity.getData();
        if (data != null) {
            stmt.bindLong(11, data);
        }
 
        Integer total = entity.getTotal();
        if (total != null) {
            stmt.bindLong(12, total);
        }
    }

    @Override
    protected void attachEntity(Invoice entity) {
        super.attachEntity(entity);
        // Runs after the base class attaches the entity, so Invoices loaded or inserted through
        // this DAO can resolve getInvoiceDetails.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column. offset is where this table's columns begin in the cursor row,
        // so with offset 0 the _id is column 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public Invoice readEntity(Cursor cursor, int offset) {
        // Each column is checked with isNull first, so a NULL column becomes a null field rather
        // than whatever the primitive getter returns for NULL.
        Invoice entity = new Invoice(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : new java.util.Date(cursor.getLong(offset + 1)), // ctime
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // archiveNr
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // invoiceNr
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // date
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // amount
            cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0, // hasCalls
            cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7), // fees
            cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8), // sms
            cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9), // calls
            cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10), // data
            cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11) // total
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Invoice entity, int offset) {
        // Fills an existing instance instead of creating one; its offsets must match the
        // constructor-based readEntity above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCtime(cursor.isNull(offset + 1) ? null : new java.util.Date(cursor.getLong(offset + 1)));
        entity.setArchiveNr(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setInvoiceNr(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setDate(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setAmount(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setHasCalls(cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0);
        entity.setFees(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        entity.setSms(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
        entity.setCalls(cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9));
        entity.setData(cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10));
        entity.setTotal(cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11));
     }
    
    @Override
    protected Long updateKeyAfterInsert(Invoice entity, long rowId) {
        // Copies the SQLite row id into the entity so it carries its key after insert. For
        // example, an insert that yields row 42 leaves getId() returning 42.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(Invoice entity) {
        // A null entity gives a null key rather than an exception, and an Invoice that was never
        // inserted also gives null.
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
