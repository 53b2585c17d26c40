/*
 * Supplies the two hooks that ObjectCache overrides for the goodie preview: a local read from the
 * database and a server fetch through Api. The local read runs inside a DaoSession transaction and
 * returns the stored row together with its ctime in a CacheResult. The optional contract id
 * narrows both the query and the request.
 */
package com.s2m.md.meinmd.cache;

import android.content.Context;

import com.s2m.md.meinmd.api.Api;
import com.s2m.md.meinmd.commons.DaoHelper;
import com.s2m.md.meinmd.dao.AboutGoodiePreview;
import com.s2m.md.meinmd.dao.AboutGoodiePreviewDao;
import com.s2m.md.meinmd.dao.DaoSession;

import java.util.concurrent.Callable;

public class AboutGoodiePreviewCache extends ObjectCache<AboutGoodiePreview> {

    /**
     * Null means no contract filter, and the local read then takes the only row in the table.
     */
    String contractId;

    public AboutGoodiePreviewCache(String contractId) {
        super(CACHE_POLICY_TWO_HOURS_FETCH);
        this.contractId = contractId;
    }

    @Override
    CacheResult<AboutGoodiePreview> fetchObjectFromCache(Context context) throws Throwable {

        final DaoSession daoSession = DaoHelper.getDaoSession(context);

        AboutGoodiePreview result = daoSession.callInTx(new Callable<AboutGoodiePreview>() {
            @Override
            public AboutGoodiePreview call() throws Exception {
                AboutGoodiePreviewDao agpd = daoSession.getAboutGoodiePreviewDao();

                // Without a contract id, unique() expects the table to hold at most one row, and
                // throws if it holds several.
                if (AboutGoodiePreviewCache.this.contractId == null) {
                    return agpd.queryBuilder().unique();
                } else {
                    return agpd.queryBuilder()
                            .where(AboutGoodiePreviewDao.Properties.ContractId.eq(contractId))
                            .unique();
                }
            }
        });
        // A missing row gives null rather than a CacheResult, which is how a cache miss is
        // signalled.
        return result!=null ? new CacheResult<AboutGoodiePreview>(result.getCtime(), result) : null;
    }

    @Override
    void fetchObjectFromServerAndReport(Context context, RequestListener<AboutGoodiePreview> listener) {
        Api.callAboutGoodiePreview(context, contractId, new ApiListenerObjectCacheListenerBridge<>(context, listener));
    }

}
