/*
 * Maps TariffOfferList objects to the TARIFF_OFFER_LIST table and gives each attached entity the
 * DaoSession it needs to load its tariff offers lazily. The two-argument constructor keeps the
 * session in daoSession, and attachEntity, which the base class calls when it attaches an entity,
 * passes the session on to the entity. ctime is stored as INTEGER epoch milliseconds and rebuilt
 * as a Date. Column positions in Properties, createTable, bindValues and the cursor reads must
 * stay aligned.
 */
package com.s2m.md.meinmd.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "TARIFF_OFFER_LIST".
*/
public class TariffOfferListDao extends AbstractDao<TariffOfferList, Long> {

    public static final String TABLENAME = "TARIFF_OFFER_LIST";

    /**
     * Properties of entity TariffOfferList.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ContractId = new Property(1, String.class, "contractId", false, "CONTRACT_ID");
        public final static Property Ctime = new Property(2, java.util.Date.class, "ctime", false, "CTIME");
    };

    /**
     * Kept so attachEntity can hand the session to each entity; it stays null when the
     * one-argument constructor is used.
     */
    private DaoSession daoSession;

    /**
     * Leaves daoSession null, so entities attached through this DAO get a null session and their
     * getTariffOffers throws DaoException.
     */
    public TariffOfferListDao(DaoConfig config) {
        super(config);
    }
    
    public TariffOfferListDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'TARIFF_OFFER_LIST' (" +
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'CONTRACT_ID' TEXT," + // 1: contractId
                "'CTIME' INTEGER);"); // 2: ctime
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'TARIFF_OFFER_LIST'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, TariffOfferList entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String contractId = entity.getContractId();
        if (contractId != null) {
            stmt.bindString(2, contractId);
        }
 
        java.util.Date ctime = entity.getCtime();
        if (ctime != null) {
            // ctime is stored as epoch milliseconds; for example, new Date(0) stores 0, and a null
            // ctime leaves NULL.
            stmt.bindLong(3, ctime.getTime());
        }
    }

    @Override
    protected void attachEntity(TariffOfferList entity) {
        super.attachEntity(entity);
        // Without the session, getTariffOffers on this list would throw DaoException instead of
        // querying TariffOfferDao.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public TariffOfferList readEntity(Cursor cursor, int offset) {
        // A freshly read entity has no session yet; it gets one only when attachEntity is called
        // for it.
        TariffOfferList entity = new TariffOfferList(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // contractId
            cursor.isNull(offset + 2) ? null : new java.util.Date(cursor.getLong(offset + 2)) // ctime
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, TariffOfferList entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setContractId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCtime(cursor.isNull(offset + 2) ? null : new java.util.Date(cursor.getLong(offset + 2)));
     }
    
    @Override
    protected Long updateKeyAfterInsert(TariffOfferList entity, long rowId) {
        // Writes the new row id back; getTariffOffers also uses this id to query the list's
        // offers.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(TariffOfferList entity) {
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
