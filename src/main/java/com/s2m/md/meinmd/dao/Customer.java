/*
 * Holds one CUSTOMER row as a plain object with eight column fields and lazily loads its
 * contract-info list through the DAO session it has been given. CustomerDao builds instances from
 * cursor rows and passes the session in through __setDaoSession. Only after that can
 * getContractInfos query ContractInfoDao by this customer's id and cache the result. Later calls
 * return the cached list until resetContractInfos clears it.
 */
package com.s2m.md.meinmd.dao;

import de.greenrobot.dao.DaoException;

import java.util.List;

/**
 * Entity mapped to table CUSTOMER.
 */
public class Customer {

    /**
     * Primary key, and also the value getContractInfos passes to the contract-info query. Changing
     * it after the list is cached leaves the list for the old id in place until a reset.
     */
    private String id;
    private String salutation;
    private String firstname;
    private String lastname;
    private String msisdn;
    private String typeInfoId;
    private Long firstArchiveNr;
    private String invoiceDefId;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /**
     * Null means not loaded yet or reset. A loaded empty list stays cached, so an empty result
     * does not cause a new query on the next call.
     */
    private List<ContractInfo> contractInfos;

    /**
     * Neither constructor sets the session, so an entity built directly throws from
     * getContractInfos until a DAO attaches it.
     */
    public Customer() {
    }

    public Customer(String id, String salutation, String firstname, String lastname, String msisdn, String typeInfoId, Long firstArchiveNr, String invoiceDefId) {
        this.id = id;
        this.salutation = salutation;
        this.firstname = firstname;
        this.lastname = lastname;
        this.msisdn = msisdn;
        this.typeInfoId = typeInfoId;
        this.firstArchiveNr = firstArchiveNr;
        this.invoiceDefId = invoiceDefId;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        // Set by CustomerDao.attachEntity. The field is transient, so a deserialized copy has no
        // session and throws from getContractInfos until it is attached again.
        this.daoSession = daoSession;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSalutation() {
        return salutation;
    }

    public void setSalutation(String salutation) {
        this.salutation = salutation;
    }

    public String getFirstname() {
        return firstname;
    }

    public void setFirstname(String firstname) {
        this.firstname = firstname;
    }

    public String getLastname() {
        return lastname;
    }

    public void setLastname(String lastname) {
        this.lastname = lastname;
    }

    public String getMsisdn() {
        return msisdn;
    }

    public void setMsisdn(String msisdn) {
        this.msisdn = msisdn;
    }

    public String getTypeInfoId() {
        return typeInfoId;
    }

    public void setTypeInfoId(String typeInfoId) {
        this.typeInfoId = typeInfoId;
    }

    public Long getFirstArchiveNr() {
        return firstArchiveNr;
    }

    public void setFirstArchiveNr(Long firstArchiveNr) {
        this.firstArchiveNr = firstArchiveNr;
    }

    public String getInvoiceDefId() {
        return invoiceDefId;
    }

    public void setInvoiceDefId(String invoiceDefId) {
        this.invoiceDefId = invoiceDefId;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<ContractInfo> getContractInfos() {
        // Once the list is cached, this check lets later calls return it with no query and no
        // locking.
        if (contractInfos == null) {
            if (daoSession == null) {
                // Reached when no session was ever attached, for example a Customer built with a
                // constructor that has not passed through CustomerDao.attachEntity.
                throw new DaoException("Entity is detached from DAO context");
            }
            ContractInfoDao targetDao = daoSession.getContractInfoDao();
            // The query runs outside the lock, so two threads can both query. The null check
            // inside the block keeps only the first result and drops the other, so both callers
            // return the same list.
            List<ContractInfo> contractInfosNew = targetDao._queryCustomer_ContractInfos(id);
            synchronized (this) {
                if(contractInfos == null) {
                    contractInfos = contractInfosNew;
                }
            }
        }
        return contractInfos;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetContractInfos() {
        // Synchronized on the same monitor as the assignment in getContractInfos, so the two
        // cannot interleave. A query already under way when the reset runs still finds the field
        // null afterwards and stores its result.
        contractInfos = null;
    }

}
