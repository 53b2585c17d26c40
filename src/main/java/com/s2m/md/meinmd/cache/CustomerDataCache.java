/*
 * Keeps the customer's account data as one CustomerData row with linked bank account, postal, fax,
 * phone and email entities. ObjectCache reads it through fetchObjectFromCache and refreshes it via
 * Api.callCustomerData. The static helpers edit the stored copy in place, each inside one database
 * transaction, so the next cache read returns the edited values without a server round trip. The
 * marketing permission is kept in settings rather than in these tables.
 */
package com.s2m.md.meinmd.cache;

import android.content.Context;

import com.s2m.md.meinmd.api.Api;
import com.s2m.md.meinmd.commons.DaoHelper;
import com.s2m.md.meinmd.commons.SettingsHelper;
import com.s2m.md.meinmd.dao.BankAccount;
import com.s2m.md.meinmd.dao.CustomerData;
import com.s2m.md.meinmd.dao.CustomerDataDao;
import com.s2m.md.meinmd.dao.DaoSession;
import com.s2m.md.meinmd.dao.EmailContact;
import com.s2m.md.meinmd.dao.FaxContact;
import com.s2m.md.meinmd.dao.PhoneContact;
import com.s2m.md.meinmd.dao.PostalContact;

import java.util.concurrent.Callable;

/**
 * Get Account Info
 * Caching parameters: normal
 */
public class CustomerDataCache extends ObjectCache<CustomerData> {

    public CustomerDataCache() {
        super(CACHE_POLICY_NORMAL);
    }

    @Override
    CacheResult<CustomerData> fetchObjectFromCache(final Context context)
            throws Throwable {
        final DaoSession daoSession = DaoHelper.getDaoSession(context);

        CustomerData result = daoSession.callInTx(
                new Callable<CustomerData>() {
                    @Override
                    public CustomerData call() throws Exception {
                        CustomerDataDao customerDataDao = daoSession.getCustomerDataDao();
                        CustomerData customerData = customerDataDao.queryBuilder().unique();
                        return customerData;
                    }
                }
        );

        // When no row is stored the result is null, which makes ObjectCache fetch from the server.
        // Otherwise the row's ctime is the age the normal policy judges.
        return result != null ? new CacheResult<>(result.getCtime(),result) : null;
    }

    @Override
    void fetchObjectFromServerAndReport(Context context, RequestListener<CustomerData> listener) {
        // The bridge ignores the server response itself and answers the listener with a new
        // fetchObjectFromCache read, so the listener sees what is stored locally after the call.
        Api.callCustomerData(context, new ApiListenerObjectCacheListenerBridge<>(context, listener));
    }


    /**
     * Writes new bank details onto the stored row's BankAccount entity. When no CustomerData row
     * exists the call changes nothing and returns normally; exceptions from the transaction
     * propagate to the caller.
     */
    public static void updateBankAccount(Context context, final String bankCode, final String accountNumber, final String accountHolderName) throws Exception {
        final DaoSession daoSession = DaoHelper.getDaoSession(context);
        daoSession.callInTx(
                new Callable<Void>() {
                    @Override
                    public Void call() throws Exception {
                        CustomerDataDao customerDataDao = daoSession.getCustomerDataDao();
                        CustomerData customerData = customerDataDao.queryBuilder().unique();
                        if (customerData!=null) {
                            BankAccount bankAccount = customerData.getBankAccount();
                            bankAccount.setBankCode(bankCode);
                            bankAccount.setAccountNumber(accountNumber);
                            bankAccount.setAccountHolder(accountHolderName);
                            // Only the BankAccount entity is written; the CustomerData row itself
                            // is left as it was.
                            daoSession.update(bankAccount);
                        }
                        return null;
                    }
                }
        );
    }
    /**
     * Clears the CustomerData table in one transaction; this call deletes nothing through the DAOs
     * of the linked contact and bank entities.
     */
    public static void drop(Context context) throws Exception {
        final DaoSession daoSession = DaoHelper.getDaoSession(context);
        daoSession.callInTx(
                new Callable<Void>() {
                    @Override
                    public Void call() throws Exception {
                        CustomerDataDao customerDataDao = daoSession.getCustomerDataDao();
                        customerDataDao.deleteAll();
                        return null;
                    }
                }
        );
    }
    /**
     * Updates postal address, fax and phone of the stored customer in one transaction, so if one
     * update throws the transaction is not committed. Nothing is written when no row exists.
     */
    public static void updateAddress(Context context, final String postalCode, final String city, final String street, final String careOfName, final String fax, final String phone) throws Exception {
        final DaoSession daoSession = DaoHelper.getDaoSession(context);
        daoSession.callInTx(
                new Callable<Void>() {
                    @Override
                    public Void call() throws Exception {
                        CustomerDataDao customerDataDao = daoSession.getCustomerDataDao();
                        CustomerData customerData = customerDataDao.queryBuilder().unique();
                        if (customerData!=null) {
                            PostalContact postalContact = customerData.getPostalContact();
                            postalContact.setZipCode(postalCode);
                            postalContact.setCity(city);
                            postalContact.setStreet(street);
                            postalContact.setCareOfName(careOfName);
                            daoSession.update(postalContact);

                            FaxContact faxContact = customerData.getFaxContact();
                            faxContact.setFaxNumber(fax);
                            daoSession.update(faxContact);

                            PhoneContact phoneContact = customerData.getPhoneContact();
                            phoneContact.setPhoneNumber(phone);
                            daoSession.update(phoneContact);

                        }
                        return null;
                    }
                }
        );

    }

    /**
     * Unlike the other helpers this touches no database and needs no Context; the value goes
     * straight to SettingsHelper.
     */
    public static void updateMarketingPermission( String marketingPermitEnum ) throws Exception {
        SettingsHelper.setMarketingPermit(marketingPermitEnum);
    }

    public static void updateEmail(Context context, final String email) throws Exception {
        final DaoSession daoSession = DaoHelper.getDaoSession(context);
        daoSession.callInTx(
                new Callable<Void>() {
                    @Override
                    public Void call() throws Exception {
                        CustomerDataDao customerDataDao = daoSession.getCustomerDataDao();
                        CustomerData customerData = customerDataDao.queryBuilder().unique();
                        if (customerData!=null) {
                            EmailContact emailContact = customerData.getEmailContact();
                            emailContact.setEmailAddress(email);
                            // Here insertOrReplace is used where the other helpers use update, so
                            // an email entity without a stored row is inserted as well.
                            daoSession.insertOrReplace(emailContact);
                        }
                        return null;
                    }
                }
        );
    }
}
