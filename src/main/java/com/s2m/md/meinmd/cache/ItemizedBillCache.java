/*
 * Caches the calls of one itemized bill, keyed by archive number and msisdn, as an ItemizedBill
 * row with its Call rows under the forever policy. Cache reads match both keys, while the server
 * request passes only the archive number; the bridge then re-reads the row by both keys.
 * dropOldInvoices removes bills and their calls below a given archive number.
 */
package com.s2m.md.meinmd.cache;

import android.content.Context;

import com.s2m.md.meinmd.api.Api;
import com.s2m.md.meinmd.commons.DaoHelper;
import com.s2m.md.meinmd.dao.Call;
import com.s2m.md.meinmd.dao.DaoSession;
import com.s2m.md.meinmd.dao.ItemizedBill;
import com.s2m.md.meinmd.dao.ItemizedBillDao;

import java.util.List;
import java.util.concurrent.Callable;

/**
 * Get Itemized Bill
 * Caching parameters: forever
 */
public class ItemizedBillCache extends ObjectCache<List<Call>> {
    final long archiveNr;
    final String msisdn;

    public ItemizedBillCache(long archiveNr, String msisdn) {
        super(CACHE_POLICY_FOREVER);

        this.archiveNr = archiveNr;
        this.msisdn = msisdn;
    }

    @Override
    CacheResult<List<Call>> fetchObjectFromCache(final Context context)
            throws Throwable {
        final DaoSession daoSession = DaoHelper.getDaoSession(context);

        ItemizedBill result = daoSession.callInTx(
                new Callable<ItemizedBill>() {
                    @Override
                    public ItemizedBill call() throws Exception {
                        ItemizedBillDao itemizedBillDao = daoSession.getItemizedBillDao();
                        // Both conditions must match. When no row matches the result is null,
                        // which leads to a server fetch.
                        ItemizedBill itemizedBill = itemizedBillDao.queryBuilder()
                                .where(ItemizedBillDao.Properties.Msisdn.eq(msisdn),
                                        ItemizedBillDao.Properties.ArchiveNr.eq(archiveNr))
                                .unique();
                        return itemizedBill;
                    }
                }
        );

        // The bill row supplies the ctime while only its calls are returned.
        return result != null ? new CacheResult<>(result.getCtime(),result.getCalls()) : null;

    }

    @Override
    void fetchObjectFromServerAndReport(Context context, RequestListener<List<Call>> listener) {
        Api.callInvoiceCalls(context, archiveNr, new ApiListenerObjectCacheListenerBridge<>(context, listener));
    }

    /**
     * Deletes each bill with ArchiveNr below firstArchiveNr for every msisdn; e.g. 50 removes 48
     * and 49. Its calls are deleted before the bill, all in one transaction.
     */
    public static void dropOldInvoices(Context context, final long firstArchiveNr) throws Exception {
        final DaoSession daoSession = DaoHelper.getDaoSession(context);
        daoSession.callInTx(
                new Callable<Void>() {
                    @Override
                    public Void call() throws Exception {
                        ItemizedBillDao itemizedBillDao = daoSession.getItemizedBillDao();
                        List<ItemizedBill> itemizedBills = itemizedBillDao.queryBuilder().where(ItemizedBillDao.Properties.ArchiveNr.lt(firstArchiveNr)).list();
                        for(ItemizedBill itemizedBill: itemizedBills){
                            for(Call call : itemizedBill.getCalls()){
                                daoSession.delete(call);
                            }
                            daoSession.delete(itemizedBill);
                        }
                        return null;
                    }
                }
        );
    }
}
