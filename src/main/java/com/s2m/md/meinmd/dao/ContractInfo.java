/*
 * Data holder for a CONTRACT_INFO row keyed by a String id rather than a generated number. Besides
 * its three columns it carries a DaoSession reference that the framework injects.
 */
package com.s2m.md.meinmd.dao;

/**
 * Entity mapped to table CONTRACT_INFO.
 */
public class ContractInfo {

    private String id;
    private String msisdn;
    private String customerId;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    public ContractInfo() {
    }

    public ContractInfo(String id, String msisdn, String customerId) {
        this.id = id;
        this.msisdn = msisdn;
        this.customerId = customerId;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        // The field is transient, so Java serialization skips it and a deserialized object has a
        // null session until this is called again.
        this.daoSession = daoSession;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMsisdn() {
        return msisdn;
    }

    public void setMsisdn(String msisdn) {
        this.msisdn = msisdn;
    }

    public String getCustomerId() {
        return customerId;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

}
