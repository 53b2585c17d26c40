/*
 * Keeps all stored invoices as one list, newest first, and asks the server only for invoices
 * beyond the highest archive number already stored. Each cache read also sets this instance's
 * policy: forever while rows exist, always-fetch while the table is empty. dropOldInvoices prunes
 * invoices below a given archive number together with their details.
 */
package com.s2m.md.meinmd.cache;

import android.content.Context;

import com.s2m.md.meinmd.api.Api;
import com.s2m.md.meinmd.commons.DaoHelper;
import com.s2m.md.meinmd.dao.DaoSession;
import com.s2m.md.meinmd.dao.Invoice;
import com.s2m.md.meinmd.dao.InvoiceDao;
import com.s2m.md.meinmd.dao.InvoiceDetail;

import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Get Invoice List
 * Caching parameters: never-expires, always fetch while the cache is empty
 */
public class InvoiceListCache extends ObjectCache<List<Invoice>> {

    static final String LOG_TAG = InvoiceListCache.class.getSimpleName();

    public InvoiceListCache() {
        super(CACHE_POLICY_FOREVER);
    }

    @Override
    CacheResult<List<Invoice>> fetchObjectFromCache(final Context context)
            throws Throwable {
        final DaoSession daoSession = DaoHelper.getDaoSession(context);

        List<Invoice> result = daoSession.callInTx(
                new Callable<List<Invoice>>() {
                    @Override
                    public List<Invoice> call() throws Exception {
                        InvoiceDao invoiceDao = daoSession.getInvoiceDao();
                        // Sorted by ctime descending with id ascending as tiebreaker, so element 0
                        // carries the newest ctime, which becomes the age of the whole list.
                        List<Invoice> invoices = invoiceDao.queryBuilder()
                                .orderDesc(InvoiceDao.Properties.Ctime)
                                .orderAsc(InvoiceDao.Properties.Id)
                                .list();
                        return invoices;
                    }
                }
        );

        CacheResult cacheResult;
        // The chosen policy stays on this instance, so it governs getFreshness for this read and
        // for later ones. The empty case still returns a non-null result dated at the epoch,
        // handing the policy an empty list rather than null.
        if (result.size()!=0) {
            setCachePolicy(CACHE_POLICY_FOREVER);
            cacheResult = new CacheResult<>(result.get(0).getCtime(), result);
        }
        else {
            setCachePolicy(CACHE_POLICY_ALWAYS_FETCH);
            cacheResult = new CacheResult<>(new Date(0), result);
        }
        return cacheResult;
    }


    @Override
    void fetchObjectFromServerAndReport(final Context context, RequestListener<List<Invoice>> listener) {
        InvoiceDao dao = DaoHelper.getDaoSession(context).getInvoiceDao();
        // Finds the highest ArchiveNr stored, e.g. rows 101 and 105 give 105. With no rows the
        // value stays 0.
        List<Invoice> invoices = dao.queryBuilder()
                .orderDesc(InvoiceDao.Properties.ArchiveNr)
                .limit(1)
                .list();

        long maxArchiveNumber = 0;
        if (invoices.size() > 0) {
            maxArchiveNumber = invoices.get(0).getArchiveNr();
        }

        Api.callInvoices(context, maxArchiveNumber, new ApiListenerObjectCacheListenerBridge<>(context, listener));
    }


    /**
     * Deletes every invoice with ArchiveNr below firstArchiveNumber; e.g. 100 removes 98 and 99
     * but keeps 100. Each invoice's details are deleted before the invoice, all in one
     * transaction.
     */
    public static void dropOldInvoices(Context context, final long firstArchiveNumber) throws Exception {
        final DaoSession daoSession = DaoHelper.getDaoSession(context);
        daoSession.callInTx(
                new Callable<Void>() {
                    @Override
                    public Void call() throws Exception {
                        InvoiceDao invoiceDao = daoSession.getInvoiceDao();
                        List<Invoice> invoices = invoiceDao.queryBuilder().where(InvoiceDao.Properties.ArchiveNr.lt(firstArchiveNumber)).list();
                        for(Invoice invoice: invoices){
                            for(InvoiceDetail invoiceDetail : invoice.getInvoiceDetails()){
                                daoSession.delete(invoiceDetail);
                            }
                            daoSession.delete(invoice);
                        }
                        return null;
                    }
                }
        );
    }
}
