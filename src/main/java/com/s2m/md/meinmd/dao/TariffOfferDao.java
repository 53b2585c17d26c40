/*
 * Maps TariffOffer objects to the TARIFF_OFFER table and answers the lookup behind
 * TariffOfferList.getTariffOffers. bindValues writes an entity into parameters 1 to 8, and both
 * readEntity forms read cursor columns offset+0 to offset+7, matching the ordinals in Properties
 * and the column order in createTable. TARIFF_OFFER_LIST_ID is NOT NULL and is bound and read
 * without a null check, while FEE and DATE stay nullable. _queryTariffOfferList_TariffOffers
 * builds its query once, caches it, and runs a per-thread copy with the list id set.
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
 * DAO for table "TARIFF_OFFER".
*/
public class TariffOfferDao extends AbstractDao<TariffOffer, Long> {

    public static final String TABLENAME = "TARIFF_OFFER";

    /**
     * Properties of entity TariffOffer.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ContractId = new Property(1, String.class, "contractId", false, "CONTRACT_ID");
        public final static Property ProductId = new Property(2, String.class, "productId", false, "PRODUCT_ID");
        public final static Property Label = new Property(3, String.class, "label", false, "LABEL");
        public final static Property Price = new Property(4, String.class, "price", false, "PRICE");
        public final static Property Fee = new Property(5, Integer.class, "fee", false, "FEE");
        public final static Property Date = new Property(6, Long.class, "date", false, "DATE");
        /**
         * Ordinal 7 is the last position: cursor column offset+7 and bind index 8.
         */
        public final static Property TariffOfferListId = new Property(7, long.class, "tariffOfferListId", false, "TARIFF_OFFER_LIST_ID");
    };

    /**
     * Null until the first relation lookup; it is built once under synchronized(this) and shared
     * by every thread afterwards.
     */
    private Query<TariffOffer> tariffOfferList_TariffOffersQuery;

    public TariffOfferDao(DaoConfig config) {
        super(config);
    }
    
    public TariffOfferDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Only TARIFF_OFFER_LIST_ID is NOT NULL, so an offer can't be stored without a list id,
        // though that id may be 0.
        db.execSQL("CREATE TABLE " + constraint + "'TARIFF_OFFER' (" +
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'CONTRACT_ID' TEXT," + // 1: contractId
                "'PRODUCT_ID' TEXT," + // 2: productId
                "'LABEL' TEXT," + // 3: label
                "'PRICE' TEXT," + // 4: price
                "'FEE' INTEGER," + // 5: fee
                "'DATE' INTEGER," + // 6: date
                "'TARIFF_OFFER_LIST_ID' INTEGER NOT NULL );"); // 7: tariffOfferListId
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'TARIFF_OFFER'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, TariffOffer entity) {
        // Clearing first turns every skipped null field into NULL; otherwise a reused statement
        // would keep the previous offer's value, for example its fee.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String contractId = entity.getContractId();
        if (contractId != null) {
            stmt.bindString(2, contractId);
        }
 
        String productId = entity.getProductId();
        if (productId != null) {
            stmt.bindString(3, productId);
        }
 
        String label = entity.getLabel();
        if (label != null) {
            stmt.bindString(4, label);
        }
 
        String price = entity.getPrice();
        if (price != null) {
            stmt.bindString(5, price);
        }
 
        Integer fee = entity.getFee();
        if (fee != null) {
            // The Integer fee is widened to long for binding; readEntity narrows it back with
            // getInt.
            stmt.bindLong(6, fee);
        }
 
        Long date = entity.getDate();
        if (date != null) {
            stmt.bindLong(7, date);
        }
        // Always bound: an offer built with the no-argument constructor is stored with
        // TARIFF_OFFER_LIST_ID 0.
        stmt.bindLong(8, entity.getTariffOfferListId());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public TariffOffer readEntity(Cursor cursor, int offset) {
        // Arguments follow columns 0 to 7; fee and date keep SQL NULL as null, while
        // tariffOfferListId is read directly because its column is NOT NULL.
        TariffOffer entity = new TariffOffer(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // contractId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // productId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // label
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // price
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // fee
            cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6), // date
            cursor.getLong(offset + 7) // tariffOfferListId
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, TariffOffer entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setContractId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setProductId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setLabel(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setPrice(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setFee(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setDate(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
        entity.setTariffOfferListId(cursor.getLong(offset + 7));
     }
    
    @Override
    protected Long updateKeyAfterInsert(TariffOffer entity, long rowId) {
        // Writing the row id back gives the offer a key that getKey returns for later updates and
        // deletes.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(TariffOffer entity) {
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
    
    /** Internal query to resolve the "tariffOffers" to-many relationship of TariffOfferList. */
    public List<TariffOffer> _queryTariffOfferList_TariffOffers(long tariffOfferListId) {
        // Only query creation is locked, so two first callers cannot each build and store a query.
        synchronized (this) {
            if (tariffOfferList_TariffOffersQuery == null) {
                QueryBuilder<TariffOffer> queryBuilder = queryBuilder();
                // eq(null) reserves parameter 0, which is filled on each call, so one built query
                // serves every list id.
                queryBuilder.where(Properties.TariffOfferListId.eq(null));
                tariffOfferList_TariffOffersQuery = queryBuilder.build();
            }
        }
        // A copy bound to this thread, so parameter 0 set here does not affect another thread
        // using the same cached query.
        Query<TariffOffer> query = tariffOfferList_TariffOffersQuery.forCurrentThread();
        query.setParameter(0, tariffOfferListId);
        // For example, a list with id 5 gets every offer whose TARIFF_OFFER_LIST_ID is 5, or an
        // empty list if none matches.
        return query.list();
    }

}
