/*
 * Maps Contract objects to rows of the CONTRACT table through greenDAO's AbstractDao, keyed by the
 * text ID column. bindValues and the two readEntity methods convert between entity fields and the
 * columns defined in createTable, by position. Strings pass through unchanged, Booleans become 1
 * or 0, and the ctime Date becomes its millisecond count. The key is a string the caller supplies,
 * so an insert leaves it as it is, and updateKeyAfterInsert just reports the entity's own id.
 */
package com.s2m.md.meinmd.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Date;

/** 
 * DAO for table "CONTRACT".
*/
public class ContractDao extends AbstractDao<Contract, String> {

    public static final String TABLENAME = "CONTRACT";

    /**
     * Properties of entity Contract.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0 and the primary-key flag make ID the key column that readKey and getKey use.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property Msisdn = new Property(1, String.class, "msisdn", false, "MSISDN");
        public final static Property OnlineInvoice = new Property(2, String.class, "onlineInvoice", false, "ONLINE_INVOICE");
        public final static Property TipId = new Property(3, String.class, "tipId", false, "TIP_ID");
        public final static Property TariffDescription = new Property(4, String.class, "tariffDescription", false, "TARIFF_DESCRIPTION");
        public final static Property TariffShortcut = new Property(5, String.class, "tariffShortcut", false, "TARIFF_SHORTCUT");
        /**
         * Boolean properties are held in INTEGER columns as 1 or 0.
         */
        public final static Property ExtensionReached = new Property(6, Boolean.class, "extensionReached", false, "EXTENSION_REACHED");
        public final static Property ExtensionDate = new Property(7, Long.class, "extensionDate", false, "EXTENSION_DATE");
        public final static Property ExtensionAllowed = new Property(8, Boolean.class, "extensionAllowed", false, "EXTENSION_ALLOWED");
        /**
         * Declared as Date, but stored as a long count of milliseconds since the epoch.
         */
        public final static Property Ctime = new Property(9, java.util.Date.class, "ctime", false, "CTIME");
    };


    public ContractDao(DaoConfig config) {
        super(config);
    }
    
    public ContractDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // This column order fixes both the bind indexes (ordinal plus one) and the cursor offsets
        // used below.
        db.execSQL("CREATE TABLE " + constraint + "'CONTRACT' (" +
                "'ID' TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "'MSISDN' TEXT," + // 1: msisdn
                "'ONLINE_INVOICE' TEXT," + // 2: onlineInvoice
                "'TIP_ID' TEXT," + // 3: tipId
                "'TARIFF_DESCRIPTION' TEXT," + // 4: tariffDescription
                "'TARIFF_SHORTCUT' TEXT," + // 5: tariffShortcut
                "'EXTENSION_REACHED' INTEGER," + // 6: extensionReached
                "'EXTENSION_DATE' INTEGER," + // 7: extensionDate
                "'EXTENSION_ALLOWED' INTEGER," + // 8: extensionAllowed
                "'CTIME' INTEGER);"); // 9: ctime
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'CONTRACT'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Contract entity) {
        // Clears earlier bindings on the reused statement, so a null field here is written as NULL
        // and not as the previous contract's value.
        stmt.clearBindings();
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
 
        String msisdn = entity.getMsisdn();
        if (msisdn != null) {
            stmt.bindString(2, msisdn);
        }
 
        String onlineInvoice = entity.getOnlineInvoice();
        if (onlineInvoice != null) {
            stmt.bindString(3, onlineInvoice);
        }
 
        String tipId = entity.getTipId();
        if (tipId != null) {
            stmt.bindString(4, tipId);
        }
 
        String tariffDescription = entity.getTariffDescription();
        if (tariffDescription != null) {
            stmt.bindString(5, tariffDescription);
        }
 
        String tariffShortcut = entity.getTariffShortcut();
        if (tariffShortcut != null) {
            stmt.bindString(6, tariffShortcut);
        }
 
        Boolean extensionReached = entity.getExtensionReached();
        if (extensionReached != null) {
            // Example: extensionReached true binds 1 at index 7; on read, getShort returns 1, and
            // 1 != 0 gives back true.
            stmt.bindLong(7, extensionReached ? 1L: 0L);
        }
 
        Long extensionDate = entity.getExtensionDate();
        if (extensionDate != null) {
            stmt.bindLong(8, extensionDate);
        }
 
        Boolean extensionAllowed = entity.getExtensionAllowed();
        if (extensionAllowed != null) {
            stmt.bindLong(9, extensionAllowed ? 1L: 0L);
        }
 
        java.util.Date ctime = entity.getCtime();
        if (ctime != null) {
            // getTime gives milliseconds since the epoch, which readEntity turns back into an
            // equal Date with new Date(long).
            stmt.bindLong(10, ctime.getTime());
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is read as text at offset + 0; a NULL column gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    @Override
    public Contract readEntity(Cursor cursor, int offset) {
        // The arguments follow the Contract constructor, whose order matches the table's columns;
        // each column is checked with isNull so that NULL maps to null and not to an empty string,
        // 0 or false.
        Contract entity = new Contract(
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // msisdn
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // onlineInvoice
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // tipId
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // tariffDescription
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // tariffShortcut
            cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0, // extensionReached
            cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7), // extensionDate
            cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0, // extensionAllowed
            cursor.isNull(offset + 9) ? null : new java.util.Date(cursor.getLong(offset + 9)) // ctime
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Contract entity, int offset) {
        // Overwrites every field of the given entity, setting null wherever the cursor holds NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setMsisdn(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setOnlineInvoice(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTipId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setTariffDescription(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setTariffShortcut(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setExtensionReached(cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0);
        entity.setExtensionDate(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
        entity.setExtensionAllowed(cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0);
        entity.setCtime(cursor.isNull(offset + 9) ? null : new java.util.Date(cursor.getLong(offset + 9)));
     }
    
    @Override
    protected String updateKeyAfterInsert(Contract entity, long rowId) {
        // rowId is ignored because the key is the text ID the caller supplied, not SQLite's row
        // id.
        return entity.getId();
    }
    
    @Override
    public String getKey(Contract entity) {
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
    
}
