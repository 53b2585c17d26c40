package com.s2m.md.meinmd.dao;

import de.greenrobot.dao.DaoException;

import java.util.List;

/**
 * Entity mapped to table GOODIE_LIST.
 */
public class GoodieList {

    private Long id;
    private java.util.Date ctime;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    private List<Goodie> goodies;

    public GoodieList() {
    }

    public GoodieList(Long id, java.util.Date ctime) {
        this.id = id;
        this.ctime = ctime;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public java.util.Date getCtime() {
        return ctime;
    }

    public void setCtime(java.util.Date ctime) {
        this.ctime = ctime;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<Goodie> getGoodies() {
        if (goodies == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            GoodieDao targetDao = daoSession.getGoodieDao();
            List<Goodie> goodiesNew = targetDao._queryGoodieList_Goodies(id);
            synchronized (this) {
                if(goodies == null) {
                    goodies = goodiesNew;
                }
            }
        }
        return goodies;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetGoodies() {
        goodies = null;
    }

}
