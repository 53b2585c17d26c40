/*
 * Holds one contract row, with one field per column of the CONTRACT table; ContractDao fills it
 * through the full constructor or the setters and reads it back through the getters. Every field
 * is a nullable object, so a missing value stays null instead of a default such as false or 0.
 */
package com.s2m.md.meinmd.dao;

import java.util.Date;

public class Contract {

    /**
     * Primary key of the row; the caller sets it as text, and the database does not assign it.
     */
    private String id;
    private String msisdn;
    private String onlineInvoice;
    private String tipId;
    private String tariffDescription;
    private String tariffShortcut;
    private Boolean extensionReached;
    private Long extensionDate;
    private Boolean extensionAllowed;
    /**
     * Held as a Date here but stored as its millisecond value in an integer column.
     */
    private Date ctime;

    /**
     * Leaves every field null; the CONTRACT table rejects a null ID, so setId is needed before an
     * insert.
     */
    public Contract() {
    }

    public Contract(String id) {
        this.id = id;
    }

    /**
     * The argument order matches the table's column order, and ContractDao.readEntity relies on
     * that when it passes cursor values by position.
     */
    public Contract(String id, String msisdn, String onlineInvoice, String tipId, String tariffDescription, String tariffShortcut, Boolean extensionReached, Long extensionDate, Boolean extensionAllowed, Date ctime) {
        this.id = id;
        this.msisdn = msisdn;
        this.onlineInvoice = onlineInvoice;
        this.tipId = tipId;
        this.tariffDescription = tariffDescription;
        this.tariffShortcut = tariffShortcut;
        this.extensionReached = extensionReached;
        this.extensionDate = extensionDate;
        this.extensionAllowed = extensionAllowed;
        this.ctime = ctime;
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

    public String getOnlineInvoice() {
        return onlineInvoice;
    }

    public void setOnlineInvoice(String onlineInvoice) {
        this.onlineInvoice = onlineInvoice;
    }

    public String getTipId() {
        return tipId;
    }

    public void setTipId(String tipId) {
        this.tipId = tipId;
    }

    public String getTariffDescription() {
        return tariffDescription;
    }

    public void setTariffDescription(String tariffDescription) {
        this.tariffDescription = tariffDescription;
    }

    public String getTariffShortcut() {
        return tariffShortcut;
    }

    public void setTariffShortcut(String tariffShortcut) {
        this.tariffShortcut = tariffShortcut;
    }

    public Boolean getExtensionReached() {
        return extensionReached;
    }

    public void setExtensionReached(Boolean extensionReached) {
        this.extensionReached = extensionReached;
    }

    public Long getExtensionDate() {
        return extensionDate;
    }

    public void setExtensionDate(Long extensionDate) {
        this.extensionDate = extensionDate;
    }

    public Boolean getExtensionAllowed() {
        return extensionAllowed;
    }

    public void setExtensionAllowed(Boolean extensionAllowed) {
        this.extensionAllowed = extensionAllowed;
    }

    public Date getCtime() {
        return ctime;
    }

    public void setCtime(Date ctime) {
        this.ctime = ctime;
    }

}
