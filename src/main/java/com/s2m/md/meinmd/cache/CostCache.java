/*
 * Reads the cost data of one contract from the local database, or requests it from the server
 * through Api, under a policy named for five-minute fetches. The local read matches the contract
 * id against the ContractInfoId column and returns the row with its ctime. It returns null when no
 * row is stored.
 */
package com.s2m.md.meinmd.cache;

import android.content.Context;

import com.s2m.md.meinmd.api.Api;
import com.s2m.md.meinmd.commons.DaoHelper;
import com.s2m.md.meinmd.dao.Cost;
import com.s2m.md.meinmd.dao.CostDao;
import com.s2m.md.meinmd.dao.DaoSession;

import java.util.concurrent.Callable;

public class CostCache extends ObjectCache<Cost> {

    /**
     * Compared with the ContractInfoId column, not a ContractId column as in the other caches, and
     * sent as the request parameter.
     */
    final String mContractId;

    public CostCache(String contractId) {
        super(CACHE_POLICY_FIVE_MINUTES_FETCH);
        this.mContractId = contractId;
    }

    @Override
    CacheResult<Cost> fetchObjectFromCache(Context context) throws Throwable {
        final DaoSession daoSession = DaoHelper.getDaoSession(context);

        Cost result = daoSession.callInTx(new Callable<Cost>() {
            @Override
            public Cost call() throws Exception {
                CostDao costDao = daoSession.getCostDao();
                // unique() throws if more than one cost row carries this contract info id.
                Cost cost =  costDao.queryBuilder().where(CostDao.Properties.ContractInfoId.eq(mContractId)).unique();
                return cost;
            }
        });
        return result!=null ? new CacheResult<Cost>(result.getCtime(), result) : null;
    }

    @Override
    void fetchObjectFromServerAndReport(Context context, RequestListener<Cost> listener) {
        Api.callCost(context, mContractId, new ApiListenerObjectCacheListenerBridge<>(context, listener));
    }

}
