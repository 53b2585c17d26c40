/*
 * Maps InvoiceDetail objects to the INVOICE_DETAIL table and answers the per-invoice lookup behind
 * Invoice.getInvoiceDetails. The ordinals in Properties, the createTable column order, the 1-based
 * bind indices and the cursor offsets must stay aligned. The first call to
 * _queryInvoice_InvoiceDetails builds one prepared query with a placeholder on INVOICE_ID, and
 * each later call reuses it with the invoice id as parameter 0. Detail entities hold no session,
 * so there is no attachEntity override.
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
 * DAO for table "INVOICE_DETAIL".
*/
public class InvoiceDetailDao extends AbstractDao<InvoiceDetail, Long> {

    public static final String TABLENAME = "INVOICE_DETAIL";

    /**
     * Properties of entity InvoiceDetail.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property PhoneNumber = new Property(1, String.class, "phoneNumber", false, "PHONE_NUMBER");
        public final static Property Title = new Property(2, String.class, "title", false, "TITLE");
        public final static Property Amount = new Property(3, Integer.class, "amount", false, "AMOUNT");
        /**
         * Declared with long.class rather than Long.class because the field is a primitive and the
         * column is NOT NULL.
         */
        public final static Property InvoiceId = new Property(4, long.class, "invoiceId", false, "INVOICE_ID");
    };

    /**
     * Built lazily under this DAO's lock and then shared; each call works on a per-thread instance
     * obtained from forCurrentThread.
     */
    private Query<InvoiceDetail> invoice_InvoiceDetailsQuery;

    public InvoiceDetailDao(DaoConfig config) {
        super(config);
    }
    
    public InvoiceDetailDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // INVOICE_ID is NOT NULL, so every detail row must name an invoice. No foreign-key
        // constraint is declared, so that id is not checked against INVOICE.
        db.execSQL("CREATE TABLE " + constraint + "'INVOICE_DETAIL' (" +
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'PHONE_NUMBER' TEXT," + // 1: phoneNumber
                "'TITLE' TEXT," + // 2: title
                "'AMOUNT' INTEGER," + // 3: amount
                "'INVOICE_ID' INTEGER NOT NULL );"); // 4: invoiceId
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'INVOICE_DETAIL'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, InvoiceDetail entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String phoneNumber = entity.getPhoneNumber();
        if (phoneNumber != null) {
            stmt.bindString(2, phoneNumber);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(3, title);
        }
 
        Integer amount = entity.getAmount();
        if (amount != null) {
            stmt.bindLong(4, amount);
        }
        // Bound without a null check because the primitive cannot be null; an unset value is
        // written as 0.
        stmt.bindLong(5, entity.getInvoiceId());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public InvoiceDetail readEntity(Cursor cursor, int offset) {
        // invoiceId is read without an isNull check because its column cannot hold NULL.
        InvoiceDetail entity = new InvoiceDetail(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // phoneNumber
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // title
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // amount
            cursor.getLong(offset + 4) // invoiceId
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, InvoiceDetail entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPhoneNumber(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTitle(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setAmount(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setInvoiceId(cursor.getLong(offset + 4));
     }
    
    @Override
    protected Long updateKeyAfterInsert(InvoiceDetail entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(InvoiceDetail entity) {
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
    
    /** Internal query to resolve the "invoiceDetails" to-many relationship of Invoice. */
    public List<InvoiceDetail> _queryInvoice_InvoiceDetails(long invoiceId) {
        synchronized (this) {
            if (invoice_InvoiceDetailsQuery == null) {
                QueryBuilder<InvoiceDetail> queryBuilder = queryBuilder();
                // eq(null) only creates the parameter slot; each call supplies the real value
                // through setParameter(0, ...).
                queryBuilder.where(Properties.InvoiceId.eq(null));
                invoice_InvoiceDetailsQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives a query instance for this thread, so setting the parameter here
        // does not disturb other threads using the same base query.
        Query<InvoiceDetail> query = invoice_InvoiceDetailsQuery.forCurrentThread();
        query.setParameter(0, invoiceId);
        // Returns an empty list when no detail row carries this invoice id.
        return query.list();
    }

}
