package com.s2m.md.meinmd.dao;

import de.greenrobot.dao.DaoException;

import java.util.List;

/**
 * Entity mapped to table COST.
 */
public class Cost {

    private Long id;
    private Long lastBilledDate;
    private String contractInfoId;
    private java.util.Date ctime;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient CostDao myDao;

    /**
     * Lazily loaded to-many lists. Null means not loaded yet, or reset.
     */
    private List<CostUsage> costUsage;
    private List<CostQuota> costQuotas;
    private List<CostService> costServices;
    private List<Total> total;

    public Cost() {
    }

    public Cost(Long id) {
        this.id = id;
    }

    public Cost(Long id, Long lastBilledDate, String contractInfoId, java.util.Date ctime) {
        this.id = id;
        this.lastBilledDate = lastBilledDate;
        this.contractInfoId = contractInfoId;
        this.ctime = ctime;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        // Passing null detaches the entity. delete, update and refresh then throw, and unloaded
        // relations cannot be resolved.
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getCostDao() : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getLastBilledDate() {
        return lastBilledDate;
    }

    public void setLastBilledDate(Long lastBilledDate) {
        this.lastBilledDate = lastBilledDate;
    }

    public String getContractInfoId() {
        return contractInfoId;
    }

    public void setContractInfoId(String contractInfoId) {
        this.contractInfoId = contractInfoId;
    }

    public java.util.Date getCtime() {
        return ctime;
    }

    public void setCtime(java.util.Date ctime) {
        this.ctime = ctime;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<CostUsage> getCostUsage() {
        // Once loaded, the list is returned even if the entity is later detached. Only an unloaded
        // list needs a session.
        if (costUsage == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            CostUsageDao targetDao = daoSession.getCostUsageDao();
            // Uses this entity's id as the foreign key. An entity that was never inserted may
            // still have a null id here.
            List<CostUsage> costUsageNew = targetDao._queryCost_CostUsage(id);
            // The query runs outside the lock. If another thread stored a list first, that list is
            // kept and this result is dropped, so all callers see one instance.
            synchronized (this) {
                if(costUsage == null) {
                    costUsage = costUsageNew;
                }
            }
        }
        return costUsage;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetCostUsage() {
        // The next getCostUsage call queries again, so rows added to CostUsage after the first
        // load become visible.
        costUsage = null;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<CostQuota> getCostQuotas() {
        // Same lazy, race-tolerant loading as getCostUsage, keyed by id.
        if (costQuotas == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            CostQuotaDao targetDao = daoSession.getCostQuotaDao();
            List<CostQuota> costQuotasNew = targetDao._queryCost_CostQuotas(id);
            synchronized (this) {
                if(costQuotas == null) {
                    costQuotas = costQuotasNew;
                }
            }
        }
        return costQuotas;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetCostQuotas() {
        costQuotas = null;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<CostService> getCostServices() {
        // Same lazy, race-tolerant loading as getCostUsage, keyed by id.
        if (costServices == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            CostServiceDao targetDao = daoSession.getCostServiceDao();
            List<CostService> costServicesNew = targetDao._queryCost_CostServices(id);
            synchronized (this) {
                if(costServices == null) {
                    costServices = costServicesNew;
                }
            }
        }
        return costServices;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetCostServices() {
        costServices = null;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<Total> getTotal() {
        // Same lazy, race-tolerant loading as getCostUsage, keyed by id.
        if (total == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            TotalDao targetDao = daoSession.getTotalDao();
            List<Total> totalNew = targetDao._queryCost_Total(id);
            synchronized (this) {
                if(total == null) {
                    total = totalNew;
                }
            }
        }
        return total;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetTotal() {
        total = null;
    }

    /** Convenient call for {@link AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        // The entity must be attached through __setDaoSession, which happens when it is loaded or
        // inserted through a session.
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
        myDao.update(this);
    }

    /** Convenient call for {@link AbstractDao#refresh(Object)}. Entity must attached to an entity context. */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }    
        myDao.refresh(this);
    }

}
