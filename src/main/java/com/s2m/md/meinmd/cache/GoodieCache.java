/*
 * Caches the goodie list as one GoodieList row under the normal policy. The row's ctime is the
 * age, and its goodies are the object handed out. Refreshes call Api.callAboutGoodie, and the
 * bridge then re-reads this row.
 */
package com.s2m.md.meinmd.cache;

import android.content.Context;

import com.s2m.md.meinmd.api.Api;
import com.s2m.md.meinmd.commons.DaoHelper;
import com.s2m.md.meinmd.dao.DaoSession;
import com.s2m.md.meinmd.dao.Goodie;
import com.s2m.md.meinmd.dao.GoodieList;
import com.s2m.md.meinmd.dao.GoodieListDao;

import java.util.List;
import java.util.concurrent.Callable;

/**
 * Get Goodie List
 * Caching parameters: normal
 */
public class GoodieCache extends ObjectCache<List<Goodie>> {
    public GoodieCache() {
        super(CACHE_POLICY_NORMAL);
    }

    @Override
    CacheResult<List<Goodie>> fetchObjectFromCache(final Context context)
            throws Throwable {
        final DaoSession daoSession = DaoHelper.getDaoSession(context);

        GoodieList goodies = daoSession.callInTx(
                new Callable<GoodieList>() {
                    @Override
                    public GoodieList call() throws Exception {
                        GoodieListDao goodieListDao = daoSession.getGoodieListDao();
                        GoodieList goodies = goodieListDao.queryBuilder().unique();
                        return goodies;
                    }
                }
        );

        // The wrapper row supplies the timestamp while only its goodies list is returned. With no
        // stored row the result is null, which leads to a server fetch.
        return goodies != null ? new CacheResult<>(goodies.getCtime(),goodies.getGoodies()) : null;

    }


    @Override
    void fetchObjectFromServerAndReport(Context context, RequestListener<List<Goodie>> listener) {
        Api.callAboutGoodie(context, new ApiListenerObjectCacheListenerBridge<>(context, listener));
    }
}
