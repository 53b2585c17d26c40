/*
 * Reads the itemized bill for one contract from the local database, or requests it from the server
 * through Api, under the normal cache policy. The local read matches on contract id and returns
 * the row with its ctime. If no row exists, it returns null.
 */
package com.s2m.md.meinmd.cache;

import android.content.Context;

import com.s2m.md.meinmd.api.Api;
import com.s2m.md.meinmd.commons.DaoHelper;
import com.s2m.md.meinmd.dao.DaoSession;
import com.s2m.md.meinmd.dao.ItemizedBill;
import com.s2m.md.meinmd.dao.ItemizedBillDao;

import java.util.concurrent.Callable;

public class CallsCache extends ObjectCache<ItemizedBill> {

    /**
     * The same id filters the local query and is sent with the server request, so both refer to
     * one contract.
     */
    final String contractId;

    public CallsCache(String contractId) {
        super(CACHE_POLICY_NORMAL);
        this.contractId = contractId;
    }

    @Override
    CacheResult<ItemizedBill> fetchObjectFromCache(Context context) throws Throwable {
        final DaoSession daoSession = DaoHelper.getDaoSession(context);
        ItemizedBill result = daoSession.callInTx(new Callable<ItemizedBill>() {
            @Override
            public ItemizedBill call() throws Exception {
                ItemizedBillDao itemizedBillDao = daoSession.getItemizedBillDao();
                // unique() throws if more than one bill is stored for this contract.
                ItemizedBill itemizedBill = itemizedBillDao.queryBuilder().where(ItemizedBillDao.Properties.ContractId.eq(contractId)).unique();
                return itemizedBill;
            }
        });
        return result != null ? new CacheResult<ItemizedBill>(result.getCtime(), result) : null;
    }

    @Override
    void fetchObjectFromServerAndReport(Context context, RequestListener<ItemizedBill> listener) {
        Api.callCalls(context, contractId, new ApiListenerObjectCacheListenerBridge<>(context, listener));
    }
}
