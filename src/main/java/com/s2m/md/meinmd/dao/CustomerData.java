/*
 * Holds one CUSTOMER_DATA row: an id, a creation time, and five numeric foreign keys pointing at
 * bank account, fax, phone, email and postal contact records. Each foreign key has a cached target
 * object and the key that object was loaded for. A getter loads through the session's matching DAO
 * whenever that key differs from the current id, and an object setter updates object, id and key
 * together. The getters, delete, update and refresh need __setDaoSession to have been called with
 * a non-null session, or they throw DaoException.
 */
package com.s2m.md.meinmd.dao;

import de.greenrobot.dao.DaoException;

/**
 * Entity mapped to table CUSTOMER_DATA.
 */
public class CustomerData {

    /**
     * id is boxed and may be null, while the five foreign keys are primitive longs that are never
     * null and start at 0 until set.
     */
    private Long id;
    private java.util.Date ctime;
    private long bankAccountId;
    private long faxContactId;
    private long phoneContactId;
    private long emailContactId;
    private long postalContactId;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient CustomerDataDao myDao;

    private BankAccount bankAccount;
    /**
     * Null means never resolved. Otherwise it is the bankAccountId the cached bankAccount was
     * loaded for, which lets the getter notice that setBankAccountId changed the id.
     */
    private Long bankAccount__resolvedKey;

    private FaxContact faxContact;
    private Long faxContact__resolvedKey;

    private PhoneContact phoneContact;
    private Long phoneContact__resolvedKey;

    private EmailContact emailContact;
    private Long emailContact__resolvedKey;

    private PostalContact postalContact;
    private Long postalContact__resolvedKey;

    /**
     * Leaves every foreign key at 0 and every resolved key null, so the first getter call always
     * queries.
     */
    public CustomerData() {
    }

    public CustomerData(Long id) {
        this.id = id;
    }

