/*
 * Holds one invoice row as nullable wrapper fields and loads its detail rows on demand. InvoiceDao
 * fills the fields from a cursor and, when it attaches the object, hands it the session.
 * getInvoiceDetails then uses that session to query InvoiceDetailDao by this invoice's id, and it
 * caches the list until resetInvoiceDetails clears it. Objects built with either constructor stay
 * detached until that attach step, so their detail list cannot be loaded before then.
 */
package com.s2m.md.meinmd.dao;

import de.greenrobot.dao.DaoException;

import java.util.List;

/**
 * Entity mapped to table INVOICE.
 */
public class Invoice {

    /**
     * Primary key; null until an insert, after which InvoiceDao writes the SQLite row id back
     * here.
     */
    private Long id;
    /**
     * Creation time, stored as epoch milliseconds and rebuilt as a new Date on every read.
     */
    private java.util.Date ctime;
    private Long archiveNr;
    private String invoiceNr;
    /**
     * Kept as free text, unlike ctime, so nothing parses or converts it on save or load.
     */
    private String date;
    private Integer amount;
    /**
     * Stored as 1 or 0; any nonzero column value reads back as true, and null stays null.
     */
    private Boolean hasCalls;
    private Integer fees;
    private Integer sms;
    private Integer calls;
    private Integer data;
    private Integer total;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /**
     * Cached detail list; null means it has not been loaded yet or was reset, so the next
     * getInvoiceDetails call queries again.
     */
    private List<InvoiceDetail> invoiceDetails;

    public Invoice() {
    }

    /**
     * Parameter order matches the column order, which InvoiceDao.readEntity relies on because it
     * passes cursor values by position.
     */
    public Invoice(Long id, java.util.Date ctime, Long archiveNr, String invoiceNr, String date, Integer amount, Boolean hasCalls, Integer fees, Integer sms, Integer calls, Integer data, Integer total) {
        this.id = id;
        this.ctime = ctime;
        this.archiveNr = archiveNr;
        this.invoiceNr = invoiceNr;
        this.date = date;
        this.amount = amount;
        this.hasCalls = hasCalls;
        this.fees = fees;
        this.sms = sms;
        this.calls = calls;
        this.data = data;
        this.total = total;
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

    public Long getArchiveNr() {
        return archiveNr;
    }

    public void setArchiveNr(Long archiveNr) {
        this.archiveNr = archiveNr;
    }

    public String getInvoiceNr() {
        return invoiceNr;
    }

    public void setInvoiceNr(String invoiceNr) {
        this.invoiceNr = invoiceNr;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public Integer getAmount() {
        return amount;
    }

    public void setAmount(Integer amount) {
        this.amount = amount;
    }

    public Boolean getHasCalls() {
        return hasCalls;
    }

    public void setHasCalls(Boolean hasCalls) {
        this.hasCalls = hasCalls;
    }

    public Integer getFees() {
        return fees;
    }

    public void setFees(Integer fees) {
        this.fees = fees;
    }

    public Integer getSms() {
        return sms;
    }

    public void setSms(Integer sms) {
        this.sms = sms;
    }

    public Integer getCalls() {
        return calls;
    }

    public void setCalls(Integer calls) {
        this.calls = calls;
    }

    public Integer getData() {
        return data;
    }

    public void setData(Integer data) {
        this.data = data;
    }

    public Integer getTotal() {
        return total;
    }

    public void setTotal(Integer total) {
        this.total = total;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<InvoiceDetail> getInvoiceDetails() {
        // The query runs outside the lock, so two threads may both load. The inner check keeps
        // only the first list, and both threads return that stored list.
        if (invoiceDetails == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            InvoiceDetailDao targetDao = daoSession.getInvoiceDetailDao();
            // id is passed where a primitive long is expected, so an Invoice that was never
            // inserted (null id) fails here with a NullPointerException during unboxing.
            List<InvoiceDetail> invoiceDetailsNew = targetDao._queryInvoice_InvoiceDetails(id);
            synchronized (this) {
                if(invoiceDetails == null) {
                    invoiceDetails = invoiceDetailsNew;
                }
            }
        }
        return invoiceDetails;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetInvoiceDetails() {
        invoiceDetails = null;
    }

}
