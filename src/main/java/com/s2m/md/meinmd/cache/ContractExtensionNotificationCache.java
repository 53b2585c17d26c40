/*
 * Holds one notification record per contract, made of a contract id, an email and a ctime. The
 * record is read from the local database or fetched from the server through Api under the normal
 * policy. update writes a new email into a contract's record and stamps the current time. The drop
 * methods delete the records of all contracts or of one. Every database access here runs inside a
 * DaoSession transaction, so each method's writes either all apply or are rolled back.
 */
package com.s2m.md.meinmd.cache;

import android.content.Context;

import com.s2m.md.meinmd.api.Api;
import com.s2m.md.meinmd.commons.DaoHelper;
import com.s2m.md.meinmd.dao.ContractExtensionNotification;
import com.s2m.md.meinmd.dao.ContractExtensionNotificationDao;
import com.s2m.md.meinmd.dao.DaoSession;

import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

public class ContractExtensionNotificationCache extends ObjectCache<ContractExtensionNotification> {

    /**
     * Used both as the ContractId filter for the local read and as the parameter of the server
     * request.
     */
    final String contractId;

    public ContractExtensionNotificationCache(String contractId) {
        super(CACHE_POLICY_NORMAL);
        this.contractId = contractId;
    }

    @Override
    CacheResult<ContractExtensionNotification> fetchObjectFromCache(Context context) throws Throwable {
        final DaoSession daoSession = DaoHelper.getDaoSession(context);

        ContractExtensionNotification result = daoSession.callInTx(new Callable<ContractExtensionNotification>() {
            @Override
            public ContractExtensionNotification call() throws Exception {

                ContractExtensionNotificationDao contractExDao = daoSession.getContractExtensionNotificationDao();

                // unique() returns null when the contract has no record and throws if it has
                // several.
                return contractExDao.queryBuilder()
                        .where(ContractExtensionNotificationDao.Properties.ContractId.eq(contractId))
                        .unique();
            }
        });
        return result != null ? new CacheResult<ContractExtensionNotification>(result.getCtime(), result) : null;
    }

    @Override
    void fetchObjectFromServerAndReport(Context context, RequestListener<ContractExtensionNotification> listener) {
        Api.callGetContractExtensionNotification(context, contractId, new ApiListenerObjectCacheListenerBridge<>(context, listener));
    }

    /**
     * Saves email for contractId and creates the record if none exists yet. The email is not
     * checked, so null or empty values are stored as given.
     */
    public static void update(Context context, final String contractId, final String email) throws Throwable {

        final DaoSession daoSession = DaoHelper.getDaoSession(context);

        daoSession.callInTx(new Callable<ContractExtensionNotification>() {
            @Override
            public ContractExtensionNotification call() throws Exception {

                final ContractExtensionNotificationDao contractExDao = daoSession.getContractExtensionNotificationDao();
                // Starts as a blank entity and is swapped for the stored one when a match is found
                // below.
                ContractExtensionNotification cen = new ContractExtensionNotification();

                // An existing row is matched on contract id alone. When found it is
                // reused, so insertOrReplace rewrites it instead of adding a duplicate. A
                // different email for the same contract rewrites that row.
                final ContractExtensionNotification res =
                        contractExDao.queryBuilder()
                                .where(ContractExtensionNotificationDao.Properties.ContractId.eq(contractId))
                                .unique();
                if (res != null) cen = res;

                cen.setContractId(contractId);
                cen.setEmail(email);
                // Each update refreshes ctime, so the next fetchObjectFromCache reports the record
                // with the time of this write.
                cen.setCtime(new Date());
                contractExDao.insertOrReplace(cen);

                // update returns nothing, so the Callable's result is discarded and null suffices.
                return null;
            }
        });
    }

    /**
     * Removes the records of every contract. An empty table makes the loop do nothing.
     */
    public static void drop(Context context) throws Exception {
        final DaoSession daoSession = DaoHelper.getDaoSession(context);
        daoSession.callInTx(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                ContractExtensionNotificationDao contractExtensionNotificationDao = daoSession.getContractExtensionNotificationDao();
                List<ContractExtensionNotification> contractExtensionNotifications = contractExtensionNotificationDao.queryBuilder().list();
                for (ContractExtensionNotification contractExtensionNotification : contractExtensionNotifications) {
                    daoSession.delete(contractExtensionNotification);
                }
                return null;
            }
        });
    }

    /**
     * Removes only the records for contractId and leaves other contracts' records intact.
     */
    public static void drop(Context context, final String contractId) throws Exception {
        final DaoSession daoSession = DaoHelper.getDaoSession(context);
        daoSession.callInTx(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                ContractExtensionNotificationDao contractExtensionNotificationDao = daoSession.getContractExtensionNotificationDao();
                List<ContractExtensionNotification> contractExtensionNotifications = contractExtensionNotificationDao.queryBuilder().where(ContractExtensionNotificationDao.Properties.ContractId.eq(contractId)).list();
                for (ContractExtensionNotification contractExtensionNotification : contractExtensionNotifications) {
                    daoSession.delete(contractExtensionNotification);
                }
                return null;
            }
        });
    }
}
