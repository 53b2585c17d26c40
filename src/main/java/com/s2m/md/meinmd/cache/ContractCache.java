/*
 * Supplies one contract by id, either from the local database or from the server, under a policy
 * named for always fetching. It also offers two ways to remove stored contracts. The local read
 * matches the contract's own Id and returns it with its ctime. The drop methods delete either
 * every contract or those with one id. The per-id drop, and the second pass of the full drop, run
 * inside a DaoSession transaction.
 */
package com.s2m.md.meinmd.cache;

import android.content.Context;

import com.s2m.md.meinmd.api.Api;
import com.s2m.md.meinmd.commons.DaoHelper;
import com.s2m.md.meinmd.dao.Contract;
import com.s2m.md.meinmd.dao.ContractDao;
import com.s2m.md.meinmd.dao.DaoSession;

import java.util.List;
import java.util.concurrent.Callable;

public class ContractCache extends ObjectCache<Contract> {

    final String contractId;

    public ContractCache(String contractId) {
        super(CACHE_POLICY_ALWAYS_FETCH);
        this.contractId = contractId;
    }

    @Override
    CacheResult<Contract> fetchObjectFromCache(Context context) throws Throwable {

        final DaoSession daoSession = DaoHelper.getDaoSession(context);

        Contract result = daoSession.callInTx(new Callable<Contract>() {
            @Override
            public Contract call() throws Exception {
                ContractDao contractDao = daoSession.getContractDao();
                // Matching on the contract's Id, unique() returns null when that contract was
                // never stored.
                Contract contract = contractDao.queryBuilder()
                        .where(ContractDao.Properties.Id.eq(contractId))
                        .unique();
                return contract;
            }
        });
        return result!=null ? new CacheResult<Contract>(result.getCtime(), result) : null;
    }

    @Override
    void fetchObjectFromServerAndReport(Context context, RequestListener<Contract> listener) {
        Api.callContract(context, contractId, new ApiListenerObjectCacheListenerBridge<>(context, listener));
    }

    /**
     * Removes every stored contract. deleteAll clears the table first; then a transaction lists
     * whatever rows remain and deletes each one through the session.
     */
    public static void drop(Context context) throws Exception {
        ContractDao contractDao = DaoHelper.getDaoSession(context).getContractDao();
        contractDao.deleteAll();

        final DaoSession daoSession = DaoHelper.getDaoSession(context);
        daoSession.callInTx(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                ContractDao contractDao = daoSession.getContractDao();
                List<Contract> contracts = contractDao.queryBuilder().list();
                for (Contract oldContract : contracts) {
                    daoSession.delete(oldContract);
                }
                return null;
            }
        });
    }

    /**
     * Deletes only contracts whose Id equals contractId. An id with no rows leaves the table
     * unchanged.
     */
    public static void drop(Context context, final String contractId) throws Exception {
        final DaoSession daoSession = DaoHelper.getDaoSession(context);
        daoSession.callInTx(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                ContractDao contractDao = daoSession.getContractDao();
                List<Contract> contracts = contractDao.queryBuilder()
                        .where(ContractDao.Properties.Id.eq(contractId))
                        .list();
                for (Contract oldContract : contracts) {
                    daoSession.delete(oldContract);
                }
                return null;
            }
        });
    }


}
