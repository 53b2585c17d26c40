package com.s2m.md.meinmd.dao;

import de.greenrobot.dao.DaoException;

import java.util.List;

/**
 * Entity mapped to table TARIFF_OFFER_LIST.
 */
public class TariffOfferList {

    private Long id;
    private String contractId;
    private java.util.Date ctime;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    private List<TariffOffer> tariffOffers;

    public TariffOfferList() {
    }

    public TariffOfferList(Long id, String contractId, java.util.Date ctime) {
        this.id = id;
        this.contractId = contractId;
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

    public java.util.Date getCtime() {
        return ctime;
    }

    public void setCtime(java.util.Date ctime) {
        this.ctime = ctime;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<TariffOffer> getTariffOffers() {
        if (tariffOffers == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            TariffOfferDao targetDao = daoSession.getTariffOfferDao();
            List<TariffOffer> tariffOffersNew = targetDao._queryTariffOfferList_TariffOffers(id);
            synchronized (this) {
                if(tariffOffers == null) {
                    tariffOffers = tariffOffersNew;
                }
            }
        }
        return tariffOffers;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetTariffOffers() {
        tariffOffers = null;
    }

}
