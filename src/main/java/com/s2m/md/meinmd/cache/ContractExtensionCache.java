/*
 * Provides the contract extension record for one contract, read from the local database or fetched
 * from the server through Api under the normal policy, and lets callers remove stored records. The
 * local read filters on the ContractId column and returns the row with its ctime, or null when
 * none exists. Both drop variants list the matching rows inside a transaction and delete them one
 * by one, so a failure part way rolls back the whole deletion.
 */
package com.s2m.md.meinmd.cache;

import android.content.Context;

import com.s2m.md.meinmd.api.Api;
import com.s2m.md.meinmd.commons.DaoHelper;
import com.s2m.md.meinmd.dao.ContractExtension;
import com.s2m.md.meinmd.dao.ContractExtensionDao;
import com.s2m.md.meinmd.dao.DaoSession;

import java.util.List;
import java.util.concurrent.Callable;

/**
 * This class is used to read or drop data related to ContractExtension
 */
public class ContractExtensionCache extends ObjectCache<ContractExtension> {

    /**
     * Filters the local query through the ContractId column and is passed as the server request's
     * contract.
     */
    final String contractId;

    public ContractExtensionCache(String contractId) {
        super(CACHE_POLICY_NORMAL);
        this.contractId = contractId;
    }

    @Override
    CacheResult<ContractExtension> fetchObjectFromCache(Context context) throws Throwable {
        final DaoSession daoSession = DaoHelper.getDaoSession(context);

        ContractExtension result = daoSession.callInTx(new Callable<ContractExtension>() {
            @Override
            public ContractExtension call() throws Exception {
                ContractExtensionDao contractExDao = daoSession.getContractExtensionDao();


                // unique() returns null if no extension row has this contract id and throws if
                // several do.
                return contractExDao.queryBuilder()
                        .where(ContractExtensionDao.Properties.ContractId.eq(contractId))
                        .unique();
            }
        });
        return result != null ? new CacheResult<ContractExtension>(result.getCtime(), result) : null;
    }

    @Override
    void fetchObjectFromServerAndReport(Context context, RequestListener<ContractExtension> listener) {
        Api.callContractExtension(context, contractId, new ApiListenerObjectCacheListenerBridge<>(context, listener));
    }

    /**
     * Deletes the extension record of every contract. With an empty table the loop does nothing.
     */
    public static void drop(Context context) throws Exception {
        final DaoSession daoSession = DaoHelper.getDaoSession(context);
        daoSession.callInTx(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                ContractExtensionDao contractExtensionDao = daoSession.getContractExtensionDao();
                List<ContractExtension> contractExtensionList = contractExtensionDao.queryBuilder().list();
                for (ContractExtension contractExtension : contractExtensionList) {
                    daoSession.delete(contractExtension);
                }
                return null;
            }
        });
    }

    /**
     * Deletes only rows whose ContractId equals contractId; records of other contracts stay.
     */
    public static void drop(Context context, final String contractId) throws Exception {
        final DaoSession daoSession = DaoHelper.getDaoSession(context);
        daoSession.callInTx(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                ContractExtensionDao contractExtensionDao = daoSession.getContractExtensionDao();
                List<ContractExtension> contractExtensionList = contractExtensionDao.queryBuilder().where(ContractExtensionDao.Properties.ContractId.eq(contractId)).list();
                for (ContractExtension contractExtension : contractExtensionList) {
                    daoSession.delete(contractExtension);
                }
                return null;
            }
        });
    }
}
