/*
 * Holds one row of ABOUT_TYPE_INFO: an id, five nullable keys that each point at a HOTLINE row,
 * and a creation time kept as a Date. Each key has a matching cached Hotline object and a
 * "resolved key", which records the key value that object was loaded for. The relation getters
 * compare the current key with the resolved key and only query the session's HotlineDao when they
 * differ. The relation setters write the object, the key and the resolved key together.
 * AboutTypeInfoDao attaches the session through __setDaoSession. Until that happens, unresolved
 * relation lookups and delete, update and refresh all throw DaoException.
 */
package com.s2m.md.meinmd.dao;

import de.greenrobot.dao.DaoException;

/**
 * Entity mapped to table ABOUT_TYPE_INFO.
 */
public class AboutTypeInfo {

    private Long id;
    /**
     * Five nullable foreign keys, each compared against a HOTLINE _id. Each key's Hotline object
     * is cached in its own field below and is only valid while that key equals its __resolvedKey.
     */
    private Long hotlineId;
    private Long tecHotlineId;
    private Long faxHotlineId;
    private Long contractExtensionHotlineId;
    private Long faxCommonHotlineId;
    /**
     * Written to the database as epoch milliseconds via getTime() and rebuilt with new
     * Date(millis) when read back.
     */
    private java.util.Date ctime;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient AboutTypeInfoDao myDao;

    /**
     * Cached target of hotlineId, filled by getHotline or setHotline.
     */
    private Hotline hotline;
    /**
     * Value of hotlineId that the cached hotline belongs to. Null means nothing is cached, so the
     * next getHotline call always goes to the session.
     */
    private Long hotline__resolvedKey;

    private Hotline technicalHotline;
    private Long technicalHotline__resolvedKey;

    private Hotline faxHotline;
    private Long faxHotline__resolvedKey;

    private Hotline contractExtensionHotline;
    private Long contractExtensionHotline__resolvedKey;

    private Hotline faxCommonHotline;
    private Long faxCommonHotline__resolvedKey;


    
    /**
     * Leaves every field null and the entity detached; it must be attached through the DAO before
     * relations or delete/update/refresh can be used.
     */
    public AboutTypeInfo() {
    }

    public AboutTypeInfo(Long id) {
        this.id = id;
    }

