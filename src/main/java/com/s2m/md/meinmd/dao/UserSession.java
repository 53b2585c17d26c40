/*
 * Entity for one USER_SESSION row that links to a Customer through the string customerId and
 * resolves that link lazily through the DaoSession attached by UserSessionDao. getCustomer caches
 * the loaded Customer together with the key it was loaded for, and setCustomer updates object, key
 * and cache together so they stay consistent.
 */
package com.s2m.md.meinmd.dao;

import de.greenrobot.dao.DaoException;

/**
 * Entity mapped to table USER_SESSION.
 */
public class UserSession {

    private Long id;
    private java.util.Date ctime;
    private String customerId;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    private Customer customer;
    /**
     * The customerId the cached customer was loaded for; a mismatch with customerId forces a
     * reload.
     */
    private String customer__resolvedKey;

    public UserSession() {
    }

    public UserSession(Long id, java.util.Date ctime, String customerId) {
        this.id = id;
        this.ctime = ctime;
        this.customerId = customerId;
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

    public String getCustomerId() {
        return customerId;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    /** To-one relationship, resolved on first access. */
    public Customer getCustomer() {
        String __key = this.customerId;
        // Reloads when customerId has changed since the last load; while it is null the resolved
        // key stays null, so each call queries the DAO again.
        if (customer__resolvedKey == null || !customer__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            CustomerDao targetDao = daoSession.getCustomerDao();
            Customer customerNew = targetDao.load(__key);
            synchronized (this) {
                customer = customerNew;
                customer__resolvedKey = __key;
            }
        }
        return customer;
    }

    public void setCustomer(Customer customer) {
        synchronized (this) {
            this.customer = customer;
            customerId = customer == null ? null : customer.getId();
            customer__resolvedKey = customerId;
        }
    }

}