    public CustomerData(Long id, java.util.Date ctime, long bankAccountId, long faxContactId, long phoneContactId, long emailContactId, long postalContactId) {
        this.id = id;
        this.ctime = ctime;
        this.bankAccountId = bankAccountId;
        this.faxContactId = faxContactId;
        this.phoneContactId = phoneContactId;
        this.emailContactId = emailContactId;
        this.postalContactId = postalContactId;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session also nulls myDao, which makes delete, update and refresh throw.
        myDao = daoSession != null ? daoSession.getCustomerDataDao() : null;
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

    public long getBankAccountId() {
        return bankAccountId;
    }

    public void setBankAccountId(long bankAccountId) {
        this.bankAccountId = bankAccountId;
    }

    public long getFaxContactId() {
        return faxContactId;
    }

    public void setFaxContactId(long faxContactId) {
        this.faxContactId = faxContactId;
    }

    public long getPhoneContactId() {
        return phoneContactId;
    }

    public void setPhoneContactId(long phoneContactId) {
        this.phoneContactId = phoneContactId;
    }

    public long getEmailContactId() {
        return emailContactId;
    }

    public void setEmailContactId(long emailContactId) {
        this.emailContactId = emailContactId;
    }

    public long getPostalContactId() {
        return postalContactId;
    }

    public void setPostalContactId(long postalContactId) {
        this.postalContactId = postalContactId;
    }

    /** To-one relationship, resolved on first access. */
    public BankAccount getBankAccount() {
        // Example: resolved key 5, then setBankAccountId(7). Here 5 does not equal 7, so load(7)
        // runs. A second call finds 7 equals 7 and returns the cached object without a query.
        long __key = this.bankAccountId;
        if (bankAccount__resolvedKey == null || !bankAccount__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            BankAccountDao targetDao = daoSession.getBankAccountDao();
            // If no row has that key the result is null. The null is cached with the key, so later
            // calls return null without querying until the id changes.
            BankAccount bankAccountNew = targetDao.load(__key);
            // Only the pair assignment is locked, keeping object and key consistent. The load
            // itself runs outside the lock, so two threads may each query and the last one to
            // assign wins.
            synchronized (this) {
                bankAccount = bankAccountNew;
            	bankAccount__resolvedKey = __key;
            }
        }
        return bankAccount;
    }

    public void setBankAccount(BankAccount bankAccount) {
        if (bankAccount == null) {
            // A null target is rejected because the primitive bankAccountId has no way to
            // represent "no account".
            throw new DaoException("To-one property 'bankAccountId' has not-null constraint; cannot set to-one to null");
        }    
        synchronized (this) {
            this.bankAccount = bankAccount;
            bankAccountId = bankAccount.getId();
            // Recording the new id as resolved makes the next getBankAccount return this object
            // directly instead of reloading it.
            bankAccount__resolvedKey = bankAccountId;
        }
    }

    /** To-one relationship, resolved on first access. */
    public FaxContact getFaxContact() {
        long __key = this.faxContactId;
        // Same reload rule as the bank account: it queries only when the cache is empty or
        // faxContactId has changed since it was filled.
        if (faxContact__resolvedKey == null || !faxContact__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            FaxContactDao targetDao = daoSession.getFaxContactDao();
            FaxContact faxContactNew = targetDao.load(__key);
            synchronized (this) {
                faxContact = faxContactNew;
            	faxContact__resolvedKey = __key;
            }
        }
        return faxContact;
    }

    public void setFaxContact(FaxContact faxContact) {
        if (faxContact == null) {
            throw new DaoException("To-one property 'faxContactId' has not-null constraint; cannot set to-one to null");
        }    
        synchronized (this) {
            this.faxContact = faxContact;
            // The id is taken from the given contact, so that contact must already carry the id of
            // its stored row for the link to point anywhere.
            faxContactId = faxContact.getId();
            faxContact__resolvedKey = faxContactId;
        }
    }

    /** To-one relationship, resolved on first access. */
    public PhoneContact getPhoneContact() {
        long __key = this.phoneContactId;
        // Setting phoneContactId back to the value it was resolved for skips the query and returns
        // the earlier cached object.
        if (phoneContact__resolvedKey == null || !phoneContact__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            PhoneContactDao targetDao = daoSession.getPhoneContactDao();
            PhoneContact phoneContactNew = targetDao.load(__key);
            synchronized (this) {
                phoneContact = phoneContactNew;
            	phoneContact__resolvedKey = __key;
            }
        }
        return phoneContact;
    }

    public void setPhoneContact(PhoneContact phoneContact) {
        if (phoneContact == null) {
            throw new DaoException("To-one property 'phoneContactId' has not-null constraint; cannot set to-one to null");
        }    
        synchronized (this) {
            this.phoneContact = phoneContact;
            phoneContactId = phoneContact.getId();
            phoneContact__resolvedKey = phoneContactId;
        }
    }

    /** To-one relationship, resolved on first access. */
    public EmailContact getEmailContact() {
        long __key = this.emailContactId;
        // A detached entity throws only when a load is actually needed; a cache that is already
        // current is returned even without a session.
        if (emailContact__resolvedKey == null || !emailContact__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            EmailContactDao targetDao = daoSession.getEmailContactDao();
            EmailContact emailContactNew = targetDao.load(__key);
            synchronized (this) {
                emailContact = emailContactNew;
            	emailContact__resolvedKey = __key;
            }
        }
        return emailContact;
    }

    public void setEmailContact(EmailContact emailContact) {
        if (emailContact == null) {
            throw new DaoException("To-one property 'emailContactId' has not-null constraint; cannot set to-one to null");
        }    
        synchronized (this) {
            this.emailContact = emailContact;
            // The id and resolved key change under the same lock as the object, so a concurrent
            // getEmailContact sees either the old triple or the new one.
            emailContactId = emailContact.getId();
            emailContact__resolvedKey = emailContactId;
        }
    }

    /** To-one relationship, resolved on first access. */
    public PostalContact getPostalContact() {
        long __key = this.postalContactId;
        if (postalContact__resolvedKey == null || !postalContact__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            PostalContactDao targetDao = daoSession.getPostalContactDao();
            // Loads the postal contact by primary key through the session's PostalContactDao; the
            // result is cached by the lines below.
            PostalContact postalContactNew = targetDao.load(__key);
            synchronized (this) {
                postalContact = postalContactNew;
            	postalContact__resolvedKey = __key;
            }
        }
        return postalContact;
    }

    public void setPostalContact(PostalContact postalContact) {
        if (postalContact == null) {
            throw new DaoException("To-one property 'postalContactId' has not-null constraint; cannot set to-one to null");
        }    
        synchronized (this) {
            this.postalContact = postalContact;
            // Only the id field changes here; the row keeps its old key until update() writes it.
            postalContactId = postalContact.getId();
            postalContact__resolvedKey = postalContactId;
        }
    }

    /** Convenient call for {@link AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        // The check uses myDao, so it fails exactly when __setDaoSession was never called or was
        // given null.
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
        // Writes the current field values, including any foreign keys changed through the setters,
        // back to this entity's row.
        myDao.update(this);
    }

    /** Convenient call for {@link AbstractDao#refresh(Object)}. Entity must attached to an entity context. */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }    
        // Reloads the fields from the database but leaves the cached relation objects alone; each
        // getter reloads only if its id then differs from the resolved key.
        myDao.refresh(this);
    }

}
