/*
 * Maps Goodie objects to the thirteen-column GOODIE table for the greenDAO AbstractDao base class,
 * and also serves the one-to-many link from a GoodieList to its goodies through the GOODIE_LIST_ID
 * column. bindValues converts each field to an SQLite type, Boolean to 0 or 1 and byte[] to a
 * blob. The readEntity methods undo those conversions column by column from a cursor offset.
 * _queryGoodieList_Goodies builds its filtered query once, keeps it in a field, and gives each
 * thread its own copy before setting the list id.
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
 * DAO for table "GOODIE".
*/
public class GoodieDao extends AbstractDao<Goodie, Long> {

    public static final String TABLENAME = "GOODIE";

    /**
     * Properties of entity Goodie.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each ordinal is the cursor offset that readEntity adds to its base offset, so ordinal 11
         * (Image) is read from offset + 11; inserting a column means renumbering these, the
         * createTable order and the bind slots together.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Uid = new Property(1, Integer.class, "uid", false, "UID");
        public final static Property Code = new Property(2, String.class, "code", false, "CODE");
        public final static Property Infotitle = new Property(3, String.class, "infotitle", false, "INFOTITLE");
        public final static Property Infotext = new Property(4, String.class, "infotext", false, "INFOTEXT");
        public final static Property Sharetext = new Property(5, String.class, "sharetext", false, "SHARETEXT");
        public final static Property Fetchtitle = new Property(6, String.class, "fetchtitle", false, "FETCHTITLE");
        public final static Property Fetchtext = new Property(7, String.class, "fetchtext", false, "FETCHTEXT");
        public final static Property GoodieType = new Property(8, String.class, "goodieType", false, "GOODIE_TYPE");
        public final static Property ValidTo = new Property(9, Long.class, "validTo", false, "VALID_TO");
        public final static Property Restricted = new Property(10, Boolean.class, "restricted", false, "RESTRICTED");
        public final static Property Image = new Property(11, byte[].class, "image", false, "IMAGE");
        /**
         * Unlike the other properties this one uses primitive long, matching the NOT NULL column,
         * so a goodie always carries a list id.
         */
        public final static Property GoodieListId = new Property(12, long.class, "goodieListId", false, "GOODIE_LIST_ID");
    };

    /**
     * Built lazily on the first relationship lookup and then reused; access is guarded by
     * synchronizing on this DAO.
     */
    private Query<Goodie> goodieList_GoodiesQuery;

    public GoodieDao(DaoConfig config) {
        super(config);
    }
    
    public GoodieDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Only GOODIE_LIST_ID is NOT NULL; every other column, including _id before SQLite assigns
        // the rowid, may hold NULL.
        db.execSQL("CREATE TABLE " + constraint + "'GOODIE' (" +
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'UID' INTEGER," + // 1: uid
                "'CODE' TEXT," + // 2: code
                "'INFOTITLE' TEXT," + // 3: infotitle
                "'INFOTEXT' TEXT," + // 4: infotext
                "'SHARETEXT' TEXT," + // 5: sharetext
                "'FETCHTITLE' TEXT," + // 6: fetchtitle
                "'FETCHTEXT' TEXT," + // 7: fetchtext
                "'GOODIE_TYPE' TEXT," + // 8: goodieType
                "'VALID_TO' INTEGER," + // 9: validTo
                "'RESTRICTED' INTEGER," + // 10: restricted
                "'IMAGE' BLOB," + // 11: image
                "'GOODIE_LIST_ID' INTEGER NOT NULL );"); // 12: goodieListId
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'GOODIE'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Goodie entity) {
        // Twelve of the thirteen slots are bound only when their field is non-null, so clearing is
        // what makes a missing field NULL instead of a value left over from the previous entity.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Integer uid = entity.getUid();
        if (uid != null) {
            // The Integer uid is widened to long because SQLiteStatement binds integers only as
            // long.
            stmt.bindLong(2, uid);
        }
 
        String code = entity.getCode();
        if (code != null) {
            stmt.bindString(3, code);
        }
 
        String infotitle = entity.getInfotitle();
        if (infotitle != null) {
            stmt.bindString(4, infotitle);
        }
 
        String infotext = entity.getInfotext();
        if (infotext != null) {
            stmt.bindString(5, infotext);
        }
 
        String sharetext = entity.getSharetext();
        if (sharetext != null) {
            stmt.bindString(6, sharetext);
        }
 
        String fetchtitle = entity.getFetchtitle();
        if (fetchtitle != null) {
            stmt.bindString(7, fetchtitle);
        }
 
        String fetchtext = entity.getFetchtext();
        if (fetchtext != null) {
            stmt.bindString(8, fetchtext);
        }
 
        String goodieType = entity.getGoodieType();
        if (goodieType != null) {
            stmt.bindString(9, goodieType);
        }
 
        Long validTo = entity.getValidTo();
        if (validTo != null) {
            stmt.bindLong(10, validTo);
        }
 
        Boolean restricted = entity.getRestricted();
        if (restricted != null) {
            // SQLite has no boolean type, so true is stored as 1 and false as 0, while a null
            // Boolean leaves the slot NULL; readEntity maps any non-zero back to true.
            stmt.bindLong(11, restricted ? 1L: 0L);
        }
 
        byte[] image = entity.getImage();
        if (image != null) {
            // The image bytes are stored as a BLOB in slot 12, read back with getBlob from offset
            // + 11.
            stmt.bindBlob(12, image);
        }
        // Bound without a null check because getGoodieListId returns a primitive, which also keeps
        // the NOT NULL constraint satisfied.
        stmt.bindLong(13, entity.getGoodieListId());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of the row slice starting at offset, and a NULL there gives
        // a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public Goodie readEntity(Cursor cursor, int offset) {
        // Arguments must follow the Goodie constructor's parameter order, which here matches the
        // column order; for RESTRICTED a stored 1 becomes true, 0 becomes false and NULL stays
        // null.
        Goodie entity = new Goodie(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // uid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // code
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // infotitle
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // infotext
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // sharetext
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // fetchtitle
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // fetchtext
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // goodieType
            cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9), // validTo
            cursor.isNull(offset + 10) ? null : cursor.getShort(offset + 10) != 0, // restricted
            cursor.isNull(offset + 11) ? null : cursor.getBlob(offset + 11), // image
            cursor.getLong(offset + 12) // goodieListId
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Goodie entity, int offset) {
        // Refreshes an existing instance in place from the same column positions as the
        // constructor-based readEntity above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUid(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setCode(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setInfotitle(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setInfotext(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setSharetext(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setFetchtitle(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setFetchtext(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setGoodieType(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setValidTo(cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9));
        entity.setRestricted(cursor.isNull(offset + 10) ? null : cursor.getShort(offset + 10) != 0);
        entity.setImage(cursor.isNull(offset + 11) ? null : cursor.getBlob(offset + 11));
        // Read without an isNull check, as the column is NOT NULL and the setter takes a
        // primitive.
        entity.setGoodieListId(cursor.getLong(offset + 12));
     }
    
    @Override
    protected Long updateKeyAfterInsert(Goodie entity, long rowId) {
        // Copies the SQLite-assigned rowid into the entity, so after inserting a goodie with a
        // null id getId() holds the new row number.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(Goodie entity) {
        // Returns null for a null entity instead of throwing.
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
    
    /** Internal query to resolve the "goodies" to-many relationship of GoodieList. */
    public List<Goodie> _queryGoodieList_Goodies(long goodieListId) {
        // Synchronizing on the DAO makes sure concurrent first callers build only one query
        // object.
        synchronized (this) {
            if (goodieList_GoodiesQuery == null) {
                QueryBuilder<Goodie> queryBuilder = queryBuilder();
                // The null is a placeholder for parameter 0, which setParameter below replaces on
                // each call.
                queryBuilder.where(Properties.GoodieListId.eq(null));
                goodieList_GoodiesQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives this thread its own query instance, so setting the parameter
        // cannot change a query another thread is running.
        Query<Goodie> query = goodieList_GoodiesQuery.forCurrentThread();
        // For example, passing 5 lists every goodie whose GOODIE_LIST_ID is 5, and an id with no
        // matching rows gives an empty list.
        query.setParameter(0, goodieListId);
        return query.list();
    }

}
