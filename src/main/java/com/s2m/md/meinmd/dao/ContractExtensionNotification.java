/*
 * Plain data holder for one CONTRACT_EXTENSION_NOTIFICATION row, built and read by
 * ContractExtensionNotificationDao. All four fields are boxed or reference types, so each column
 * may be null.
 */
package com.s2m.md.meinmd.dao;

/**
 * Entity mapped to table CONTRACT_EXTENSION_NOTIFICATION.
 */
public class ContractExtensionNotification {

    /**
     * Null before insert; the DAO sets it to the assigned row id afterwards.
     */
    private Long id;
    private String contractId;
    private String email;
    /**
     * Persisted as a millisecond INTEGER and restored as a new Date on read.
     */
    private java.util.Date ctime;

    public ContractExtensionNotification() {
    }

    public ContractExtensionNotification(Long id, String contractId, String email, java.util.Date ctime) {
        this.id = id;
        this.contractId = contractId;
        this.email = email;
        this.ctime = ctime;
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

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public java.util.Date getCtime() {
        return ctime;
    }

    public void setCtime(java.util.Date ctime) {
        this.ctime = ctime;
    }

}