    /**
     * Argument order matches the table's column order; AboutTypeInfoDao.readEntity passes the
     * columns positionally. No relation caches or session are set here.
     */
    public AboutTypeInfo(Long id, Long hotlineId, Long tecHotlineId, Long faxHotlineId, Long contractExtensionHotlineId, Long faxCommonHotlineId, java.util.Date ctime) {
        this.id = id;
        this.hotlineId = hotlineId;
        this.tecHotlineId = tecHotlineId;
        this.faxHotlineId = faxHotlineId;
        this.contractExtensionHotlineId = contractExtensionHotlineId;
        this.faxCommonHotlineId = faxCommonHotlineId;
        this.ctime = ctime;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session also nulls myDao, which makes delete, update and refresh throw.
        myDao = daoSession != null ? daoSession.getAboutTypeInfoDao() : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getHotlineId() {
        return hotlineId;
    }

    /**
     * Changing only the key leaves the cached hotline in place, but getHotline sees the key no
     * longer equals hotline__resolvedKey and reloads.
     */
    public void setHotlineId(Long hotlineId) {
        this.hotlineId = hotlineId;
    }

    public Long getTecHotlineId() {
        return tecHotlineId;
    }

    public void setTecHotlineId(Long tecHotlineId) {
        this.tecHotlineId = tecHotlineId;
    }

    public Long getFaxHotlineId() {
        return faxHotlineId;
    }

    public void setFaxHotlineId(Long faxHotlineId) {
        this.faxHotlineId = faxHotlineId;
    }

    public Long getContractExtensionHotlineId() {
        return contractExtensionHotlineId;
    }

    public void setContractExtensionHotlineId(Long contractExtensionHotlineId) {
        this.contractExtensionHotlineId = contractExtensionHotlineId;
    }

    public Long getFaxCommonHotlineId() {
        return faxCommonHotlineId;
    }

    public void setFaxCommonHotlineId(Long faxCommonHotlineId) {
        this.faxCommonHotlineId = faxCommonHotlineId;
    }

    public java.util.Date getCtime() {
        return ctime;
    }

    public void setCtime(java.util.Date ctime) {
        this.ctime = ctime;
    }

    /** To-one relationship, resolved on first access. */
    public Hotline getHotline() {
        // The key is read once so that the comparison, the load and the stored resolved key all
        // use the same value.
        Long __key = this.hotlineId;
        // Example: hotlineId 7 with nothing resolved loads row 7 and stores 7 as the resolved key;
        // a second call returns the cached object; after setHotlineId(9) the keys differ and row 9
        // is loaded. A null hotlineId never counts as resolved, so it reaches the session on every
        // call, and throws when detached.
        if (hotline__resolvedKey == null || !hotline__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            HotlineDao targetDao = daoSession.getHotlineDao();
            // The load runs outside the lock; only the assignment of the object/key pair below is
            // synchronized.
            Hotline hotlineNew = targetDao.load(__key);
            // Writing the object and its resolved key under one lock keeps a reader of this entity
            // from seeing one updated without the other.
            synchronized (this) {
                hotline = hotlineNew;
            	hotline__resolvedKey = __key;
            }
        }
        return hotline;
    }

    public void setHotline(Hotline hotline) {
        synchronized (this) {
            this.hotline = hotline;
            // The key is taken from the object, so passing null, or a Hotline whose id is still
            // null, clears hotlineId. It also leaves the resolved key null, so the next getHotline
            // goes back to the session instead of returning this object.
            hotlineId = hotline == null ? null : hotline.getId();
            hotline__resolvedKey = hotlineId;
        }
    }

    /** To-one relationship, resolved on first access. */
    public Hotline getTechnicalHotline() {
        // Same lazy lookup as getHotline, but driven by tecHotlineId. The relation name and key
        // name differ here.
        Long __key = this.tecHotlineId;
        if (technicalHotline__resolvedKey == null || !technicalHotline__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            HotlineDao targetDao = daoSession.getHotlineDao();
            Hotline technicalHotlineNew = targetDao.load(__key);
            synchronized (this) {
                technicalHotline = technicalHotlineNew;
            	technicalHotline__resolvedKey = __key;
            }
        }
        return technicalHotline;
    }

    public void setTechnicalHotline(Hotline technicalHotline) {
        synchronized (this) {
            this.technicalHotline = technicalHotline;
            // The technical relation writes tecHotlineId, not a field named after the relation.
            tecHotlineId = technicalHotline == null ? null : technicalHotline.getId();
            technicalHotline__resolvedKey = tecHotlineId;
        }
    }

    /** To-one relationship, resolved on first access. */
    public Hotline getFaxHotline() {
        // Same lazy lookup as getHotline, driven by faxHotlineId.
        Long __key = this.faxHotlineId;
        if (faxHotline__resolvedKey == null || !faxHotline__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            HotlineDao targetDao = daoSession.getHotlineDao();
            Hotline faxHotlineNew = targetDao.load(__key);
            synchronized (this) {
                faxHotline = faxHotlineNew;
            	faxHotline__resolvedKey = __key;
            }
        }
        return faxHotline;
    }

    public void setFaxHotline(Hotline faxHotline) {
        synchronized (this) {
            this.faxHotline = faxHotline;
            faxHotlineId = faxHotline == null ? null : faxHotline.getId();
            faxHotline__resolvedKey = faxHotlineId;
        }
    }

    /** To-one relationship, resolved on first access. */
    public Hotline getContractExtensionHotline() {
        // Same lazy lookup as getHotline, driven by contractExtensionHotlineId.
        Long __key = this.contractExtensionHotlineId;
        if (contractExtensionHotline__resolvedKey == null || !contractExtensionHotline__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            HotlineDao targetDao = daoSession.getHotlineDao();
            Hotline contractExtensionHotlineNew = targetDao.load(__key);
            synchronized (this) {
                contractExtensionHotline = contractExtensionHotlineNew;
            	contractExtensionHotline__resolvedKey = __key;
            }
        }
        return contractExtensionHotline;
    }

    public void setContractExtensionHotline(Hotline contractExtensionHotline) {
        synchronized (this) {
            this.contractExtensionHotline = contractExtensionHotline;
            contractExtensionHotlineId = contractExtensionHotline == null ? null : contractExtensionHotline.getId();
            contractExtensionHotline__resolvedKey = contractExtensionHotlineId;
        }
    }

    /** To-one relationship, resolved on first access. */
    public Hotline getFaxCommonHotline() {
        // Same lazy lookup as getHotline, driven by faxCommonHotlineId.
        Long __key = this.faxCommonHotlineId;
        if (faxCommonHotline__resolvedKey == null || !faxCommonHotline__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            HotlineDao targetDao = daoSession.getHotlineDao();
            Hotline faxCommonHotlineNew = targetDao.load(__key);
            synchronized (this) {
                faxCommonHotline = faxCommonHotlineNew;
            	faxCommonHotline__resolvedKey = __key;
            }
        }
        return faxCommonHotline;
    }

    public void setFaxCommonHotline(Hotline faxCommonHotline) {
        synchronized (this) {
            this.faxCommonHotline = faxCommonHotline;
            faxCommonHotlineId = faxCommonHotline == null ? null : faxCommonHotline.getId();
            faxCommonHotline__resolvedKey = faxCommonHotlineId;
        }
    }

    /** Convenient call for {@link AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        // myDao is non-null only after __setDaoSession received a session.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }    
        myDao.delete(this);
    }

    /** Convenient call for {@link AbstractDao#update(Object)}. Entity must attached to an entity context. */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }    
        // Writes every column from the current field values, including the five keys as they stand
        // now.
        myDao.update(this);
    }

    /** Convenient call for {@link AbstractDao#refresh(Object)}. Entity must attached to an entity context. */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }    
        // Reloads this entity's columns from the database. The key setters leave the relation
        // caches untouched; a changed key is picked up on the next getter call.
        myDao.refresh(this);
    }

}
