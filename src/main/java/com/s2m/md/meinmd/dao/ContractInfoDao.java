/*
 * Maps ContractInfo entities to rows of the CONTRACT_INFO SQLite table through greenDAO's
 * AbstractDao, keyed by a text id the caller supplies. The static createTable and dropTable calls
 * manage the schema. bindValues writes an entity into statement parameters 1 to 3, and both
 * readEntity variants read the same three columns back from a cursor starting at a given offset.
 * When built with a DaoSession, each attached entity receives that session.
 * _queryCustomer_ContractInfos lazily builds one shared query that lists the contracts for a
 * customer id.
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
 * DAO for table "CONTRACT_INFO".
 */
public class ContractInfoDao extends AbstractDao<ContractInfo, String> {

    public static final String TABLENAME = "CONTRACT_INFO";

    /**
     * Properties of entity ContractInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The ordinals 0, 1 and 2 fix the column order: bindValues binds ordinal+1 and readEntity
         * reads offset+ordinal, so all three must change together. Only Id is flagged as the
         * primary key.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property Msisdn = new Property(1, String.class, "msisdn", false, "MSISDN");
        public final static Property CustomerId = new Property(2, String.class, "customerId", false, "CUSTOMER_ID");
    };

    private DaoSession daoSession;

    /**
     * Built on the first call to _queryCustomer_ContractInfos and reused afterwards; it is built
     * under a lock on this DAO.
     */
    private Query<ContractInfo> customer_ContractInfosQuery;

    /**
     * With this constructor daoSession stays null, so attachEntity hands every entity a null
     * session.
     */
    public ContractInfoDao(DaoConfig config) {
        super(config);
    }
    
    public ContractInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // The same prefix guards both the table and the index, so calling with ifNotExists true on
        // an existing schema succeeds instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'CONTRACT_INFO' (" + //
                "'ID' TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "'MSISDN' TEXT UNIQUE ," + // 1: msisdn
                "'CUSTOMER_ID' TEXT NOT NULL );"); // 2: customerId
        db.execSQL("CREATE INDEX " + constraint + "IDX_CONTRACT_INFO_MSISDN ON CONTRACT_INFO" +
                " (MSISDN);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'CONTRACT_INFO'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, ContractInfo entity) {
        // Null id or msisdn is skipped rather than bound, so clearing first leaves those slots as
        // NULL instead of holding the previous entity's values in a reused statement.
        stmt.clearBindings();
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
 
        String msisdn = entity.getMsisdn();
        if (msisdn != null) {
            stmt.bindString(2, msisdn);
        }
        // Bound without a null check to match the NOT NULL column; Android's bindString rejects a
        // null value with IllegalArgumentException.
        stmt.bindString(3, entity.getCustomerId());
    }

    @Override
    protected void attachEntity(ContractInfo entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // Offsets let the entity's columns start anywhere in a wider cursor, for example one that
        // joins several tables.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public ContractInfo readEntity(Cursor cursor, int offset) {
        ContractInfo entity = new ContractInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // msisdn
            cursor.getString(offset + 2) // customerId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ContractInfo entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setMsisdn(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCustomerId(cursor.getString(offset + 2));
     }
    
    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(ContractInfo entity, long rowId) {
        // The key is the caller-supplied text id, so the SQLite rowId returned by the insert is
        // ignored.
        return entity.getId();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(ContractInfo entity) {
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
    
    /** Internal query to resolve the "contractInfos" to-many relationship of Customer. */
    public List<ContractInfo> _queryCustomer_ContractInfos(String customerId) {
        synchronized (this) {
            if (customer_ContractInfosQuery == null) {
                QueryBuilder<ContractInfo> queryBuilder = queryBuilder();
                // eq(null) only reserves parameter 0; each call fills it through setParameter
                // before listing.
                queryBuilder.where(Properties.CustomerId.eq(null));
                customer_ContractInfosQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives each thread its own query instance, so setting parameter 0 does
        // not clash with other threads using the shared query.
        Query<ContractInfo> query = customer_ContractInfosQuery.forCurrentThread();
        query.setParameter(0, customerId);
        return query.list();
    }

}
