package com.s2m.md.meinmd.dao;

import de.greenrobot.dao.DaoException;

import java.util.List;

/**
 * Entity mapped to table ITEMIZED_BILL.
 */
public class ItemizedBill {

    private Long id;
    private String contractId;
    private Long archiveNr;
    private String msisdn;
    private Long lastBilledDate;
    private java.util.Date ctime;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    private List<Call> calls;

    public ItemizedBill() {
    }

    public ItemizedBill(Long id, String contractId, Long archiveNr, String msisdn, Long lastBilledDate, java.util.Date ctime) {
        this.id = id;
        this.contractId = contractId;
        this.archiveNr = archiveNr;
        this.msisdn = msisdn;
        this.lastBilledDate = lastBilledDate;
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

    public String getContractId() {
        return contractId;
    }

    public void setContractId(String contractId) {
        this.contractId = contractId;
    }

    public Long getArchiveNr() {
        return archiveNr;
    }

    public void setArchiveNr(Long archiveNr) {
        this.archiveNr = archiveNr;
    }

    public String getMsisdn() {
        return msisdn;
    }

    public void setMsisdn(String msisdn) {
        this.msisdn = msisdn;
    }

    public Long getLastBilledDate() {
        return lastBilledDate;
    }

    public void setLastBilledDate(Long lastBilledDate) {
        this.lastBilledDate = lastBilledDate;
    }

    public java.util.Date getCtime() {
        return ctime;
    }

    public void setCtime(java.util.Date ctime) {
        this.ctime = ctime;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<Call> getCalls() {
        if (calls == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            CallDao targetDao = daoSession.getCallDao();
            List<Call> callsNew = targetDao._queryItemizedBill_Calls(id);
            synchronized (this) {
                if(calls == null) {
                    calls = callsNew;
                }
            }
        }
        return calls;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetCalls() {
        calls = null;
    }

}
